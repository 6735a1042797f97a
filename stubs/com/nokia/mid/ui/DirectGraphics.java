/*
 * Stand-in for the Nokia UI API's DirectGraphics: drawImage with a
 * manipulation (rotation counter-clockwise in degrees, then FLIP_HORIZONTAL
 * and/or FLIP_VERTICAL), drawn through Graphics.drawRegion with the matching
 * javax.microedition.lcdui.game.Sprite transform.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectGraphics {

	public static final int FLIP_HORIZONTAL = 8192;
	public static final int FLIP_VERTICAL = 16384;

	private static final int[] TURNED = { Sprite.TRANS_NONE, Sprite.TRANS_ROT90, Sprite.TRANS_ROT180, Sprite.TRANS_ROT270 };
	private static final int[] MIRRORED = { Sprite.TRANS_MIRROR, Sprite.TRANS_MIRROR_ROT90, Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_MIRROR_ROT270 };

	private final Graphics graphics;

	DirectGraphics(Graphics graphics) {
		this.graphics = graphics;
	}

	public void drawImage(Image image, int x, int y, int anchor, int manipulation) {
		int quarters = (manipulation & 0x1FF) / 90;
		boolean flipH = (manipulation & FLIP_HORIZONTAL) != 0;
		boolean flipV = (manipulation & FLIP_VERTICAL) != 0;
		int transform;
		if (flipH != flipV) {
			// turning counter-clockwise, then mirroring, is mirroring and then turning clockwise
			transform = MIRRORED[(quarters + (flipV ? 2 : 0)) & 3];
		} else {
			transform = TURNED[(4 - quarters + (flipH ? 2 : 0)) & 3];
		}
		graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
	}
}
