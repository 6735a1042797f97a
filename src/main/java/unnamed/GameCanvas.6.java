package unnamed;

import app.DrawUtil;
import app.MusicPlayer;
import app.TextPager;
import app.TileMap;

import com.nokia.mid.ui.DirectGraphics;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;


public final class GameCanvas extends Canvas implements Runnable {

    private byte[][] buttonRects;
    private int[][] altRowRects;
    public static boolean ready;
    public MusicPlayer musicPlayer;
    public static DirectGraphics directGraphics;
    public byte stage,  level;
    public static byte gameState;

	public byte[] bufferBytes;

	 private byte cursor;
	 private int animFrame;
	private static Image[] menuImages;
	private static Image imageStaticE;
	private static int maxHealth;
	private static int coinCount;

    // Markers placed at fixed world positions for each stage and level, shifted by the camera.
    private void drawStageSprites(Graphics g)
	{
        if(imageStaticE ==null ||SpriteManager.hasVisibleSprite()==true)return;
		switch (stage)
		{
			case 1:
				DrawUtil.drawImageInRect(g, imageStaticE, TileMap.mapWidth * TileMap.tileWidth - 20 - SpriteManager.xCam - 20, 202 - SpriteManager.yCam, buttonRects[2][2], buttonRects[2][3], 0, buttonRects[2][1]);
				break;
			case 2:
				if (level == 1)
				{
					DrawUtil.drawImageInRect(g, imageStaticE, 570 - SpriteManager.xCam, 201 - SpriteManager.yCam, buttonRects[0][2], buttonRects[0][3], 0, buttonRects[0][1]);
				}
				else if (level == 2)
				{
					DrawUtil.drawImageInRect(g, imageStaticE, 918 - SpriteManager.xCam, 242 - SpriteManager.yCam, buttonRects[2][2], buttonRects[2][3], 0, buttonRects[2][1]);
					DrawUtil.drawImageInRect(g, imageStaticE, 348 - SpriteManager.xCam, 292 - SpriteManager.yCam, buttonRects[1][2], buttonRects[1][3], 0, buttonRects[1][1]);
				}
				else if (level == 3) {
					DrawUtil.drawImageInRect(g, imageStaticE, 15 - SpriteManager.xCam, 261 - SpriteManager.yCam, buttonRects[3][2], buttonRects[3][3], 0, buttonRects[3][1]);
					DrawUtil.drawImageInRect(g, imageStaticE, 928 - SpriteManager.xCam, 262 - SpriteManager.yCam, buttonRects[2][2], buttonRects[2][3], 0, buttonRects[2][1]);
				}
				break;
			case 3:
				if (level == 1) {
					DrawUtil.drawImageInRect(g, imageStaticE, 936 - SpriteManager.xCam, 226 - SpriteManager.yCam, buttonRects[2][2], buttonRects[2][3], 0, buttonRects[2][1]);
				}
				else if (level == 2) {
					DrawUtil.drawImageInRect(g, imageStaticE, 679 - SpriteManager.xCam, 227 - SpriteManager.yCam, buttonRects[2][2], buttonRects[2][3], 0, buttonRects[2][1]);
					DrawUtil.drawImageInRect(g, imageStaticE, 640 - SpriteManager.xCam, 266 - SpriteManager.yCam, buttonRects[1][2], buttonRects[1][3], 0, buttonRects[1][1]);
					DrawUtil.drawImageInRect(g, imageStaticE, 20 - SpriteManager.xCam, 227 - SpriteManager.yCam, buttonRects[3][2], buttonRects[3][3], 0, buttonRects[3][1]);
				}
				else if (level == 3) {
					DrawUtil.drawImageInRect(g, imageStaticE, 20 - SpriteManager.xCam, 224 - SpriteManager.yCam, buttonRects[3][2], buttonRects[3][3], 0, buttonRects[3][1]);
				}
				else if (level == 4) {
					DrawUtil.drawImageInRect(g, imageStaticE, 40 - SpriteManager.xCam, 174 - SpriteManager.yCam, buttonRects[0][2], buttonRects[0][3], 0, buttonRects[0][1]);
					DrawUtil.drawImageInRect(g, imageStaticE, 698 - SpriteManager.xCam, 227 - SpriteManager.yCam, buttonRects[2][2], buttonRects[2][3], 0, buttonRects[2][1]);
				}
				break;
			case 4:
				DrawUtil.drawImageInRect(g, imageStaticE, 165 - SpriteManager.xCam, 250 - SpriteManager.yCam, buttonRects[1][2], buttonRects[1][3], 0, buttonRects[1][1]);
			break;
			case 5:
				if (level == 2) {
					DrawUtil.drawImageInRect(g, imageStaticE, 0 - SpriteManager.xCam, 230 - SpriteManager.yCam, buttonRects[3][2], buttonRects[3][3], 0, buttonRects[3][1]);
					DrawUtil.drawImageInRect(g, imageStaticE, 253 - SpriteManager.xCam, 170 - SpriteManager.yCam, buttonRects[0][2], buttonRects[0][3], 0, buttonRects[0][1]);
				}
				else if (level == 1) {
					DrawUtil.drawImageInRect(g, imageStaticE, TileMap.mapWidth * TileMap.tileWidth - SpriteManager.xCam - 30 - 20, 230 - SpriteManager.yCam, buttonRects[2][2], buttonRects[2][3], 0, buttonRects[2][1]);
				}
				else if (level == 3) {
					DrawUtil.drawImageInRect(g, imageStaticE, 363 - SpriteManager.xCam, 178 - SpriteManager.yCam, buttonRects[0][2], buttonRects[0][3], 0, buttonRects[0][1]);
					DrawUtil.drawImageInRect(g, imageStaticE, 73 - SpriteManager.xCam, 264 - SpriteManager.yCam, buttonRects[1][2], buttonRects[1][3], 0, buttonRects[1][1]);
				}
				break;
			case 6:
				if (level == 1) {
					DrawUtil.drawImageInRect(g, imageStaticE, 0 - SpriteManager.xCam, 237 - SpriteManager.yCam, buttonRects[3][2], buttonRects[3][3], 0, buttonRects[3][1]);
				}
				else if (level == 2) {
					DrawUtil.drawImageInRect(g, imageStaticE, 680 - SpriteManager.xCam, 237 - SpriteManager.yCam, buttonRects[2][2], buttonRects[2][3], 0, buttonRects[2][1]);
					DrawUtil.drawImageInRect(g, imageStaticE, 37 - SpriteManager.xCam, 267 - SpriteManager.yCam, buttonRects[1][2], buttonRects[1][3], 0, buttonRects[1][1]);
				}
				else if (level == 3) {
					DrawUtil.drawImageInRect(g, imageStaticE, 522 - SpriteManager.xCam, 178 - SpriteManager.yCam, buttonRects[0][2], buttonRects[0][3], 0, buttonRects[0][1]);
					DrawUtil.drawImageInRect(g, imageStaticE, 48 - SpriteManager.xCam, 271 - SpriteManager.yCam, buttonRects[1][2], buttonRects[1][3], 0, buttonRects[1][1]);
				}
				break;
			case 7:
				if (level == 1) {
					DrawUtil.drawImageInRect(g, imageStaticE, 13 - SpriteManager.xCam, 253 - SpriteManager.yCam, buttonRects[3][2], buttonRects[3][3], 0, buttonRects[3][1]);
				}
				else if (level == 2) {
					DrawUtil.drawImageInRect(g, imageStaticE, 609 - SpriteManager.xCam, 253 - SpriteManager.yCam, buttonRects[2][2], buttonRects[2][3], 0, buttonRects[2][1]);
					DrawUtil.drawImageInRect(g, imageStaticE, 14 - SpriteManager.xCam, 253 - SpriteManager.yCam, buttonRects[3][2], buttonRects[3][3], 0, buttonRects[3][1]);
				}
				else if (level == 3) {
					DrawUtil.drawImageInRect(g, imageStaticE, 688 - SpriteManager.xCam, 252 - SpriteManager.yCam, buttonRects[2][2], buttonRects[2][3], 0, buttonRects[2][1]);
					DrawUtil.drawImageInRect(g, imageStaticE, 62 - SpriteManager.xCam, 272 - SpriteManager.yCam, buttonRects[1][2], buttonRects[1][3], 0, buttonRects[1][1]);
				}
				else if (level == 4) {
					DrawUtil.drawImageInRect(g, imageStaticE, 52 - SpriteManager.xCam, 174 - SpriteManager.yCam, buttonRects[0][2], buttonRects[0][3], 0, buttonRects[0][1]);
					DrawUtil.drawImageInRect(g, imageStaticE, 253 - SpriteManager.xCam, 180 - SpriteManager.yCam, buttonRects[0][2], buttonRects[0][3], 0, buttonRects[0][1]);
				}
				break;
			case 8:
				if (level == 1) {
					DrawUtil.drawImageInRect(g, imageStaticE, 548 - SpriteManager.xCam, 276 - SpriteManager.yCam, buttonRects[1][2], buttonRects[1][3], 0, buttonRects[1][1]);
				}
				else if (level == 2) {
					DrawUtil.drawImageInRect(g, imageStaticE, 278 - SpriteManager.xCam, 253 - SpriteManager.yCam, buttonRects[2][2], buttonRects[2][3], 0, buttonRects[2][1]);
					DrawUtil.drawImageInRect(g, imageStaticE, 195 - SpriteManager.xCam, 275 - SpriteManager.yCam, buttonRects[1][2], buttonRects[1][3], 0, buttonRects[1][1]);
					DrawUtil.drawImageInRect(g, imageStaticE, 103 - SpriteManager.xCam, 176 - SpriteManager.yCam, buttonRects[0][2], buttonRects[0][3], 0, buttonRects[0][1]);
				}
				else if (level == 3) {
					DrawUtil.drawImageInRect(g, imageStaticE, 308 - SpriteManager.xCam, 173 - SpriteManager.yCam, buttonRects[0][2], buttonRects[0][3], 0, buttonRects[0][1]);
					DrawUtil.drawImageInRect(g, imageStaticE, 649 - SpriteManager.xCam, 173 - SpriteManager.yCam, buttonRects[0][2], buttonRects[0][3], 0, buttonRects[0][1]);
				}
				else if (level == 4) {
					DrawUtil.drawImageInRect(g, imageStaticE, 194 - SpriteManager.xCam, 276 - SpriteManager.yCam, buttonRects[1][2], buttonRects[1][3], 0, buttonRects[1][1]);
					DrawUtil.drawImageInRect(g, imageStaticE, 678 - SpriteManager.xCam, 252 - SpriteManager.yCam, buttonRects[2][2], buttonRects[2][3], 0, buttonRects[2][1]);
					DrawUtil.drawImageInRect(g, imageStaticE, 20 - SpriteManager.xCam, 252 - SpriteManager.yCam, buttonRects[3][2], buttonRects[3][3], 0, buttonRects[3][1]);
				}
				break;
			case 9:
				if (level == 1) {
					DrawUtil.drawImageInRect(g, imageStaticE, 277 - SpriteManager.xCam, 252 - SpriteManager.yCam, buttonRects[2][2], buttonRects[2][3], 0, buttonRects[2][1]);
				}
				else if (level == 2) {
					DrawUtil.drawImageInRect(g, imageStaticE, 340 - SpriteManager.xCam, 253 - SpriteManager.yCam, buttonRects[2][2], buttonRects[2][3], 0, buttonRects[2][1]);
					DrawUtil.drawImageInRect(g, imageStaticE, 20 - SpriteManager.xCam, 252 - SpriteManager.yCam, buttonRects[3][2], buttonRects[3][3], 0, buttonRects[3][1]);
				}
				else if (level == 3) {
					DrawUtil.drawImageInRect(g, imageStaticE, 20 - SpriteManager.xCam, 252 - SpriteManager.yCam, buttonRects[3][2], buttonRects[3][3], 0, buttonRects[3][1]);
					DrawUtil.drawImageInRect(g, imageStaticE, 671 - SpriteManager.xCam, 253 - SpriteManager.yCam, buttonRects[2][2], buttonRects[2][3], 0, buttonRects[2][1]);
					DrawUtil.drawImageInRect(g, imageStaticE, 647 - SpriteManager.xCam, 173 - SpriteManager.yCam, buttonRects[0][2], buttonRects[0][3], 0, buttonRects[0][1]);
				}
				else if (level == 4) {
					DrawUtil.drawImageInRect(g, imageStaticE, 548 - SpriteManager.xCam, 278 - SpriteManager.yCam, buttonRects[1][2], buttonRects[1][3], 0, buttonRects[1][1]);
				}
				else if (level == 5)
				{
					DrawUtil.drawImageInRect(g, imageStaticE, 169 - SpriteManager.xCam, 171 - SpriteManager.yCam, buttonRects[0][2], buttonRects[0][3], 0, buttonRects[0][1]);
					DrawUtil.drawImageInRect(g, imageStaticE, 20 - SpriteManager.xCam, 252 - SpriteManager.yCam, buttonRects[3][2], buttonRects[3][3], 0, buttonRects[3][1]);
				}
				break;
			case 10:
				DrawUtil.drawImageInRect(g, imageStaticE, 418 - SpriteManager.xCam, 252 - SpriteManager.yCam, buttonRects[1][2], buttonRects[1][3], 0, buttonRects[1][1]);
				break;
			case 11:
			case 21:
				if (level == 1) {
					DrawUtil.drawImageInRect(g, imageStaticE, 565 - SpriteManager.xCam, 239 - SpriteManager.yCam, buttonRects[2][2], buttonRects[2][3], 0, buttonRects[2][1]);
				}
				else if (level == 2) {
					DrawUtil.drawImageInRect(g, imageStaticE, 523 - SpriteManager.xCam, 265 - SpriteManager.yCam, buttonRects[1][2], buttonRects[1][3], 0, buttonRects[1][1]);
					DrawUtil.drawImageInRect(g, imageStaticE, 20 - SpriteManager.xCam, 240 - SpriteManager.yCam, buttonRects[3][2], buttonRects[3][3], 0, buttonRects[3][1]);
				}
				else if (level == 3) {
					DrawUtil.drawImageInRect(g, imageStaticE, 909 - SpriteManager.xCam, 240 - SpriteManager.yCam, buttonRects[2][2], buttonRects[2][3], 0, buttonRects[2][1]);
					DrawUtil.drawImageInRect(g, imageStaticE, 59 - SpriteManager.xCam, 198 - SpriteManager.yCam, buttonRects[0][2], buttonRects[0][3], 0, buttonRects[0][1]);
				}
				else if (level == 4) {
					DrawUtil.drawImageInRect(g, imageStaticE, 902 - SpriteManager.xCam, 243 - SpriteManager.yCam, buttonRects[2][2], buttonRects[2][3], 0, buttonRects[2][1]);
					DrawUtil.drawImageInRect(g, imageStaticE, 20 - SpriteManager.xCam, 243 - SpriteManager.yCam, buttonRects[3][2], buttonRects[3][3], 0, buttonRects[3][1]);
				}
				break;
			case 12:
				if (level == 1) {
					DrawUtil.drawImageInRect(g, imageStaticE, 880 - SpriteManager.xCam, 210 - SpriteManager.yCam, buttonRects[2][2], buttonRects[2][3], 0, buttonRects[2][1]);
				}
				else if (level == 2) {
					DrawUtil.drawImageInRect(g, imageStaticE, 437 - SpriteManager.xCam, 210 - SpriteManager.yCam, buttonRects[2][2], buttonRects[2][3], 0, buttonRects[2][1]);
					DrawUtil.drawImageInRect(g, imageStaticE, 20 - SpriteManager.xCam, 210 - SpriteManager.yCam, buttonRects[3][2], buttonRects[3][3], 0, buttonRects[3][1]);
				}
				break;
			case 14:
				if (level == 1)
				{
					DrawUtil.drawImageInRect(g, imageStaticE, 225 - SpriteManager.xCam, 242 - SpriteManager.yCam, buttonRects[1][2], buttonRects[1][3], 0, buttonRects[1][1]);
				}
				else if (level == 2)
				{
					DrawUtil.drawImageInRect(g, imageStaticE, 651 - SpriteManager.xCam, 160 - SpriteManager.yCam, buttonRects[0][2], buttonRects[0][3], 0, buttonRects[0][1]);
					DrawUtil.drawImageInRect(g, imageStaticE, 20 - SpriteManager.xCam, 213 - SpriteManager.yCam, buttonRects[3][2], buttonRects[3][3], 0, buttonRects[3][1]);
				}
				else if (level == 3)
				{
					DrawUtil.drawImageInRect(g, imageStaticE, 278 - SpriteManager.xCam, 211 - SpriteManager.yCam, buttonRects[2][2], buttonRects[2][3], 0, buttonRects[2][1]);
					DrawUtil.drawImageInRect(g, imageStaticE, 247 - SpriteManager.xCam, 250 - SpriteManager.yCam, buttonRects[1][2], buttonRects[1][3], 0, buttonRects[1][1]);
				}
				else if (level == 4)
				{
					DrawUtil.drawImageInRect(g, imageStaticE, 826 - SpriteManager.xCam, 158 - SpriteManager.yCam, buttonRects[0][2], buttonRects[0][3], 0, buttonRects[0][1]);
					DrawUtil.drawImageInRect(g, imageStaticE, 20 - SpriteManager.xCam, 214 - SpriteManager.yCam, buttonRects[3][2], buttonRects[3][3], 0, buttonRects[3][1]);
				}
				break;
			case 15:
				if (level == 1)
				{
					DrawUtil.drawImageInRect(g, imageStaticE, 623 - SpriteManager.xCam, 252 - SpriteManager.yCam, buttonRects[1][2], buttonRects[1][3], 0, buttonRects[1][1]);
				}
				else if (level == 2)
				{
					DrawUtil.drawImageInRect(g, imageStaticE, 56 - SpriteManager.xCam, 250 - SpriteManager.yCam, buttonRects[1][2], buttonRects[1][3], 0, buttonRects[1][1]);
					DrawUtil.drawImageInRect(g, imageStaticE, 642 - SpriteManager.xCam, 161 - SpriteManager.yCam, buttonRects[0][2], buttonRects[0][3], 0, buttonRects[0][1]);
				}
				else if (level == 3)
				{
					DrawUtil.drawImageInRect(g, imageStaticE, 20 - SpriteManager.xCam, 210 - SpriteManager.yCam, buttonRects[3][2], buttonRects[3][3], 0, buttonRects[3][1]);
					DrawUtil.drawImageInRect(g, imageStaticE, 640 - SpriteManager.xCam, 160 - SpriteManager.yCam, buttonRects[0][2], buttonRects[0][3], 0, buttonRects[0][1]);
				}
				else if (level == 4)
				{
					DrawUtil.drawImageInRect(g, imageStaticE, 916 - SpriteManager.xCam, 213 - SpriteManager.yCam, buttonRects[2][2], buttonRects[2][3], 0, buttonRects[2][1]);
					DrawUtil.drawImageInRect(g, imageStaticE, 54 - SpriteManager.xCam, 250 - SpriteManager.yCam, buttonRects[1][2], buttonRects[1][3], 0, buttonRects[1][1]);
				}
				break;
			case 16:
				if (level == 1)
				{
					DrawUtil.drawImageInRect(g, imageStaticE, 687 - SpriteManager.xCam, 192 - SpriteManager.yCam, buttonRects[2][2], buttonRects[2][3], 0, buttonRects[2][1]);
				}
				else if (level == 2)
				{
					DrawUtil.drawImageInRect(g, imageStaticE, 20 - SpriteManager.xCam, 212 - SpriteManager.yCam, buttonRects[3][2], buttonRects[3][3], 0, buttonRects[3][1]);
					DrawUtil.drawImageInRect(g, imageStaticE, 614 - SpriteManager.xCam, 250 - SpriteManager.yCam, buttonRects[1][2], buttonRects[1][3], 0, buttonRects[1][1]);
				}
				else if (level == 3)
				{
					DrawUtil.drawImageInRect(g, imageStaticE, 20 - SpriteManager.xCam, 210 - SpriteManager.yCam, buttonRects[3][2], buttonRects[3][3], 0, buttonRects[3][1]);
					DrawUtil.drawImageInRect(g, imageStaticE, 640 - SpriteManager.xCam, 160 - SpriteManager.yCam, buttonRects[0][2], buttonRects[0][3], 0, buttonRects[0][1]);
				}
				else if (level == 4)
				{
					DrawUtil.drawImageInRect(g, imageStaticE, 270 - SpriteManager.xCam, 213 - SpriteManager.yCam, buttonRects[2][2], buttonRects[2][3], 0, buttonRects[2][1]);
					DrawUtil.drawImageInRect(g, imageStaticE, 20 - SpriteManager.xCam, 210 - SpriteManager.yCam, buttonRects[3][2], buttonRects[3][3], 0, buttonRects[3][1]);
				}
				else if (level == 5)
				{
					DrawUtil.drawImageInRect(g, imageStaticE, 670 - SpriteManager.xCam, 213 - SpriteManager.yCam, buttonRects[2][2], buttonRects[2][3], 0, buttonRects[2][1]);
					DrawUtil.drawImageInRect(g, imageStaticE, 55 - SpriteManager.xCam, 160 - SpriteManager.yCam, buttonRects[0][2], buttonRects[0][3], 0, buttonRects[0][1]);
				}
				break;
			case 17:
				if (level == 1)
				{
					DrawUtil.drawImageInRect(g, imageStaticE, 20 - SpriteManager.xCam, 212 - SpriteManager.yCam, buttonRects[3][2], buttonRects[3][3], 0, buttonRects[3][1]);
				}
				else if (level == 2)
				{
                    DrawUtil.drawImageInRect(g, imageStaticE, 904 - SpriteManager.xCam, 213 - SpriteManager.yCam, buttonRects[2][2], buttonRects[2][3], 0, buttonRects[2][1]);
                    DrawUtil.drawImageInRect(g, imageStaticE, 52 - SpriteManager.xCam, 250 - SpriteManager.yCam, buttonRects[1][2], buttonRects[1][3], 0, buttonRects[1][1]);
                    DrawUtil.drawImageInRect(g, imageStaticE, 253 - SpriteManager.xCam, 250 - SpriteManager.yCam, buttonRects[1][2], buttonRects[1][3], 0, buttonRects[1][1]);
				}
				else if (level == 3)
				{
					DrawUtil.drawImageInRect(g, imageStaticE, 140 - SpriteManager.xCam, 160 - SpriteManager.yCam, buttonRects[0][2], buttonRects[0][3], 0, buttonRects[0][1]);
				}
				else if (level == 4)
				{
					DrawUtil.drawImageInRect(g, imageStaticE, 204 - SpriteManager.xCam, 160 - SpriteManager.yCam, buttonRects[0][2], buttonRects[0][3], 0, buttonRects[0][1]);
					DrawUtil.drawImageInRect(g, imageStaticE, 20 - SpriteManager.xCam, 210 - SpriteManager.yCam, buttonRects[3][2], buttonRects[3][3], 0, buttonRects[3][1]);
				}
				else if (level == 5)
				{
					DrawUtil.drawImageInRect(g, imageStaticE, 670 - SpriteManager.xCam, 213 - SpriteManager.yCam, buttonRects[2][2], buttonRects[2][3], 0, buttonRects[2][1]);
					DrawUtil.drawImageInRect(g, imageStaticE, 20 - SpriteManager.xCam, 210 - SpriteManager.yCam, buttonRects[3][2], buttonRects[3][3], 0, buttonRects[3][1]);
				}
				break;
			case 18:
				if (level == 1)
				{
					DrawUtil.drawImageInRect(g, imageStaticE, 198 - SpriteManager.xCam, 160 - SpriteManager.yCam, buttonRects[0][2], buttonRects[0][3], 0, buttonRects[0][1]);
					DrawUtil.drawImageInRect(g, imageStaticE, 234 - SpriteManager.xCam, 250 - SpriteManager.yCam, buttonRects[1][2], buttonRects[1][3], 0, buttonRects[1][1]);
				}
				else if (level == 2)
				{
					DrawUtil.drawImageInRect(g, imageStaticE, 94 - SpriteManager.xCam, 160 - SpriteManager.yCam, buttonRects[0][2], buttonRects[0][3], 0, buttonRects[0][1]);
					DrawUtil.drawImageInRect(g, imageStaticE, 660 - SpriteManager.xCam, 160 - SpriteManager.yCam, buttonRects[0][2], buttonRects[0][3], 0, buttonRects[0][1]);
				}
				else if (level == 3)
				{
					DrawUtil.drawImageInRect(g, imageStaticE, 97 - SpriteManager.xCam, 160 - SpriteManager.yCam, buttonRects[0][2], buttonRects[0][3], 0, buttonRects[0][1]);
					DrawUtil.drawImageInRect(g, imageStaticE, 39 - SpriteManager.xCam, 250 - SpriteManager.yCam, buttonRects[1][2], buttonRects[1][3], 0, buttonRects[1][1]);
					DrawUtil.drawImageInRect(g, imageStaticE, 905 - SpriteManager.xCam, 213 - SpriteManager.yCam, buttonRects[2][2], buttonRects[2][3], 0, buttonRects[2][1]);
				}
				else if (level == 4)
				{
					DrawUtil.drawImageInRect(g, imageStaticE, 45 - SpriteManager.xCam, 250 - SpriteManager.yCam, buttonRects[1][2], buttonRects[1][3], 0, buttonRects[1][1]);
					DrawUtil.drawImageInRect(g, imageStaticE, 860 - SpriteManager.xCam, 250 - SpriteManager.yCam, buttonRects[1][2], buttonRects[1][3], 0, buttonRects[1][1]);
				}
				else if (level == 5)
				{
					DrawUtil.drawImageInRect(g, imageStaticE, 140 - SpriteManager.xCam, 160 - SpriteManager.yCam, buttonRects[0][2], buttonRects[0][3], 0, buttonRects[0][1]);
					DrawUtil.drawImageInRect(g, imageStaticE, 20 - SpriteManager.xCam, 210 - SpriteManager.yCam, buttonRects[3][2], buttonRects[3][3], 0, buttonRects[3][1]);
				}
				else if (level == 6)
				{
					DrawUtil.drawImageInRect(g, imageStaticE, 628 - SpriteManager.xCam, 250 - SpriteManager.yCam, buttonRects[1][2], buttonRects[1][3], 0, buttonRects[1][1]);
					DrawUtil.drawImageInRect(g, imageStaticE, 20 - SpriteManager.xCam, 210 - SpriteManager.yCam, buttonRects[3][2], buttonRects[3][3], 0, buttonRects[3][1]);
				}
				break;
			default:
				break;
		}
    }

