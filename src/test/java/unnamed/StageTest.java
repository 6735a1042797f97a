package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Random;

import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/*
 * Plays stages in the running game. One game serves the whole class (one JVM a class),
 * so the methods run in name order, each going on from where the one before left off:
 * home -> the map -> stage 6 room 1 -> room 2 -> game over -> stage 13 won -> every room loaded.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StageTest {

	/**
	 * A condition that waitFor polls.
	 */
	private interface Cond {
		boolean ok() throws Exception;
	}

	private static Emulator e;
	private static Class gc;
	/**
	 * The key the test holds down, or 0 when none is held. It is shared by all the helpers.
	 */
	private static int held;

	@BeforeClass
	public static void start() throws Exception {
		e = Emulator.start();
		gc = e.canvas.getClass();
		e.toMenu();
	}

	/** Should a test stop half way, the save the map made goes, so that other classes start without one. */
	@AfterClass
	public static void dropSave() throws Exception {
		// Nothing to drop if the emulator never started.
		if (e == null) {
			return;
		}
		try {
			RecordStore.deleteRecordStore((String) e.game("nameText"));
		} catch (Exception none) {
		}
		// Shows the delete took: no save is left to load.
		assertEquals(Boolean.FALSE, Emulator.call(e.canvas, "loadGameState", new Class[0], new Object[0]));
	}

	private static boolean waitFor(Cond c, int seconds) throws Exception {
		// Polls every 10 ms, and checks once more after the deadline, so a condition met right at
		// the end still counts.
		for (long end = System.currentTimeMillis() + seconds * 1000L; System.currentTimeMillis() < end;) {
			if (c.ok()) {
				return true;
			}
			Thread.sleep(10);
		}
		return c.ok();
	}

	private static Object stat(String name) throws Exception {
		return Emulator.get(gc, name);
	}

	private static int num(Object target, String name) throws Exception {
		return ((Number) Emulator.get(target, name)).intValue();
	}

	private static void put(Object target, String name, int value) throws Exception {
		Emulator.set(target, name, new Integer(value));
	}

	private static Object sprite(int slot) throws Exception {
		return ((Object[]) Emulator.get(e.type("unnamed.SpriteManager"), "sprites"))[slot];
	}

	private static int slot() throws Exception {
		return num(gc, "activeSlot");
	}

	private static Object player() throws Exception {
		return sprite(slot());
	}

	private static int x(Object a) throws Exception {
		// Stored in 1/256 of a pixel: 25600 >> 8 = 100.
		return num(a, "xPos") >> 8;
	}

	private static int y(Object a) throws Exception {
		return num(a, "yPos") >> 8;
	}

	private static boolean flag(Object a, int i) throws Exception {
		return ((boolean[]) Emulator.get(a, "flags"))[i];
	}

	private static int health() throws Exception {
		return num(gc, "health");
	}

	private static String track() throws Exception {
		return (String) Emulator.get(e.game("musicPlayer"), "currentTrack");
	}

	private static void down(int key) throws Exception {
		Emulator.call(e.canvas, "keyPressed", new Class[] {int.class}, new Object[] {new Integer(key)});
	}

	/** The player stands or walks in its own slot, so the arrow keys move it. */
	private static boolean free() throws Exception {
		int a = num(player(), "action");
		// Slot 0 is the player's own form. During a blow the attack form in slot 1 takes over, and
		// the keys do not walk it.
		return slot() == 0 && (a == 0 || a == 17 || a == 18 || a == 2 || a == 3 || a == 4);
	}

	/** Keeps the key held; pressed again when a blow has stopped the walk. */
	private static void hold(int key) throws Exception {
		int a = num(player(), "action");
		// Already held and walking, so nothing changes. Actions 0, 17 and 18 mean the walk was
		// stopped, so the key is pressed again.
		if (held == key && a != 0 && a != 17 && a != 18) {
			return;
		}
		// Released first, so only one key is ever down.
		letGo();
		down(key);
		held = key;
	}

	private static void letGo() throws Exception {
		if (held != 0) {
			e.release(held);
			held = 0;
		}
	}

	private static void tap(int key) throws Exception {
		letGo();
		// Pressed and released at once: a turn or a blow, not a walk.
		down(key);
		e.release(key);
	}

	/** Walks to (tx, ty) with the arrow keys, or until the stage screen is left. */
	private static boolean walkTo(final int tx, final int ty, int seconds) throws Exception {
		boolean ok = waitFor(new Cond() {
			public boolean ok() throws Exception {
				Object p = player();
				int dx = tx - x(p), dy = ty - y(p);
				// Within 3 pixels on each axis counts as arrived. Leaving screen 14, through an
				// exit for example, also ends the walk.
				if (e.screen() != 14 || Math.abs(dx) <= 3 && Math.abs(dy) <= 3) {
					return true;
				}
				if (!free()) {
					letGo();
				} else if (Math.abs(dy) > 3) {
					hold(dy < 0 ? Emulator.UP : Emulator.DOWN);
				} else {
					hold(dx < 0 ? Emulator.LEFT : Emulator.RIGHT);
				}
				return false;
			}
		}, seconds);
		letGo();
		return ok;
	}

	/** Walks toward the enemy while farther than the given distances (a blow's stagger lets the key go); false once near. */
	private static boolean closingIn(Object enemy, int nearY, int nearX) throws Exception {
		Object p = player();
		int dx = x(enemy) - x(p), dy = y(enemy) - y(p);
		if (!free()) {
			letGo();
		} else if (Math.abs(dy) > nearY) {
			hold(dy < 0 ? Emulator.UP : Emulator.DOWN);
		} else if (Math.abs(dx) > nearX) {
			hold(dx < 0 ? Emulator.LEFT : Emulator.RIGHT);
		} else {
			return false;
		}
		return true;
	}

	/** Lines up with the enemy, faces it and strikes, as a player does, until the condition holds. */
	private static boolean fight(final Object enemy, final Cond until, int seconds) throws Exception {
		// An array, so the anonymous class can update the time of the last blow.
		final long[] struck = {0};
		boolean ok = waitFor(new Cond() {
			public boolean ok() throws Exception {
				if (until.ok()) {
					return true;
				}
				if (health() < 100) {
					// these fights test the enemy's side: the player is kept from dying in them
					put(gc, "health", 200);
				}
				// Striking range: within 4 pixels vertically and 34 horizontally.
				if (closingIn(enemy, 4, 34)) {
					return false;
				}
				Object p = player();
				int dx = x(enemy) - x(p);
				// Too close to strike, so it walks toward x 200 to open the distance again.
				if (Math.abs(dx) < 14) {
					hold(x(p) < 200 ? Emulator.RIGHT : Emulator.LEFT);
				} else if (flag(p, 0) != dx < 0) {
					tap(dx < 0 ? Emulator.LEFT : Emulator.RIGHT);
				} else if (System.currentTimeMillis() - struck[0] > 250) {
					tap(Emulator.FIRE);
					struck[0] = System.currentTimeMillis();
				} else {
					letGo();
				}
				return false;
			}
		}, seconds);
		letGo();
		return ok;
	}

	/** Stays by the enemy, taking its blows, until the condition holds. */
	private static boolean standBy(final Object enemy, final Cond until, int seconds) throws Exception {
		boolean ok = waitFor(new Cond() {
			public boolean ok() throws Exception {
				if (until.ok()) {
					return true;
				}
				// A wider range than fight's, and no strikes: the player only stays near.
				if (!closingIn(enemy, 6, 40)) {
					letGo();
				}
				return false;
			}
		}, seconds);
		letGo();
		return ok;
	}

	/** The condition, the story's lines read through (fire) while it waits. */
	private static Cond reading(final Cond until) {
		return new Cond() {
			public boolean ok() throws Exception {
				// Each press sleeps 150 ms, so polling slows while a cutscene runs.
				if (Boolean.TRUE.equals(stat("cutscenePlaying"))) {
					e.press(Emulator.FIRE);
				}
				return until.ok();
			}
		};
	}

	private static Cond awake(final Object enemy) {
		return new Cond() {
			public boolean ok() throws Exception {
				return flag(enemy, 2);
			}
		};
	}

	private static Cond gone(final Object enemy) {
		return new Cond() {
			public boolean ok() throws Exception {
				return !flag(enemy, 2) && !flag(enemy, 3);
			}
		};
	}

	private static Cond dead() {
		return new Cond() {
			public boolean ok() throws Exception {
				// Sprite 0 in action 9 and game over shown together.
				return num(sprite(0), "action") == 9 && over();
			}
		};
	}

	/** Game over is shown. */
	private static boolean over() throws Exception {
		return Boolean.TRUE.equals(stat("bonusPending"));
	}

	/** From home out at its right edge to the map, and from the map into stage 6 (the marker left of home's). */
	private static void homeToStageSix() throws Exception {
		// x 700 lies past home's right edge. The walk ends once the screen leaves 14.
		walkTo(700, y(player()), 30);
		assertEquals(27, e.screen());
		// Waits for the map's region info before pressing any keys.
		assertTrue(waitFor(new Cond() {
			public boolean ok() throws Exception {
				return Boolean.TRUE.equals(e.game("regionInfoShown"));
			}
		}, 10));
		// One LEFT from home's marker is expected to land on cursor 5, stage 6's marker.
		e.press(Emulator.LEFT);
		assertEquals(5, num(e.canvas, "menuCursor"));
		e.press(Emulator.FIRE);
		assertEquals(13, e.screen());
		assertTrue(e.waitScreen(14, 20));
		assertEquals(6, num(e.canvas, "stage"));
	}

	@Test
	public void a_stageOneWalksAndAttacks() throws Exception {
		e.newGame();
		assertEquals(1, num(e.canvas, "stage"));
		final Object p = player();
		final int x0 = x(p);
		// Pressed without a release, so the key stays held.
		down(Emulator.RIGHT);
		assertTrue("held, the right key walks the player right", waitFor(new Cond() {
			public boolean ok() throws Exception {
				return x(p) >= x0 + 30;
			}
		}, 5));
		assertEquals(2, num(p, "action"));
		e.release(Emulator.RIGHT);
		// Read at once: the release alone stops the walk.
		assertEquals("let go, the walk stops", 0, num(p, "action"));
		// Waits 200 ms to settle, then checks that 500 ms later the player has not moved.
		Thread.sleep(200);
		int x1 = x(p);
		Thread.sleep(500);
		assertEquals(x1, x(p));
		// fire: the attack form (slot 1, kind 1) takes over from the player and hands back after the blow
		down(Emulator.FIRE);
		assertEquals(1, slot());
		assertEquals(1, num(player(), "kind"));
		e.release(Emulator.FIRE);
		assertTrue(waitFor(new Cond() {
			public boolean ok() throws Exception {
				return slot() == 0;
			}
		}, 5));
	}

	@Test
	public void b_fromTheMapAStageWhoseEnemiesTakeBlowsDieAndDropMoney() throws Exception {
		// the home lessons done (as the tutorial leaves them) and stage 6 open: the right edge leads to the map
		byte[] marks = (byte[]) e.game("gridMarks");
		marks[0] = 0;
		marks[1] = 0;
		marks[2] = 0;
		marks[3] = 2;
		((byte[]) e.game("bufferBytes"))[5] = 1;
		homeToStageSix();
		assertEquals(1, num(e.canvas, "level"));
		e.settle();

		final Object enemy = sprite(6);
		assertTrue("in view, the enemy wakes", waitFor(awake(enemy), 10));
		final int hp0 = num(enemy, "hp");
		assertTrue("a blow takes hp", fight(enemy, new Cond() {
			public boolean ok() throws Exception {
				return num(enemy, "hp") < hp0;
			}
		}, 30));

		// worn down to its last hp, the next blow fells it. Plain enemies drop by the dice
		// (Actor.spawnEffect(0)); the script's drop byte serves only the breakable kinds 11, 13,
		// 23 and 25, which no script places. So the dice are fixed: a roll of 3 of 10 drops money
		// (type 7, worth 20)
		int money = num(gc, "money");
		// hp 1, so the next blow fells it.
		put(enemy, "hp", 1);
		Object dice = dice(3);
		try {
			assertTrue("at hp below 0 the enemy falls and is gone", fight(enemy, gone(enemy), 30));
		} finally {
			// Restored in finally, so later tests roll freely even when this fight fails.
			Emulator.set(e.type("app.GameUtil"), "random", dice);
		}
		assertTrue(num(enemy, "hp") < 0);
		int ex = x(enemy), ey = y(enemy);
		int[] item = null;
		int[][] effects = (int[][]) e.game("effects");
		for (int i = 0; i < effects.length; i++) {
			// As read here, an effect row holds type, state, x, y. State 1 is an item lying on the
			// ground; -1 is an item taken.
			if (effects[i][0] == 7 && effects[i][2] == ex && effects[i][3] == ey) {
				item = effects[i];
			}
		}
		assertNotNull("the fallen enemy leaves money where it fell", item);
		// the player may stand on it already; otherwise it walks over it
		if (item[1] == 1) {
			// 12 pixels to the right of the drop point, to walk over it.
			assertTrue(walkTo(ex + 12, ey, 20));
		}
		assertTrue("walked over, the item is taken", waitFor(new Cond() {
			public boolean ok() throws Exception {
				return num(gc, "money") == money + 20;
			}
		}, 3));
		assertEquals(-1, item[1]);
	}

	/** Fixes the game's dice to the roll (of ten), giving back the dice it had. */
	private static Object dice(final int roll) throws Exception {
		Object dice = Emulator.get(e.type("app.GameUtil"), "random");
		// Only nextInt() is fixed. The roll holds only where the game reads its dice through that
		// method.
		Emulator.set(e.type("app.GameUtil"), "random", new Random() {
			public int nextInt() {
				return roll;
			}
		});
		return dice;
	}

	@Test
	public void c_walkingToTheExitLoadsTheNextRoom() throws Exception {
		// the room's other enemy sleeps at its left end; the exit opens once no enemy is about
		final Object enemy = sprite(7);
		// Walks into the enemy's view so that it wakes.
		walkTo(220, 260, 20);
		assertTrue(waitFor(awake(enemy), 10));
		put(enemy, "hp", 1);
		// a roll of 9 of 10 drops nothing, so no item's message stops the walk to the exit
		Object dice = dice(9);
		try {
			assertTrue(fight(enemy, gone(enemy), 30));
		} finally {
			Emulator.set(e.type("app.GameUtil"), "random", dice);
		}
		// x 0, the room's left edge, is the exit.
		walkTo(0, y(player()), 20);
		// Screen 13 is the load between rooms; it must appear within 2 s.
		assertTrue("the left edge is the exit to room 2", e.waitScreen(13, 2));
		assertEquals(2, num(e.canvas, "level"));
		assertTrue(e.waitScreen(14, 20));
		assertEquals(6, num(e.canvas, "stage"));
		assertEquals(2, num(e.canvas, "level"));
	}

	@Test
	public void d_thePlayerLosesHealthDiesAndTheGameOverChoicesWork() throws Exception {
		e.settle();
		final int h0 = health();
		assertTrue("an enemy's blow takes health", standBy(sprite(6), new Cond() {
			public boolean ok() throws Exception {
				return health() < h0;
			}
		}, 30));
		// at the last of the health, the next blow kills
		put(gc, "health", 1);
		assertTrue("the player dies and the game is over", standBy(sprite(6), dead(), 30));
		assertTrue(health() <= 0);
		assertEquals("/music/dead", track());

		// left soft key: play again from home, health restored
		e.press(Emulator.SOFT_LEFT);
		assertEquals(13, e.screen());
		assertTrue(!over());
		assertTrue(e.waitScreen(14, 20));
		assertEquals(1, num(e.canvas, "stage"));
		// The retry restores health to the full 200.
		assertEquals(200, health());

		// back to stage 6 through the map (the save the map made keeps the lessons and the region)
		e.settle();
		homeToStageSix();
		e.settle();
		put(gc, "health", 1);
		assertTrue(standBy(sprite(6), dead(), 30));

		// right soft key: the main menu
		e.press(Emulator.SOFT_RIGHT);
		assertEquals(4, e.screen());
		assertTrue(!over());
	}

	@Test
	public void e_theLastBoutOfStage13IsWonToTheWinTrackAndTheStoryEnds() throws Exception {
		// the third round of the tournament, sound on: felling the boss closes the curtain on it
		Emulator.set(gc, "musicOn", Boolean.TRUE);
		((byte[]) e.game("bufferBytes"))[12] = 3;
		// The log and slips are thrown away; this only loads the room.
		load(13, 1, new ByteArrayOutputStream(), new StringBuffer());
		e.settle();
		final Object boss = sprite(6);
		// The countdown shows as overlayActive.
		assertTrue("the countdown ends", waitFor(new Cond() {
			public boolean ok() throws Exception {
				return !Boolean.TRUE.equals(stat("overlayActive"));
			}
		}, 10));
		put(boss, "hp", 1);
		assertTrue(fight(boss, new Cond() {
			public boolean ok() throws Exception {
				return num(boss, "hp") <= 0;
			}
		}, 30));
		assertTrue("the win track plays once the curtain opens", waitFor(reading(new Cond() {
			public boolean ok() throws Exception {
				if (health() < 100) {
					// the felled boss ends its combo before it goes down: the player is kept from dying in it
					put(gc, "health", 200);
				}
				return "/music/win".equals(track());
			}
		}), 40));
		assertTrue(waitFor(new Cond() {
			public boolean ok() throws Exception {
				Player music = (Player) Emulator.get(e.game("musicPlayer"), "player");
				return music.getState() == Player.STARTED;
			}
		}, 3));
		// the last lines: an old friend walks up, then the credits
		waitFor(reading(new Cond() {
			public boolean ok() throws Exception {
				return e.screen() != 14;
			}
		}), 60);
		assertEquals(12, e.screen());
		assertEquals(1, ((byte[]) e.game("bufferBytes"))[12]);
	}

	/** Rooms per stage (paintScreen case 13 loadStep 0). */
	private static final int[] ROOMS = {1, 3, 4, 1, 3, 3, 4, 4, 5, 1, 4, 2, 1, 4, 4, 5, 5, 6, 1, 1, 4};

	/** Rooms loaded again with another story flag: stage, level, bufferBytes index, value (other scripts and art). */
	private static final int[][] VARIANTS = {{1, 1, 0, 1}, {1, 1, 0, 4}, {2, 1, 1, 2}, {2, 3, 1, 2}, {3, 4, 2, 2}, {4, 1, 3, 2},
			{11, 4, 10, 2}, {12, 2, 11, 2}, {13, 1, 12, 2}, {13, 1, 12, 3}};

	@Test
	public void f_everyStageAndRoomLoadsCleanly() throws Exception {
		byte[] story = (byte[]) e.game("bufferBytes");
		// Every story flag is set to 1 and [0] to 0 for the first pass. Each variant's flag then
		// stays set for the ones after it.
		for (int i = 0; i < story.length; i++) {
			story[i] = 1;
		}
		story[0] = 0;
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		StringBuffer slips = new StringBuffer();
		// Output is teed into the log. The streams are restored in finally, even when a load
		// fails.
		System.setOut(tee(out, log));
		System.setErr(tee(err, log));
		try {
			for (int stage = 1; stage <= ROOMS.length; stage++) {
				for (int level = 1; level <= ROOMS[stage - 1]; level++) {
					load(stage, level, log, slips);
				}
			}
			for (int i = 0; i < VARIANTS.length; i++) {
				story[VARIANTS[i][2]] = (byte) VARIANTS[i][3];
				load(VARIANTS[i][0], VARIANTS[i][1], log, slips);
			}
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		// All slips are gathered first, so one failure lists every bad room.
		assertEquals("", slips.toString());
	}

	private static PrintStream tee(final PrintStream to, final ByteArrayOutputStream copy) {
		return new PrintStream(new OutputStream() {
			public void write(int b) {
				to.write(b);
				// Game threads write while load resets and reads the copy, so both sides lock it.
				synchronized (copy) {
					copy.write(b);
				}
			}

			public void write(byte[] b, int off, int len) {
				to.write(b, off, len);
				synchronized (copy) {
					copy.write(b, off, len);
				}
			}
		}, true);
	}

	/**
	 * Loads the room as the map does (stage, level, then screen 13) and checks it. Stage and level
	 * change on a screen the game has no case for, so that no frame of the room before runs with them.
	 */
	private static void load(int stage, int level, ByteArrayOutputStream log, StringBuffer slips) throws Exception {
		String room = "\nstage " + stage + " level " + level + ": ";
		// Held by reference: the same object after the load means the file was not read again.
		Object script = Emulator.get(e.type("unnamed.Actor"), "scriptData");
		Object map = Emulator.get(e.type("app.TileMap"), "mapData");
		Emulator.set(e.canvas, "screenState", new Byte((byte) 99));
		waitFor(new Cond() {
			public boolean ok() throws Exception {
				return ((Number) e.game("lastStage")).intValue() == 99;
			}
		}, 2);
		synchronized (log) {
			// Reset after the freeze, so the log holds only this room's output.
			log.reset();
		}
		// the rooms' saved enemies go, as at every stage end on the way to the map (updateStage)
		Emulator.call(e.canvas, "clearCellFlags", new Class[0], new Object[0]);
		Emulator.set(e.canvas, "stage", new Byte((byte) stage));
		Emulator.set(e.canvas, "level", new Byte((byte) level));
		Emulator.set(e.canvas, "screenState", new Byte((byte) 13));
		assertTrue(room + "loads", e.waitScreen(14, 20));
		assertEquals(room, stage, num(e.canvas, "stage"));
		assertEquals(room, level, num(e.canvas, "level"));
		if (Emulator.get(e.type("unnamed.Actor"), "scriptData") == script) {
			slips.append(room + "no script read");
		}
		if (Emulator.get(e.type("app.TileMap"), "mapData") == map) {
			slips.append(room + "no map read");
		}
		Object[] sheets = (Object[]) Emulator.get(e.type("app.TileMap"), "sheets");
		if (sheets[0] == null || sheets[1] == null) {
			slips.append(room + "no tile sheets");
		}
		String[] lines;
		synchronized (log) {
			lines = new String(log.toByteArray(), "UTF-8").split("\n");
		}
		for (int i = 0; i < lines.length; i++) {
			String l = lines[i];
			// Lines about opening an audio line are not counted as errors.
			boolean noise = l.indexOf("Can not open line") >= 0 || l.indexOf("No line matching") >= 0;
			// Any other line that mentions Exception or Error counts as a slip for this room.
			if (!noise && (l.indexOf("Exception") >= 0 || l.indexOf("Error") >= 0)) {
				slips.append(room + l.trim());
			}
		}
	}
}
