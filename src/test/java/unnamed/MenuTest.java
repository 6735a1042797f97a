package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuTest {

	private Emulator e;

	private int cursor() throws Exception {
		return ((Byte) e.game("menuCursor")).intValue();
	}

	private void choose(int item) throws Exception {
		// No cap on the presses: an item the cursor never reaches hangs the test.
		while (cursor() != item) {
			e.press(Emulator.RIGHT);
		}
		e.press(Emulator.FIRE);
	}

	private Object stat(String name) throws Exception {
		// Reads a static field of the canvas class.
		return Emulator.get(e.canvas.getClass(), name);
	}

	@Test
	public void menusPauseSaveContinueAndOverwriteConfirm() throws Exception {
		e = Emulator.start();
		e.toMenu();
		assertEquals(4, e.screen());

		// sound screen: down moves between on and off, the soft key returns to the menu
		choose(2);
		assertEquals(5, e.screen());
		e.press(Emulator.DOWN);
		assertEquals(Boolean.FALSE, stat("musicOn"));
		e.press(Emulator.DOWN);
		assertEquals(Boolean.TRUE, stat("musicOn"));
		e.press(Emulator.SOFT_LEFT);
		assertEquals(4, e.screen());
		choose(3);
		assertEquals(6, e.screen());
		e.press(Emulator.SOFT_RIGHT);
		choose(4);
		assertEquals(7, e.screen());
		e.press(Emulator.SOFT_RIGHT);
		assertEquals(4, e.screen());

		// continue with no save starts the first stage afresh
		choose(1);
		assertTrue(e.waitScreen(14, 20));
		e.settle();
		// hidden, the game pauses; the right soft key resumes it
		Emulator.call(e.canvas, "hideNotify", new Class[0], new Object[0]);
		assertEquals(9, e.screen());
		e.press(Emulator.SOFT_RIGHT);
		assertEquals(14, e.screen());

		// money, reputation and a skill, saved and brought back by continue
		Emulator.set(e.canvas.getClass(), "money", new Integer(1234));
		Emulator.set(e.canvas.getClass(), "reputation", new Integer(77));
		((byte[]) stat("levelData"))[4] = 0;
		// Saved directly, not through a menu, so only the values set above are saved.
		Emulator.call(e.canvas, "saveGameState", new Class[0], new Object[0]);

		// the in-game menu: resume, then back to the main menu
		e.settle();
		e.press(Emulator.SOFT_LEFT);
		assertEquals(10, e.screen());
		e.press(Emulator.FIRE);
		assertEquals(14, e.screen());
		// The in-game menu: the left soft key opens it, RIGHT moves to its second item, and FIRE
		// returns to the main menu.
		e.press(Emulator.SOFT_LEFT);
		e.press(Emulator.RIGHT);
		e.press(Emulator.FIRE);
		assertEquals(4, e.screen());
		// Money back at 0 shows that leaving the game resets it. The 1234 read after continue must
		// therefore come from the save.
		assertEquals(new Integer(0), stat("money"));

		choose(1);
		assertTrue(e.waitScreen(14, 20));
		assertEquals(new Integer(1234), stat("money"));
		assertEquals(new Integer(77), stat("reputation"));
		assertEquals(0, ((byte[]) stat("levelData"))[4]);
		assertEquals(1, ((Byte) e.game("stage")).intValue());

		// new game over a save asks first: the right soft key keeps the save
		e.settle();
		e.press(Emulator.SOFT_LEFT);
		e.press(Emulator.RIGHT);
		e.press(Emulator.FIRE);
		// Item 0 is new game; with a save present it opens the confirm screen 20.
		choose(0);
		assertEquals(20, e.screen());
		e.press(Emulator.SOFT_RIGHT);
		assertEquals(4, e.screen());
		choose(0);
		assertEquals(20, e.screen());
		// The left soft key accepts the overwrite. It is pressed until the screen moves on, at
		// most 100 times.
		for (int i = 0; i < 100 && e.screen() == 20; i++) {
			e.press(Emulator.SOFT_LEFT);
		}
		assertEquals(13, e.screen());
		assertEquals(new Integer(0), stat("money"));
		// After the overwrite, loadGameState finds no save.
		assertEquals(Boolean.FALSE, Emulator.call(e.canvas, "loadGameState", new Class[0], new Object[0]));
	}
}