	 public final void addTime(int time) {
			// Stages 19 to 21 do not count towards the threshold.
			if (stage != 19 && stage != 20 && stage != 21 && (coinCount += time) >= 6000) {
					maxHealth = 400;
			}
	    }

    private void drawMenu(Graphics g) {
		musicPlayer.pause();
		if(menuImages==null)
		{
			menuImages = new Image[3];
			for(int i=0;i<menuImages.length;i++)
				menuImages[i]=DrawUtil.loadImage("/menu/menu"+i+".png");
		} else
		{
			g.drawImage(menuImages[0], 0, 0, 0);
			if(animFrame++ > 1) animFrame = 0;
			DrawUtil.drawImageInRect(g, menuImages[1], 74-animFrame, 280, 12, 17, 0,0);
			DrawUtil.drawImageInRect(g, menuImages[1], 154+animFrame, 280, 12, 17, 12, 0);

			for(int i = 0; i <altRowRects.length; ++i)
			{
				if(cursor == i)
				{
					DrawUtil.drawImageInRect(g, menuImages[2], 120- altRowRects[i][2]/2, 283, altRowRects[i][2], altRowRects[i][3] , altRowRects[i][0],altRowRects[i][1]);
				}
			}
			TextPager.drawOutlinedText(g,"Выбор", 0, 320, 0xffe45f, 0, Graphics.BOTTOM | Graphics.LEFT);
		}
	}
}
