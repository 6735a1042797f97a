/*
 * Walks the character menu of a new game. The right soft key opens screen 22, and its items 0, 2
 * and 3 open screens 23, 25 and 26, each closed again by the right soft key. On item 1's skill
 * screen, levelData[2] is bought only once a skill point is there, and never a second time.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SkillTest {

	private Emulator e;

	private void stat(String name, int value) throws Exception {
		Emulator.set(e.canvas.getClass(), name, new Integer(value));
	}

	private int stat(String name) throws Exception {
		return ((Integer) Emulator.get(e.canvas.getClass(), name)).intValue();
	}

	private void menuItem(int item) throws Exception {
		for (int i = 0; i < 4; i++) {
			e.press(Emulator.UP);
		}
		for (int i = 0; i < item; i++) {
			e.press(Emulator.DOWN);
		}
		e.press(Emulator.FIRE);
	}

	@Test
	public void characterScreensAndTheBuyRules() throws Exception {
		e = Emulator.start();
		e.toMenu();
		e.newGame();

		e.press(Emulator.SOFT_RIGHT);
		assertEquals(22, e.screen());
		int[] screens = {23, 25, 26};
		int[] items = {0, 2, 3};
		for (int i = 0; i < items.length; i++) {
			menuItem(items[i]);
			assertEquals(screens[i], e.screen());
			e.press(Emulator.SOFT_RIGHT);
			assertEquals(22, e.screen());
		}

		// skills: the third of the first row costs a skill point and 300 money
		menuItem(1);
		assertEquals(24, e.screen());
		e.press(Emulator.RIGHT);
		e.press(Emulator.RIGHT);
		byte[] skills = (byte[]) Emulator.get(e.canvas.getClass(), "levelData");
		// A value of -1 in levelData marks the skill as not owned; once bought it becomes 0.
		assertEquals(-1, skills[2]);
		stat("skillPoints", 0);
		stat("money", 1000);
		// With no skill point but 1000 money the prompt opens with canAfford false, and the second
		// fire closes it with the money and the skill left as they were.
		e.press(Emulator.FIRE);
		assertEquals("the prompt says what is missing", Boolean.TRUE, e.game("buyPromptOpen"));
		assertEquals(Boolean.FALSE, e.game("canAfford"));
		e.press(Emulator.FIRE);
		assertEquals(-1, skills[2]);
		assertEquals(1000, stat("money"));

		stat("skillPoints", 1);
		e.press(Emulator.FIRE);
		assertEquals(Boolean.TRUE, e.game("canAfford"));
		// With one point, the buy takes that point and 300 money: 1000 - 300 = 700.
		e.press(Emulator.FIRE);
		assertEquals(0, skills[2]);
		assertEquals(0, stat("skillPoints"));
		assertEquals(700, stat("money"));
		// an owned skill is not bought again
		e.press(Emulator.FIRE);
		assertEquals(Boolean.FALSE, e.game("buyPromptOpen"));
		assertEquals(700, stat("money"));
		e.press(Emulator.SOFT_RIGHT);
		assertEquals(22, e.screen());
		e.press(Emulator.SOFT_RIGHT);
		assertEquals(14, e.screen());
	}
}
