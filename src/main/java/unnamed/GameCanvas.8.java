package unnamed;

import app.MusicPlayer;
import app.TextPager;
import app.TileMap;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class GameCanvas
        extends Canvas
        implements Runnable {

    private boolean levelSelectOpen;
    private Image[] mapImages;
    private int[][] itemFrames;
    public static byte[] levelData;
    private boolean buyPromptOpen;
    private boolean canAfford;
    private int frameCounter;
    private byte storyPage;
    private byte infoPage;
    public static boolean ready;
    private int rewardType;
    public static boolean busy;
    public static boolean busy2;
    private int[][] commandGrid;
    public static byte[] progressFlags;
    private static byte[] bagSlots;
    private byte[] stageStates;
    private String nameText;
    public MusicPlayer musicPlayer;
    private PointsForm dataStore;
    public byte currentScreen;
    private byte nextScreen;
    private boolean hasStarted;
    public static Graphics screenGraphics;
    public byte stageNumber;
    public byte levelIndex;
    public static byte viewMode;
    public byte[] availableLevels;
    private static Image soundPromptImage;
    private static boolean musicOn;
    private byte menuCursor;
    private int columnCursor;
    private static Image[] menuImages;
    private static Image[] challengeImages;
    private static Image fontImage;
    private static Image stageImage;
    private static Image[] storyImages;
    public static int activeSlot;
    public static int timer;
    public static boolean repaintNeeded;
    public static boolean running;
    public static boolean gameOver;
    public static int storyScroll;
    private static int markerX;
    private static int markerY;
    public static int badgeCount;
    public static int selectedBadge;
    public static int hp;
    private static int maxHp;
    private static int teamNumber;
    public static int points;
    private static int gold;
    private static int potionCount;
    private static int upgradeOffset;
    public static boolean dialogOpen;
    public static boolean sceneOpen;
    public static byte activeStage;
    public static boolean inputLocked;
    private static byte branchMode;
    public static byte choiceFlag;
    public static boolean confirmDialog;
    public static boolean sceneLocked;
    public static boolean cutscenePlaying;
    private static int dialogCurrent;

    public final void handleKey(int key) {
        switch (currentScreen) {
            case 0:
                return;
            case 1:
                return;
            case 3:
                // sound on/off prompt shown before the story
                switch (key) {
                    case 32768:
                        musicOn = true;
                        musicPlayer.soundOn();
                        break;
                    case 65536:
                        musicOn = false;
                        musicPlayer.soundOff();
                        break;
                    default:
                        break;
                }
                currentScreen = 11;
                if (soundPromptImage != null) {
                    soundPromptImage = null;
                }
                return;
            case 4:
                switch (key) {
                    case 16:
                    case 4112:
                        menuCursor = (byte) (menuCursor - 1 < 0 ? 6 : menuCursor - 1);
                        return;
                    case 32:
                    case 16416:
                        switch (menuCursor) {
                            case 0:
                                stageNumber = 1;
                                if (loadState()) {
                                    currentScreen = 20;
                                    break;
                                }
                                resetState();
                                currentScreen = 13;
                                break;
                            case 1:
                                resetState();
                                loadState();
                                if (stageNumber >= 10) {
                                    stageNumber = 10;
                                } else {
                                    stageNumber = 1;
                                }
                                levelIndex = 1;
                                TextPager.reset(false);
                                currentScreen = 13;
                                break;
                            case 2:
                                currentScreen = 5;
                                if (musicOn) {
                                    menuCursor = 0;
                                } else {
                                    menuCursor = 1;
                                }
                                break;
                            case 3:
                                currentScreen = 6;
                                break;
                            case 4:
                                currentScreen = 7;
                                break;
                            case 5:
                                currentScreen = 21;
                                break;
                            case 6:
                                currentScreen = 8;
                                GameMidlet.exitApp();
                                break;
                            default:
                                break;
                        }
                        menuCursor = 0;
                        if (menuImages != null) {
                            menuImages = null;
                        }
                        break;
                    case 64:
                    case 8256:
                        menuCursor = (byte) (menuCursor + 1 > 6 ? 0 : menuCursor + 1);
                        return;
                    default:
                        break;
                }
                return;
            case 5:
                switch (key) {
                    case 4:
                    case 1028:
                        menuCursor = (byte) (menuCursor - 1 < 0 ? 1 : menuCursor - 1);
                        if (menuCursor == 0) {
                            musicOn = true;
                        } else {
                            musicOn = false;
                        }
                        return;
                    case 256:
                    case 2304:
                        menuCursor = (byte) (menuCursor + 1 > 1 ? 0 : menuCursor + 1);
                        if (menuCursor == 0) {
                            musicOn = true;
                        } else {
                            musicOn = false;
                        }
                        return;
                    case 32768:
                    case 65536:
                        if (hasStarted) {
                            currentScreen = 10;
                            enterGameMenu();
                        } else {
                            currentScreen = 4;
                            musicPlayer.play("/music/menu", true, 1);
                        }
                        if (menuCursor == 0) {
                            musicOn = true;
                            musicPlayer.soundOn();
                        } else {
                            musicOn = false;
                            musicPlayer.soundOff();
                        }
                        menuCursor = 0;
                        if (menuImages != null) {
                            menuImages = null;
                        }
                        break;
                    default:
                        break;
                }
                return;
            case 6:
            case 7:
                switch (key) {
                    case 4:
                    case 1028:
                    case 4112:
                        TextPager.prevListPage();
                        return;
                    case 256:
                    case 2304:
                    case 8256:
                        TextPager.nextListPage();
                        return;
                    case 32768:
                    case 65536:
                        if (hasStarted) {
                            currentScreen = 10;
                        } else {
                            currentScreen = 4;
                        }
                        menuCursor = 0;
                        TextPager.resetListPage();
                        if (menuImages != null) {
                            menuImages = null;
                        }
                        break;
                    default:
                        break;
                }
                return;
            case 9:
                switch (key) {
                    case 65536:
                        currentScreen = nextScreen;
                        if (musicOn && musicPlayer.player != null && musicPlayer.player.getState() != Player.STARTED) {
                            try {
                                musicPlayer.player.start();
                                return;
                            } catch (Exception ex) {
                                System.out.println("Подвесные после восстановления. Открыть музыку не так.!" + ex);
                            }
                        }
                        break;
                    default:
                        break;
                }
                return;
            case 10:
                switch (key) {
                    case 16:
                    case 4112:
                        menuCursor = (byte) (menuCursor - 1 < 0 ? 4 : menuCursor - 1);
                        return;
                    case 32:
                    case 16416:
                    case 32768:
                        switch (menuCursor) {
                            case 0:
                                currentScreen = 14;
                                break;
                            case 1:
                                resetState();
                                clearCellFlags();
                                if (stageNumber < 10) {
                                    stageNumber = 1;
                                } else {
                                    stageNumber = 10;
                                }
                                levelIndex = 1;
                                gameOver = false;
                                TextPager.clear();
                                TextPager.reset(false);
                                menuCursor = 0;
                                TileMap.reset();
                                Progress.reset();
                                if (stageImage != null) {
                                    stageImage = null;
                                }
                                System.gc();
                                currentScreen = 4;
                                break;
                            case 2:
                                currentScreen = 5;
                                if (musicOn) {
                                    menuCursor = 0;
                                    break;
                                }
                                menuCursor = 1;
                                break;
                            case 3:
                                currentScreen = 6;
                                break;
                            case 4:
                                currentScreen = 8;
                                GameMidlet.exitApp();
                                break;
                            default:
                                break;
                        }
                        if (menuImages != null) {
                            menuImages = null;
                        }
                        menuCursor = 0;
                        break;
                    case 64:
                    case 8256:
                        menuCursor = (byte) (menuCursor + 1 > 4 ? 0 : menuCursor + 1);
                        return;
                    case 65536:
                        return;
                    default:
                        break;
                }
                return;
            case 11:
                switch (key) {
                    case 65536:
                        currentScreen = 4;
                        storyImages = null;
                        columnCursor = 0;
                        storyScroll = 0;
                        storyPage = 0;
                        musicPlayer.play("/music/menu", true, 1);
                        if (loadState()) {
                            menuCursor = 1;
                        }
                        break;
                    default:
                        break;
                }
                return;
            case 14:
                if (gameOver) {
                    switch (key) {
                        case 32768:
                            resetState();
                            loadState();
                            clearCellFlags();
                            if (stageNumber < 10) {
                                stageNumber = 1;
                            } else {
                                stageNumber = 10;
                            }
                            levelIndex = 1;
                            currentScreen = 13;
                            hp = 200;
                            gameOver = false;
                            TextPager.clear();
                            menuCursor = 0;
                            TileMap.reset();
                            Progress.reset();
                            if (stageImage != null) {
                                stageImage = null;
                            }
                            System.gc();
                            return;
                        case 65536:
                            resetState();
                            clearCellFlags();
                            if (stageNumber < 10) {
                                stageNumber = 1;
                            } else {
                                stageNumber = 10;
                            }
                            levelIndex = 1;
                            currentScreen = 4;
                            hp = 200;
                            gameOver = false;
                            TextPager.clear();
                            menuCursor = 0;
                            TileMap.reset();
                            Progress.reset();
                            if (stageImage != null) {
                                stageImage = null;
                            }
                            System.gc();
                            break;
                        default:
                            break;
                    }
                    return;
                }
                if (sceneLocked) {
                    return;
                }
                if (inputLocked) {
                    return;
                }
                if (!busy && !busy2) {
                    if (!dialogOpen && !sceneOpen) {
                        if (confirmDialog) {
                            handleInput(key);
                            return;
                        }
                        if (!cutscenePlaying && !dialogOpen && !sceneOpen && !confirmDialog && !busy && !busy2) {
                            switch (key) {
                                case 1:
                                    // drink a potion: restore half of the maximum health
                                    if (potionCount > 0) {
                                        if ((hp += maxHp * 5 / 10) >= maxHp) {
                                            hp = maxHp;
                                        }
                                        potionCount--;
                                    }
                                    break;
                                case 2:
                                case 4:
                                case 8:
                                case 16:
                                case 32:
                                case 64:
                                case 128:
                                case 256:
                                case 1028:
                                case 2304:
                                case 4112:
                                case 8256:
                                case 16416:
                                    if (progressFlags[15] == 3) {
                                        setNextScreen(189);
                                        return;
                                    }
                                    if (progressFlags[15] == 7) {
                                        setNextScreen(186);
                                        return;
                                    }
                                    break;
                                case 32768:
                                    currentScreen = 10;
                                    break;
                                case 65536:
                                    if (SpriteManager.sprites[activeSlot].kind != 0) {
                                        return;
                                    }
                                    currentScreen = 22;
                                    menuCursor = 0;
                                    break;
                                case 262144:
                                    currentScreen = 30;
                                    break;
                                case 524288:
                                    currentScreen = 29;
                                    menuCursor = 0;
                                    levelSelectOpen = true;
                                    TextPager.reset(false);
                                    break;
                                default:
                                    break;
                            }
                            switch (activeSlot) {
                                case 0:
                                    SpriteManager.sprites[activeSlot].tryAction(key);
                                    break;
                                case 1:
                                    SpriteManager.sprites[activeSlot].tryAttackInput(key);
                                    break;
                                case 2:
                                    SpriteManager.sprites[activeSlot].tryGuardInput(key);
                                    break;
                                case 3:
                                    SpriteManager.sprites[activeSlot].tryJumpInput(key);
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            switch (key) {
                                case 32:
                                case 16416:
                                case 32768:
                                    switch (dialogCurrent) {
                                        case 197:
                                            cutscenePlaying = false;
                                            TextPager.reset(false);
                                            setNextScreen(174);
                                            break;
                                        case 198:
                                            cutscenePlaying = false;
                                            TextPager.reset(false);
                                            setNextScreen(175);
                                            break;
                                        case 199:
                                            cutscenePlaying = false;
                                            TextPager.reset(false);
                                            setNextScreen(176);
                                            break;
                                        default:
                                            break;
                                    }
                                    if (TextPager.isPageDone()) {
                                        // last page of the dialog: run what follows it
                                        if (!TextPager.nextPage()) {
                                            cutscenePlaying = false;
                                            TextPager.reset(false);
                                            switch (dialogCurrent) {
                                                case 0:
                                                    setNextScreen(1);
                                                    break;
                                                case 1:
                                                    setNextScreen(2);
                                                    break;
                                                case 2:
                                                    setNextScreen(3);
                                                    break;
                                                case 3:
                                                    setNextScreen(4);
                                                    break;
                                                case 4:
                                                    setNextScreen(5);
                                                    break;
                                                case 5:
                                                    setNextScreen(6);
                                                    break;
                                                case 6:
                                                    dialogOpen = true;
                                                    activeStage = 0;
                                                    stageStates[activeStage] = 2;
                                                    break;
                                                case 7:
                                                    setNextScreen(8);
                                                    break;
                                                case 8:
                                                    setNextScreen(9);
                                                    break;
                                                case 9:
                                                    setNextScreen(10);
                                                    break;
                                                case 10:
                                                    dialogOpen = true;
                                                    activeStage = 1;
                                                    stageStates[activeStage] = 2;
                                                    break;
                                                case 11:
                                                    setNextScreen(181);
                                                    break;
                                                case 12:
                                                    setNextScreen(13);
                                                    break;
                                                case 13:
                                                    setNextScreen(14);
                                                    break;
                                                case 14:
                                                    dialogOpen = true;
                                                    activeStage = 3;
                                                    stageStates[activeStage] = 2;
                                                    break;
                                                case 15:
                                                    setNextScreen(16);
                                                    break;
                                                case 16:
                                                    setNextScreen(17);
                                                    break;
                                                case 17:
                                                    setNextScreen(18);
                                                    break;
                                                case 20:
                                                    setNextScreen(21);
                                                    break;
                                                case 21:
                                                    sceneOpen = true;
                                                    break;
                                                case 22:
                                                    progressFlags[2] = 1;
                                                    break;
                                                case 23:
                                                    setNextScreen(24);
                                                    break;
                                                case 24:
                                                    progressFlags[2] = 3;
                                                    break;
                                                case 25:
                                                    setNextScreen(26);
                                                    break;
                                                case 26:
                                                    progressFlags[2] = 4;
                                                    break;
                                                case 27:
                                                    setNextScreen(28);
                                                    break;
                                                case 28:
                                                    setNextScreen(29);
                                                    break;
                                                case 29:
                                                    setNextScreen(30);
                                                    break;
                                                case 30:
                                                    dialogOpen = true;
                                                    activeStage = 4;
                                                    stageStates[activeStage] = 2;
                                                    progressFlags[2] = 5;
                                                    break;
                                                case 31:
                                                    setNextScreen(32);
                                                    break;
                                                case 32:
                                                    setNextScreen(33);
                                                    break;
                                                case 33:
                                                    setNextScreen(34);
                                                    break;
                                                case 34:
                                                    progressFlags[5] = 1;
                                                    SpriteManager.activate(4);
                                                    break;
                                                case 35:
                                                    setNextScreen(36);
                                                    break;
                                                case 36:
                                                    if (availableLevels[1] == 1) {
                                                        availableLevels[1] = 2;
                                                    }
                                                    markerX = -1;
                                                    markerY = -1;
                                                    clearCellFlags();
                                                    progressFlags[6] = -1;
                                                    levelIndex = 1;
                                                    stageNumber = 1;
                                                    if (availableLevels[0] == 1) {
                                                        availableLevels[0] = 2;
                                                    }
                                                    saveState();
                                                    currentScreen = 13;
                                                    break;
                                                case 37:
                                                case 38:
                                                case 39:
                                                case 40:
                                                case 41:
                                                case 42:
                                                    setNextScreen(dialogCurrent + 1);
                                                    break;
                                                case 43:
                                                    dialogOpen = true;
                                                    activeStage = 5;
                                                    stageStates[activeStage] = 2;
                                                    break;
                                                case 44:
                                                    setNextScreen(45);
                                                    break;
                                                case 45:
                                                    setNextScreen(46);
                                                    break;
                                                case 47:
                                                    setNextScreen(48);
                                                    break;
                                                case 48:
                                                    setNextScreen(49);
                                                    break;
                                                case 50:
                                                case 51:
                                                case 52:
                                                case 53:
                                                case 54:
                                                    setNextScreen(dialogCurrent + 1);
                                                    break;
                                                case 55:
                                                    if (availableLevels[2] == 1) {
                                                        availableLevels[2] = 2;
                                                    }
                                                    markerX = -1;
                                                    markerY = -1;
                                                    clearCellFlags();
                                                    levelIndex = 1;
                                                    stageNumber = 1;
                                                    if (availableLevels[0] == 2) {
                                                        availableLevels[0] = 3;
                                                    }
                                                    progressFlags[6] = -1;
                                                    saveState();
                                                    currentScreen = 13;
                                                    break;
                                                case 56:
                                                case 57:
                                                    setNextScreen(dialogCurrent + 1);
                                                    break;
                                                case 58:
                                                    dialogOpen = true;
                                                    activeStage = 6;
                                                    stageStates[activeStage] = 2;
                                                    break;
                                                case 59:
                                                    setNextScreen(dialogCurrent + 1);
                                                    break;
                                                case 60:
                                                    sceneOpen = true;
                                                    break;
                                                case 61:
                                                case 62:
                                                case 63:
                                                case 64:
                                                case 65:
                                                case 66:
                                                case 67:
                                                case 68:
                                                    setNextScreen(dialogCurrent + 1);
                                                    break;
                                                case 69:
                                                    dialogOpen = true;
                                                    activeStage = 7;
                                                    stageStates[activeStage] = 2;
                                                    break;
                                                case 70:
                                                case 71:
                                                case 72:
                                                case 73:
                                                case 74:
                                                case 75:
                                                    setNextScreen(dialogCurrent + 1);
                                                    break;
                                                case 77:
                                                    progressFlags[9] = 10;
                                                    break;
                                                case 79:
                                                    setNextScreen(dialogCurrent + 1);
                                                    break;
                                                case 80:
                                                    sceneOpen = true;
                                                    break;
                                                case 82:
                                                case 83:
                                                case 86:
                                                case 186:
                                                case 189:
                                                case 196:
                                                    dialogCurrent = -1;
                                                    break;
                                                case 84:
                                                    setNextScreen(dialogCurrent + 1);
                                                    break;
                                                case 85:
                                                    // pay gold to raise the team level
                                                    switch (teamNumber) {
                                                        case 2:
                                                            if (gold >= 1000) {
                                                                teamNumber++;
                                                                upgradeOffset -= 10;
                                                                gold -= 1000;
                                                                dialogCurrent = -1;
                                                            } else {
                                                                setNextScreen(dialogCurrent + 1);
                                                            }
                                                            break;
                                                        case 3:
                                                            if (gold >= 1500) {
                                                                teamNumber++;
                                                                upgradeOffset -= 10;
                                                                gold -= 1500;
                                                                dialogCurrent = -1;
                                                            } else {
                                                                setNextScreen(dialogCurrent + 1);
                                                            }
                                                            break;
                                                        case 4:
                                                            if (gold >= 3000) {
                                                                teamNumber++;
                                                                upgradeOffset -= 10;
                                                                gold -= 3000;
                                                                dialogCurrent = -1;
                                                            } else {
                                                                setNextScreen(dialogCurrent + 1);
                                                            }
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                    break;
                                                case 87:
                                                case 88:
                                                case 89:
                                                case 90:
                                                case 91:
                                                case 92:
                                                case 93:
                                                    setNextScreen(dialogCurrent + 1);
                                                    break;
                                                case 94:
                                                    dialogOpen = true;
                                                    activeStage = 8;
                                                    stageStates[activeStage] = 2;
                                                    break;
                                                case 96:
                                                case 97:
                                                case 98:
                                                case 100:
                                                case 101:
                                                case 103:
                                                case 104:
                                                case 105:
                                                case 106:
                                                case 107:
                                                case 108:
                                                case 109:
                                                case 110:
                                                case 111:
                                                case 113:
                                                case 114:
                                                case 115:
                                                case 116:
                                                case 117:
                                                case 118:
                                                case 119:
                                                case 120:
                                                case 122:
                                                case 123:
                                                case 125:
                                                case 126:
                                                case 127:
                                                case 130:
                                                case 131:
                                                case 132:
                                                case 133:
                                                case 134:
                                                case 135:
                                                case 136:
                                                case 138:
                                                case 139:
                                                case 140:
                                                case 144:
                                                case 145:
                                                case 146:
                                                case 158:
                                                case 159:
                                                case 165:
                                                case 166:
                                                case 167:
                                                case 168:
                                                case 169:
                                                case 170:
                                                case 171:
                                                case 177:
                                                case 182:
                                                case 192:
                                                case 193:
                                                    setNextScreen(dialogCurrent + 1);
                                                    break;
                                                case 99:
                                                    progressFlags[10] = 2;
                                                    break;
                                                case 102:
                                                    progressFlags[10] = 4;
                                                    break;
                                                case 112:
                                                    if (availableLevels[10] == 1) {
                                                        availableLevels[10] = 2;
                                                    }
                                                    markerX = -1;
                                                    markerY = -1;
                                                    clearCellFlags();
                                                    levelIndex = 1;
                                                    stageNumber = 10;
                                                    availableLevels[9] = 2;
                                                    progressFlags[6] = -1;
                                                    saveState();
                                                    currentScreen = 13;
                                                    break;
                                                case 121:
                                                    dialogOpen = true;
                                                    activeStage = 9;
                                                    stageStates[activeStage] = 2;
                                                    break;
                                                case 128:
                                                    progressFlags[12] = 1;
                                                    break;
                                                case 137:
                                                    if (availableLevels[11] == 1) {
                                                        availableLevels[11] = 2;
                                                    }
                                                    markerX = -1;
                                                    markerY = -1;
                                                    clearCellFlags();
                                                    levelIndex = 1;
                                                    stageNumber = 10;
                                                    availableLevels[9] = 3;
                                                    progressFlags[6] = -1;
                                                    saveState();
                                                    currentScreen = 13;
                                                    break;
                                                case 141:
                                                    availableLevels[9] = 4;
                                                    dialogOpen = true;
                                                    activeStage = 10;
                                                    stageStates[activeStage] = 2;
                                                    break;
                                                case 147:
                                                    dialogOpen = true;
                                                    activeStage = 11;
                                                    stageStates[activeStage] = 2;
                                                    break;
                                                case 148:
                                                case 150:
                                                case 151:
                                                case 153:
                                                case 154:
                                                case 156:
                                                    sceneLocked = true;
                                                    break;
                                                case 149:
                                                    if (availableLevels[12] == 1) {
                                                        if (branchMode == 3) {
                                                            setNextScreen(152);
                                                            break;
                                                        }
                                                        choiceFlag = 1;
                                                        break;
                                                    }
                                                    if (availableLevels[12] == 2) {
                                                        if (branchMode == 2) {
                                                            setNextScreen(155);
                                                            break;
                                                        }
                                                        choiceFlag = 1;
                                                        break;
                                                    }
                                                    if (availableLevels[12] == 3) {
                                                        choiceFlag = 1;
                                                    }
                                                    break;
                                                case 152:
                                                    currentScreen = 27;
                                                    branchMode = 1;
                                                    availableLevels[12] = 2;
                                                    saveState();
                                                    break;
                                                case 155:
                                                    currentScreen = 27;
                                                    branchMode = 1;
                                                    availableLevels[12] = 3;
                                                    saveState();
                                                    break;
                                                case 157:
                                                    progressFlags[13] = 0;
                                                    break;
                                                case 160:
                                                    availableLevels[12] = 1;
                                                    progressFlags[13] = -1;
                                                    saveState();
                                                    currentScreen = 12;
                                                    break;
                                                case 161:
                                                    confirmDialog = true;
                                                    TextPager.reset(false);
                                                    break;
                                                case 162:
                                                    availableLevels[0] = 4;
                                                    stageNumber = 1;
                                                    currentScreen = 13;
                                                    saveState();
                                                    break;
                                                case 163:
                                                    stageNumber = 10;
                                                    currentScreen = 13;
                                                    saveState();
                                                    break;
                                                case 173:
                                                    confirmDialog = true;
                                                    TextPager.reset(false);
                                                    break;
                                                case 174:
                                                    busy = true;
                                                    rewardType = 12;
                                                    stageStates[activeStage] = 2;
                                                    break;
                                                case 175:
                                                    busy = true;
                                                    rewardType = 13;
                                                    stageStates[activeStage] = 2;
                                                    break;
                                                case 176:
                                                    busy = true;
                                                    rewardType = 14;
                                                    stageStates[activeStage] = 2;
                                                    break;
                                                case 178:
                                                    setNextScreen(20);
                                                    break;
                                                case 181:
                                                    dialogOpen = true;
                                                    activeStage = 2;
                                                    stageStates[activeStage] = 2;
                                                    break;
                                                case 185:
                                                    setNextScreen(190);
                                                    break;
                                                case 187:
                                                    setNextScreen(12);
                                                    break;
                                                case 188:
                                                    currentScreen = 24;
                                                    break;
                                                case 190:
                                                    badgeCount = 1;
                                                    progressFlags[15] = 7;
                                                    break;
                                                case 191:
                                                    SpriteManager.sprites[SpriteManager.sprites.length - 1].hp = 2000;
                                                    levelData[3] = 0;
                                                    levelData[4] = 0;
                                                    levelData[5] = 0;
                                                    break;
                                                case 194:
                                                    progressFlags[15] = 10;
                                                    SpriteManager.sprites[SpriteManager.sprites.length - 1].setAction(1, 1);
                                                    SpriteManager.sprites[SpriteManager.sprites.length - 1].setFacing(false);
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                        break;
                                    }
                                    if (commandGrid[dialogCurrent][0] != -1) {
                                        TextPager.showAllLines();
                                    }
                                    break;
                                case 65536:
                                    if (dialogCurrent != 84 && dialogCurrent != 85 && dialogCurrent != 86 || TextPager.nextPage()) {
                                        if (dialogCurrent != 197 && dialogCurrent != 198 && dialogCurrent != 199) {
                                            break;
                                        }
                                        confirmDialog = true;
                                        cutscenePlaying = false;
                                        dialogCurrent = -1;
                                        TextPager.reset(false);
                                        break;
                                    }
                                    cutscenePlaying = false;
                                    dialogCurrent = -1;
                                    TextPager.reset(false);
                                    break;
                                default:
                                    break;
                            }
                        }
                        if (ready) {
                            switch (key) {
                                case 32:
                                case 16416:
                                case 32768:
                                    handleInput(key);
                                    break;
                                default:
                                    break;
                            }
                        }
                        return;
                    }
                    switch (key) {
                        case 32768:
                            updateItemUse();
                            break;
                        default:
                            break;
                    }
                    return;
                }
                switch (key) {
                    case 32768:
                        updateRewards();
                        break;
                    default:
                        break;
                }
                return;
            case 20:
                // a saved game exists: confirm deleting it before starting anew
                switch (key) {
                    case 32:
                    case 16416:
                    case 32768:
                        if (TextPager.isPageDone()) {
                            TextPager.showAllLines();
                            try {
                                RecordStore.deleteRecordStore(nameText);
                            } catch (RecordStoreException ex) {
                            }
                            stageNumber = 1;
                            resetState();
                            currentScreen = 13;
                            TextPager.reset(false);
                            return;
                        }
                        break;
                    case 65536:
                        currentScreen = 4;
                        break;
                    default:
                        break;
                }
                return;
            case 21:
                switch (key) {
                    case 4:
                    case 1028:
                        if (infoPage == -1) {
                            menuCursor = (byte) (menuCursor - 1 < 0 ? 1 : menuCursor - 1);
                            return;
                        }
                        if (infoPage == 1) {
                            menuCursor = (byte) (menuCursor - 1 < 0 ? 0 : menuCursor - 1);
                            return;
                        }
                        break;
                    case 32:
                    case 16416:
                    case 32768:
                        if (infoPage == -1) {
                            switch (menuCursor) {
                                case 0:
                                    dataStore = new PointsForm((byte) 1);
                                    GameMidlet.display.setCurrent(dataStore.screen);
                                    if (dataStore.status == 2) {
                                        dataStore.screen = null;
                                    }
                                    break;
                                case 1:
                                    dataStore = new PointsForm((byte) 2);
                                    GameMidlet.display.setCurrent(dataStore.screen);
                                    break;
                                default:
                                    break;
                            }
                            menuCursor = 0;
                        }
                        break;
                    case 256:
                    case 2304:
                        if (infoPage == -1) {
                            menuCursor = (byte) (menuCursor + 1 > 1 ? 0 : menuCursor + 1);
                            return;
                        }
                        if (infoPage == 1) {
                            menuCursor = (byte) (menuCursor + 1 > 10 ? 10 : menuCursor + 1);
                            return;
                        }
                        break;
                    case 65536:
                        switch (infoPage) {
                            case -1:
                                if (menuImages != null) {
                                    menuImages = null;
                                }
                                currentScreen = 4;
                                resetLoad();
                                break;
                            case 0:
                            case 1:
                                infoPage = -1;
                                resetLoad();
                                break;
                            default:
                                break;
                        }
                        menuCursor = 0;
                        return;
                    default:
                        break;
                }
                return;
            case 22:
                switch (key) {
                    case 4:
                    case 1028:
                        menuCursor = (byte) (menuCursor - 1 < 0 ? 0 : menuCursor - 1);
                        break;
                    case 32:
                    case 16416:
                    case 32768:
                        switch (menuCursor) {
                            case 0:
                                currentScreen = 23;
                                break;
                            case 1:
                                currentScreen = 24;
                                break;
                            case 2:
                                currentScreen = 25;
                                break;
                            case 3:
                                currentScreen = 26;
                                break;
                            case 4:
                                currentScreen = 31;
                                break;
                            default:
                                break;
                        }
                        menuCursor = 0;
                        if (challengeImages != null) {
                            challengeImages = null;
                        }
                        break;
                    case 256:
                    case 2304:
                        menuCursor = (byte) (menuCursor + 1 > 3 ? 3 : menuCursor + 1);
                        break;
                    case 65536:
                        currentScreen = 14;
                        menuCursor = 0;
                        if (challengeImages != null) {
                            challengeImages = null;
                        }
                        if (menuImages != null) {
                            menuImages = null;
                        }
                        if (fontImage != null) {
                            fontImage = null;
                        }
                        break;
                    default:
                        break;
                }
                TextPager.reset(false);
                return;
            case 23:
                switch (key) {
                    case 512:
                        menuCursor = (byte) (menuCursor + 1 > badgeCount ? 0 : menuCursor + 1);
                        selectedBadge = menuCursor;
                        break;
                    case 32768:
                    case 65536:
                        currentScreen = 22;
                        menuCursor = 0;
                        if (challengeImages != null) {
                            challengeImages = null;
                            return;
                        }
                        break;
                    default:
                        break;
                }
                return;
            case 24:
                switch (key) {
                    case 4:
                    case 1028:
                        if (!buyPromptOpen) {
                            menuCursor = (byte) (menuCursor - 1 < 0 ? 2 : menuCursor - 1);
                            columnCursor = 0;
                            break;
                        }
                        return;
                    case 16:
                    case 4112:
                        if (!buyPromptOpen) {
                            columnCursor = columnCursor - 1 < 0 ? 2 : (int) (byte) (columnCursor - 1);
                            break;
                        }
                        return;
                    case 32:
                    case 16416:
                    case 32768:
                        // only items not owned yet (-1) can be bought
                        if (levelData[menuCursor * 3 + columnCursor] == -1) {
                            if (buyPromptOpen) {
                                buyPromptOpen = false;
                            } else {
                                buyPromptOpen = true;
                            }
                            if (canAfford) {
                                levelData[menuCursor * 3 + columnCursor] = 0;
                                canAfford = false;
                                addRewards(-itemFrames[menuCursor * 3 + columnCursor][1], 0, -itemFrames[menuCursor * 3 + columnCursor][0], 0);
                                if (menuCursor * 3 + columnCursor == 1 && progressFlags[15] == 3) {
                                    progressFlags[15] = 4;
                                }
                            }
                            if (buyPromptOpen && points >= itemFrames[menuCursor * 3 + columnCursor][0] && gold >= itemFrames[menuCursor * 3 + columnCursor][1]) {
                                canAfford = true;
                            }
                            break;
                        }
                        return;
                    case 64:
                    case 8256:
                        if (!buyPromptOpen) {
                            columnCursor = columnCursor + 1 > 2 ? 0 : (int) (byte) (columnCursor + 1);
                            break;
                        }
                        return;
                    case 256:
                    case 2304:
                        if (!buyPromptOpen) {
                            menuCursor = (byte) (menuCursor + 1 > 2 ? 0 : menuCursor + 1);
                            columnCursor = 0;
                            break;
                        }
                        return;
                    case 65536:
                        if (!buyPromptOpen) {
                            currentScreen = 22;
                            menuCursor = 0;
                            columnCursor = 0;
                            if (challengeImages != null) {
                                challengeImages = null;
                            }
                        } else {
                            buyPromptOpen = false;
                            canAfford = false;
                        }
                        TextPager.reset(false);
                        return;
                    default:
                        return;
                }
                TextPager.reset(false);
                return;
            case 25:
                switch (key) {
                    case 4:
                    case 1028:
                        if (bagSlots[0] != -1 && bagSlots[1] != -1) {
                            menuCursor = (byte) (menuCursor - 1 < 0 ? 1 : menuCursor - 1);
                        }
                        break;
                    case 256:
                    case 2304:
                        if (bagSlots[0] != -1 && bagSlots[1] != -1) {
                            menuCursor = (byte) (menuCursor + 1 > 1 ? 0 : menuCursor + 1);
                        }
                        break;
                    case 32768:
                    case 65536:
                        currentScreen = 22;
                        menuCursor = 0;
                        if (challengeImages != null) {
                            challengeImages = null;
                        }
                        break;
                    default:
                        break;
                }
                TextPager.reset(false);
                columnCursor = 0;
                frameCounter = 0;
                return;
            case 26:
                switch (key) {
                    case 32:
                    case 16416:
                    case 32768:
                        if (TextPager.isPageDone()) {
                            if (!TextPager.nextPage()) {
                                TextPager.reset(false);
                                return;
                            }
                            break;
                        }
                        TextPager.showAllLines();
                        break;
                    case 65536:
                        currentScreen = 22;
                        menuCursor = 0;
                        if (challengeImages != null) {
                            challengeImages = null;
                        }
                        TextPager.reset(false);
                        return;
                    default:
                        break;
                }
                return;
            case 27:
                if (levelSelectOpen) {
                    // map cursor moves between stage markers; stages from 10 on use the second map
                    switch (key) {
                        case 4:
                        case 1028:
                            if (stageNumber >= 10) {
                                switch (menuCursor + 9) {
                                    case 9:
                                        menuCursor = 4;
                                        break;
                                    case 15:
                                        menuCursor = 5;
                                        break;
                                    case 16:
                                        menuCursor = 0;
                                        break;
                                    case 17:
                                        menuCursor = 3;
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            }
                            switch (menuCursor) {
                                case 2:
                                    menuCursor = 6;
                                    break;
                                case 4:
                                    menuCursor = 1;
                                    break;
                                case 6:
                                    menuCursor = 5;
                                    break;
                                case 7:
                                    menuCursor = 0;
                                    break;
                                case 8:
                                    menuCursor = 3;
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 16:
                        case 4112:
                            if (stageNumber >= 10) {
                                switch (menuCursor + 9) {
                                    case 10:
                                        menuCursor = 4;
                                        break;
                                    case 14:
                                        menuCursor = 0;
                                        break;
                                    case 15:
                                        menuCursor = 2;
                                        break;
                                    case 16:
                                        menuCursor = 8;
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            }
                            switch (menuCursor) {
                                case 0:
                                    menuCursor = 5;
                                    break;
                                case 4:
                                    menuCursor = 0;
                                    break;
                                case 8:
                                    menuCursor = 7;
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 32:
                        case 16416:
                            if (stageNumber >= 10) {
                                if (availableLevels[menuCursor + 9] > 0) {
                                    currentScreen = 13;
                                    stageNumber = (byte) (menuCursor + 1 + 9);
                                    menuCursor = 0;
                                    levelSelectOpen = false;
                                    if (mapImages != null) {
                                        mapImages = null;
                                    }
                                    if (menuImages != null) {
                                        menuImages = null;
                                    }
                                    saveState();
                                }
                                break;
                            }
                            if (availableLevels[menuCursor] > 0) {
                                currentScreen = 13;
                                stageNumber = (byte) (menuCursor + 1);
                                menuCursor = 0;
                                levelSelectOpen = false;
                                if (mapImages != null) {
                                    mapImages = null;
                                }
                                if (menuImages != null) {
                                    menuImages = null;
                                }
                                saveState();
                            }
                            break;
                        case 64:
                        case 8256:
                            if (stageNumber >= 10) {
                                switch (menuCursor + 9) {
                                    case 9:
                                        menuCursor = 5;
                                        break;
                                    case 11:
                                        menuCursor = 6;
                                        break;
                                    case 13:
                                        menuCursor = 1;
                                        break;
                                    case 17:
                                        menuCursor = 7;
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            }
                            switch (menuCursor) {
                                case 0:
                                    menuCursor = 4;
                                    break;
                                case 5:
                                    menuCursor = 0;
                                    break;
                                case 7:
                                    menuCursor = 8;
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 256:
                        case 2304:
                            if (stageNumber >= 10) {
                                switch (menuCursor + 9) {
                                    case 9:
                                        menuCursor = 7;
                                        break;
                                    case 12:
                                        menuCursor = 8;
                                        break;
                                    case 13:
                                        menuCursor = 0;
                                        break;
                                    case 14:
                                        menuCursor = 6;
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            }
                            switch (menuCursor) {
                                case 0:
                                    menuCursor = 7;
                                    break;
                                case 1:
                                    menuCursor = 4;
                                    break;
                                case 3:
                                    menuCursor = 8;
                                    break;
                                case 5:
                                    menuCursor = 6;
                                    break;
                                case 6:
                                    menuCursor = 2;
                                    break;
                                default:
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                    if (TextPager.isPageDone()) {
                        TextPager.reset(false);
                        return;
                    }
                    TextPager.showAllLines();
                    return;
                }
                return;
            case 29:
                switch (key) {
                    case 65536:
                    case 524288:
                        levelSelectOpen = false;
                        if (mapImages != null) {
                            mapImages = null;
                        }
                        if (menuImages != null) {
                            menuImages = null;
                        }
                        currentScreen = 14;
                        break;
                    default:
                        break;
                }
                return;
            case 30:
                switch (key) {
                    case 65536:
                    case 262144:
                        currentScreen = 14;
                        if (mapImages != null) {
                            mapImages = null;
                        }
                        if (menuImages != null) {
                            menuImages = null;
                        }
                        if (fontImage != null) {
                            fontImage = null;
                        }
                        if (challengeImages != null) {
                            challengeImages = null;
                        }
                        System.gc();
                        break;
                    default:
                        break;
                }
                return;
            case 31:
                switch (key) {
                    case 4:
                    case 1028:
                        menuCursor = (byte) (menuCursor - 1 < 0 ? 3 : menuCursor - 1);
                        break;
                    case 256:
                    case 2304:
                        menuCursor = (byte) (menuCursor + 1 > 3 ? 0 : menuCursor + 1);
                        break;
                    case 65536:
                        currentScreen = 22;
                        menuCursor = 0;
                        if (challengeImages != null) {
                            challengeImages = null;
                        }
                        break;
                    default:
                        break;
                }
                TextPager.reset(false);
                return;
            default:
                break;
        }
    }
}
