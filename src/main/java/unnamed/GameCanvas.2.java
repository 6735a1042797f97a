package unnamed;

import app.DrawUtil;
import app.GameUtil;
import app.MusicPlayer;
import app.TextPager;
import app.TileMap;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public final class GameCanvas extends Canvas implements Runnable {
	private String[] introTexts;
	public static byte[] sharedBytes;
	private int[][] titleRects;
	private int[][] frameRects;
	private byte[] loadingFrames;
	private byte[] comboIndexes;
	private byte loadingPhase;
	private int[][] menuRects;
	private String confirmText;
	private int blinkCounter;
	private static int focusSlot;
	public static boolean ready;
	private String[] choiceTexts;
	private int selectedIndex;
	public static boolean busy;
	public static boolean busy2;
	private String[] dialogTexts;
	private int[][] dialogSpeakers;
	public static byte[] progressFlags;
	private String[] hintTexts;
	private String[] hintTextsAlt;
	private String infoText;
	private Image effectImage;
	private Actor stageActor;
	private SpriteManager spriteManager;
	public MusicPlayer musicPlayer;
	public byte screenState;
	public static Graphics graphics;
	public static DirectGraphics directGraphics;
	public byte stage;
	public byte level;
	public static byte mode;
	public byte[] bufferBytes;
	private byte[] stageMarks;
	private static Image king;
	private static boolean loadingStarted;
	private static byte loadStep;
	private static Image loadingImage;
	private static boolean musicOn;
	private byte cursor;
	private int animFrame;
	private static Image[] menuImages;
	private static Image titleImage;
	private static Image pointerImage;
	public static int activeSlot;
	public static int playerSlot;
	public static boolean gameFlag;
	public static boolean stageFlag;
	public static boolean eventFlag;
	public static boolean bonusPending;
	public static int coins;
	private static int dialogX;
	private static int dialogY;
	private static int dialogW;
	private static int dialogH;
	public static int actionMode;
	private static int rageLevel;
	private static int counter;
	private static int[] maxProgress;
	private static byte alarm;
	private static int coinCount;
	public static byte hintStage;
	public static int gold;
	private static int pillCount;
	private static int bleeding;
	public static boolean dialogOpen;
	public static boolean altDialogOpen;
	public static byte activeStage;
	private static byte branchMode;
	public static byte curtainState;
	public static boolean confirmDialog;
	public static boolean lastSpriteActive;
	public static boolean dimScreen;
	public static boolean cutscenePlaying;
	private static Image dialogBoxImage;
	private static int dialogIndex;
	public static Image stageOneImage;
	public static Image doorImage;
	public static Image gearImage;
	public static Image stageThreeImage;
	public static Image markerImage;
	public static Image leftPortrait;
	public static Image rightPortrait;
	public static Image rightPortraitAlt;

	public final void paintScreen(Graphics g) {
		graphics = g;
		directGraphics = DirectUtils.getDirectGraphics(g);
		DrawUtil.fillScreen(g, 0);
		switch (this.screenState) {
		case 0:
			DrawUtil.fillScreen(g, 0xffffff);
			g.drawImage(king, 120, 160, Graphics.HCENTER
					| Graphics.VCENTER);
			break;

		case 1:
			if (king == null) {
				king = DrawUtil.loadImage("/king86.png");
			} else if (DrawUtil.playFrameAnimation(g, king)) {
				this.screenState = 3;
				if (king != null)
					king = null;
			}
			break;

		case 3:
			TextPager.drawOutlinedText(
					g,
					"\u041c\u0443\u0437\u044b\u043a\u0430 \u043c\u043e\u0436\u0435\u0442 \u0437\u0430\u043c\u0435\u0434\u043b\u044f\u0442\u044c \u0438\u0433\u0440\u0443",
					-1,
					160 - GameUtil.getFontHeight() - 40,
					0xffe45f,
					0x000000,
					20);
			TextPager.drawOutlinedText(
					g,
					"\u0412\u043a\u043b\u044e\u0447\u0438\u0442\u044c \u0437\u0432\u0443\u043a?",
					-1,
					160 - GameUtil.getFontHeight() - 20,
					0xffe45f,
					0x000000,
					20);
			TextPager.drawTwoLabels(
					g,
					"\u0414\u0430",
					"\u041d\u0435\u0442",
					2,
					240 - 2,
					320 - 2,
					36,
					40);
			break;

		case 4:
			try {
				if (musicOn) {
					if (this.musicPlayer.player != null
							&& this.musicPlayer.player.getState() != Player.STARTED) {
						this.musicPlayer.resume();
					}
				} else if (this.musicPlayer.player != null
						&& this.musicPlayer.player.getState() == Player.STARTED) {
					this.musicPlayer.release();
				}
			} catch (Exception e) {
				System.out.println("\u041d\u0435\u043f\u0440\u0430\u0432\u0438\u043b\u044c\u043d\u043e \u043c\u0443\u0437\u044b\u043a\u0430\u043b\u044c\u043d\u043e\u043c \u043c\u0435\u043d\u044e"
						+ e);
			}
			if (menuImages == null) {
				menuImages = new Image[3];
				for (int i = 0; i < menuImages.length; i++)
					menuImages[i] = DrawUtil.loadImage(new StringBuffer(String.valueOf("/menu/menu"))
							.append(i)
							.append(".png")
							.toString());
			} else {
				g.drawImage(menuImages[0], 0, 0, 0);
				if (animFrame++ > 1)
					animFrame = 0;
				DrawUtil.drawImageInRect(
						g,
						menuImages[1],
						(240>>1) - 46 - animFrame,
						320 - 40,
						12, 17,
						0, 0);
				DrawUtil.drawImageInRect(
						g,
						menuImages[1],
						(240>>1) + 34 + animFrame,
						320 - 40,
						12, 17,
						12, 0);

				for (int i = 0; i < menuRects.length; i++) {
					if (cursor == i)
						DrawUtil.drawImageInRect(
								g,
								menuImages[2],
								120 - menuRects[i][2] / 2,
								320 - 37,
								menuRects[i][2], menuRects[i][3],
								menuRects[i][0], menuRects[i][1]);
				}
			}
			break;

		case 5:
			drawFrame(g, 0, 0);
			TextPager.drawOutlinedText(
					graphics,
					"\u0417\u0432\u0443\u043a",
					-1,
					25 - 12,
					0xedffa4,
					0x611700,
					20);
			TextPager.drawOutlinedText(
					g,
					"\u041c\u0443\u0437\u044b\u043a\u0430: \u0412\u043a\u043b",
					-1,
					140,
					-1,
					0xff0000,
					20+16);
			TextPager.drawOutlinedText(
					g,
					"\u041c\u0443\u0437\u044b\u043a\u0430: \u0412\u044b\u043a\u043b",
					-1,
					180,
					-1,
					0xff0000,
					20+16);
			if (this.cursor == 0)
				TextPager.drawOutlinedText(
						g,
						"\u041c\u0443\u0437\u044b\u043a\u0430: \u0412\u043a\u043b",
						-1,
						140,
						-1,
						0xffff00,
						20+16);
			else
				TextPager.drawOutlinedText(
						g,
						"\u041c\u0443\u0437\u044b\u043a\u0430: \u0412\u044b\u043a\u043b",
						-1,
						180,
						-1,
						0xffff00,
						20+16);
			break;

		case 6:
			drawHelp(g);
			break;

		case 7:
			drawFrame(g, 0, 0);
			String[] ABT = {
					"\u041d\u0430\u0437\u0432\u0430\u043d\u0438\u0435 \u0438\u0433\u0440\u044b:",
					"\u041b\u0435\u0433\u0435\u043d\u0434\u0430 \u043e \u0411\u0440\u044e\u0441\u0435 \u041b\u0438",
					"\u041f\u0435\u0440\u0435\u0432\u0451\u043b Max...",
					"\u0412\u0441\u0451 \u043e \u043f\u0435\u0440\u0435\u0432\u043e\u0434\u0430\u0445 \u0438 \u043d\u0435 \u0442\u043e\u043b\u044c\u043a\u043e \u043d\u0430",
					"forum.example",
					"\u0420\u0430\u0437\u0440\u0430\u0431\u043e\u0442\u0447\u0438\u043a Acme",
					"\u041a\u043e\u043d\u0442\u0430\u043a\u0442\u043d\u043e\u0435 \u043b\u0438\u0446\u043e: \u041b\u0438 \u041c\u0438\u043d",
					"\u0422\u0435\u043b\u0435\u0444\u043e\u043d: 5550100000",
					"email: ",
					"info@studio.example"
			};
			TextPager.drawListPage(
					graphics,
					ABT,
					120,
					50,
					null,
					null);
			TextPager.drawOutlinedText(
					graphics,
					"\u041e\u0431 \u0438\u0433\u0440\u0435",
					-1,
					25 - 12,
					0xedffa4,
					0x611700,
					20);
			break;

		case 9:
			g.setColor(0xffff);
			g.drawString("\u0418\u0433\u0440\u0430 \u043f\u0440\u0438\u043e\u0441\u0442\u0430\u043d\u043e\u0432\u043b\u0435\u043d\u0430", 120, 160,
					Graphics.HCENTER | Graphics.TOP);
			g.drawString("\u0412\u0435\u0440\u043d\u0443\u0442\u044c\u0441\u044f", 240, 320,
					Graphics.RIGHT | Graphics.BOTTOM);
			break;

		case 10:
			drawMenu(g);
			break;

		case 11:
			drawCartoon(g);
			break;

		case 12:
			if (TextPager.scrollCredits(g, introTexts, 30, true)) {
				this.stage = 10;
				this.screenState = 4;
				this.animFrame = 0;
			}
			break;

		case 13:
			// loading animation; the stage resources are loaded one step per frame below
			if (loadingImage == null) {
				loadingImage = DrawUtil.loadImage("/loading.png");
			}
			if (loadingImage != null) {
				if (this.loadingPhase == 0) {
					DrawUtil.drawImageBottomAligned(
							g,
							loadingImage,
							87,
							240 - 25,
							this.frameRects[0][0],
							this.frameRects[0][1],
							this.frameRects[0][2],
							this.frameRects[0][3],
							36);
					g.fillRect(87 + this.animFrame * 5,
							240 - 25 - this.frameRects[0][3],
							this.frameRects[0][2] - this.animFrame * 5,
							this.frameRects[0][3]);
					this.animFrame++;
					if (this.animFrame > 17) {
						this.animFrame = 0;
						this.loadingPhase = 1;
					}
				} else if (this.loadingPhase == 1) {
					if (this.animFrame >= 13) {
						if (coins >= 0
								&& coins < this.comboIndexes.length - 1)
							coins++;
					} else
						DrawUtil.drawImageBottomAligned(
								g,
								loadingImage,
								87,
								240 - 25,
								this.frameRects[0][0],
								this.frameRects[0][1],
								this.frameRects[0][2],
								this.frameRects[0][3],
								36);
					DrawUtil.drawImageBottomAligned(
							g,
							loadingImage,
							0 + (this.animFrame << 1),
							240,
							this.frameRects[this.loadingFrames[this.animFrame]][0],
							this.frameRects[this.loadingFrames[this.animFrame]][1],
							this.frameRects[this.loadingFrames[this.animFrame]][2],
							this.frameRects[this.loadingFrames[this.animFrame]][3],
							36);
					DrawUtil.drawImageBottomAligned(
							g,
							loadingImage,
							87 + coins * 35,
							240 - 25,
							this.frameRects[this.comboIndexes[coins]][0],
							this.frameRects[this.comboIndexes[coins]][1],
							this.frameRects[this.comboIndexes[coins]][2],
							this.frameRects[this.comboIndexes[coins]][3],
							36);
					if (this.animFrame >= 0
							&& this.animFrame < this.loadingFrames.length - 1)
						this.animFrame++;
					else {
						this.animFrame = 0;
						coins = 0;
						this.loadingPhase = 2;
					}
				} else if (this.loadingPhase == 2) {
					DrawUtil.drawImageBottomAligned(
							g,
							loadingImage,
							0 + (this.loadingFrames.length - 1 << 1),
							240,
							this.frameRects[this.loadingFrames[this.loadingFrames.length - 1]][0],
							this.frameRects[this.loadingFrames[this.loadingFrames.length - 1]][1],
							this.frameRects[this.loadingFrames[this.loadingFrames.length - 1]][2],
							this.frameRects[this.loadingFrames[this.loadingFrames.length - 1]][3],
							36);
				}
			}
			g.setColor(0xff0000);
			if (!loadingStarted) {
				progressFlags[6] = -1;
				activeSlot = 0;
				playerSlot = 0;
				SpriteManager.cameraX = 0;
				SpriteManager.cameraY = 0;
				TileMap.releaseImages();
				Actor.releaseImages();
				if (pointerImage != null) {
					pointerImage = null;
				}
				loadingStarted = true;
				loadStep = 0;
				System.gc();
			}
			if (loadStep == 0) {
				switch (this.stage) {
				case 1:
					TileMap.loadSheets("/level"
							+ this.stage
							+ "_1_map.png",
							"/level"
									+ this.stage
									+ "_0_map.png");
					TileMap.loadMap("/level_"
							+ this.stage
							+ ".DAT");
					if (this.bufferBytes[0] == 2 && activeStage == -1)
						GameCanvas.setNextScreen(37);
					else if (this.bufferBytes[0] == 3
							&& activeStage == -1) {
						GameCanvas.setNextScreen(56);
					}
					break;
				case 2:
					TileMap.loadSheets("/map2/level"
							+ this.stage
							+ "_1_map.png",
							"/map2/level"
									+ this.stage
									+ "_0_map.png");
					if (this.level == 1) {
						if (progressFlags[2] == -1)
							GameCanvas.setNextScreen(177);
						TileMap.loadMap("/map2/level_"
								+ this.stage
								+ "_1.DAT");
					} else if (this.level == 2) {
						progressFlags[3] = 0;
						TileMap.loadMap("/map2/level_"
								+ this.stage
								+ "_2.DAT");
					} else if (this.level == 3) {
						progressFlags[4] = 0;
						TileMap.loadMap("/map2/level_"
								+ this.stage
								+ "_3.DAT");
					}
					break;
				case 3:
				case 12:
					TileMap.loadSheets("/map3/level3_1_map.png",
							"/map3/level3_0_map.png");
					TileMap.loadMap("/map3/level_"
							+ this.stage
							+ "_"
							+ this.level
							+ ".DAT");
					break;
				case 4:
					TileMap.loadSheets("/map5/level"
							+ (this.stage + 1)
							+ "_2_map.png",
							"/map5/level"
									+ (this.stage + 1)
									+ "_0_map.png");
					TileMap.loadMap("/map5/level_"
							+ this.stage
							+ "_1.DAT");
					break;
				case 5:
					if (this.level == 1) {
						if (progressFlags[1] == -1)
							GameCanvas.setNextScreen(15);
						TileMap.loadSheets("/map5/level"
								+ this.stage
								+ "_1_map.png",
								"/map5/level"
										+ this.stage
										+ "_0_map.png");
						TileMap.loadMap("/map5/level_"
								+ this.stage
								+ "_1.DAT");
					} else if (this.level == 2) {
						TileMap.loadSheets("/map5/level"
								+ this.stage
								+ "_2_map.png",
								"/map5/level"
										+ this.stage
										+ "_0_map.png");
						TileMap.loadMap("/map5/level_"
								+ this.stage
								+ "_2.DAT");
					} else if (this.level == 3) {
						TileMap.loadSheets("/map5/level"
								+ this.stage
								+ "_2_map.png",
								"/map5/level"
										+ this.stage
										+ "_0_map.png");
						TileMap.loadMap("/map5/level_"
								+ this.stage
								+ "_3.DAT");
					}
					break;
				case 6:
					TileMap.loadSheets("/map5/level"
							+ (this.stage - 1)
							+ "_2_map.png",
							"/map5/level"
									+ (this.stage - 1)
									+ "_0_map.png");
					TileMap.loadMap("/map5/level_"
							+ this.stage
							+ "_"
							+ this.level
							+ ".DAT");
					break;
				case 7:
					if (this.level == 2)
						TileMap.loadSheets("/map5/level"
								+ (this.stage - 2)
								+ "_1_map.png",
								"/map5/level"
										+ (this.stage - 2)
										+ "_0_map.png");
					else
						TileMap.loadSheets("/map5/level"
								+ (this.stage - 2)
								+ "_2_map.png",
								"/map5/level"
										+ (this.stage - 2)
										+ "_0_map.png");
					TileMap.loadMap("/map5/level_"
							+ this.stage
							+ "_"
							+ this.level
							+ ".DAT");
					break;
				case 8:
					if (this.level == 1)
						TileMap.loadSheets("/map5/level"
								+ (this.stage - 3)
								+ "_1_map.png",
								"/map5/level"
										+ (this.stage - 3)
										+ "_0_map.png");
					else
						TileMap.loadSheets("/map5/level"
								+ (this.stage - 3)
								+ "_2_map.png",
								"/map5/level"
										+ (this.stage - 3)
										+ "_0_map.png");
					TileMap.loadMap("/map5/level_"
							+ this.stage
							+ "_"
							+ this.level
							+ ".DAT");
					break;
				case 9:
					if (this.level == 1 || this.level == 4)
						TileMap.loadSheets("/map5/level"
								+ (this.stage - 4)
								+ "_1_map.png",
								"/map5/level"
										+ (this.stage - 4)
										+ "_0_map.png");
					else
						TileMap.loadSheets("/map5/level"
								+ (this.stage - 4)
								+ "_2_map.png",
								"/map5/level"
										+ (this.stage - 4)
										+ "_0_map.png");
					TileMap.loadMap("/map5/level_"
							+ this.stage
							+ "_"
							+ this.level
							+ ".DAT");
					break;
				case 10:
					TileMap.loadSheets("/map3/level"
							+ (this.stage - 7)
							+ "_1_map.png",
							"/map3/level"
									+ (this.stage - 7)
									+ "_0_map.png");
					TileMap.loadMap("/map3/level_"
							+ this.stage
							+ "_"
							+ this.level
							+ ".DAT");
					break;
				case 11:
				case 21:
					TileMap.loadSheets("/map11/level11_1_map.png",
							"/map11/level11_0_map.png");
					TileMap.loadMap("/map11/level_11_"
							+ this.level
							+ ".DAT");
					break;
				case 13:
					TileMap.loadSheets("/map13/level"
							+ this.stage
							+ "_1_map.png",
							"/map13/level"
									+ this.stage
									+ "_0_map.png");
					TileMap.loadMap("/map13/level_"
							+ this.stage
							+ "_"
							+ this.level
							+ ".DAT");
					break;
				case 14:
				case 15:
				case 16:
				case 17:
				case 18:
					TileMap.loadSheets("/map14/level14_1_map.png",
							"/map14/level14_0_map.png");
					TileMap.loadMap("/map14/level_"
							+ this.stage
							+ "_"
							+ this.level
							+ ".DAT");
					break;
				case 19:
					TileMap.loadSheets("/map2/level2_1_map.png",
							"/map2/level2_0_map.png");
					TileMap.loadMap("/map2/level_2_1.DAT");
					break;
				case 20:
					TileMap.loadSheets("/map3/level3_1_map.png",
							"/map3/level3_0_map.png");
					TileMap.loadMap("/map3/level_12_2.DAT");
					break;
				default:
					break;
				}
				SpriteManager.resetCameraBounds();
				loadStep++;
			} else if (loadStep == 1) {
				this.stageActor.loadStageImages();
				this.stageActor.loadSpriteTable();
				this.stageActor.loadStageScript();
				loadStep++;
			} else if (loadStep == 2) {
				this.spriteManager.loadBuffer(Actor.scriptData,
						Actor.scriptData.length);
				SpriteManager.resetFrame(false);
				SpriteManager.resetSlots();
				SpriteManager.renderFrame();
				loadStep++;
			} else if (loadStep == 3) {
				if (pointerImage == null) {
					pointerImage = DrawUtil.loadImage("/jiantou.png");
				}
				loadStep++;
			} else if (loadStep == 4) {
				Actor sprite = SpriteManager.sprites[playerSlot];
				switch (actionMode) {
				case 0:
					sprite.setAction(0, 1);
					break;
				case 1:
					sprite.setAction(17, 1);
					break;
				case 2:
					sprite.setAction(18, 1);
					break;
				default:
					break;
				}
				switch (this.stage) {
				case 1:
					if (this.stageMarks[0] == 0)
						this.stageMarks[0] = 1;
					if (this.bufferBytes[0] == 0)
						this.bufferBytes[0] = 1;
					break;
				case 2:
					if (this.level == 1) {
						if (this.bufferBytes[1] != 1)
							SpriteManager.setCameraBounds(0, 300);
					} else if (this.level == 2)
						SpriteManager.setCameraBounds(240, 480);
					else if (this.level == 3)
						SpriteManager.setCameraBounds(0, 320);
					break;
				case 3:
					if (this.level == 1)
						SpriteManager.setCameraBounds(0, 240);
					else if (this.level == 2
							|| this.level == 3
							|| this.level == 4)
						SpriteManager.setCameraBounds(0, 320);
					break;
				case 5:
					if (this.level == 3)
						SpriteManager.setCameraBounds(0, 240);
					break;
				case 6:
					if (this.level == 1) {
						break;
					}
					if (this.level == 2)
						SpriteManager.setCameraBounds(480,
								TileMap.mapWidth * TileMap.tileWidth);
					else if (this.level == 3)
						SpriteManager.setCameraBounds(240,
								TileMap.mapWidth * TileMap.tileWidth);
					break;
				case 7:
					if (this.level == 2)
						SpriteManager.setCameraBounds(240,
								TileMap.mapWidth * TileMap.tileWidth);
					else if (this.level == 3)
						SpriteManager.setCameraBounds(480,
								TileMap.mapWidth * TileMap.tileWidth);
					break;
				case 8:
					if (this.level == 1)
						SpriteManager.setCameraBounds(0, 320);
					else if (this.level == 3) {
						if (mode == 2) {
							SpriteManager.setCameraBounds(0, 480);
							sprite.xPos = 83200;
							sprite.yPos = 55040;
						} else if (mode == 4) {
							SpriteManager.setCameraBounds(480,
									TileMap.mapWidth * TileMap.tileWidth);
							sprite.xPos = 166400;
							sprite.yPos = 55040;
						}
					} else if (this.level == 4)
						SpriteManager.setCameraBounds(0, 240);
					break;
				case 9:
					if (this.level == 3)
						SpriteManager.setCameraBounds(0, 320);
					else if (this.level == 4)
						SpriteManager.setCameraBounds(320,
								TileMap.mapWidth * TileMap.tileWidth);
					break;
				case 10:
					if (this.bufferBytes[9] == 0) {
						this.bufferBytes[9] = 1;
						GameCanvas.setNextScreen(87);
					} else if (this.bufferBytes[9] == 2
							&& activeStage == -1)
						GameCanvas.setNextScreen(113);
					else if (this.bufferBytes[9] == 3
							&& activeStage == -1) {
						GameCanvas.setNextScreen(138);
						sprite.setFacing(true);
					}
					break;
				case 11:
					if (this.bufferBytes[10] == 0)
						this.bufferBytes[10] = 1;
				case 21:
					if (this.level == 2 || this.level == 3
							|| this.level == 4)
						SpriteManager.setCameraBounds(0, 320);
					break;
				case 12:
					if (this.level == 1) {
						if (progressFlags[11] == -1) {
							GameCanvas.setNextScreen(122);
							progressFlags[11] = 0;
						}
						SpriteManager.setCameraBounds(0, 320);
					}
					break;
				case 13:
					if (this.bufferBytes[12] == 1)
						GameCanvas.setNextScreen(148);
					else if (this.bufferBytes[12] == 2)
						GameCanvas.setNextScreen(153);
					else if (this.bufferBytes[12] == 3)
						GameCanvas.setNextScreen(156);
					break;
				case 14:
					if (this.level == 2)
						SpriteManager.setCameraBounds(480,
								TileMap.mapWidth * TileMap.tileWidth);
					else if (this.level == 4)
						SpriteManager.setCameraBounds(720,
								TileMap.mapWidth * TileMap.tileWidth);
					break;
				case 15:
					if (this.level == 1)
						SpriteManager.setCameraBounds(0, 400);
					else if (this.level == 2)
						SpriteManager.setCameraBounds(480,
								TileMap.mapWidth * TileMap.tileWidth);
					else if (this.level == 3)
						SpriteManager.setCameraBounds(400,
								TileMap.mapWidth * TileMap.tileWidth);
					else if (this.level == 4)
						SpriteManager.setCameraBounds(640,
								TileMap.mapWidth * TileMap.tileWidth);
					break;
				case 16:
					if (this.level == 1 || this.level == 2)
						SpriteManager.setCameraBounds(0, 240);
					else if (this.level == 3)
						SpriteManager.setCameraBounds(320,
								TileMap.mapWidth * TileMap.tileWidth);
					else if (this.level == 5)
						SpriteManager.setCameraBounds(400,
								TileMap.mapWidth * TileMap.tileWidth);
					break;
				case 17:
					if (this.level == 1 || this.level == 5)
						SpriteManager.setCameraBounds(320,
								TileMap.mapWidth * TileMap.tileWidth);
					else if (this.level == 2)
						SpriteManager.setCameraBounds(640,
								TileMap.mapWidth * TileMap.tileWidth);
					break;
				case 18:
					if (this.level == 2) {
						if (mode == 1)
							SpriteManager.setCameraBounds(0, 320);
						else if (mode == 2) {
							SpriteManager.setCameraBounds(320,
									TileMap.mapWidth * TileMap.tileWidth);
							sprite.xPos = 167680;
							sprite.yPos = 57088;
						}
						mode = -1;
					} else if (this.level == 4) {
						if (mode == 1)
							SpriteManager.setCameraBounds(0, 240);
						else if (mode == 2) {
							SpriteManager.setCameraBounds(720,
									TileMap.mapWidth * TileMap.tileWidth);
							sprite.xPos = 219136;
							sprite.yPos = 56832;
						}
						mode = -1;
					} else if (this.level == 3)
						SpriteManager.setCameraBounds(0, 240);
					else if (this.level == 6)
						SpriteManager.setCameraBounds(480,
								TileMap.mapWidth * TileMap.tileWidth);
					break;
				default:
					break;
				}
				if (this.stage != 19 && this.stage != 20
						&& this.stage != 21)
					this.restoreCellFlags();
				if (dialogX != -1 && dialogY != -1) {
					SpriteManager.sprites[0].xPos = dialogX
							<< 8;
					SpriteManager.sprites[0].yPos = dialogY
							<< 8;
					SpriteManager.cameraX = dialogW;
					SpriteManager.cameraY = dialogH;
					SpriteManager.minCameraX = 0;
					SpriteManager.maxCameraX = TileMap.mapWidth
							* TileMap.tileWidth - 240;
					SpriteManager.minCameraY = 0;
					SpriteManager.maxCameraY = TileMap.mapHeight
							* TileMap.tileWidth - 320;
					dialogX = -1;
					dialogY = -1;
					dialogW = -1;
					dialogH = -1;
				}
				SpriteManager.moveCamera(true,
						SpriteManager.sprites[playerSlot]);
				loadStep++;
			} else if (loadStep == 5) {
				if (this.effectImage == null) {
					this.effectImage = DrawUtil.loadImage("/tools.png");
				}
				TileMap.loadLayerImages(this.stage, this.level);
				this.clearEffects();
				loadStep++;
			} else if (loadStep == 6) {
				this.playSceneMusic();
				loadStep++;
			} else if (this.loadingPhase == 2 && loadStep == 7) {
				loadStep = 0;
				this.loadingPhase = 0;
				loadingImage = null;
				loadingStarted = false;
				this.screenState = 14;
			}
			break;

		case 14:
			if ((curtainState == 0 || curtainState == 2)
					&& !bonusPending) {
				this.spriteManager.updateSprites();
			}
			if (this.stage == 13 && lastSpriteActive) {
				SpriteManager.sprites[SpriteManager.sprites.length - 1].flags[2] = true;
				SpriteManager.sprites[SpriteManager.sprites.length - 1].flags[3] = true;
			}
			if (musicOn) {
				if (this.musicPlayer.player != null
						&& this.musicPlayer.player.getState() != Player.STARTED)
					this.musicPlayer.resume();
			} else if (this.musicPlayer.player != null
					&& this.musicPlayer.player.getState() == Player.STARTED)
				this.musicPlayer.release();
			TileMap.drawMap(SpriteManager.cameraX, SpriteManager.cameraY, g);
			TileMap.drawLayerImages(g, this.stage, this.level,
					SpriteManager.cameraX, SpriteManager.cameraY);
			this.drawStageSprites(g);

			if (dimScreen)
				DrawUtil.fillScreen(g, 0);
			if (counter >= maxProgress[alarm]
					&& alarm < maxProgress.length - 1) {
				alarm++;
				counter = 0;
				gold++;
				GameCanvas.setNextScreen(164);
			}
			this.drawEffects(g);
			if (ready) {
				int x = (SpriteManager.sprites[focusSlot].xPos >> 8)
						- SpriteManager.cameraX - 9;
				int y = (SpriteManager.sprites[focusSlot].yPos >> 8)
						- SpriteManager.cameraY - 18
						+ SpriteManager.sprites[focusSlot].bodyRect[1];
				graphics.setClip(x, y - 2, 17, 16);
				// blinking marker: the two frames sit side by side in one image
				if (this.blinkCounter % 6 < 3) {
					graphics.drawImage(markerImage, x, y - 2,
							Graphics.TOP | Graphics.LEFT);
				} else {
					graphics.drawImage(markerImage, x - 17, y - 2,
							Graphics.TOP | Graphics.LEFT);
				}
				this.blinkCounter++;
			}
			if (curtainState == 0 || curtainState == 2)
				SpriteManager.drawSprites();
			this.drawDialog(g);
			if (dialogOpen)
				drawHint(this.hintTexts[activeStage], 240, 120, 100, 0);
			if (busy) {
				drawHint(this.hintTexts[this.selectedIndex], 240, 120, 100, 0);
			}
			if (altDialogOpen) {
				drawHint(this.hintTextsAlt[activeStage], 240, 120, 100, 0);
			}
			if (busy2) {
				drawHint(this.hintTextsAlt[this.selectedIndex], 240, 120, 100, 0);
			}

			if (hintStage == 0 && coinCount >= 4000 && activeStage == 10) {
				altDialogOpen = true;
				hintStage = 1;
			}
			if (curtainState == 1) {
				DrawUtil.closeCurtain(0, g);
				if (branchMode == 1) {
					if (DrawUtil.closeCurtain(0, g)) {
						SpriteManager.sprites[activeSlot]
								.onStageChange();
						SpriteManager.sprites[activeSlot].yPos = 62720;
						SpriteManager.sprites[activeSlot].xPos = 48896;
						SpriteManager.sprites[activeSlot]
								.setFacing(false);
						SpriteManager.sprites[6].phase = 0;
						SpriteManager.sprites[6].flags[2] = false;
						SpriteManager.sprites[6].flags[3] = false;
						if (this.bufferBytes[12] == 1) {
							if (stageOneImage != null)
								stageOneImage = null;
						} else if (this.bufferBytes[12] == 2) {
							if (gearImage != null)
								gearImage = null;
						} else if (this.bufferBytes[12] == 3) {
							if (stageThreeImage != null)
								stageThreeImage = null;
							SpriteManager.sprites[7].xPos = SpriteManager.cameraX
									+ 240 << 8;
							SpriteManager.sprites[activeSlot].switchToStage(
															0, 13);
						}
						SpriteManager.sprites[7].phase = 2;
						SpriteManager.sprites[7].flags[2] = true;
						SpriteManager.sprites[7].flags[3] = true;
						curtainState = 2;
					}
				} else if (branchMode == 2 && DrawUtil.closeCurtain(0, g)) {
					SpriteManager.sprites[activeSlot]
							.onStageChange();
					SpriteManager.sprites[activeSlot].yPos = 62720;
					SpriteManager.sprites[activeSlot].xPos = 48896;
					SpriteManager.sprites[activeSlot]
							.setFacing(false);
					SpriteManager.sprites[7].phase = 0;
					SpriteManager.sprites[7].flags[2] = false;
					SpriteManager.sprites[7].flags[3] = false;
					if (doorImage != null)
						doorImage = null;
					SpriteManager.sprites[8].phase = 2;
					SpriteManager.sprites[8].flags[2] = true;
					SpriteManager.sprites[8].flags[3] = true;
					curtainState = 2;
				}
			} else if (curtainState == 2) {
				if (branchMode == 1) {
					if (DrawUtil.openCurtain(0, g)) {
						branchMode = 2;
						if (this.bufferBytes[12] == 1)
							GameCanvas.setNextScreen(150);
						else if (this.bufferBytes[12] == 2)
							GameCanvas.setNextScreen(154);
						else if (this.bufferBytes[12] == 3) {
							this.musicPlayer.switchTrack("/music/win",
									true, 1);
							GameCanvas.setNextScreen(157);
						}
						curtainState = 0;
					}
				} else if (branchMode == 2 && DrawUtil.openCurtain(0, g)) {
					branchMode = 3;
					GameCanvas.setNextScreen(151);
					curtainState = 0;
				}
			}
			if (this.stage == 1
					|| !SpriteManager.hasVisibleSprite())
				this.updateStage();
			if (cutscenePlaying) {
				if (this.dialogSpeakers[dialogIndex][0] >= 0) {
					graphics.setClip(0, 0, 240, 320);
					// speaker portrait
					switch (this.dialogSpeakers[dialogIndex][0]) {
					case 0:
					case 3:
					case 8:
						graphics.drawImage(rightPortrait, 240, 280,
								Graphics.BOTTOM | Graphics.RIGHT);
						break;
					case 1:
						graphics.drawImage(leftPortrait, 0, 280,
								Graphics.BOTTOM | Graphics.LEFT);
						break;
					case 10:
						graphics.drawImage(rightPortraitAlt, 240, 280,
								Graphics.BOTTOM | Graphics.RIGHT);
						break;
					default:
						break;
					}
					if (dialogBoxImage == null) {
						dialogBoxImage = DrawUtil.loadImage("/dalog.png");
					} else {
						DrawUtil.drawImageAt(graphics, dialogBoxImage, 0, 270);
					}
					TextPager.drawTextBox(graphics, this.dialogTexts[dialogIndex],
							8, 275, 224, GameUtil.getFontHeight() << 1,
							false, 0xffffff);
				} else {
					DrawUtil.fillBeveledBox(
							graphics,
							0,
							100,
							240,
							120,
							0,
							0xc89830,
							0x8c8000,
							0);
					if (dialogIndex == 84) {
						TextPager.drawTextBox(graphics,
								this.dialogTexts[dialogIndex]
										+ pillCount
										+ "\u0423\u0432\u0435\u043b\u0438\u0447\u0438\u0442\u044c \u044f\u0440\u043e\u0441\u0442\u044c?",
								8, 110, 224, 100, false, 0xffffff);
						if (TextPager.hasMorePages())
							break;
						TextPager.drawTwoLabels(graphics, "\u0414\u0430",
								"\u041d\u0435\u0442", 10, 230, 210, 36, 40);
					} else if (dialogIndex == 85) {
						int price = 0;
						switch (rageLevel) {
						case 2:
							price = 1000;
							break;
						case 3:
							price = 1500;
							break;
						case 4:
							price = 3000;
							break;
						default:
							break;
						}
						TextPager.drawTextBox(graphics,
								this.dialogTexts[dialogIndex] + price,
								8, 110, 224, 100, false, 0xffffff);
						if (!TextPager.hasMorePages())
							TextPager.drawTwoLabels(graphics, "\u0414\u0430",
									"\u041d\u0435\u0442", 10, 230, 210, 36, 40);
					} else if (dialogIndex == 83) {
						TextPager.drawTextBox(graphics,
								this.dialogTexts[dialogIndex]
										+ pillCount
										+ "\u043d\u0443\u0436\u043d\u043e 10 \u0442\u0430\u0431\u043b\u0435\u0442\u043e\u043a, \u0447\u0442\u043e\u0431\u044b \u0443\u0432\u0435\u043b\u0438\u0447\u0438\u0442\u044c \u044f\u0440\u043e\u0441\u0442\u044c.",
								8, 110, 224, 100, false, 0xffffff);
					} else if (dialogIndex != 197 && dialogIndex != 198
							&& dialogIndex != 199) {
						TextPager.drawTextBox(graphics, this.dialogTexts[dialogIndex],
								8, 110, 224, 100, false, 0xffffff);
					} else {
						TextPager.drawOutlinedText(graphics,
								this.dialogTexts[dialogIndex], -1, 110,
								0xedffa4, 0x611700, 20);
						TextPager.drawTwoLabels(graphics, "\u041e\u041a",
								"\u0412\u0435\u0440\u043d\u0443\u0442\u044c\u0441\u044f",
								8, 232, 215, 36, 40);
					}
				}
			} else if (confirmDialog) {
				DrawUtil.fillBeveledBox(
						graphics,
						0,
						100,
						240,
						120,
						0,
						0xc89830,
						0x8c8000,
						0);
				switch (SpriteManager.sprites[focusSlot].kind) {
				case 8:
					break;
				case 19:
					if (this.stage == 1) {
						TextPager.drawOutlinedText(
								graphics,
								this.choiceTexts[2],
								-1,
								100 + 10,
								0xffffff,
								-1,
								20);
						TextPager.drawOutlinedText(
								graphics,
								this.choiceTexts[1],
								-1,
								100 + 20 + 10,
								0xffffff,
								-1,
								20);
						if (this.cursor == 0)
							TextPager.drawOutlinedText(
									graphics,
									this.choiceTexts[2],
									-1,
									100 + 10,
									0xff0000,
									-1,
									20);
						else if (this.cursor == 1)
							TextPager.drawOutlinedText(
									graphics,
									this.choiceTexts[1],
									-1,
									100 + 20 + 10,
									0xff0000,
									-1,
									20);
					} else if (this.stage == 10) {
						TextPager.drawOutlinedText(
								graphics,
								this.choiceTexts[0],
								-1,
								100 + 10,
								0xffffff,
								-1,
								20);
						TextPager.drawOutlinedText(
								graphics,
								this.choiceTexts[1],
								-1,
								100 + 20 + 10,
								0xffffff,
								-1,
								20);
						if (this.cursor == 0)
							TextPager.drawOutlinedText(
									graphics,
									this.choiceTexts[0],
									-1,
									100 + 10,
									0xff0000,
									-1,
									20);
						else if (this.cursor == 1)
							TextPager.drawOutlinedText(
									graphics,
									this.choiceTexts[1],
									-1,
									100 + 20 + 10,
									0xff0000,
									-1,
									20);
					}
					break;
				case 20:
					TextPager.drawOutlinedText(
							graphics,
							this.choiceTexts[3],
							-1,
							100 + 10,
							0xffffff,
							-1,
							20);
					TextPager.drawOutlinedText(
							graphics,
							this.choiceTexts[4],
							-1,
							100 + 20 + 10,
							0xffffff,
							-1,
							20);
					TextPager.drawOutlinedText(
							graphics,
							this.choiceTexts[5],
							-1,
							100 + 40 + 10,
							0xffffff,
							-1,
							20);
					TextPager.drawOutlinedText(
							graphics,
							this.choiceTexts[6],
							-1,
							100 + 60 + 10,
							0xffffff,
							-1,
							20);
					TextPager.drawOutlinedText(
							graphics,
							this.choiceTexts[this.cursor + 3],
							-1,
							100 + this.cursor * 20 + 10,
							0xff0000,
							-1,
							20);
					break;
				default:
					break;
				}
			} else {
				if (bleeding == 0) {
					bleeding++;
					if (bleeding > 100)
						bleeding = -1;
				}
				if (bonusPending) {
					if (TextPager.drawBlackBars(g)) {
						TextPager.drawOutlinedText(
								g,
								"\u0418\u0433\u0440\u0430 \u043e\u043a\u043e\u043d\u0447\u0435\u043d\u0430",
								-1,
								160,
								0x611700,
								0xedffa4,
								0);
						TextPager.drawOutlinedText(
								g,
								"\u041f\u0440\u043e\u0434\u043e\u043b\u0436\u0438\u0442\u044c \u0438\u0433\u0440\u0443",
								0,
								320,
								0x611700,
								0xedffa4,
								Graphics.BOTTOM | Graphics.LEFT);
						TextPager.drawOutlinedText(
								g,
								"\u041f\u043e\u043a\u0438\u043d\u0443\u0442\u044c \u0438\u0433\u0440\u0443",
								240,
								320,
								0x611700,
								0xedffa4,
								Graphics.BOTTOM | Graphics.RIGHT);
					}
				}
			}
			break;

		case 17:
			break;

		case 20:
			g.setColor(0xffffff);
			TextPager.drawWrappedText(g, this.confirmText, 0xffffff, 0, 0, 240, 320);
			TextPager.drawTwoLabels(
					g,
					"\u0414\u0430",
					"\u041d\u0435\u0442",
					2,
					238,
					315,
					36,
					40);
			break;

		case 21:
			drawScreen21(g);
			break;

		case 22:
			drawScreen22(g);
			break;

		case 23:
			drawScreen23(g);
			break;

		case 24:
			drawScreen24(g);
			break;

		case 25:
			drawScreen25(g);
			break;

		case 26:
			drawFrame(g, 1, 0);
			TextPager.drawWrappedText(graphics, this.infoText, 0xffebcc, 20, 48, 200, 200);
			TextPager.resetPaging();
			DrawUtil.drawImageInRect(
					g,
					titleImage,
					120 - this.titleRects[3][2] / 2,
					13,
					this.titleRects[3][2], this.titleRects[3][3],
					this.titleRects[3][0], this.titleRects[3][1]);
			break;

		case 27:
			drawScreen27(g);
			break;

		case 28:
			drawScreen28(g);
			break;

		case 29:
			drawScreen27(g);
			break;

		case 30:
			drawScreen23(g);
			break;

		case 31:
			drawScreen31(g);
			break;

		default:
			break;
		}
	}
}
