package unnamed;

import com.nokia.mid.ui.DirectGraphics;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {

    private String[] itemNames;
    private String[] itemTexts;
    public static byte[] levelData;
    private boolean confirmVisible;
    private boolean canAfford;
    private int scrollDirection;
    private int[][] glyphRects;
    private String[] itemDescriptions;
    private byte rankState;
    private String loadedName;
    private String[][] choiceOptions;
    public static boolean ready;
    private int selectedIndex;
    private static byte[] bagSlots;
    private String[] descriptions;
    private String[] sceneNames;
    public app.MusicPlayer musicPlayer;
    public byte screenState;
    public static Graphics graphics;
    public static DirectGraphics directGraphics;
    public byte stage;
    public byte level;
    private byte cursor;
    private int animFrame;
    private static Image[] menuImages;
    private static Image[] panelImages;
    private static Image fontImage;
    private static int counter;
    private static int[] maxProgress;
    private static byte alarm;
    public static int gold;
    private static int money;
    public static byte activeStage;
    public static Image[] hudImages;

    private void drawSkillInfo(Graphics g) {
        drawFrame(g, 0, 1);
        if (fontImage == null) {
            fontImage = app.DrawUtil.loadImage("/menu/font.png");
        }
        // images are loaded on the first frame, drawing starts on the next
        if (panelImages == null) {
            panelImages = new Image[6];
            for (int i = 0; i < panelImages.length; i++) {
                panelImages[i] = app.DrawUtil.loadImage(new StringBuffer().append("/menu/jineng").append(i + 7).append(".png").toString());
            }
            return;
        }
        int offset = 240 - panelImages[0].getWidth() >> 1;
        g.drawImage(panelImages[0], 120, 78 - 40, 17);
        for (int i = 0; i < levelData.length; i++) {
            if (levelData[i] == 0) {
                app.DrawUtil.drawImageInRect(g, panelImages[3], offset + 87 + i % 3 * 44, 49 + (i / 3 << 5), 21, 21, i * 21, 0);
            }
        }
        app.DrawUtil.fillBeveledBox(g, offset, 88 + 75, 225, 120, 8937504, 8937504, 8937504, 10975008, 0);
        app.DrawUtil.fillBeveledBox(g, offset, 88 + 75, 225, 25, 8937504, 8937504, 8937504, 6305816, 0);
        app.TextPager.drawOutlinedText(graphics, "\u041e\u043f\u0438\u0441\u0430\u043d\u0438\u0435 \u043d\u0430\u0432\u044b\u043a\u0430", -1, 88 + 80, 15597476, -1, 20);
        if (!confirmVisible) {
            if (levelData[cursor * 3 + animFrame] == 0) {
                app.TextPager.drawPagedText(graphics, itemNames[cursor * 3 + animFrame], 15597476, 240 - 10 * app.GameUtil.font.charWidth('\u54c8') >> 1, 88 + 100, 10 * app.GameUtil.font.charWidth('\u54c8'), 90);
                app.TextPager.showAllLines();
            } else {
                app.TextPager.drawPagedText(graphics, itemTexts[cursor * 3 + animFrame], 15597476, 240 - 10 * app.GameUtil.font.charWidth('\u54c8') >> 1, 88 + 100, 10 * app.GameUtil.font.charWidth('\u54c8'), 90);
                app.TextPager.showAllLines();
            }
        }
        g.drawImage(panelImages[1], 118, 43 + cursor * 31, 17);
        g.drawImage(panelImages[2], offset + 87 + 10 + animFrame * 45, 48 + cursor * 31, 17);
        if (counter >= maxProgress[alarm]) {
            app.DrawUtil.fillBeveledBox(g, offset + 56, 72 + 72, counter * 39 / maxProgress[alarm], 9, 0, 16296000, 16316433, 16316568, 0);
        } else {
            app.DrawUtil.fillBeveledBox(g, offset + 56, 72 + 72, counter * 39 / maxProgress[alarm], 9, 0, 16296000, 16316433, 16316568, 1);
        }
        app.DrawUtil.drawNumber(g, hudImages[4], counter / 10, offset + 42 + 60, 65 + 82, 5, 5, 0);
        app.TextPager.drawOutlinedText(graphics, "/", offset + 102 + 17, 141, 16777215, -1, 20);
        app.DrawUtil.drawNumber(g, hudImages[4], maxProgress[alarm] / 10, offset + 102 + 18 + app.GameUtil.font.charWidth('/'), 65 + 82, 5, 5, 0);
        app.DrawUtil.drawNumber(g, hudImages[4], gold, offset + 128 + 80, 147, 5, 5, 0);
        if (confirmVisible) {
            app.DrawUtil.fillFramedBox(graphics, 0, 100, 240, 120, 0, 13146160, 9207808, 16772044);
            if (canAfford) {
                app.TextPager.drawPagedText(graphics, new StringBuffer().append("\u0423 \u0432\u0430\u0441 \u0435\u0441\u0442\u044c \u0434\u0435\u043d\u044c\u0433\u0438:").append(money).append("\u0438 \u043e\u0447\u043a\u0438 \u0443\u043c\u0435\u043d\u0438\u0439:").append(gold).append("\u0418\u0437\u0443\u0447\u0438\u0442\u044c \u044d\u0442\u043e\u0442 \u043d\u0430\u0432\u044b\u043a?").toString(), 6362880, 240 - (238 - app.GameUtil.font.stringWidth("\u0412")) + 6 >> 1, 106, 240 - app.GameUtil.font.stringWidth("\u0412") - 6, 112);
                app.TextPager.showAllLines();
                g.drawImage(panelImages[4], 10, 190, 0);
            } else {
                app.TextPager.drawPagedText(graphics, "\u0423 \u0432\u0430\u0441 \u043e\u0442\u0441\u0443\u0442\u0441\u0442\u0432\u0443\u044e\u0442 \u0434\u0435\u043d\u044c\u0433\u0438 \u0438\u043b\u0438 \u043e\u0447\u043a\u0438 \u0443\u043c\u0435\u043d\u0438\u0439, \u0432\u044b \u043d\u0435 \u043c\u043e\u0436\u0435\u0442\u0435 \u0438\u0437\u0443\u0447\u0438\u0442\u044c \u044d\u0442\u043e\u0442 \u043d\u0430\u0432\u044b\u043a.", 6362880, 240 - (238 - app.GameUtil.font.stringWidth("\u0412")) + 6 >> 1, 106, 240 - app.GameUtil.font.stringWidth("\u0412") - 6, 112);
                app.TextPager.showAllLines();
            }
            g.drawImage(panelImages[5], 230, 190, 24);
        }
        app.DrawUtil.drawImageInRect(g, fontImage, 120 - glyphRects[1][2] / 2, 13, glyphRects[1][2], glyphRects[1][3], glyphRects[1][0], glyphRects[1][1]);
        app.TextPager.drawOutlinedText(graphics, new StringBuffer().append("\u0414\u0435\u043d\u044c\u0433\u0438:").append(money).toString(), -1, 301, 15597476, -1, 20);
    }

    private void drawHud(Graphics g) {
        drawFrame(g, 0, 1);
        app.DrawUtil.fillFramedBox(g, 8, 88 - 50, 240 - 16, 85 - 48, 12169216, 7364664, 7364664, 9995344);
        app.DrawUtil.fillFramedBox(g, 8, 78, 240 - 16, 270 - 88, 12169216, 7364664, 7364664, 9995344);
        app.DrawUtil.fillBeveledBox(g, 8, 248 + 10, 240 - 16, 276 - 250, 12169216, 0, 10975008, 8937504, 0);
        app.TextPager.drawOutlinedText(graphics, "\u041d\u0430\u0433\u0440\u0430\u0434\u0430:", 13, 260, 16772044, -1, 20);
        if (bagSlots[0] != -1 && bagSlots[1] != -1) {
            app.DrawUtil.fillNestedFrame(g, 219, 45 + cursor * 12, 5, 12, 7536640, 14068130, 11633275);
        } else {
            app.DrawUtil.fillNestedFrame(g, 219, 45, 5, 24, 7536640, 14068130, 11633275);
        }
        app.DrawUtil.resetClip(g);
        if (bagSlots[cursor] == 0) {
            app.TextPager.drawPagedText(graphics, sceneNames[activeStage], 16772044, 20, 48, 190, 200);
            app.TextPager.showAllLines();
            g.setClip(83, 267, 136, 13);
            g.setColor(16777215);
            g.drawString(descriptions[activeStage], 83 - animFrame, 264, 0);
            if (scrollDirection == 0) {
                if (animFrame < (descriptions[activeStage].length() - 1) * app.GameUtil.font.charWidth('\u54c8') - 136) {
                    animFrame++;
                } else {
                    animFrame = (descriptions[activeStage].length() - 1) * app.GameUtil.font.charWidth('\u54c8') - 136;
                    scrollDirection = 1;
                }
            } else if (animFrame > 0) {
                animFrame--;
            } else {
                animFrame = 0;
                scrollDirection = 0;
            }
        } else if (bagSlots[cursor] == 1) {
            app.TextPager.drawPagedText(graphics, sceneNames[selectedIndex], 16772044, 20, 48, 190, 180);
            app.TextPager.showAllLines();
            g.setClip(83, 267, 136, 13);
            g.setColor(16777215);
            g.drawString(descriptions[selectedIndex], 83 - animFrame, 264, 0);
            if (scrollDirection == 0) {
                if (animFrame < (descriptions[selectedIndex].length() - 1) * app.GameUtil.font.charWidth('\u54c8') - 136) {
                    animFrame++;
                } else {
                    animFrame = (descriptions[selectedIndex].length() - 1) * app.GameUtil.font.charWidth('\u54c8') - 136;
                    scrollDirection = 1;
                }
            } else if (animFrame > 0) {
                animFrame--;
            } else {
                animFrame = 0;
                scrollDirection = 0;
            }
        }
        app.DrawUtil.drawImageInRect(g, fontImage, 120 - glyphRects[2][2] / 2, 13, glyphRects[2][2], glyphRects[2][3], glyphRects[2][0], glyphRects[2][1]);
    }

    private void drawShopMenu(Graphics g) {
        drawFrame(g, 0, 1);
        app.DrawUtil.fillFramedBox(g, 10, 88 - 50, 240 - 20, 295 - 50, 0, 12169216, 7364664, 9995344);
        for (int i = 0; i < 4; i++) {
            if (cursor == i) {
                app.DrawUtil.fillFramedBox(g, 40, 58 + i * 50, 160, 30, 0, 10975008, 12950619, 12950619);
            } else {
                app.DrawUtil.fillFramedBox(g, 40, 58 + i * 50, 160, 30, 0, 10975008, 8937504, 8937504);
            }
        }
        app.TextPager.drawOutlinedText(g, "\u041f\u043e\u043a\u0443\u043f\u043a\u0430 \u0437\u043e\u043b\u043e\u0442\u044b\u0445 \u043c\u043e\u043d\u0435\u0442", -1, 63, 15597476, 6362880, 0);
        app.TextPager.drawOutlinedText(g, "\u041a\u0443\u043f\u0438\u0442\u044c \u0446\u0435\u043b\u0435\u0431\u043d\u044b\u0435", -1, 88 + 25, 15597476, 6362880, 0);
        app.TextPager.drawOutlinedText(g, "\u041f\u043e\u043a\u0443\u043f\u043a\u0430 \u043e\u0440\u0443\u0436\u0438\u044f", -1, 88 + 25 + 50, 15597476, 6362880, 0);
        app.TextPager.drawOutlinedText(g, "\u041a\u0443\u043f\u0438\u0442\u044c \u043d\u0435\u043e\u0433\u0440\u0430\u043d\u0438\u0447\u0435\u043d\u043d\u044b\u0439 \u044f\u0440\u043e\u0441\u0442\u0438", -1, 88 + 25 + 100, 15597476, 6362880, 0);
        app.DrawUtil.drawImageInRect(g, fontImage, 120 - glyphRects[4][2] / 2, 13, glyphRects[4][2], glyphRects[4][3], glyphRects[4][0], glyphRects[4][1]);
    }

    private void drawSkillList(Graphics g) {
        musicPlayer.pause();
        drawFrame(g, 0, 1);
        if (fontImage == null) {
            fontImage = app.DrawUtil.loadImage("/menu/font.png");
        }
        // images are loaded on the first frame, drawing starts on the next
        if (panelImages == null) {
            panelImages = new Image[2];
            for (int i = 0; i < panelImages.length; i++) {
                panelImages[i] = app.DrawUtil.loadImage(new StringBuffer().append("/menu/jineng").append(i).append(".png").toString());
            }
            return;
        }
        app.DrawUtil.fillFramedBox(g, 9, 88 - 50, 240 - 20, 295 - 50, 12169216, 7364664, 7364664, 9995344);
        app.DrawUtil.fillBeveledBox(g, 11, 205, 240 - 24, 77, 7364664, 7364664, 13146160, 4208672, 0);
        for (int i = 0; i < 4; i++) {
            if (cursor == i) {
                g.drawImage(panelImages[1], 119, 45 + i * 40, 17);
                app.TextPager.drawTextBox(graphics, itemDescriptions[i], 12, 210, 216, 70, false, 15597476);
                app.TextPager.showAllLines();
            }
            g.drawImage(panelImages[0], 120, 50 + i * 40, 17);
            app.DrawUtil.drawImageInRect(g, fontImage, 120 - glyphRects[i][2] / 2, 88 - 33 + i * 40, glyphRects[i][2], glyphRects[i][3], glyphRects[i][0], glyphRects[i][1]);
        }
        app.DrawUtil.drawImageInRect(g, fontImage, 120 - glyphRects[5][2] / 2, 13, glyphRects[5][2], glyphRects[5][3], glyphRects[5][0], glyphRects[5][1]);
    }

    private void drawFrame(Graphics g, int leftSoftKey, int panelMode) {
        if (menuImages == null) {
            menuImages = new Image[5];
            for (int j = 0; j < menuImages.length; j++) {
                menuImages[j] = app.DrawUtil.loadImage(new StringBuffer().append("/menu/menu").append(j + 4).append(".png").toString());
            }
        } else {
            g.setColor(11181824);
            g.drawLine(0, 0, 0, 320);
            g.drawLine(239, 0, 239, 320);
            g.setColor(5265512);
            g.drawLine(238, 0, 238, 320);
            g.drawLine(237, 0, 237, 320);
            g.drawLine(1, 0, 1, 320);
            g.drawLine(2, 0, 2, 320);
            g.setColor(12169216);
            g.drawLine(3, 0, 3, 320);
            g.drawLine(236, 0, 236, 320);
            g.drawImage(menuImages[0], 0, 0, 0);
            if (screenState != 27) {
                g.drawImage(menuImages[1], 0, 280 + 40, 36);
                g.drawImage(menuImages[2], 232, 280 + 33, 40);
                if (leftSoftKey == 0) {
                    g.drawImage(menuImages[3], 8, 280 + 33, 36);
                } else if (leftSoftKey == 1) {
                    g.drawImage(menuImages[4], 8, 280 + 33, 36);
                }
            }
        }
        if (panelMode == 0) {
            app.DrawUtil.fillFramedBox(g, 10, 88 - 50, 240 - 20, 295 - 50, 12169216, 7364664, 7364664, 9995344);
        }
    }

    private void drawHelp(Graphics g) {
        drawFrame(g, 0, 0);
        String[] lines = {"\u041e\u043f\u0438\u0441\u0430\u043d\u0438\u0435 \u0438\u0433\u0440\u044b:", "\u0411\u0440\u044e\u0441 \u041b\u0438 \u0438\u0437\u0432\u0435\u0441\u0442\u043d\u044b\u0439 \u043c\u0430\u0441\u0442\u0435\u0440", "\u0411\u043e\u0435\u0432\u044b\u0445 \u0438\u0441\u043a\u0443\u0441\u0441\u0442\u0432 \u0438 \u043a\u0443\u043d\u0433-\u0444\u0443", "\u041e\u043d \u043f\u043e\u0431\u0435\u0434\u0438\u0442\u0435\u043b\u044c \u043f\u043e \u0436\u0438\u0437\u043d\u0438", "\u041e\u043d \u043f\u0440\u043e\u0448\u0435\u043b \u0434\u043b\u0438\u043d\u043d\u044b\u0439 \u043f\u0443\u0442\u044c", "\u0427\u0442\u043e\u0431\u044b \u0441\u0442\u0430\u0442\u044c \u043b\u0435\u0433\u0435\u043d\u0434\u043e\u0439", "\u042d\u0442\u0430 \u0438\u0433\u0440\u0430 \u043e \u043d\u0451\u043c", "\u3002", "\u0423\u043f\u0440\u0430\u0432\u043b\u0435\u043d\u0438\u0435:", "\u041b\u0435\u0432\u0430\u044f \u0441\u043e\u0444\u0442-\u043a\u043b\u0430\u0432\u0438\u0448\u0430: \u041e\u041a", "\u041f\u0440\u0430\u0432\u0430\u044f \u0441\u043e\u0444\u0442-\u043a\u043b\u0430\u0432\u0438\u0448\u0430: \u041d\u0430\u0437\u0430\u0434", "\u0414\u0436\u043e\u0441\u0442\u0438\u043a \u0432\u043b\u0435\u0432\u043e / \u043a\u043b\u0430\u0432\u0438\u0448\u0430 4:", "\u0412\u043b\u0435\u0432\u043e", "\u0414\u0436\u043e\u0441\u0442\u0438\u043a \u0432\u043f\u0440\u0430\u0432\u043e / \u043a\u043b\u0430\u0432\u0438\u0448\u0430 6:", "\u0412\u043f\u0440\u0430\u0432\u043e", "\u0414\u0436\u043e\u0441\u0442\u0438\u043a \u0432\u0432\u0435\u0440\u0445 / \u043a\u043b\u0430\u0432\u0438\u0448\u0430 2:", "\u0412\u0432\u0435\u0440\u0445", "\u0414\u0436\u043e\u0441\u0442\u0438\u043a \u0432\u043d\u0438\u0437 / \u043a\u043b\u0430\u0432\u0438\u0448\u0430 8:", "\u0412\u043d\u0438\u0437", "\u041d\u0430\u0436\u043c\u0438\u0442\u0435 \u0434\u0432\u0430\u0436\u0434\u044b \u043d\u0430 \u043a\u043b\u0430\u0432\u0438\u0448\u0443 - \u0431\u0435\u0433", "\u0412 \u043f\u0443\u043d\u043a\u0442\u0435 \"\u041d\u0430\u0432\u044b\u043a\u0438\" \u043a\u043b\u0430\u0432\u0438\u0448\u0430 5:", "\u0414\u043b\u044f \u043f\u043e\u043a\u0443\u043f\u043a\u0438", "\u0414\u0436\u043e\u0441\u0442\u0438\u043a \u043f\u043e \u0446\u0435\u043d\u0442\u0440\u0443 / \u043a\u043b\u0430\u0432\u0438\u0448\u0430 5:", "\u0410\u0442\u0430\u043a\u0430 \u0432\u0440\u0430\u0433\u0430", "\u041c\u043d\u043e\u0433\u043e\u043a\u0440\u0430\u0442\u043d\u043e\u0435 \u043d\u0430\u0436\u0430\u0442\u0438\u0435 5:", "\u0414\u043b\u044f \u0432\u044b\u043f\u043e\u043b\u043d\u0435\u043d\u0438\u044f \u043a\u043e\u043c\u0431\u043e", "\u041a\u043b\u0430\u0432\u0438\u0448\u0438 1, 3, 7:", "\u0411\u044b\u0441\u0442\u0440\u044b\u0439 \u0434\u043e\u0441\u0442\u0443\u043f \u043a \u043d\u0430\u0432\u044b\u043a\u0430\u043c", "\u041a\u043b\u0430\u0432\u0438\u0448\u0430 9:", "\u041f\u0435\u0440\u0435\u043a\u043b\u044e\u0447\u0438\u0442\u044c \u043e\u0440\u0443\u0436\u0438\u0435", "\u041a\u043b\u0430\u0432\u0438\u0448\u0430 #:", "\u041f\u043e\u0441\u043c\u043e\u0442\u0440\u0435\u0442\u044c \u0431\u043e\u043b\u044c\u0448\u0443\u044e \u043a\u0430\u0440\u0442\u0443", "\u041a\u043b\u0430\u0432\u0438\u0448\u0430 *:", "\u041f\u043e\u0441\u043c\u043e\u0442\u0440\u0435\u0442\u044c \u0438\u043d\u0444\u043e \u043e \u043f\u0435\u0440\u0441\u0435"};
        app.TextPager.drawListPage(graphics, lines, 120, 50, null, null);
        app.TextPager.drawOutlinedText(graphics, "\u041f\u043e\u043c\u043e\u0449\u044c", -1, 13, 15597476, 6362880, 20);
    }

    private void drawInfoMenu(Graphics g) {
        drawFrame(g, 0, 0);
        app.TextPager.drawOutlinedText(graphics, "\u041d\u0430 \u0441\u0430\u0439\u0442", -1, 13, 15597476, 6362880, 20);
        if (rankState == -1) {
            app.TextPager.drawOutlinedText(g, "\u0415\u0449\u0451 \u0438\u0433\u0440\u044b", -1, 120 + 10, 6362880, 15597476, 0);
            app.TextPager.drawOutlinedText(g, "\u0418\u043d\u0444\u043e", -1, 120 + 10 + 30, 6362880, 15597476, 0);
            if (cursor == 0) {
                app.TextPager.drawOutlinedText(g, "\u0415\u0449\u0451 \u0438\u0433\u0440\u044b", -1, 120 + 10, 15410443, 15597476, 0);
            } else {
                app.TextPager.drawOutlinedText(g, "\u0418\u043d\u0444\u043e", -1, 120 + 10 + 30, 15410443, 15597476, 0);
            }
        } else if (rankState == 1) {
            app.TextPager.drawOutlinedText(g, new StringBuffer().append("\u0412\u0430\u0448\u0430 \u043f\u043e\u0437\u0438\u0446\u0438\u044f:").append(loadedName).toString(), -1, 50, 6362880, 15597476, 0);
            app.DrawUtil.setClipBand(g, 0, 69, 240, 189);
            for (int i = 0; i < choiceOptions.length; i++) {
                for (int i2 = 0; i2 < choiceOptions[0].length; i2++) {
                    app.TextPager.drawOutlinedTextNoClip(g, choiceOptions[i][i2], -1, 70 + i * 50 + i2 * 15 - cursor * 40, 6362880, -1, 0);
                }
            }
        } else if (rankState == 2) {
            app.TextPager.drawOutlinedText(g, "\u041f\u043e\u0434\u043a\u043b\u044e\u0447\u0435\u043d\u0438\u0435 \u043f\u043e\u0434\u043e\u0436\u0434\u0438\u0442\u0435 \u043f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430", -1, 120 + 10 + 30, 6362880, 15597476, 0);
        } else if (rankState == 0) {
            app.TextPager.drawOutlinedText(g, "\u0417\u0430\u0433\u0440\u0443\u0437\u043a\u0430 \u0438\u043b\u0438 \u0437\u0430\u043f\u0440\u043e\u0441", -1, 120 + 10, 6362880, 15597476, 0);
            app.TextPager.drawOutlinedText(g, "\u041d\u0435\u0443\u0434\u0430\u043b\u0438\u0441\u044c", -1, 120 + 10 + 30, 6362880, 15597476, 0);
        }
    }
}
