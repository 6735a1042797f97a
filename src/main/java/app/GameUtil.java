/*
 * Shared game utilities: a random source, a key-code to flag translator, the game font and a
 * call-counting pacer. flagForCode first tries the table for the current key mode, then falls back
 * to the keypad digits, star and pound, which every mode shares.
 */
package app;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

/*
 * GameUtil类：游戏的实用工具类
 */
public final class GameUtil {


	/*
	 * 随机数生成器
	 */
	private static Random random = new Random();

	/*
	 * 按键模式，决定功能键键码的映射方式
	 */
	private static byte mode = 1;

	public static boolean enabled = true;
	
	/*
	 * 当前使用的字体对象：比例字体，普通样式，小尺寸
	 */
	public static Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	
	/**
	 * A single counter used by every tick caller, whatever interval each passes.
	 */
	private static int tickCounter;

	/*
	 * 获取随机数
	 */
	public static int randomInt(int range) {
		// range must not be 0, since the remainder then throws ArithmeticException. Because abs is
		// applied after the remainder, the result lies in 0..|range|-1.
		return Math.abs(random.nextInt() % range);
	}

	/*
	 * 方法功能说明：
	 * 功能：通过传人的参数获取游戏为其开辟的标志位 
	 */
	public final static int flagForCode(int keyCode) {
		// A key not in the mode's table breaks out to the keypad switch; anything unmatched there
		// returns 0.
		switch (mode) {
			case 1:
				switch (keyCode) {
					case -7:
						return 65536;
					case -6:
						return 32768;
					case -5:
						return 16416;
					case -4:
						return 8256;
					case -3:
						return 4112;
					case -2:
						return 2304;
					case -1:
						return 1028;
				}
			break;

			case 2:
				// Matching on the absolute value means both signs of a code map the same way.
				switch (Math.abs(keyCode)) {
					case 1:
						return 1028;
					case 2:
						return 4112;
					case 5:
						return 8256;
					case 6:
						return 2304;
					case 20:
						return 16416;
					case 21:
						return 32768;
					case 22:
						return 65536;
				}
			break;

			case 3:
				switch (keyCode) {
					case -22:
						return 65536;
					case -21:
						return 32768;
					case -5:
						return 16416;
					case -4:
						return 8256;
					case -3:
						return 4112;
					case -2:
						return 2304;
					case -1:
						return 1028;
				}
			break;
		}

		switch (keyCode) {
			case Canvas.KEY_POUND:
				return 524288;
			case Canvas.KEY_STAR:
				return 262144;
			// Digit keys map to single bits, from 1 for key 0 up to 512 for key 9.
			case Canvas.KEY_NUM0:
				return 1;
			case Canvas.KEY_NUM1:
				return 2;
			case Canvas.KEY_NUM2:
				return 4;
			case Canvas.KEY_NUM3:
				return 8;
			case Canvas.KEY_NUM4:
				return 16;
			case Canvas.KEY_NUM5:
				return 32;
			case Canvas.KEY_NUM6:
				return 64;
			case Canvas.KEY_NUM7:
				return 128;
			case Canvas.KEY_NUM8:
				return 256;
			case Canvas.KEY_NUM9:
				return 512;
		}
		return 0;
	}

	/*
	 * 游戏的字体高度
	 */
	public final static short getFontHeight() {
		return (short) font.getHeight();
	}
	
	/*
	 * 每调用 i 次返回一次 true
	 */
	public static boolean tick(int i) {
		// With i 2, successive calls return false, true, false, true; an i of 1 or less makes
		// every call true.
		tickCounter++;
		if (tickCounter >= i) {
			tickCounter = 0;
			return true;
		}
		return false;
	}

}
