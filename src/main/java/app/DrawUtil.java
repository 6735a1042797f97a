/*
 * Static drawing helpers for a fixed 240 by 320 screen: each routine sets a clip, draws images,
 * digits, frames or bars, and most restore the full-screen clip afterwards so later drawing is not
 * cut off. A frame animation and a black curtain transition keep their progress in static fields,
 * so they are called once per frame until they return true. The animation paces itself with
 * GameUtil.tick. The curtain must be closed before it can be opened, because both methods share
 * one width and state.
 */
package app;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DrawUtil {
	/**
	 * Width in pixels of each black bar, shared by closeCurtain and openCurtain: 0 when open, 130
	 * once closed.
	 */
	private static int curtainWidth = 0;
	/**
	 * 0 means open, so closeCurtain may grow the bars; 1 means closed, so openCurtain may shrink
	 * them.
	 */
	private static byte curtainState = 0;

	/**
	 * Current step of playFrameAnimation: 0 draws only the background, and 13 is the last frame
	 * and resets it to 0.
	 */
	private static int animStep;

	/**
	 * Returns true only when the span imageX+imageOffsetX to imageX+imageW lies within
	 * otherX..otherX+otherW, imageY+imageH is at most otherY, and imageY+imageOffsetY is at least
	 * otherY-otherH, so the other box reaches upward from otherY.
	 */
	public static boolean isOverlapping(int imageX, int imageW, int imageOffsetX, int imageY, int imageH,
			int imageOffsetY, int otherX, int otherW, int otherY, int otherH) {
		if (imageX + imageOffsetX < otherX || imageX + imageW > otherX + otherW) {
			return false;
		}
		if (imageY + imageH > otherY || imageY + imageOffsetY < otherY - otherH) {
			return false;
		}
		return true;
	}

	public static void drawImageCentered(Graphics graphics, Image image, int x, int y, int offsetX, int offsetY, int w,
			int h, int byte2) {
		// The clip is a w by h box centred on (x, y), and anchor 3 centres the image. Example:
		// image width 40, x 100, w 10, offsetX 20 gives centre 95 and left edge 75, so image
		// column 20 lands at 95, the box's left edge.
		graphics.setClip(x - w / 2, y - h / 2, w, h);
		graphics.drawImage(image, (x - offsetX + image.getWidth() / 2) - w / 2,
				y + image.getHeight() / 2 - offsetY - h / 2, 3);
		graphics.setClip(0, 0, 240, 320);
	}

	public static void drawImageBottomAligned(Graphics graphics, Image image, int x, int y, int offsetX, int offsetY,
			int w, int h, int initialByte) {
		// The clip box has y as its bottom edge. Anchor 36 is BOTTOM|LEFT, so image row offsetY
		// lands at the box top y-h.
		graphics.setClip(x, y - h, w, h);
		graphics.drawImage(image, x - offsetX, (y + image.getHeight()) - offsetY - h, 36);
		graphics.setClip(0, 0, 240, 320);
	}

	public final static void drawImageInRect(Graphics graphics, Image image, int x, int y, int w, int h, int offsetX,
			int offsetY) {
		graphics.setClip(x, y, w, h);
		// With anchor TOP|LEFT, the shift shows the w by h region starting at (offsetX, offsetY).
		graphics.drawImage(image, x - offsetX, y - offsetY, 20);
		setClipBand(graphics, 0, 0, 240, 320);
	}

	public final static void drawImageAt(Graphics graphics, Image image, int x, int y) {
		graphics.setClip(0, y, image.getWidth(), image.getHeight());
		graphics.drawImage(image, 0, y, 20);
		setClipBand(graphics, 0, 0, 240, 320);
	}

	public final static void drawNumber(Graphics graphics, Image digitsImage, int number, int x, int y, int yOffset,
			int heightOffset, int digitDelta) {
		// Values that do not fit in eight digits, or are negative, are shown as 0.
		if (number > 99999999 || number < 0) {
			number = 0;
		}
		int digitY = y;

		// digits[0] is the ones place and digits[7] the highest place.
		int[] digits = new int[8];
		digits[7] = (number / 10000000) % 10;
		digits[6] = (number / 1000000) % 10;
		digits[5] = (number / 100000) % 10;
		digits[4] = (number / 10000) % 10;
		digits[3] = (number / 1000) % 10;
		digits[2] = (number / 100) % 10;
		digits[1] = (number / 10) % 10;
		digits[0] = number % 10;

		// 去掉高位的 0，至少保留一位
		int digitCount;
		// Example: 305 stops at digitCount 3, while 0 stops at 1 so a single zero is still drawn.
		for (digitCount = 8; (digitCount > 1) && digits[digitCount - 1] <= 0; digitCount--) {
		}

		int digitX = x;
		for (int i = 0; i < digitCount; i++) {
			// Each 5 by 5 clip shows one slot of a strip of 5-pixel glyphs, and drawing at
			// x+(i-d)*5 puts glyph d in slot i. For 305, slot 0 takes digit 3 and the strip is
			// drawn at x-15.
			graphics.setClip(x + i * 5, y, 5, 5);
			graphics.drawImage(digitsImage, digitX + (i - digits[(digitCount - 1 - i)]) * 5, digitY, 20);
		}

		// setClipBand uses only y and h, so this restores the full screen.
		setClipBand(graphics, 0, 0, 240, 320);
	}

	public static final boolean playFrameAnimation(Graphics graphics, Image image) {
		// The background is repainted on every call, so step 0 or any step outside 1..13 shows
		// only the fill.
		fillScreen(graphics, 15395305);
		switch (animStep) {
			case 1:
				graphics.setClip(-10, 109, 67, 69);
				graphics.drawImage(image, -10, 109, 20);
			break;
			case 2:
				graphics.setClip(32, 109, 67, 69);
				graphics.drawImage(image, 32, 109, 20);
			break;
			case 3:
				graphics.setClip(41, 108, 67, 69);
				graphics.drawImage(image, -26, 108, 20);
			break;
			case 4:
				graphics.setClip(41, 108, 67, 69);
				graphics.drawImage(image, -94, 108, 20);
			break;
			case 5:
				graphics.setClip(53, 118, 48, 47);
				graphics.drawImage(image, 53, 48, 20);
			break;
			case 6:
				graphics.setClip(63, 130, 108, 53);
				graphics.drawImage(image, 15, 60, 20);
			break;
			case 7:
				graphics.setClip(67, 136, 104, 46);
				graphics.drawImage(image, 67, 14, 20);
			break;
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
				graphics.setClip(69, 138, 102, 44);
				graphics.drawImage(image, -35, 16, 20);
			break;
			case 13:
				// The last frame resets the step and returns true before ticking, so the next call
				// starts again from step 0.
				animStep = 0;
				graphics.setClip(69, 138, 102, 44);
				graphics.drawImage(image, -35, 16, 20);
				return true;
			default:
			break;
		}
		// The step advances on every second tick, and the counter is shared with any other tick
		// caller.
		if (GameUtil.tick(2))
			animStep++;
		return false;
	}

	/*
	 * 默认填充整个屏幕
	 */
	public static final void fillScreen(Graphics g, int color) {
		g.setClip(0, 0, 240, 320);
		g.setColor(color);
		g.fillRect(0, 0, 240, 320);
	}

	/**
	 * The clip spans the full 240-pixel width over rows y..y+h; x and w do not affect it.
	 */
	public static final void setClipBand(Graphics graphics, int x, int y, int w, int h) {
		graphics.setClip(0, y, 240, h);
	}

	public static final void resetClip(Graphics g) {
		g.setClip(0, 0, 240, 320);
	}

	public static final void drawNestedFrame(Graphics graphics, int x, int y, int nx, int ny, int colorOuter,
			int colorMiddle, int colorInner) {
		// drawRect covers nx+1 by ny+1 pixels, which gives the clip its size. The clip is left set
		// on return.
		graphics.setClip(x, y, nx + 1, ny + 1);
		graphics.setColor(colorOuter);
		graphics.drawRect(x, y, nx, ny);
		graphics.setColor(colorMiddle);
		graphics.drawRect(x + 1, y + 1, nx - 2, ny - 2);
		graphics.setColor(colorInner);
		graphics.drawRect(x + 2, y + 2, nx - 4, ny - 4);
	}

	public static final void fillBeveledBox(Graphics g, int x, int y, int w, int h, int topColor, int midColor,
			int botColor, int fillColor) {

		// Each fill overwrites the centre of the last, leaving 1-pixel topColor and midColor
		// rings, a 4-pixel botColor band and a fillColor centre.
		g.setClip(x, y, w, h);
		g.setColor(topColor);
		g.fillRect(x, y, w, h);

		g.setColor(midColor);
		g.fillRect(x + 1, y + 1, w - 2, h - 2);

		g.setColor(botColor);
		g.fillRect(x + 2, y + 2, w - 4, h - 4);

		g.setColor(fillColor);
		g.fillRect(x + 6, y + 6, w - 12, h - 12);
	}

	public static final void drawStatBar(Graphics g, int x, int y, int w, int h, int color, int base, int border0,
			int fill, int style) {
		g.setClip(x, y, w, h);
		g.setColor(color);
		g.fillRect(x, y, w, h);

		// Style 0 draws nested rings. Style 10 draws base lines over a border0 body. Any other
		// style keeps full width and runs each layer to the clip's right edge.
		if (style == 0) {
			g.setColor(base);
			g.fillRect(x + 1, y + 1, w - 2, h - 2);
			g.setColor(border0);
			g.fillRect(x + 2, y + 2, w - 4, h - 4);
			g.setColor(fill);
			g.fillRect(x + 3, y + 3, w - 6, h - 6);
		} else if (style == 10) {
			g.setColor(border0);
			g.fillRect(x + 1, y + 1, w - 2, h - 2);
			g.setColor(base);
			g.drawLine(x + 1, y + 1, x + w, y + 1);
			g.drawLine(x + 1, y + h - 2, x + w, y + h - 2);
			g.setColor(fill);
			g.fillRect(x + 3, y + 3, w - 6, h - 6);
		} else {
			g.setColor(base);
			g.fillRect(x + 1, y + 1, w, h - 2);
			g.setColor(border0);
			g.fillRect(x + 2, y + 2, w, h - 4);
			g.setColor(fill);
			g.fillRect(x + 3, y + 3, w, h - 6);
		}

		g.setClip(0, 0, 240, 320);
	}

	public static final void drawSideBar(Graphics g, int x, int y, int w, int h, int fillColor, int leftTopColor,
			int rightBottomColor) {
		// The bar sits at columns 219 to 224 whatever x and w are. The clip is one pixel larger
		// than the fill so the closing lines at 224 and y+h are kept.
		g.setClip(219, y, 6, h + 1);
		g.setColor(fillColor);
		g.fillRect(219, y, 5, h);

		g.setColor(leftTopColor);
		g.drawLine(219, y, 219, y + h);

		g.drawLine(219, y, 224, y);

		g.setColor(rightBottomColor);
		g.drawLine(224, y, 224, y + h);
		g.drawLine(219, y + h, 224, y + h);
	}

	/*
	 * 从两侧向中间合上黑幕，合上后返回 true
	 */
	public static final boolean closeCurtain(int unused, Graphics g) {
		// The caller's current clip is used and is not reset.
		g.setColor(0);

		if (curtainState == 0) {
			// The bars grow 5 pixels per call. Starting from 0, the 24th call reaches 120, snaps
			// to 130 so the two bars overlap and cover all 240 columns, and returns true without
			// drawing.
			curtainWidth += 5;
			if (curtainWidth >= 120) {
				curtainWidth = 130;
				curtainState = 1;
				return true;
			}
		}

		g.fillRect(0, 0, curtainWidth, 320);
		g.fillRect(240 - curtainWidth, 0, curtainWidth, 320);
		return false;
	}

	/*
	 * 从中间向两侧拉开黑幕，拉开后返回 true
	 */
	public static final boolean openCurtain(int unused, Graphics g) {
		g.setColor(0);

		if (curtainState == 1) {
			// The bars shrink 5 pixels per call. Starting from 130, the 26th call reaches 0, marks
			// the curtain open and returns true without drawing.
			curtainWidth -= 5;
			if (curtainWidth <= 0) {
				curtainWidth = 0;
				curtainState = 0;
				return true;
			}
		}

		g.fillRect(0, 0, curtainWidth, 320);
		g.fillRect(240 - curtainWidth, 0, curtainWidth, 320);
		return false;
	}

	public static Image loadImage(String fileName) {
		Image image = null;
		// A null path is thrown as NullPointerException, but a load failure is only printed and
		// returns null, so callers must check the result.
		if (fileName == null) {
			System.out.println("图片路径为空!");
			throw new NullPointerException();
		}
		try {
			image = Image.createImage(fileName);
		} catch (Exception e) {
			System.out.println("图片 " + fileName + " 加载错误! " + e);
		}
		return image;
	}
}
