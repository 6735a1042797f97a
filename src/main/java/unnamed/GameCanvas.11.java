package unnamed;

import com.nokia.mid.ui.DirectGraphics;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends Canvas implements Runnable{
	public static byte[] levelData;
	private static int ticks;
	public static boolean soundEnabled;
	public static boolean vibrationEnabled;
	public static boolean paused;
	public static byte[] progressFlags;
	private static byte[] bagSlots;
	
	private byte[] gridMarks;
	// each row: type, active flag, x, y, width, height, value
	private int[][] effects;
	private Image effectImage;
	private int activeCol;
	private int xCol;
	private int yCol;
	private int widthCol;
	private int heightCol;
	private int valueCol;
	private String nameText;
	public static DirectGraphics directGraphics;
	public byte stage;
	public byte level;
	public byte[] bufferBytes;
	private byte mode;
	public static int screenWidth;
	public static int screenHeight;
	public static boolean leftPressed;
	public static boolean rightPressed;
	public static int keyState;
	public static boolean firePressed;
	public static boolean jumpPressed;
	public static byte selection;
	public static byte subSelection;
	public static int points;
	public static byte firstBlock;
	public static int health;
	private static int maxHealth;
	private static int currentStrength;
	public static int rage;
	private static int maxRage;
	private static int counter;
	private static byte alarm;
	private static int coinCount;
	public static byte equipped;
	public static int gold;
	private static int money;
	private static int charges;
	private static int pieces;
	private static int buffTimer;
	public static byte activeStage;
	public static boolean progressFlag;
	private static int checksum;

	private long previousKeyTime;
	private long lastKeyTime;
	public boolean doubleTap;
	public byte keyGroup;
	
	private boolean[][] blockMapA;
	private boolean[][] blockMapB;
	private boolean[][] blockMapC;
	private boolean[][] blockMapD;
	private boolean[][] blockMapE;
	private boolean[][] blockMapF;
	private final byte[] rc4State;
	private int rc4I;
	private int rc4J;
	private int h0;
	private int h1;
	private int h2;
	private int h3;
	private int h4;
	private long bitCount;
	private int bufferOffset;
	private byte[] block;
	private int[] words;
	private static int accessLevel;
	
	private void clearCellFlags() {
		blockMapA = null;
		blockMapB = null;
		blockMapC = null;
		blockMapD = null;
		blockMapE = null;
		blockMapF = null;
	}
    private void saveCellFlags() {
    	Level.blocks[0].refresh(0, 0);
		int col = 4;
	    int length = Level.blocks.length;
		switch (level) {
		case 1:
			if (blockMapA == null) {
				blockMapA = new boolean[length][col];
			}
			if (blockMapA != null)
				for (int i = 0; i < blockMapA.length; i++)
					for (int j = 0; j < col; j++)
						if (i >= firstBlock)
							blockMapA[i][j] = Level.blocks[i].flags[j];
		return;
		case 2:
			if (blockMapB == null) {
				blockMapB = new boolean[length][col];
			}
			if (blockMapB != null)
				for (int i = 0; i < blockMapB.length; i++)
					for (int j = 0; j < col; j++)
						if (i >= firstBlock) 
							blockMapB[i][j] = Level.blocks[i].flags[j];
		return;
		case 3:
			if (blockMapC == null) {
				blockMapC = new boolean[length][col];
			}
			if (blockMapC != null)
				for (int i = 0; i < blockMapC.length; i++)
					for (int j = 0; j < col; j++)
						if (i >= firstBlock) 
							blockMapC[i][j] = Level.blocks[i].flags[j];
		return;
		case 4:
			if (blockMapD == null) {
				blockMapD = new boolean[length][col];
			}
			if (blockMapD != null)
				for (int i = 0; i < blockMapD.length; i++)
					for (int j = 0; j < col; j++)
						if (i >= firstBlock) 
							blockMapD[i][j] = Level.blocks[i].flags[j];
		return;
		case 5:
			if (blockMapE == null) {
				blockMapE = new boolean[length][col];
			}
			if (blockMapE != null)
				for (int i = 0; i < blockMapE.length; i++)
					for (int j = 0; j < col; j++)
						if (i >= firstBlock) 
							blockMapE[i][j] = Level.blocks[i].flags[j];
		return;
		case 6:
			if (blockMapF == null) {
				blockMapF = new boolean[length][col];
			}
			if (blockMapF != null)
				for (int i = 0; i < blockMapF.length; i++)
					for (int j = 0; j < col; j++)
						if (i >= firstBlock) 
							blockMapF[i][j] = Level.blocks[i].flags[j];
		}
	}
    private void restoreCellFlags() {
    	switch (level) {
    	case 1:
    		if (blockMapA != null)
				for (int i = 0; i < blockMapA.length; i++) {
					for (int j = 0; j < 4; j++) {
						if (i >= firstBlock) {
							Level.blocks[i].flags[j] = blockMapA[i][j];
							Level.blocks[i].state = 0;
						}
					}
				}
		return;
    	case 2:
    		if (blockMapB != null)
				for (int i = 0; i < blockMapB.length; i++) {
					for (int j = 0; j < 4; j++) {
						if (i >= firstBlock) {
							Level.blocks[i].flags[j] = blockMapB[i][j];
							Level.blocks[i].state = 0;
						}
					}
				}
    	return;
    	case 3:
    		if (blockMapC != null)
				for (int i = 0; i < blockMapC.length; i++) {
					for (int j = 0; j < 4; j++) {
						if (i >= firstBlock) {
							Level.blocks[i].flags[j] = blockMapC[i][j];
							Level.blocks[i].state = 0;
						}
					}
				}
    	return;
    	case 4:
    		if (blockMapD != null)
				for (int i = 0; i < blockMapD.length; i++) {
					for (int j = 0; j < 4; j++) {
						if (i >= firstBlock) {
							Level.blocks[i].flags[j] = blockMapD[i][j];
							Level.blocks[i].state = 0;
						}
					}
				}
    	return;
    	case 5:
    		if (blockMapE != null)
				for (int i = 0; i < blockMapE.length; i++) {
					for (int j = 0; j < 4; j++) {
						if (i >= firstBlock) {
							Level.blocks[i].flags[j] = blockMapE[i][j];
							Level.blocks[i].state = 0;
						}
					}
				}
    	return;
    	case 6:
    		if (blockMapF != null)
				for (int i = 0; i < blockMapF.length; i++) {
					for (int j = 0; j < 4; j++) {
						if (i >= firstBlock) {
							Level.blocks[i].flags[j] = blockMapF[i][j];
							Level.blocks[i].state = 0;
						}
					}
				}
	}	}
    private void clearEffects() {
		if (effects == null) {
			effects = new int[20][7];
		}
		if (effects != null)
			for (int i = 0; i < effects.length; i++) {
				effects[i][0] = -1;
				effects[i][activeCol] = -1;
				effects[i][xCol] = -1;
				effects[i][yCol] = -1;
				effects[i][widthCol] = -1;
				effects[i][heightCol] = -1;
				effects[i][valueCol] = -1;
			}
	}
	public final void addEffect(int type, int x, int y, int width, int height, int value) {
		if (effects == null) {
			effects = new int[20][7];
		}
		if (effects != null)
			for (int i = 0; i < effects.length; i++) {
				if (effects[i][activeCol] == -1) {
					effects[i][activeCol] = 1;
					effects[i][0] = type;
					effects[i][xCol] = x;
					effects[i][yCol] = y;
					effects[i][widthCol] = 24;
					effects[i][heightCol] = 19;
					effects[i][valueCol] = (type == 7)? 20 : value;
					break;
				}
			}
	}
	private void drawEffects(Graphics graphics) {
		for (int i = 0; i < effects.length; i++) {
			if (effects[i][activeCol] == 1) {
				Engine.drawUtil.drawImageInRect(graphics, effectImage, effects[i][xCol] - Level.cameraX, effects[i][yCol] - effects[i][heightCol] - Level.cameraY, effects[i][widthCol], effects[i][heightCol], effects[i][widthCol] * effects[i][0], 0);
		}}
	}
	public final void applyEffects(Sprite sprite) {
		for (int i = 0; i < effects.length; i++) {
			if (effects[i][activeCol] == 1) {
				if (Engine.drawUtil.isOverlapping(sprite.xPos >> 8, sprite.hitBox[0], sprite.hitBox[2], sprite.yPos >> 8, sprite.hitBox[1] / 7, sprite.hitBox[3], effects[i][xCol], effects[i][widthCol], effects[i][yCol], effects[i][heightCol])) {
					effects[i][activeCol] = -1;
					switch (effects[i][0]) {
					case 0: if ((health += maxHealth / 10 * 3) >= maxHealth) health = maxHealth; sprite.effects.showText(sprite.xPos >> 8, (sprite.yPos >> 8) + sprite.hitBox[1], 0, false, "Жизнь +" + (maxHealth / 10 * 3)); break;
					case 2: if ((rage += effects[i][valueCol]) >= maxRage) rage = maxRage; sprite.effects.showText(sprite.xPos >> 8, (sprite.yPos >> 8) + sprite.hitBox[1], 0, false, "Ярость +" + effects[i][valueCol]); break;
					case 3: if ((pieces += effects[i][valueCol]) < 10) setNextScreen(83);
					else setNextScreen(84); 
					break;
					case 4: charges += effects[i][valueCol]; setNextScreen(82); break;
					case 5: buffTimer = 0; sprite.effects.showText(sprite.xPos >> 8, (sprite.yPos >> 8) + sprite.hitBox[1], 0, false, "Дополнение к  обычным повреждениям"); break;
					case 6: buffTimer = 0; sprite.effects.showText(sprite.xPos >> 8, (sprite.yPos >> 8) + sprite.hitBox[1], 0, false, "Защита +10"); break;
					case 7: money += effects[i][valueCol]; sprite.effects.showText(sprite.xPos >> 8, (sprite.yPos >> 8) + sprite.hitBox[1], 0, false, "Деньги +" + effects[i][valueCol]); break;
					}
					effects[i][valueCol] = -1;
					break;
				}
			}
		}
	}
	private void resetState() {
		selection = 0;
		subSelection = 0;
		level = 1;
		points = 0;
		health = 200;
		maxHealth = 200;
		currentStrength = 0;
		rage = 2;
		maxRage = 2;
		counter = 0;
		alarm = 0;
		coinCount = 0;
		equipped = 0;
		gold = 0;
		money = 0;
		charges = 0;
		pieces = 0;
		activeStage = -1;
		for (int i = 0; i < bufferBytes.length; i++) { bufferBytes[i] = 0; }
		
		for (int i = 0; i < progressFlags.length; i++) { progressFlags[i] = -1; }
		
		for (int i = 0; i < bagSlots.length; i++) { bagSlots[i] = -1; }
		
		for (int i = 0; i < gridMarks.length; i++) { gridMarks[i] = -1; }
		
		for (int i = 0; i < levelData.length; i++) {
			if (i == 0) { levelData[i] = 0; } else { levelData[i] = -1; }
		}
	}
	private void saveGameState() {
		byte[] rmsStateRecord = null;
		try {
			ByteArrayOutputStream	byteArray;
			DataOutputStream		dataOut;
			(dataOut = new DataOutputStream(byteArray = new ByteArrayOutputStream())).writeByte(stage);
			dataOut.writeByte(level);
			dataOut.writeByte(mode);
			dataOut.writeInt(points);
			dataOut.writeInt(health);
			dataOut.writeInt(maxHealth);
			dataOut.writeInt(currentStrength);
			dataOut.writeInt(rage);
			dataOut.writeInt(maxRage);
			dataOut.writeInt(counter);
			dataOut.writeByte(alarm);
			dataOut.writeInt(coinCount);
			dataOut.writeByte(equipped);
			dataOut.writeInt(gold);
			dataOut.writeInt(money);
			dataOut.writeInt(charges);
			dataOut.writeInt(pieces);
			dataOut.writeByte(activeStage);
			for (int i = 0; i < bufferBytes.length; i++) { dataOut.writeByte(bufferBytes[i]); }
			for (int i = 0; i < progressFlags.length; i++) { dataOut.writeByte(progressFlags[i]); }
			for (int i = 0; i < bagSlots.length; i++) { dataOut.writeByte(bagSlots[i]); }
			for (int i = 0; i < gridMarks.length; i++) { dataOut.writeByte(gridMarks[i]); }
			for (int i = 0; i < levelData.length; i++) { dataOut.writeByte(levelData[i]); }
			dataOut.writeBoolean(progressFlag);
			dataOut.writeInt(checksum);
			rmsStateRecord = byteArray.toByteArray();
			byteArray.close();
			dataOut.close();
		} catch (Exception e) {
		}
		try {
			RecordStore	staterms;
			if ((staterms = RecordStore.openRecordStore(nameText, true)).getNumRecords() > 0)
					 staterms.setRecord(1, rmsStateRecord, 0, rmsStateRecord.length);
			else	staterms.addRecord(rmsStateRecord, 0, rmsStateRecord.length);
								 staterms.closeRecordStore();
		} catch (Exception e) { }
	}
	private boolean loadGameState() {
		byte[] rmsStateRecord = null;
		try {
			RecordStore staterms;
			if ((staterms= RecordStore.openRecordStore(nameText, true)).getNumRecords() > 0) {
				 rmsStateRecord  = staterms.getRecord(1);
				 ByteArrayInputStream	byteArray;
				 DataInputStream		dataIn;
				 dataIn = new DataInputStream(byteArray = new ByteArrayInputStream(rmsStateRecord));
				 stage = dataIn.readByte();
				 level = dataIn.readByte();
				 mode = dataIn.readByte();
				 points = dataIn.readInt();
				 health = dataIn.readInt();
				 maxHealth = dataIn.readInt();
				 currentStrength = dataIn.readInt();
				 rage = dataIn.readInt();
				 maxRage = dataIn.readInt();
				 counter = dataIn.readInt();
				 alarm = dataIn.readByte();
				 coinCount = dataIn.readInt();
				 equipped = dataIn.readByte();
				 gold = dataIn.readInt();
				 money = dataIn.readInt();
				 charges = dataIn.readInt();
				 pieces = dataIn.readInt();
				 activeStage = dataIn.readByte();
				 for (int i = 0; i < bufferBytes.length; i++) 
				 	bufferBytes[i] = dataIn.readByte();
				 for (int i = 0; i < progressFlags.length; i++) 
				 	progressFlags[i] = dataIn.readByte();
				 for (int i = 0; i < bagSlots.length; i++) 
				 	bagSlots[i] = dataIn.readByte();
				 for (int i = 0; i < gridMarks.length; i++) 
					gridMarks[i] = dataIn.readByte();
				 for (int i = 0; i < levelData.length; i++) 
				 	levelData[i] = dataIn.readByte();
				 progressFlag = dataIn.readBoolean();
				 checksum = dataIn.readInt();
				 byteArray.close();
				 dataIn.close();
				 staterms.closeRecordStore();
				 return true;
			}
			staterms.closeRecordStore();
		} catch (Exception e) { }
		return false;
	}
	// Sets doubleTap when the same direction key is pressed twice within 300 ms
	public final void handleKeyPress(int type) {
		previousKeyTime = lastKeyTime;
		lastKeyTime = currentTime();
        if ((lastKeyTime - previousKeyTime) > 300) {
        	doubleTap = false;
    		return;
    	}
        switch (type) {
		case 4:
		case 1028:
			if (keyGroup != 2) doubleTap = false;
			else doubleTap = true;
			break;
		case 16:
		case 4112:
			if (keyGroup != 0) doubleTap = false;
			else doubleTap = true;
			break;
		case 64:
		case 8256:
			if (keyGroup != 1) doubleTap = false;
			else doubleTap = true;
			break;
		case 256:
		case 2304:
			if (keyGroup != 3) doubleTap = false;
			else doubleTap = true;
			break;
	}}
	// RC4 key schedule
	private void initRc4Key(byte[] key) {
        for (int i = 0; i < 256; i++)
		 	rc4State[i] = (byte) i;
        int j = 0;
        for (int i = 0; i < 256; i++) {
            j = (j + rc4State[i] + key[i % key.length]) & 0xff;
            byte byte0 = rc4State[i];
            rc4State[i] = rc4State[j];
            rc4State[j] = byte0;
        }
        rc4I = 0;
        rc4J = 0;
    }
	private static final int hashString(String s) {
		byte[]	arr = s.getBytes();
		int sum = 147;
		try {
			int i = arr.length;
			while (i > 0) {
				i--;
				sum = (sum * 147) ^ arr[i];
			}
			return   sum;
		} catch (Exception e) {
			return  sum;
		}}
	public static long currentTime() {
		if (accessLevel >= 1) {
			return System.currentTimeMillis();
		}
		return	0;
	}
	public static InputStream loadResource(Class class_, String s) {
		if (accessLevel >= 1) {
			if (class_ != null) return class_.getResourceAsStream(s);
			if (!(s.startsWith("/"))) s = new StringBuffer().append("/").append(s).toString();
				return "".getClass().getResourceAsStream(s);
		}
		return null;
	}
	// Each char is decremented and xored with its index
	private String unmaskString(String s) {
		char	ac[]= new char[s.length()];
		s.getChars(0, s.length(), ac, 0);
		int j1= (char) 0;
		for (int i1 = 0; i1 < ac.length; i1++) {
			ac[i1] = (char) (ac[i1] - 1 ^ j1++);
		}
		return new String(ac);
	}
	private void rc4Crypt(byte[] iStream, int offset, byte[] oStream, int offset2, int length) {
		int i = rc4I;
		int j = rc4J;
		for (int k = 0; k < length; k++) {
		 	i = (i + 1) & 0xff;
		 	j = (j + rc4State[i]) & 0xff;
		 	byte byte0 = rc4State[i];
		 	rc4State[i] = rc4State[j];
		 	rc4State[j] = byte0;
		 	oStream[offset2 + k] = (byte) (iStream[offset + k] ^ rc4State[rc4State[i] + rc4State[j] & 0xff]);
        }
        rc4I = i;
		rc4J = j;
    }
	// SHA-1 initial state
	private final void initSha1State() {
		h0 = 0x67452301;
        h1 = 0xefcdab89;
        h2 = 0x98badcfe;
        h3 = 0x10325476;
        h4 = 0;
        bitCount = 0L;
        bufferOffset = 0;
        h4 = 0xc3d2e1f0;
        block = new byte[64];
        words = new int[80];
    }
	private static void writeBigEndianInt(byte[] oStream, int offset, int value) {
		oStream[offset] = (byte)(value >>> 24);
		oStream[offset + 1] = (byte)(value >>> 16);
		oStream[offset + 2] = (byte)(value >>> 8);
		oStream[offset + 3] = (byte)value;
	}
	// Processes one 64-byte SHA-1 block
	private void processSha1Block(byte[] iStream, int offset) {
		int[] w = words;
   		for (int i = 0; i < 16; i++, offset += 4)
    		w[i] = (iStream[offset] << 24) | ((iStream[offset + 1] & 0xff) << 16) | ((iStream[offset + 2] & 0xff) << 8) | (iStream[offset + 3] & 0xff);
        for (int i = 16; i < 80; i++) {
	        int temp = ((w[(i - 3)] ^ w[(i - 8)]) ^ w[(i - 14)]) ^ w[(i - 16)];
	        w[i] = (temp << 1) | (temp >>> 31);
        }
        int k = h0;
        int j1 = h1;
        int k1 = h2;
        int l1 = h3;
        int i2 = h4;
        int j2;
		for (j2 = 0; j2 < 20; j2++) {
			int temp1 = ((k << 5) | (k >>> 27)) + ((j1 & k1) | (~j1 & l1)) + i2 + w[j2] + 0x5a827999;
			i2 = l1;
			l1 = k1;
			k1 = (j1 << 30) | (j1 >>> 2);
			j1 = k;
			k = temp1;
		} for (; j2 < 40; j2++) {
			int temp1 = ((k << 5) | (k >>> 27)) + (j1 ^ k1 ^ l1) + i2 + w[j2] + 0x6ed9eba1;
			i2 = l1;
			l1 = k1;
			k1 = (j1 << 30) | (j1 >>> 2);
			j1 = k;
			k = temp1;
		} for (; j2 < 60; j2++) {
			int temp1 = ((k << 5) | (k >>> 27)) + ((j1 & k1) | (j1 & l1) | (k1 & l1)) + i2 + w[j2] + 0x8f1bbcdc;
			i2 = l1;
			l1 = k1;
			k1 = (j1 << 30) | (j1 >>> 2);
			j1 = k; k = temp1;
		} for (; j2 < 80; j2++) {
			int temp1 = ((k << 5) | (k >>> 27)) + (j1 ^ k1 ^ l1) + i2 + w[j2] + 0xca62c1d6;
			i2 = l1;
			l1 = k1;
			k1 = (j1 << 30) | (j1 >>> 2);
			j1 = k;
			k = temp1;
		}
		h0 += k;
		h1 += j1;
		h2 += k1;
		h3 += l1;
		h4 += i2;
		bitCount += 512L;
	}
}
