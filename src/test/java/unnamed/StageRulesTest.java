package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/*
 * Rules that play in the stages rests on, lighter than StageTest: one game for the class,
 * the methods in name order from a new game at home to the challenges.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StageRulesTest {

	/**
	 * Static: one game runs the whole class, and the methods go on from one another.
	 */
	private static Emulator e;
	private static Class gc;

	@BeforeClass
	public static void start() throws Exception {
		e = Emulator.start();
		gc = e.canvas.getClass();
		e.toMenu();
		e.newGame();
	}

	/** The challenges save; the save goes, so that other classes start without one. */
	@AfterClass
	public static void dropSave() throws Exception {
		try {
			// The save's record store is named by nameText. With no store present, the exception
			// is ignored.
			RecordStore.deleteRecordStore((String) e.game("nameText"));
		} catch (Exception none) {
		}
	}

	private static int num(Object target, String name) throws Exception {
		return ((Number) Emulator.get(target, name)).intValue();
	}

	private static boolean on(String flag) throws Exception {
		return Boolean.TRUE.equals(Emulator.get(gc, flag));
	}

	private static Object sprite(int slot) throws Exception {
		// sprites is static on SpriteManager, indexed by slot.
		return ((Object[]) Emulator.get(e.type("unnamed.SpriteManager"), "sprites"))[slot];
	}

	/** Stops the loop on a screen the game has no case for, so that fields change between frames. */
	private static void freeze() throws Exception {
		Emulator.set(e.canvas, "screenState", new Byte((byte) 99));
		// lastStage reading 99 shows a frame has run on the frozen screen. Waits up to 100 × 20 ms
		// = 2 s.
		for (int i = 0; i < 100 && num(e.canvas, "lastStage") != 99; i++) {
			Thread.sleep(20);
		}
	}

	/** Loads the room as the map does: stage and level set on a frozen screen, then screen 13. */
	private static void load(int stage, int level) throws Exception {
		// Frozen first, so no frame of the old room runs with the new stage and level.
		freeze();
		Emulator.set(e.canvas, "stage", new Byte((byte) stage));
		Emulator.set(e.canvas, "level", new Byte((byte) level));
		Emulator.set(e.canvas, "screenState", new Byte((byte) 13));
		assertTrue(e.waitScreen(14, 20));
		e.settle();
	}

	/** Puts an enemy at x, awake or asleep, in the given phase. */
	private static Object enemy(int slot, int x, boolean awake, int phase) throws Exception {
		Object a = sprite(slot);
		// Positions are in 1/256 of a pixel: x 100 is stored as 25600.
		Emulator.set(a, "xPos", new Integer(x << 8));
		Emulator.set(a, "phase", new Integer(phase));
		boolean[] flags = (boolean[]) Emulator.get(a, "flags");
		// Both flags set marks the enemy as awake; StageTest's gone() checks that both are clear.
		flags[2] = awake;
		flags[3] = awake;
		return a;
	}

	@Test
	public void a_aPropThatMeetsTheBoardIsCarried() throws Exception {
		// In the first room, slot 8 holds the board (kind 5) and slot 7 the prop (kind 4).
		Object board = sprite(8), dummy = sprite(7);
		assertEquals(5, num(board, "kind"));
		assertEquals(4, num(dummy, "kind"));
		int y = num(board, "yPos");
		Emulator.set(dummy, "xPos", Emulator.get(board, "xPos"));
		Emulator.set(dummy, "yPos", new Integer(y));
		// 400 ms is about six 64 ms frames.
		Thread.sleep(400);
		assertEquals("the board stays", y, num(board, "yPos"));
		assertTrue("the prop is moved off the board", num(dummy, "yPos") != y);
	}

	@Test
	public void b_eachSkillPointIsAnnounced() throws Exception {
		for (int point = 1; point <= 2; point++) {
			// This much experience is expected to give exactly one point per round, each announced
			// before the next.
			Emulator.set(gc, "experience", new Integer(100000));
			for (int i = 0; i < 50 && !on("cutscenePlaying"); i++) {
				Thread.sleep(20);
			}
			assertEquals(point, num(gc, "skillPoints"));
			assertTrue("notice " + point, on("cutscenePlaying"));
			assertEquals(164, num(gc, "dialogId"));
			e.settle();
		}
	}

	@Test
	public void c_aChallengeTakenWithNoQuestActiveStarts() throws Exception {
		// no quest taken: none active, none in the bag
		Emulator.set(gc, "activeStage", new Byte((byte) -1));
		byte[] bag = (byte[]) e.game("bagSlots");
		bag[0] = -1;
		bag[1] = -1;
		// Calls the challenge's line, as the story would.
		Emulator.call(gc, "setNextScreen", new Class[] {int.class}, new Object[] {new Integer(174)});
		for (int i = 0; i < 50 && on("cutscenePlaying"); i++) {
			e.press(Emulator.FIRE);
		}
		assertTrue(on("challengeOpen"));
		// The taken challenge shows as selectedIndex 12 and gridMarks[12] = 2.
		assertEquals(12, num(e.canvas, "selectedIndex"));
		assertEquals(2, ((byte[]) e.game("gridMarks"))[12]);
		// the challenge's box read, it goes into the bag and its stage loads
		e.settle();
		assertTrue(e.waitScreen(14, 20));
		assertEquals(19, num(e.canvas, "stage"));
		assertEquals(1, bag[0]);
	}

	@Test
	public void d_aChallengeDoneLeavesTheBagEmpty() throws Exception {
		// Set as finishing the challenge would; settle then reads its message through.
		Emulator.set(gc, "challengeDone", Boolean.TRUE);
		e.settle();
		byte[] bag = (byte[]) e.game("bagSlots");
		assertEquals(-1, bag[0]);
		assertEquals(-1, bag[1]);
		assertEquals(-1, num(e.canvas, "selectedIndex"));
		assertEquals(0, ((byte[]) e.game("gridMarks"))[12]);
	}

	@Test
	public void e_theLastChallengesRingHasNoWayOut() throws Exception {
		assertTrue(e.waitScreen(14, 20));
		((byte[]) e.game("bufferBytes"))[10] = 2;
		load(21, 4);
		freeze();
		// The player at the room's left edge, with one updateStage call on the frozen screen. The
		// screen stays 99 and level stays 4, so no exit was taken.
		Emulator.set(sprite(num(gc, "activeSlot")), "xPos", new Integer(0));
		Emulator.call(e.canvas, "updateStage", new Class[0], new Object[0]);
		assertEquals(99, e.screen());
		assertEquals(4, num(e.canvas, "level"));
	}

	@Test
	public void f_aNewWaveComesInAtItsOwnHeight() throws Exception {
		load(19, 1);
		// the actors stand still while the stage's script runs
		Emulator.set(gc, "freezeTimer", new Integer(1));
		// waveCount 0 so a new wave can start.
		Emulator.set(gc, "waveCount", new Integer(0));
		for (int slot = 6; slot <= 7; slot++) {
			Object a = enemy(slot, 0, false, slot);
			// Same 1/256 units: the wave is to come in at y 250.
			Emulator.set(a, "targetX", new Integer(200 << 8));
			Emulator.set(a, "targetY", new Integer(250 << 8));
		}
		final boolean[] flags = (boolean[]) Emulator.get(sprite(6), "flags");
		for (int i = 0; i < 100 && !flags[2]; i++) {
			Thread.sleep(20);
		}
		Emulator.set(gc, "freezeTimer", new Integer(0));
		assertTrue("the wave comes", flags[2]);
		assertEquals(250, num(sprite(6), "yPos") >> 8);
	}

	@Test
	public void g_walkingBackPastTheGateLocksTheCameraOnTheEnemiesBehind() throws Exception {
		load(9, 4);
		Emulator.set(gc, "freezeTimer", new Integer(1));
		// minCameraX 0 leaves the camera free to move left.
		Emulator.set(e.type("unnamed.SpriteManager"), "minCameraX", new Integer(0));
		enemy(6, 100, true, 0);
		// The player at x 250, to the right of the enemy at 100.
		Emulator.set(sprite(num(gc, "activeSlot")), "xPos", new Integer(250 << 8));
		byte[] progress = (byte[]) Emulator.get(gc, "progressFlags");
		// Cleared to 0 here; the game sets it to -1 once it locks the camera.
		progress[6] = 0;
		for (int i = 0; i < 100 && progress[6] == 0; i++) {
			Thread.sleep(20);
		}
		Emulator.set(gc, "freezeTimer", new Integer(0));
		assertEquals(-1, progress[6]);
	}
}
