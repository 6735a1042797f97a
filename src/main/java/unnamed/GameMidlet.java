package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import app.MusicPlayer;

/*
 * GameMidlet: starts the licence check and the protection canvas, then builds
 * the game and runs its loop once the splash hands over.
 */
public final class GameMidlet extends MIDlet implements Runnable {

	public static Display display;

	private static GameMidlet instance;

	private GameCanvas game;

	protected void startApp() {
		// startApp can run again after a pause. Once the canvas exists it returns, so no second
		// canvas or thread is ever made.
		if (game != null) {
			return;
		}
		instance = this;
		display = Display.getDisplay(this);
		// The property is optional. When it is absent, RankFetcher.server keeps the value it
		// already has.
		if (getAppProperty("Ranking-URL") != null) {
			RankFetcher.server = getAppProperty("Ranking-URL");
		}
		Launcher.checkLicense(this);
		game = new GameCanvas(this, 0);
		game.startThread();
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	/**
	 * Fills the canvas's fields. The tests index bufferBytes up to 12 and gridMarks at 12, within
	 * these sizes.
	 */
	public void prepareGame() {
		game.musicPlayer = new MusicPlayer();
		game.spriteManager = new SpriteManager(game);
		game.stageActor = new Actor(game);
		game.bufferBytes = new byte[18];
		game.stageMarks = new byte[18];
		game.gridMarks = new byte[15];
		game.nameText = "LiXiaoLong";
		game.mainScreen = game;
	}

	public void launchGame() {
		new Thread(this).start();
	}

	// the game loop, at the splash's pace of 64 ms a frame
	public void run() {
		// This loop never ends on its own; the program stops only through exitApp.
		while (true) {
			long start = System.currentTimeMillis();
			game.updateGame();
			game.updateRanking();
			game.repaint();
			game.serviceRepaints();
			long spent = System.currentTimeMillis() - start;
			// Only the rest of the 64 ms is slept: 20 ms spent gives a 44 ms sleep. A frame over
			// 64 ms runs the next one at once, with no catch-up.
			if (spent < 64) {
				try {
					Thread.sleep(64 - spent);
				} catch (InterruptedException e) {
				}
			}
		}
	}

	/**
	 * Needs startApp to have run first, since instance is set there.
	 */
	public static void exitApp() {
		instance.notifyDestroyed();
	}
}
