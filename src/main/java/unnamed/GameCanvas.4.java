package unnamed;

import app.DrawUtil;
import app.GameUtil;
import app.TextPager;
import com.nokia.mid.ui.DirectGraphics;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
   private int[][] glyphRects;
   public static boolean ready;
   public static Graphics graphics;
   public static DirectGraphics directGraphics;

   public byte stage;
   public byte level;

   private static Image[] imagesStaticB;
   private static Image fontImage;

   public static int actionMode;
   public static int health;
   private static int healthMax;
   private static int strength;
   private static int strengthMax;
   public static int energy;
   private static int coins;

   public static Image[] hudImages;

   private void drawSkillTree(Graphics g) {
       this.drawFrame(g, 0, 1);
       int x;
       // images are loaded on the first call and drawn from the next one on
       if(imagesStaticB == null) {
           imagesStaticB = new Image[3];

           for(x = 0; x < imagesStaticB.length; ++x) {
               imagesStaticB[x] = DrawUtil.loadImage("/menu/jineng" + (x + 3) + ".png");
           }
           return;
       } else {
           x = (240 - imagesStaticB[0].getWidth()) >> 1;
           g.drawImage(imagesStaticB[0], 120, 38, 17);
           if(health >= healthMax) {
               DrawUtil.drawStatBar(g, 137 + x, 74, 39 * health / healthMax, 9, 0, 14298156, 13842734, 16194058, 0);
           } else {
               DrawUtil.drawStatBar(g, 137 + x, 74, 39 * health / healthMax, 9, 0, 14298156, 13842734, 16194058, 1);
           }

           DrawUtil.drawNumber(g, hudImages[4], health, 188, 77, 5, 5, 0);
           TextPager.drawOutlinedText(graphics, "/", 205, 71, 16777215, -1, 20);
           DrawUtil.drawNumber(g, hudImages[4], healthMax, 205 + GameUtil.font.charWidth('/') + 1, 77, 5, 5, 0);
           if(strength >= strengthMax) {
               DrawUtil.drawStatBar(g, 137 + x, 91, 39 * strength / strengthMax, 9, 0, 16296000, 16316433, 560886, 0);
           } else {
               DrawUtil.drawStatBar(g, 137 + x, 91, 39 * strength / strengthMax, 9, 0, 16296000, 16316433, 560886, 1);
           }

           DrawUtil.drawNumber(g, hudImages[4], strength, 188, 94, 5, 5, 0);
           TextPager.drawOutlinedText(graphics, "/", 205, 88, 16777215, -1, 20);
           DrawUtil.drawNumber(g, hudImages[4], strengthMax, 205 + GameUtil.font.charWidth('/') + 1, 94, 5, 5, 0);
           DrawUtil.drawNumber(g, hudImages[4], coins, 163, 128, 5, 5, 0);

           for(int slot = 0; slot < energy; ++slot) {
               g.drawImage(imagesStaticB[1], 153 + x + slot * 13, 108, 20);
           }

           DrawUtil.drawImageInRect(g, imagesStaticB[2], 168 + x, 138, 18, 18, 18 * actionMode, 0);
           DrawUtil.drawStatBar(g, x + 0, 161, 225, 120, 8937504, 8937504, 8937504, 10975008, 0);
           DrawUtil.drawStatBar(g, x + 0, 161, 225, 25, 8937504, 8937504, 8937504, 6305816, 0);
           TextPager.drawOutlinedText(graphics, "Карта", -1, 166, 15597476, -1, 20);
           byte rowHeight = 12;
           DrawUtil.drawStatBar(g, x + 4, 191, 21, rowHeight, 0, 13146162, 8474648, 8474648, 0);
           TextPager.drawOutlinedText(graphics, "След. лока", x + 4 + 27, 191, 16777215, -1, 20);
           DrawUtil.drawStatBar(g, x + 4, 205, 21, rowHeight, 0, 14076233, 9994796, 9994796, 0);
           TextPager.drawOutlinedText(graphics, "Вы", x + 4 + 27, 205, 16777215, -1, 20);
           DrawUtil.drawStatBar(g, x + 4, 219, 21, rowHeight, 0, 7647734, 3570890, 3570890, 0);
           TextPager.drawOutlinedText(graphics, "Цель", x + 4 + 27, 219, 16777215, -1, 20);
           g.setColor(13211697);
           g.drawLine(x + 4 + 23 + GameUtil.font.charWidth('哈') * 3, 186, x + 4 + 23 + GameUtil.font.charWidth('哈') * 3, 277);
           int baseX = 90;
           int baseY = 205;
           int cellW = 24;
           int cellH = 24;
           int border = 0;
           int nodeFill = 13146162;
           int nodeLine = 8474648;
           int nodeShade = 8474648;
           int youFill = 14076233;
           int youLine = 9994796;
           int youShade = 9994796;
           int targetFill = 7647734;
           int targetLine = 3570890;
           int targetShade = 3570890;
           // stage map: rooms joined by small connectors; the room picked by level is drawn in the "you" colours
           switch(this.stage) {
           case 1:
           case 4:
           case 10:
           case 13:
           case 19:
           case 20:
               DrawUtil.drawStatBar(g, 123, 219, 23, 23, 3088144, 6436880, 13145904, 10125868, 0);
               break;
           case 2:
           case 6:
               DrawUtil.drawStatBar(g, 112, 214, 9, 6, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, 99, 227, 6, 9, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, baseX, baseY, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX, baseY + 30, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               if(this.stage == 2) {
                   DrawUtil.drawStatBar(g, baseX + 30, baseY, cellW, cellH, border, targetFill, targetLine, targetShade, 0);
                   switch(this.level) {
                   case 1:
                       DrawUtil.drawStatBar(g, baseX, baseY + 30, cellW, cellH, border, youFill, youLine, youShade, 0);
                       break;
                   case 2:
                       DrawUtil.drawStatBar(g, baseX, baseY, cellW, cellH, border, youFill, youLine, youShade, 0);
                       break;
                   default:
                       break;
                   }
               } else if(this.stage == 6) {
                   DrawUtil.drawStatBar(g, baseX + 30, baseY, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
                   switch(this.level) {
                   case 1:
                       DrawUtil.drawStatBar(g, baseX + 30, baseY, cellW, cellH, border, youFill, youLine, youShade, 0);
                       break;
                   case 2:
                       DrawUtil.drawStatBar(g, baseX, baseY, cellW, cellH, border, youFill, youLine, youShade, 0);
                       break;
                   case 3:
                       DrawUtil.drawStatBar(g, baseX, baseY + 30, cellW, cellH, border, youFill, youLine, youShade, 0);
                       break;
                   default:
                       break;
                   }
               }
               break;
           case 3:
               DrawUtil.drawStatBar(g, 112, 214, 9, 6, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, 142, 214, 9, 6, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, 129, 227, 6, 9, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, baseX, baseY, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX + 30, baseY, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX + 60, baseY, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX + 30, baseY + 30, cellW, cellH, border, targetFill, targetLine, targetShade, 0);
               switch(this.level) {
               case 1:
                   DrawUtil.drawStatBar(g, baseX, baseY, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 2:
                   DrawUtil.drawStatBar(g, baseX + 30, baseY, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 3:
                   DrawUtil.drawStatBar(g, baseX + 60, baseY, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               default:
                   break;
               }
               break;
           case 5:
               DrawUtil.drawStatBar(g, 112, 234, 9, 6, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, 129, 217, 6, 9, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, baseX, baseY + 20, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX + 30, baseY + 20, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX + 30, baseY - 10, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               switch(this.level) {
               case 1:
                   DrawUtil.drawStatBar(g, baseX, baseY + 20, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 2:
                   DrawUtil.drawStatBar(g, baseX + 30, baseY + 20, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 3:
                   DrawUtil.drawStatBar(g, baseX + 30, baseY - 10, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               default:
                   break;
               }
               break;
           case 7:
               DrawUtil.drawStatBar(g, 112, 214, 9, 6, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, 142, 214, 9, 6, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, 99, 227, 6, 9, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, baseX, baseY, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX + 30, baseY, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX + 60, baseY, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX, baseY + 30, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               switch(this.level) {
               case 1:
                   DrawUtil.drawStatBar(g, baseX + 60, baseY, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 2:
                   DrawUtil.drawStatBar(g, baseX + 30, baseY, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 3:
                   DrawUtil.drawStatBar(g, baseX, baseY, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 4:
                   DrawUtil.drawStatBar(g, baseX, baseY + 30, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               default:
                   break;
               }
               break;
           case 8:
               DrawUtil.drawStatBar(g, 112, 229, 9, 6, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, 99, 212, 6, 9, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, 104, 242, 6, 9, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, 124, 242, 6, 9, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, baseX, baseY + 15, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX + 30, baseY + 15, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX, baseY - 15, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX + 10, baseY + 45, cellW + 10, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               switch(this.level) {
               case 1:
                   DrawUtil.drawStatBar(g, baseX, baseY - 15, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 2:
                   DrawUtil.drawStatBar(g, baseX, baseY + 15, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 3:
                   DrawUtil.drawStatBar(g, baseX + 10, baseY + 45, cellW + 10, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 4:
                   DrawUtil.drawStatBar(g, baseX + 30, baseY + 15, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               default:
                   break;
               }
               break;
           case 9:
               DrawUtil.drawStatBar(g, 112, 234, 9, 6, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, 142, 234, 9, 6, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, 172, 234, 9, 6, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, 159, 217, 6, 9, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, baseX, baseY + 20, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX + 30, baseY + 20, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX + 60, baseY + 20, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX + 90, baseY + 20, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX + 60, baseY - 10, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               switch(this.level) {
               case 1:
                   DrawUtil.drawStatBar(g, baseX, baseY + 20, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 2:
                   DrawUtil.drawStatBar(g, baseX + 30, baseY + 20, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 3:
                   DrawUtil.drawStatBar(g, baseX + 60, baseY + 20, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 4:
                   DrawUtil.drawStatBar(g, baseX + 60, baseY - 10, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 5:
                   DrawUtil.drawStatBar(g, baseX + 90, baseY + 20, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               default:
                   break;
               }
               break;
           case 11:
           case 21:
               DrawUtil.drawStatBar(g, 112, 214, 9, 6, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, 142, 244, 9, 6, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, 129, 227, 6, 9, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, baseX, baseY, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX + 30, baseY, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX + 30, baseY + 30, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX + 60, baseY + 30, cellW, cellH, border, targetFill, targetLine, targetShade, 0);
               switch(this.level) {
               case 1:
                   DrawUtil.drawStatBar(g, baseX, baseY, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 2:
                   DrawUtil.drawStatBar(g, baseX + 30, baseY, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 3:
                   DrawUtil.drawStatBar(g, baseX + 30, baseY + 30, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               default:
                   break;
               }
               break;
           case 12:
               DrawUtil.drawStatBar(g, 112, 214, 9, 6, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, baseX, baseY, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX + 30, baseY, cellW, cellH, border, targetFill, targetLine, targetShade, 0);
               switch(this.level) {
               case 1:
                   DrawUtil.drawStatBar(g, baseX, baseY, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               default:
                   break;
               }
               break;
           case 14:
               DrawUtil.drawStatBar(g, 112, 229, 9, 6, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, 129, 212, 6, 9, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, 99, 242, 6, 9, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, baseX, baseY + 15, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX + 30, baseY + 15, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX + 30, baseY - 15, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX, baseY + 45, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               switch(this.level) {
               case 1:
                   DrawUtil.drawStatBar(g, baseX + 30, baseY - 15, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 2:
                   DrawUtil.drawStatBar(g, baseX + 30, baseY + 15, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 3:
                   DrawUtil.drawStatBar(g, baseX, baseY + 15, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 4:
                   DrawUtil.drawStatBar(g, baseX, baseY + 45, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               default:
                   break;
               }
               break;
           case 15:
               DrawUtil.drawStatBar(g, 112, 259, 9, 6, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, 129, 212, 6, 9, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, 129, 242, 6, 9, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, baseX + 30, baseY + 45, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX + 30, baseY + 15, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX + 30, baseY - 15, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX, baseY + 45, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               switch(this.level) {
               case 1:
                   DrawUtil.drawStatBar(g, baseX + 30, baseY - 15, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 2:
                   DrawUtil.drawStatBar(g, baseX + 30, baseY + 15, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 3:
                   DrawUtil.drawStatBar(g, baseX + 30, baseY + 45, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 4:
                   DrawUtil.drawStatBar(g, baseX, baseY + 45, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               default:
                   break;
               }
               break;
           case 16:
               DrawUtil.drawStatBar(g, 142, 214, 9, 6, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, 112, 244, 9, 6, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, 142, 244, 9, 6, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, 159, 227, 6, 9, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, baseX + 30, baseY, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX + 60, baseY, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX, baseY + 30, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX + 30, baseY + 30, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX + 60, baseY + 30, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               switch(this.level) {
               case 1:
                   DrawUtil.drawStatBar(g, baseX + 30, baseY, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 2:
                   DrawUtil.drawStatBar(g, baseX + 60, baseY, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 3:
                   DrawUtil.drawStatBar(g, baseX + 60, baseY + 30, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 4:
                   DrawUtil.drawStatBar(g, baseX + 30, baseY + 30, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 5:
                   DrawUtil.drawStatBar(g, baseX, baseY + 30, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               default:
                   break;
               }
               break;
           case 17:
               DrawUtil.drawStatBar(g, 112, 244, 9, 6, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, 162, 214, 9, 6, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, 152, 227, 6, 9, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, 132, 227, 6, 9, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, baseX + 35, baseY, cellW + 14, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX + 80, baseY, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX, baseY + 30, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX + 30, baseY + 30, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX + 60, baseY + 30, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               switch(this.level) {
               case 1:
                   DrawUtil.drawStatBar(g, baseX + 80, baseY, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 2:
                   DrawUtil.drawStatBar(g, baseX + 35, baseY, cellW + 14, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 3:
                   DrawUtil.drawStatBar(g, baseX + 60, baseY + 30, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 4:
                   DrawUtil.drawStatBar(g, baseX + 30, baseY + 30, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 5:
                   DrawUtil.drawStatBar(g, baseX, baseY + 30, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               default:
                   break;
               }
               break;
           case 18:
               DrawUtil.drawStatBar(g, 152, 229, 9, 6, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, 132, 212, 6, 9, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, 112, 212, 6, 9, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, 132, 242, 6, 9, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, 112, 242, 6, 9, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, 164, 212, 6, 9, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, baseX + 15, baseY - 15, cellW + 14, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX + 15, baseY + 45, cellW + 14, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX + 60, baseY - 15, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX + 70, baseY + 15, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX + 10, baseY + 15, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX + 40, baseY + 15, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               switch(this.level) {
               case 1:
                   DrawUtil.drawStatBar(g, baseX + 10, baseY + 15, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 2:
                   DrawUtil.drawStatBar(g, baseX + 15, baseY + 45, cellW + 14, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 3:
                   DrawUtil.drawStatBar(g, baseX + 40, baseY + 15, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 4:
                   DrawUtil.drawStatBar(g, baseX + 15, baseY - 15, cellW + 14, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 5:
                   DrawUtil.drawStatBar(g, baseX + 70, baseY + 15, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 6:
                   DrawUtil.drawStatBar(g, baseX + 60, baseY - 15, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               default:
                   break;
               }
               break;
           default:
               break;
           }
       }
       if(fontImage == null) {
           fontImage = DrawUtil.loadImage("/menu/font.png");
       } else {
           DrawUtil.drawImageInRect(g, fontImage, 120 - this.glyphRects[0][2] / 2, 13, this.glyphRects[0][2], this.glyphRects[0][3], this.glyphRects[0][0], this.glyphRects[0][1]);
       }
       DrawUtil.drawImageInRect(g, hudImages[4], 82, 301, 77, 11, 50, 0);
   }

}
