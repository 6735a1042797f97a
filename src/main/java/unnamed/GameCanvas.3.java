package unnamed;

import com.nokia.mid.ui.DirectGraphics;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
    private String[] bioTexts;
    private Image[] flyImages;
    private int[][] regionPositions;
    private String[] labelNames;
    private String[] labelTexts;
    private boolean regionInfoShown;
    private Image[] mapImages;
    private int[][] hitRects;
    public static byte[] levelData;
    private int unlockPhase;
    public static boolean sharedFlag;
    public byte screenState;
    public static Graphics graphics;
    public static DirectGraphics directGraphics;
    public byte stage;
    public byte[] bufferBytes;
    private byte unlockedRegion;
    private byte selectedRegion;
    private int animFrame;
    public static boolean stateFlag;
    public static byte enemiesKilled;
    public static int rewardKind;
    public static int actionMode;
    private static int maxHealth;
    private static int currentStrength;
    private static int maxStrength;
    public static int energy;
    private static int emptyFrom;
    private static int coinCount;
    public static int gold;
    private static int money;
    private static int charges;
    public static Image[] hudImages;

    private void drawFlyIntro(Graphics graphics) {
        if (flyImages == null) {
            flyImages = new Image[2];
            for (int index = 0; index < flyImages.length; index++) {
                flyImages[index] = Game.drawUtil.loadImage(new StringBuffer().append("/menu/fly").append(index).append(".png").

                        toString());
            }
        }
        if (flyImages != null) {
            if (Game.textPager.scrollCredits(graphics, bioTexts, 170, false)) {
                stage = 10;
                saveState();
                screenState = (byte) 13;
                if (flyImages != null) {
                    flyImages = null;
                }
                animFrame = 0;
            } else {
                graphics.drawImage(flyImages[0], 0, 70, 0);
                if (animFrame++ > 88) {
                    animFrame = 89;
                }
                for (int index = 0; index < animFrame / 8; index++) {
                    graphics.drawImage(flyImages[1], 16 + (index * 20), 120 - index, 0);
                }
            }
        }
    }

    private void drawMapScreen(Graphics graphics) {
        drawFrame(graphics,  0, 1);
        if (mapImages == null) {
            mapImages = new Image[4];
            if (stage < 10) {
                for (int index = 0; index < mapImages.length; index++) {
                    mapImages[index] = Game.drawUtil.loadImage(new StringBuffer().append("/menu/map").append(index).append(".png").

                            toString());
                }
            } else {
                for (int index = 1; index < mapImages.length; index++) {
                    mapImages[index] = Game.drawUtil.loadImage(new StringBuffer().append("/menu/map").append(index).append(".png").

                            toString());
                }
                mapImages[0] = Game.drawUtil.loadImage("/menu/map4.png");
            }
        } else {
            mapImages[0].getWidth();
            graphics.drawImage(mapImages[0], 120, 38, 17);
            graphics.drawImage(mapImages[1], 120, 320, 33);
            Game.drawUtil.fillPanel(graphics, 10, 247, 225 - 4, 332 - 270, 0x9A8E00, 0x9A8E00, 0, 0x886020, 0);
            Game.drawUtil.resetClip(graphics);
            for (int index = 0; index < regionPositions.length; index++) {
                if (bufferBytes[index] == 0 && (stage >= 10 ? index >= 9 : index < 9)) {
                    graphics.drawImage(mapImages[3], 9 + regionPositions[index][0] + (42 / 2), 38 + regionPositions[index][1] + (42 / 2), 0x3);
                }
            }
            if (screenState == (byte) 27) {
                if (stage >= 10) {
                    graphics.drawImage(mapImages[2], 9 + regionPositions[selectedRegion + 9][0], 38 + regionPositions[selectedRegion + 9][1], 20);
                } else {
                    graphics.drawImage(mapImages[2], 9 + regionPositions[selectedRegion][0], 38 + regionPositions[selectedRegion][1], 20);
                }
            } else if (screenState == (byte) 29) {
                byte level;
                if (stage == 19) {
                    level = 2;
                } else if (stage == 19) {
                    level = 12;
                } else if (stage == 19) {
                    level = 11;
                } else {
                    level = stage;
                }
                graphics.drawImage(mapImages[2], 9 + regionPositions[level - 1][0], 38 + regionPositions[level - 1][1], 20);
            }
            if (regionInfoShown) {
                if (screenState == (byte) 27) {
                    if (stage >= 10) {
                        if (bufferBytes[selectedRegion + 9] > 0) {
                            Game.textPager.drawTextBox(graphics, labelNames[selectedRegion + 9], 0, 254, 210, 80 - 20, false, 0xFFFFFF);
                            Game.textPager.showAllLines();
                        } else {
                            Game.textPager.drawTextBox(graphics, new StringBuffer().append(labelNames[selectedRegion + 9]).append("Закрыто.").

                                    toString(), 0, 254, 210, 80 - 20, false, 0xFFFFFF);
                            Game.textPager.showAllLines();
                        }
                    } else if (bufferBytes[selectedRegion] > 0) {
                        Game.textPager.drawTextBox(graphics, labelNames[selectedRegion], 0, 254, 210, 80 - 20, false, 0xFFFFFF);
                        Game.textPager.showAllLines();
                    } else {
                        Game.textPager.drawTextBox(graphics, new StringBuffer().append(labelNames[selectedRegion]).append("Закрыто.").

                                toString(), 0, 254, 210, 80 - 20, false, 0xFFFFFF);
                        Game.textPager.showAllLines();
                    }
                } else if (screenState == (byte) 29) {
                    Game.textPager.drawTextBox(graphics, labelNames[stage - 1], 0, 254, 210, 80 - 20, false, 0xFFFFFF);
                    Game.textPager.showAllLines();
                }
            }
            if (stage < 10) {
                Game.textPager.drawOutlinedText(GameCanvas.graphics, "Гонконг", -1, 13, 0xE2F986, 0x4D1402, 20);
            } else {
                Game.textPager.drawOutlinedText(GameCanvas.graphics, "Соединенные Штаты", -1, 13, 0xE2F986, 0x4D1402, 20);
            }
            if (screenState == (byte) 27) {
                if (bufferBytes[unlockedRegion] == 0) {
                    if (!regionInfoShown) {
                        // Phase 0 shows the unlock message, phase 1 blinks the newly opened region
                        if (unlockPhase == 0) {
                            Game.drawUtil.fillBeveledBox(graphics, 0, 120, 256 - 16, 120 - 40, 0, 0xC89830, 0x8C8000, 0xFFEBCC);
                            Game.textPager.drawTextBox(graphics, new StringBuffer().append("Открыт").append(labelTexts[unlockedRegion]).

                                    toString(), 0, 128, 256 - 16, 120 - 40, false, 0x704708);
                            Game.textPager.showAllLines();
                            animFrame++;
                            if (animFrame > 30) {
                                animFrame = 0;
                                unlockPhase = 1;
                                Game.textPager.reset(false);
                            }
                        } else {
                            animFrame++;
                            if (animFrame > 10) {
                                unlockPhase = 0;
                                animFrame = 0;
                                regionInfoShown = true;
                                bufferBytes[unlockedRegion] = 1;
                            } else if (animFrame % 2 == 0) {
                                Game.drawUtil.fillNestedFrame(graphics, 9 + regionPositions[unlockedRegion][0], 38 + regionPositions[unlockedRegion][1], 41 + 2, 41 + 2, 0xFF0000, 0, 0xFFFF00);
                            }
                        }
                    }
                } else if (bufferBytes[12] == 2 || bufferBytes[12] == 3) {
                    if (!regionInfoShown) {
                        Game.drawUtil.fillBeveledBox(graphics, 0, 120, 256 - 16, 120 - 40, 0, 0xC89830, 0x8C8000, 0xFFEBCC);
                        Game.textPager.drawTextBox(graphics, "Введите США боевых большое место может продолжать участвовать в конкурсе. Роли могут участвовать в конкурсе до каких-либо действий.", 0, 128, 256 - 16, 120 - 40, false, 0x704708);
                        Game.textPager.showAllLines();
                        animFrame++;
                        if (animFrame > 30) {
                            animFrame = 0;
                            regionInfoShown = true;
                            Game.textPager.reset(false);
                        }
                    }
                } else {
                    regionInfoShown = true;
                }
            }
        }
    }

    private static void addRewards(int moneyAmount, int coins, int goldAmount, int kind) {
        money += moneyAmount;
        coinCount += coins;
        gold += goldAmount;
        if (kind != 0) {
            rewardKind = kind;
        }
    }

    private void drawHud(Graphics graphics) {
        if (hudImages == null) {
            hudImages = new Image[5];
            hudImages[0] = Game.drawUtil.loadImage("/blood0.png");
            hudImages[1] = Game.drawUtil.loadImage("/blood1.png");
            hudImages[2] = Game.drawUtil.loadImage("/menu/jineng10.png");
            hudImages[3] = Game.drawUtil.loadImage("/menu/jineng5.png");
            hudImages[4] = Game.drawUtil.loadImage("/num0.png");
        }
        if (hudImages != null) {
            Game.drawUtil.drawImageInRect(graphics, hudImages[0], 0, 0, hitRects[0][2], hitRects[0][3], hitRects[0][0], hitRects[0][1]);
            for (int slot = 0; slot < 5; slot++) {
                if (slot < energy) {
                    Game.drawUtil.drawImageInRect(graphics, hudImages[0], 35 + (slot * 11), 29, hitRects[9][2], hitRects[9][3], hitRects[9][0], hitRects[9][1]);
                }
                if (slot >= emptyFrom) {
                    Game.drawUtil.drawImageInRect(graphics, hudImages[0], 35 + (slot * 11), 29, hitRects[10][2], hitRects[10][3], hitRects[10][0], hitRects[10][1]);
                }
            }
            Game.drawUtil.fillPanel(graphics, 44, 7, (capEnergy() * (104 - 36)) / maxHealth, 16 - 7, 0xE3C47E, 0x232404, 0xC80000, 0xED0101, 10);
            Game.drawUtil.drawImageInRect(graphics, hudImages[0], 43, 7, hitRects[2][2], hitRects[2][3], hitRects[2][0], hitRects[2][1]);
            Game.drawUtil.drawImageInRect(graphics, hudImages[0], 45 + ((capEnergy() * (104 - 36)) / maxHealth) - (45 - 43), 7, hitRects[3][2], hitRects[3][3], hitRects[3][0], hitRects[3][1]);
            Game.drawUtil.fillPanel(graphics, 44, 17, (currentStrength * 55) / maxStrength, 26 - 17, 0xE3C47E, 0x232404, 0x1698C5, 0x56C7EE, 10);
            Game.drawUtil.drawImageInRect(graphics, hudImages[0], 43, 16, hitRects[4][2], hitRects[4][3], hitRects[4][0], hitRects[4][1]);
            int xStrength1 = 45 + ((currentStrength * 55) / maxStrength) - (45 - 43);
            Game.drawUtil.drawImageInRect(graphics, hudImages[0], xStrength1, 16, hitRects[5][2], hitRects[5][3], hitRects[5][0], hitRects[5][1]);
            graphics.drawImage(hudImages[1], 0, 320, 36);
            Game.drawUtil.setClipBand(graphics, 0, 0, 256 - 16, 320);
            Game.drawUtil.drawImageInRect(graphics, hudImages[3], 65 - 7, 296 - 4, 14 + 4, 14 + 4, actionMode * 18, 0);
            for (int slot = actionMode * 3; slot <= (actionMode * 3) + 2; slot++) {
                if (levelData[slot] == 0) {
                    Game.drawUtil.drawImageInRect(graphics, hudImages[2], 89 + (slot % 3) * 25, 296 - 4, 21, 18 + 4, ((actionMode * 21) * 3) + (slot % 3) * 21, 0);
                }
            }
            Game.drawUtil.drawImageInRect(graphics, hudImages[0], 66 + 3, 299 + 4, 11, 11, hitRects[1][0] + 88, hitRects[1][1]);
            Game.drawUtil.drawImageInRect(graphics, hudImages[0], 100, 299 + 4, 11, 11, hitRects[1][0], hitRects[1][1]);
            Game.drawUtil.drawImageInRect(graphics, hudImages[0], 124, 299 + 4, 11, 11, hitRects[1][0] + 22, hitRects[1][1]);
            Game.drawUtil.drawImageInRect(graphics, hudImages[0], 148, 299 + 4, 11, 11, hitRects[1][0] + 66, hitRects[1][1]);
            Game.drawUtil.drawImageInRect(graphics, hudImages[0], 179 - 1, 299 + 4, 11, 11, hitRects[1][0] + 99, hitRects[1][1]);

            Game.drawUtil.drawNumber(graphics, hudImages[4], charges, 172, 298 - 5, 6 - 1, 6 - 1, 0);

            Game.gameUtil.font.charWidth('哈');
            Game.gameUtil.font.charWidth('0');
            Game.textPager.drawOutlinedTextNoClip(graphics, new StringBuffer().append("Деньги:").append(money).toString(), 256 - 16, 16, 0xEDFFA4, 0x7A3824, 24);
            Game.textPager.drawOutlinedTextNoClip(graphics, new StringBuffer().append("Репутация:").append(coinCount).toString(), 256 - 16, 0, 0xEDFFA4, 0x7A3824, 24);
            if (stage == 4 && bufferBytes[3] == 1) {
                Game.textPager.drawOutlinedTextNoClip(graphics, new StringBuffer().append("Враги:").append(enemiesKilled).append("/3").toString(), 256 - 16, 36 - 1, 0xFF0000, -1, 24);
            }
        }
    }

}
