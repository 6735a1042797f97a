/*
 * Loads one sprite sheet from a binary stream and draws its frames as sets of rectangles cut from
 * a shared image, each piece mirrored or axis-swapped. load must run before draw, and selectImage
 * must then pick the image from GameCanvas by the stored index, since draw reads its size. Each
 * sheet can also show a floating text that rises over six steps and a four-frame hit animation,
 * advanced once per call to drawEffect or updateAnimation. loadData separately reads a
 * length-prefixed script into Actor.scriptData.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.DrawUtil;
import app.GameUtil;
import app.StreamReader;

public final class SpriteSheet
{
	Image image;
	private int imageIndex;
	/**
	 * Four bytes per source rectangle: x, y, width and height inside the image, read unsigned.
	 */
	private byte[] frameTable;
	/**
	 * Eight bytes per frame, stored at offset frame * 8.
	 */
	byte[] pixelData;
	/**
	 * Per frame, four bytes per piece: rectangle index, transform bits, then signed x and y
	 * offsets from the anchor.
	 */
	private byte[][] frameData;
	/**
	 * Per entry, pairs of signed bytes; getPieceX reads the first of each pair, getPieceY the
	 * second.
	 */
	private byte[][] pieceData;
	byte[] pieceCounts;
	private byte[] pieceOffsets;
	/**
	 * Four short slots per entry, at index entry * 4 + j.
	 */
	short[] offsets;
	private static Image effectImage = null;
	private int effectX = 0;
	private int effectY = 0;
	private int effectStep = 0;
	boolean effectActive = false;
	private boolean effectFlag = false;
	private String effectText;
	/**
	 * Source rectangles x, y, width, height in Effect.png: four 31 by 32 cells side by side.
	 */
	private int[][] effectFrames = {
			{0, 0, 31, 32},
			{31, 0, 31, 32},
			{62, 0, 31, 32},
			{93, 0, 31, 32}
	};
	private boolean running = false;
	private byte frame = 0;
	private int animX = 0;
	private int animY = 0;

	public SpriteSheet()
	{
		this.imageIndex = -1;
	}

	public final int load(InputStream in) throws IOException
	{
		// total sums 2 per unsigned short, 1 per single byte, and what readFully reports.
		int total = 0;
		int count = 0;
		this.imageIndex = StreamReader.readUnsignedShort(in);
		count = StreamReader.readUnsignedShort(in);
		// Four bytes per rectangle; 10 rectangles read 40 bytes.
		this.frameTable = new byte[count << 2];
		// The 4 covers the two shorts read just above.
		total += 4 + StreamReader.readFully(in, this.frameTable, 0, count << 2);
		count = StreamReader.readUnsignedShort(in);
		total += 2;
		this.pixelData = new byte[count << 3];
		this.frameData = new byte[count][];
		for (int i = 0; i < count; i++)
		{
			// The first byte of each frame record is read and dropped.
			StreamReader.readByte(in);
			int pieceCount = StreamReader.readByte(in);
			total += 2;
			this.frameData[i] = new byte[pieceCount << 2];
			total += StreamReader.readFully(in, this.frameData[i], 0, pieceCount << 2);
			total += StreamReader.readFully(in, this.pixelData, i << 3, 8);
		}
		count = StreamReader.readUnsignedShort(in);
		total += 2;
		this.pieceCounts = new byte[count];
		this.pieceData = new byte[count][];
		this.pieceOffsets = new byte[count];
		this.offsets = new short[count << 2];
		for (int i = 0; i < count; i++)
		{
			int totalBytes = StreamReader.readByte(in);
			int pieceCount = StreamReader.readByte(in);
			total += 2;
			this.pieceCounts[i] = (byte) pieceCount;
			this.pieceData[i] = new byte[pieceCount << 1];
			total += StreamReader.readFully(in, this.pieceData[i], 0, pieceCount << 1);
			this.pieceOffsets[i] = (byte) StreamReader.readByte(in);
			total += 1;
			// totalBytes counts the rest of the record: 1 count byte, 2 per pair, 1 offset byte
			// and 2 per short. With totalBytes 10 and 2 pairs, (10 - 1 - 4 - 1) / 2 gives 2
			// shorts; at most four fit in this entry's slots.
			int offsetCount = (totalBytes - 1 - (pieceCount << 1) - 1) / 2;
			for (int j = 0; j < offsetCount; j++)
			{
				this.offsets[(i << 2) + j] = (short) StreamReader.readUnsignedShort(in);
				total += 2;
			}
		}
		return total;
	}

	/**
	 * Maps the stored index to one of GameCanvas's static images, with 32-33, 36-37 and 39-40
	 * sharing one each; an index outside 0..43 leaves image unchanged, and the result is always
	 * true.
	 */
	final boolean selectImage()
	{
		switch (this.imageIndex)
		{
			case 0:
				this.image = GameCanvas.playerImage;
				break;
			case 1:
				this.image = GameCanvas.player1Image;
				break;
			case 2:
				this.image = GameCanvas.player2Image;
				break;
			case 3:
				this.image = GameCanvas.player3Image;
				break;
			case 4:
				this.image = GameCanvas.yewenImage;
				break;
			case 5:
				this.image = GameCanvas.enemy1Image;
				break;
			case 6:
				this.image = GameCanvas.muzhuangImage;
				break;
			case 7:
				this.image = GameCanvas.mubanImage;
				break;
			case 8:
				this.image = GameCanvas.taiquandaonanImage;
				break;
			case 9:
				this.image = GameCanvas.xiaomanImage;
				break;
			case 10:
				this.image = GameCanvas.lightImage;
				break;
			case 11:
				this.image = GameCanvas.tableImage;
				break;
			case 12:
				this.image = GameCanvas.bulaierImage;
				break;
			case 13:
				this.image = GameCanvas.muxiangImage;
				break;
			case 14:
				this.image = GameCanvas.jianshenImage;
				break;
			case 15:
				this.image = GameCanvas.shadaiImage;
				break;
			case 16:
				this.image = GameCanvas.doorImage;
				break;
			case 17:
				this.image = GameCanvas.linlaobanImage;
				break;
			case 18:
				this.image = GameCanvas.wanglichaoImage;
				break;
			case 19:
				this.image = GameCanvas.lindaImage;
				break;
			case 20:
				this.image = GameCanvas.mucunImage;
				break;
			case 21:
				this.image = GameCanvas.dianxianganImage;
				break;
			case 22:
				this.image = GameCanvas.lajitImage;
				break;
			case 23:
				this.image = GameCanvas.honglvdImage;
				break;
			case 24:
				this.image = GameCanvas.xiaofangsImage;
				break;
			case 25:
				this.image = GameCanvas.flowerpotImage;
				break;
			case 26:
				this.image = GameCanvas.player4Image;
				break;
			case 27:
				this.image = GameCanvas.gearImage;
				break;
			case 28:
				this.image = GameCanvas.puzhengyiImage;
				break;
			case 29:
				this.image = GameCanvas.heibangAltImage;
				break;
			case 30:
				this.image = GameCanvas.laolishiImage;
				break;
			case 31:
				this.image = GameCanvas.usadipiImage;
				break;
			case 32:
			case 33:
				this.image = GameCanvas.dipiImage;
				break;
			case 34:
				this.image = GameCanvas.wutingImage;
				break;
			case 35:
				this.image = GameCanvas.quanjingshounvImage;
				break;
			case 36:
			case 37:
				this.image = GameCanvas.heibangImage;
				break;
			case 38:
				this.image = GameCanvas.taiquandaonvImage;
				break;
			case 39:
			case 40:
				this.image = GameCanvas.usadipiAltImage;
				break;
			case 41:
				this.image = GameCanvas.jiantouImage;
				break;
			case 42:
				this.image = GameCanvas.countdownImage;
				break;
			case 43:
				this.image = GameCanvas.guangxiaoImage;
				break;
			default:
		}
		return true;
	}

	/**
	 * Returns -1 when the entry or pair index is out of range.
	 */
	public final int getPieceY(int i, int j)
	{
		if (i < 0 || i >= this.pieceCounts.length)
		{
			return -1;
		}
		if (j < 0 || j >= this.pieceCounts[i])
		{
			return -1;
		}
		return this.pieceData[i][(j << 1) + 1];
	}

	public final int getPieceX(int i, int j)
	{
		if (i < 0 || i >= this.pieceCounts.length)
		{
			return -1;
		}
		if (j < 0 || j >= this.pieceCounts[i])
		{
			return -1;
		}
		return this.pieceData[i][j << 1];
	}

	/**
	 * Draws frame index anchored at x, y. Each piece is placed by its offsets, mirrored about the
	 * anchor when flipH or rotate is set, and clipped to its own box and the 320-pixel screen
	 * height. The whole image is then drawn shifted, so only that rectangle shows through the
	 * clip.
	 */
	public final void draw(int x, int y, boolean flipH, boolean rotate, int index)
	{
		byte[] data = this.frameData[index];
		int imgW = this.image.getWidth();
		int imgH = this.image.getHeight();
		for (int i = 0; i < data.length; i += 4)
		{
			// Shifting by 2 turns the rectangle index into its byte offset in frameTable.
			int frameIdx = (data[i] & 0xFF) << 2;
			// transform bits: 1 = horizontal flip, 2 = vertical flip, 4 = swapped axes
			int trans = data[i + 1] & 0xFF;
			int srcX = this.frameTable[frameIdx] & 0xFF;
			int srcY = this.frameTable[frameIdx + 1] & 0xFF;
			int srcW = this.frameTable[frameIdx + 2] & 0xFF;
			int srcH = this.frameTable[frameIdx + 3] & 0xFF;
			// Rectangles running past the image are cut at its edge; one starting outside ends
			// with a width or height of zero or less and is skipped.
			if (srcX + srcW > imgW)
			{
				srcW = imgW - srcX;
			}
			if (srcY + srcH > imgH)
			{
				srcH = imgH - srcY;
			}
			if (srcW <= 0 || srcH <= 0)
			{
				continue;
			}
			int drawX = x;
			int drawY = y;
			if (flipH)
			{
				// Mirroring negates the offset and toggles the horizontal bit, so the piece lands
				// on the other side of the anchor.
				drawX -= data[i + 2];
				trans = trans ^ 1;
			}
			else
			{
				drawX += data[i + 2];
			}
			if (rotate)
			{
				drawY -= data[i + 3];
				trans = trans ^ 2;
			}
			else
			{
				drawY += data[i + 3];
			}
			int w;
			int h;
			if (((trans & 4) != 0))
			{
				if ((trans & 1) == 0)
				{
					drawX -= srcH;
				}
				if ((trans & 2) != 0)
				{
					drawY -= srcW;
				}
				w = srcH;
				h = srcW;
			}
			else
			{
				// A flipped piece extends back from its offset: an unflipped 10-wide piece at
				// drawX 50 covers 50 to 60, with bit 1 set it covers 40 to 50.
				if ((trans & 1) != 0)
				{
					drawX -= srcW;
				}
				if ((trans & 2) != 0)
				{
					drawY -= srcH;
				}
				w = srcW;
				h = srcH;
			}
			// Each case picks a code from one of two sets, chosen by GameUtil.enabled; 0 means a
			// plain drawImage.
			int angle;
			switch (trans)
			{
				case 1:
					angle = GameUtil.enabled ? 8192 : 2;
					// The source position is mirrored with the image so that drawing at drawX -
					// srcX still puts this rectangle under the clip; image width 100, srcX 10,
					// srcW 20 gives srcX 70.
					srcX = imgW - srcX - srcW;
					break;
				case 2:
					angle = GameUtil.enabled ? 16384 : 1;
					srcY = imgH - srcY - srcH;
					break;
				case 3:
					angle = GameUtil.enabled ? 180 : 3;
					srcX = imgW - srcX - srcW;
					srcY = imgH - srcY - srcH;
					break;
				case 5:
					angle = GameUtil.enabled ? 8462 : 4;
					int temp5 = srcX;
					srcX = srcY;
					srcY = temp5;
					break;
				case 4:
					angle = GameUtil.enabled ? 270 : 5;
					int temp4 = srcX;
					srcX = imgH - srcY - srcH;
					srcY = temp4;
					break;
				case 6:
					angle = GameUtil.enabled ? 16654 : 7;
					int temp6 = srcX;
					srcX = imgH - srcY - srcH;
					srcY = imgW - temp6 - srcW;
					break;
				case 7:
					angle = GameUtil.enabled ? 90 : 6;
					int temp7 = srcX;
					srcX = srcY;
					srcY = imgW - temp7 - srcW;
					break;
				default:
					angle = 0;
					break;
			}
			// Pieces wholly above the top edge, or starting at row 320 or lower, are skipped.
			if (drawY + h < 0 || drawY >= 320)
			{
				continue;
			}
			// A piece crossing the top is clipped from row 0 with its height cut by the part
			// above; drawY -5 and h 20 leave 15 rows.
			if (drawY < 0)
			{
				GameCanvas.graphics.setClip(drawX, 0, w, h + drawY);
				GameCanvas.graphics.clipRect(drawX, 0, w, h + drawY);
			}
			else if (drawY + h > 320)
			{
				GameCanvas.graphics.setClip(drawX, drawY, w, 320 - drawY);
				GameCanvas.graphics.clipRect(drawX, drawY, w, 320 - drawY);
			}
			else
			{
				GameCanvas.graphics.setClip(drawX, drawY, w, h);
				GameCanvas.graphics.clipRect(drawX, drawY, w, h);
			}
			if (angle == 0)
			{
				// Anchor 20 is TOP | LEFT, so the image's corner sits at drawX - srcX and the
				// rectangle's corner at drawX.
				GameCanvas.graphics.drawImage(this.image, drawX - srcX, drawY - srcY, 20);
			}
			else
			{
				GameCanvas.directGraphics.drawImage(this.image, drawX - srcX, drawY - srcY, 20, angle);
			}
		}
	}

	/**
	 * Resets the clip left by draw, then draws the text in 0x00FFFF, 5 pixels higher per step,
	 * offset by the camera position SpriteManager.cx and cy.
	 */
	final void drawEffect()
	{
		DrawUtil.resetClip(GameCanvas.graphics);
		if (this.effectActive)
		{
			GameCanvas.graphics.setColor(65535);
			GameCanvas.graphics.drawString(
					this.effectText,
					this.effectX - SpriteManager.cx,
					this.effectY - 5 * this.effectStep - SpriteManager.cy,
					Graphics.HCENTER | Graphics.BOTTOM);
		}
		// The step advances even while inactive; once it passes 5, after six drawn steps, the text
		// turns off.
		this.effectStep = this.effectStep + 1;
		if (this.effectStep > 5)
		{
			this.effectActive = false;
		}
	}

	/**
	 * Restarts the text at step 0; a true flag starts it 10 pixels higher.
	 */
	public final void showText(int x, int y, int offset, boolean flag, String text)
	{
		this.effectActive = true;
		this.effectStep = 0;
		this.effectX = x;
		this.effectY = y;
		this.effectFlag = flag;
		this.effectText = text;
		if (this.effectFlag)
		{
			this.effectY -= 10;
		}
	}

	/**
	 * A hit requested while one is still running is ignored rather than restarted.
	 */
	public final void showHit(int x, int y)
	{
		if (!this.running)
		{
			this.running = true;
			this.frame = 0;
			this.animX = x;
			this.animY = y;
		}
	}

	public final void updateAnimation()
	{
		// Effect.png is loaded on the first call and shared by all sheets through the static
		// field.
		if (effectImage == null)
		{
			effectImage = DrawUtil.loadImage("/Effect.png");
		}
		if (this.running)
		{
			DrawUtil.drawImageCentered(
					GameCanvas.graphics,
					effectImage,
					this.animX - SpriteManager.cx,
					this.animY - SpriteManager.cy,
					this.effectFrames[this.frame][0],
					this.effectFrames[this.frame][1],
					this.effectFrames[this.frame][2],
					this.effectFrames[this.frame][3],
					Graphics.HCENTER | Graphics.VCENTER);
		}
		// frame advances on every call, running or not; after frame 3 it wraps to 0 and the
		// animation ends.
		this.frame = (byte) (this.frame + 1);
		if (this.frame >= this.effectFrames.length)
		{
			this.frame = 0;
			this.running = false;
		}
	}

	/**
	 * Reads a big-endian signed short length, then that many bytes, into Actor.scriptData. Any
	 * failure is swallowed: a missing resource leaves scriptData as it was, and a failure while
	 * reading leaves the new array partly filled.
	 */
	public static void loadData(String path)
	{
		try
		{
			DataInputStream dis;
			short length = (dis = new DataInputStream(path.getClass().getResourceAsStream(path))).readShort();
			Actor.scriptData = new byte[length];
			for (short i = 0; i < length; i++)
			{
				Actor.scriptData[i] = dis.readByte();
			}
			dis.close();
			return;
		}
		catch (Exception e)
		{
		}
	}
}
