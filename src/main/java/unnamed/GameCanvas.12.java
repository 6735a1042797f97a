package unnamed;

import com.nokia.mid.ui.DirectGraphics;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas extends Canvas implements Runnable {

	private static int counterStatic;
	public static DirectGraphics directGraphics;
	public static byte staticByte;

	private static String[] decodedStrings;
	private static byte[] data;

	/** Index of the next entry of {@link #decodedStrings} to unmask while painting. */
	private int clickCount = 0;

	/** Frame delay in milliseconds. */
	private int counterL;
	private long durationMillis;
	private static long elapsedMillis;
	private static MIDlet midlet;

	/** Splash image decoded from the resource data. */
	private Image imageE;

	/** Expected format byte of the encrypted resource data. */
	private byte byteF;

	private final byte[] buffer;

	private int counterQ;
	private int counterS;

	// SHA-1 state words
	private int counterM;
	private int counterN;
	private int counterO;
	private int counterP;
	private int counterR;

	/** Number of message bits already processed. */
	private long bitLength;
	/** Number of bytes pending in {@link #blockBuffer}. */
	private int bufferLen;
	private byte[] blockBuffer;
	private int[] wordBuffer;

	private static int counterStaticU;

	// Expected hash values for the integrity checks below
	private static long checkSum9  = -779149751;
	private static long checkSum11 = -1597112596;
	private static int  checkSum16 = 285017570;

	// Appends the SHA-1 padding and length, then writes the 20-byte digest.
	private final void finishDigest(final byte[] array, final int n) {
		final byte[] blockBuffer = this.blockBuffer;
		if (blockBuffer != null) {
			int n2 = this.bufferLen;
			final long totalBits = this.bitLength + (n2 << 3);
			blockBuffer[n2++] = (byte)-128;
			if (n2 > 56) {
				while (n2 < 64) {
					blockBuffer[n2++] = 0;
				}
				this.processSha1Block(blockBuffer, 0);
				n2 = 0;
			}
			while (n2 < 56) {
				blockBuffer[n2++] = 0;
			}
			writeBigEndianInt(blockBuffer, 56, (int)(totalBits >> 32));
			writeBigEndianInt(blockBuffer, 60, (int)totalBits);
			this.processSha1Block(blockBuffer, 0);
			this.blockBuffer = null;
			this.wordBuffer = null;
		}
		writeBigEndianInt(array, n, this.counterM);
		writeBigEndianInt(array, n + 4, this.counterN);
		writeBigEndianInt(array, n + 8, this.counterO);
		writeBigEndianInt(array, n + 12, this.counterP);
		writeBigEndianInt(array, n + 16, this.counterR);
	}

	private final byte[] digest() {
		final byte[] array = new byte[20];
		this.finishDigest(array, 0);
		return array;
	}

	private final void updateDigest(final byte[] array, int n, int i) {
		final int bufferLen = this.bufferLen;
		if (bufferLen > 0) {
			final int j = 64 - bufferLen;
			if (i >= j) {
				System.arraycopy(array, n, this.blockBuffer, this.bufferLen, j);
				this.processSha1Block(this.blockBuffer, 0);
				this.bufferLen = 0;
				n += j;
				i -= j;
			}
		}
		while (i >= 64) {
			this.processSha1Block(array, n);
			n += 64;
			i -= 64;
		}
		System.arraycopy(array, n, this.blockBuffer, this.bufferLen, i);
		this.bufferLen += i;
	}

	public static Displayable getCurrentDisplayable() {
		return (Display.getDisplay(GameCanvas.midlet).getCurrent() == null) ? null : ((GameCanvas.counterStaticU < 1) ? null : Display.getDisplay(GameCanvas.midlet).getCurrent());
	}

	private void incrementReady() {
		++GameCanvas.counterStaticU;
	}

	private static int readInt(final byte[] array, final int n) {
		return ((array[n] & 0xFF) << 24) | ((array[n + 1] & 0xFF) << 16) | ((array[n + 2] & 0xFF) << 8) | (array[n + 3] & 0xFF);
	}

	// Decrypts the resource data with a key derived from the header and the given key,
	// then verifies the trailing SHA-1 digest.
	private byte[] decryptData(final byte[] array, final byte[] array2) {
		final int length = array2.length;
		if (length >= 36 && array2[0] == this.byteF) {
			this.initSha1State();
			this.updateDigest(array2, 1, 7);
			this.updateDigest(array, 0, array.length);
			this.initCipher(this.digest());

			final byte[] encryptedData = new byte[length - 8];
			this.applyCipher(array2, 8, encryptedData, 0, length - 8);

			this.initSha1State();
			this.updateDigest(array2, 0, 8);
			this.updateDigest(encryptedData, 0, length - 28);
			final byte[] digest = this.digest();

			for (int i = 0; i < 20; ++i) {
				if (digest[i] != encryptedData[length - 28 + i]) {
					throw new IllegalArgumentException();
				}
			}
			final int readInt = readInt(encryptedData, 0);
			final int readInt2 = readInt(encryptedData, 4);
			final byte[] result = new byte[readInt];
			if (readInt2 == -1) {
				System.arraycopy(encryptedData, 8, result, 0, length - 36);
				return result;
			}
			throw new IllegalArgumentException();
		}
		else {
			throw new IllegalArgumentException();
		}
	}

	private byte[] loadData() {
		try {
			final byte[] array = new byte[16];
			System.arraycopy(this.unmaskString("fe5223ec").getBytes(), 0, array, 0, 8);
			System.arraycopy(this.unmaskString("7:d12325").getBytes(), 0, array, 8, 8);
			return this.decryptData(array, GameCanvas.data);
		}
		catch (Exception ex) {
			return null;
		}
	}

	private void loadResources() {
		try {
			GameCanvas.data = this.loadData();
			int n = 0;
			for (int i = 0; i < GameCanvas.decodedStrings.length; ++i) {
				GameCanvas.decodedStrings[i] = new StringBuffer()
						.append("")
						.append((GameCanvas.data[n] & 0xFF) << 24 | (GameCanvas.data[n + 1] & 0xFF) << 16 | (GameCanvas.data[n + 2] & 0xFF) << 8 | (GameCanvas.data[n + 3] & 0xFF))
						.toString();
				n += 4;
			}
			this.imageE = Image.createImage(GameCanvas.data, 80, GameCanvas.data.length - 80);
			GameCanvas.data = null;
			if (this.imageE == null) {
				GameCanvas.midlet.notifyDestroyed();
			}
		}
		catch (Exception ex) {
			GameCanvas.data = null;
			GameCanvas.midlet.notifyDestroyed();
		}
	}

	// Draws white text with a one-pixel black outline.
	private static final void DrawEffect(final Graphics graphics, final String text, final int x, final int y) {
		graphics.setColor(0);
		graphics.drawString(text, x, y - 1, 20);
		graphics.drawString(text, x - 1, y, 20);
		graphics.drawString(text, x + 1, y, 20);
		graphics.drawString(text, x, y + 1, 20);
		graphics.setColor(16777215);
		graphics.drawString(text, x, y, 20);
	}

	public void startGame() throws Exception {
		((GameMidlet) midlet).prepareGame();
		((GameMidlet) midlet).launchGame();
	}

	private void update() {

	}

	public GameCanvas(final MIDlet midlet, final int flags) {

		Launcher.start2(this);
		this.clickCount = 0;
		final long elapsedMillis = 2048L;
		this.counterL = 64;
		this.byteF = 2;
		this.buffer = new byte[256];
		this.durationMillis = elapsedMillis;
		GameCanvas.elapsedMillis = 0L;
		GameCanvas.midlet = midlet;
		this.loadResources();
		Display.getDisplay(GameCanvas.midlet).setCurrent(this);
	}

	public void run() {
		while (GameCanvas.elapsedMillis < this.durationMillis) {
			if (this.isShown()) {
				final long currentTimeMillis = System.currentTimeMillis();
				this.update();
				this.repaint();
				this.serviceRepaints();
				final int n = (int)(System.currentTimeMillis() - currentTimeMillis);
				if (n < this.counterL) {
					try {
						Thread.sleep(this.counterL - n);
					}
					catch (Exception ex) {}
					GameCanvas.elapsedMillis += this.counterL;
				}
				else {
					GameCanvas.elapsedMillis += this.counterL;
				}
			}
		}
		this.incrementReady();
		try {
			this.startGame();
		}
		catch (Exception ex2) {}
	}

	public void startThread() {
		(new Thread(this)).start();
	}

	public void paint(final Graphics graphics) {
		if (GameCanvas.counterStaticU < 1) {
			if (this.clickCount < 20) {
				decodedStrings[this.clickCount] = this.unmaskString(GameCanvas.decodedStrings[this.clickCount]);
				++this.clickCount;
			}
			graphics.setColor(0);
			graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
			graphics.setColor(16777215);
			if (this.imageE != null) {
				graphics.drawImage(this.imageE, this.getWidth() / 2, this.getHeight() / 2, 3);
			}
		}
	}

	public static boolean isCheckFailed16() {
		return GameCanvas.checkSum16 != hashString(GameCanvas.decodedStrings[16]) - GameCanvas.elapsedMillis;
	}

	public static boolean isCheckFailed9() {
		return GameCanvas.checkSum9 != hashString(GameCanvas.decodedStrings[9]) - GameCanvas.elapsedMillis;
	}

	public static boolean isCheckFailed11() {
		return GameCanvas.checkSum11 != hashString(GameCanvas.decodedStrings[11]) - GameCanvas.elapsedMillis;
	}
}
