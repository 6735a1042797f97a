/*
 * Boots the game in the emulator and walks it from the sound prompt to the main menu, checking the
 * screen number, the music flag and the menu cursor after each key press.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

	@Test
	public void splashLogoSoundPromptCartoonAndMainMenu() throws Exception {
		Emulator e = Emulator.start();
		assertTrue("sound prompt", e.waitScreen(3, 15));
		// the protection splash has handed over with the wrapper's data file checking out
		assertEquals(Boolean.FALSE, Emulator.call(e.type("unnamed.GameCanvas"), "isCheckFailed9", new Class[0], new Object[0]));
		// The left soft key answers the sound prompt, which leads to screen 11 with music on.
		e.press(Emulator.SOFT_LEFT);
		assertEquals(11, e.screen());
		assertEquals(Boolean.TRUE, Emulator.get(e.type("unnamed.GameCanvas"), "musicOn"));
		e.press(Emulator.SOFT_RIGHT);
		assertEquals(4, e.screen());
		e.press(Emulator.RIGHT);
		assertEquals(1, ((Byte) e.game("menuCursor")).intValue());
		// The cursor goes back from 1 to 0, and the second LEFT wraps it to 6.
		e.press(Emulator.LEFT);
		e.press(Emulator.LEFT);
		assertEquals("seven items, the cursor wraps to the last", 6, ((Byte) e.game("menuCursor")).intValue());
	}
}
