package unnamed;

import app.DrawUtil;
import app.GameUtil;
import app.MusicPlayer;
import app.TextPager;

import com.nokia.mid.ui.DirectGraphics;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {

    private byte lineIndex;
    private String loadedName;
    private String[] endingLines;
    private byte loadStatus;
    private String[][] choiceOptions;
    private static int counterStatic;
    public static boolean ready;
    private MainScreen mainScreen;
    public MusicPlayer musicPlayer;
    private RankFetcher effects2;
    private PendingRequest dataStore;
    public byte screenState;
    private byte lastStage;
    private boolean stateFlag;
    public static Graphics screenGraphics;
    public static DirectGraphics directGraphics;
    public byte stage;
    private int frameCounter;
    private static Image backgroundImage;
    private byte cursor;
    private int animFrame;
    private static Image[] cartoonFrames;

    public static int activeSlot;

    public static boolean statusFlag;

    public static boolean finished;

    public static int coins;
    public static int health;

    private static int maxHealth;
    private static int currentStrength;
    private static int heightStatic;

    public static int energy;
    private static int emptyFrom;
    private static int baseScore;
    private static int counter;
    private static int[] maxProgress;
    private static byte alarm;
    private static int coinCount;
    private static int checksum;

    private void drawCartoon(final Graphics g) {
        if (cartoonFrames == null) {
            cartoonFrames = new Image[5];
            for (int n = 0; n < cartoonFrames.length; n++) {
                cartoonFrames[n] = DrawUtil.loadImage("/cartoon/m" + n + ".png");
            }
        }
        if (cartoonFrames != null) {
            g.drawImage(cartoonFrames[0],   11 + animFrame, 160, 6);
            g.drawImage(cartoonFrames[1], -190 + animFrame, 160, 6);
            g.drawImage(cartoonFrames[2], -394 + animFrame, 160, 6);
            g.drawImage(cartoonFrames[3], -590 + animFrame, 160, 6);
            g.drawImage(cartoonFrames[4], -842 + animFrame, 160, 6);

            // every 48 frames move on to the next pair of lines
            if (++coins > 48) {
                coins = 0;
                lineIndex += 2;
                if (lineIndex > endingLines.length - 2) lineIndex = (byte) (endingLines.length - 2);
            }

            // the text fades in from dark grey to white
            int tint;
            switch (coins / 4) {
                case 0: tint = 0x252525; break;
                case 1: tint = 0x464646; break;
                case 2: tint = 0x636363; break;
                case 3: tint = 0x7D7D7D; break;
                case 4: tint = 0x959595; break;
                case 5: tint = 0xACACAC; break;
                case 6: tint = 0xC2C2C2; break;
                case 7: tint = 0xD7D7D7; break;
                case 8: tint = 0xEBEBEB; break;
                case 9: tint = 0xFFFFFF; break;
                default: tint = 0xFFFFFF; break;
            }

            if (lineIndex == endingLines.length - 2) {
                g.setColor(0xFFFFFF);
            } else {
                g.setColor(tint);
            }
            final int anchor = Graphics.BOTTOM | Graphics.HCENTER;
            g.drawString(endingLines[lineIndex],     120, 290, anchor);
            g.drawString(endingLines[lineIndex + 1], 120, 315, anchor);

            if (animFrame < 842) {
                animFrame += 2;
            } else if (GameUtil.tick(20)) {
                screenState = 4;
                musicPlayer.switchTrack("/music/menu", true, 1);
                cartoonFrames = null;
                animFrame = 0;
                coins     = 0;
                lineIndex = 0;
                if (loadState()) cursor = 1;
            }
        }

        TextPager.drawOutlinedTextNoClip(g, "Дальше", 238, 318, 0xFFFFFF, -1, 40);
    }

    public static int capEnergy() {
        if (health >= maxHealth) {
            health = maxHealth;
        }
        return health;
    }

    public final void advanceCounter() {
        if (stage == 19 || stage == 20 || stage == 21
                || alarm >= maxProgress.length - 1) return;
        counter++;
    }

    public static int calcScore(final Actor actor) {
        final Actor actor1 = Board.actors[activeSlot];
        int score = 0;
        switch (actor1.type) {
            case 1:
                switch (actor1.kind) {
                    case 0: case 1: case 2: case 3:
                        score = baseScore;
                        break;
                    case 4: case 5:
                        score = baseScore + actor.bonus;
                        break;
                    case 7:  score = 500;  break;
                    case 8: case 9: case 10: case 11: case 12: case 13: score = 50;  break;
                    case 14: score = 70;   break;
                    case 15: score = 100;  break;
                    case 16: case 17: case 18: case 19: score = 50;  break;
                    case 20: score = 70;   break;
                    case 21: case 23: score = 100; break;
                    case 24: case 25: score = 250; break;
                }
                break;
            case 2:
                switch (actor1.kind) {
                    case 0: case 1: case 2: case 3:
                        score = baseScore + 20;
                        break;
                    case 4:
                        score = baseScore + actor.bonus + 20;
                        break;
                    case 5:
                        score = 200;
                        break;
                    case 7:
                        switch (GameUtil.randomInt(2)) {
                            case 0: score = 200; break;
                            case 1: score = 400; break;
                        }
                        break;
                    case 8:   score = 60;  break;
                    case 9:   score = 260; break;
                    case 10: case 11: case 12: case 13:
                    case 14: case 15: case 16: score = 80; break;
                    case 17:  score = 200; break;
                    case 18: case 19: score = 200; break;
                }
                break;
            case 3:
                switch (actor1.kind) {
                    case 0: case 1: case 2: case 3: case 4:
                        score = baseScore + 30;
                        break;
                    case 5:
                        score = baseScore + actor.bonus + 30;
                        break;
                    case 7: case 8: score = 60;  break;
                    case 9:         score = 280; break;
                    case 10: case 11: case 14: score = 32;  break;
                }
                break;
        }
        return score;
    }

    public static void raiseCap() {
        if (++checksum >= 100 && maxHealth < 400) {
            maxHealth += 10;
            checksum   = 0;
        }
    }

    public static void addTicks(final int n) {
        if (energy >= emptyFrom) { currentStrength = 0; return; }
        if (currentStrength >= heightStatic) {
            currentStrength = 0;
            energy++;
        }
        if (energy < emptyFrom) currentStrength += n;
    }

    public static int getReserved() {
        return 0;
    }

    private void resetLoad() {
        loadStatus = -1;
        effects2      = null;
        if (choiceOptions != null) {
            for (int k = 0; k < choiceOptions.length; ++k) choiceOptions[k] = null;
            choiceOptions = null;
        }
    }

    /** Call from event loop to progress the pending connection. */
    public final void updateLoad() {
        if (dataStore != null && dataStore.state != -1) {
            if (dataStore.state == 1) {
                effects2 = new RankFetcher((byte) (dataStore.mode - 1),
                        dataStore.getTitle(), dataStore.getText(), (byte) 10,
                 "YdSdOIEjDd", coinCount);
                new Thread(effects2).start();
            }
            GameMidlet.display.setCurrent(mainScreen);
            dataStore = null;
        }

        if (effects2 != null && effects2.status == 2) {
            if (effects2.result == 1 && effects2.getResultCode().endsWith("0")) {
                loadStatus = 1;
                loadedName = effects2.getCurrentRank();
                choiceOptions  = effects2.getRankings();
                effects2       = null;
            }
            if (effects2 != null && effects2.result == 2) {
                loadStatus = 0;
                effects2      = null;
            }
        }

        if (effects2 != null && effects2.status == 1) {
            loadStatus = 2;
        }
    }

    /** Per-frame game state machine. */
    public final void updateGame() {
        if (screenState != 9) lastStage = screenState;

        if (screenState == 4) stateFlag = false;
        if (screenState == 14) stateFlag = true;

        // ── Splash screen ──────────────────────────────────────────────────────
        if (screenState == 0) {
            if (frameCounter < 20) {
                if (frameCounter == 0) {
                    if (backgroundImage != null) backgroundImage = null;
                    if (backgroundImage == null) backgroundImage = DrawUtil.loadImage("/logo.png");
                }
            } else if (frameCounter < 40) {
                if (frameCounter == 20) {
                    if (backgroundImage != null) backgroundImage = null;
                    if (backgroundImage == null) backgroundImage = DrawUtil.loadImage("/logo1.png");
                }
            } else {
                screenState  = 1;
                frameCounter     = 0;
                backgroundImage = null;
                System.gc();
            }
            frameCounter++;
        }

        // ── State 1 background ─────────────────────────────────────────────────
        if (screenState == 1 && backgroundImage == null) {
            backgroundImage = DrawUtil.loadImage("/king86.png");
        }

        // ── Menu background image ──────────────────────────────────────────────
        if (screenState == 2) {
            if (frameCounter == 1) {
                if (backgroundImage != null) { backgroundImage = null; System.gc(); }
                if (backgroundImage == null) backgroundImage = DrawUtil.loadImage("/GameMenu.png");
            }
            frameCounter++;
        }
    }

        public final void stopMusic() {
        screenState = 9;
        if (musicPlayer.player != null &&
                musicPlayer.player.getState() == 400) {
            try {
                musicPlayer.player.stop();
            } catch (Exception e) {
                System.out.println("Hang Time. Закрыть музыкальный ошибка!" + e);
            }
        }
    }

    // ── Low-level utility ─────────────────────────────────────────────────────

    static final int readUnsigned(final byte[] array, int n) {
        int n2 = array[n++];
        if (n2 < 0) n2 += 256;
        int n3 = (n2 << 8) + array[n];
        if (array[n] < 0) n3 += 256;
        return n3;
    }
}
