/*
 * Checks that calling setNextScreen with 160 during a new game leads through the story's lines to
 * screen 12, sets bufferBytes[12] to 1, then reaches screen 4 within 40 s with the stage left at
 * 10.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CreditsTest {

	@Test
	public void theLastStoryLineRollsTheCreditsThenTheMenu() throws Exception {
		Emulator e = Emulator.start();
		e.toMenu();
		e.newGame();
		// the story's last line, as the final fight's actors call it
		Emulator.call(e.type("unnamed.GameCanvas"), "setNextScreen", new Class[] {int.class}, new Object[] {new Integer(160)});
		// Fire is pressed at most 50 times, each press followed by a 150 ms pause, for as long as
		// screen 14 stays.
		for (int i = 0; i < 50 && e.screen() == 14; i++) {
			e.press(Emulator.FIRE);
		}
		assertEquals(12, e.screen());
		assertEquals(1, ((byte[]) e.game("bufferBytes"))[12]);
		assertTrue("the credits roll to their end", e.waitScreen(4, 40));
		assertEquals("the game goes on in America", 10, ((Byte) e.game("stage")).intValue());
	}
}
