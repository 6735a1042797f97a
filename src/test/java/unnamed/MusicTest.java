package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

public class MusicTest {

	private Emulator e;

	private Object music() throws Exception {
		return e.game("musicPlayer");
	}

	private Player player() throws Exception {
		return (Player) Emulator.get(music(), "player");
	}

	/**
	 * The player may start after the key press returns, so this polls for up to 30 × 50 ms = 1.5
	 * s.
	 */
	private boolean started() throws Exception {
		for (int i = 0; i < 30; i++) {
			if (player() != null && player().getState() == Player.STARTED) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	/** The sound screen from the main menu, left with music on (cursor 0) or off (1). */
	private void sound(boolean on) throws Exception {
		// Cursor 2 is the sound item, as in MenuTest.
		while (((Byte) e.game("menuCursor")).intValue() != 2) {
			e.press(Emulator.RIGHT);
		}
		e.press(Emulator.FIRE);
		assertEquals(5, e.screen());
		if (!on) {
			e.press(Emulator.DOWN);
		}
		e.press(Emulator.SOFT_LEFT);
		assertEquals(4, e.screen());
	}

	@Test
	public void tracksFollowTheGameAndTheSoundSetting() throws Exception {
		e = Emulator.start();
		assertTrue(e.waitScreen(3, 15));
		// "no" at the prompt: the menu track is loaded but nothing plays
		e.press(Emulator.SOFT_RIGHT);
		e.press(Emulator.SOFT_RIGHT);
		assertEquals(4, e.screen());
		assertEquals("/music/menu", Emulator.get(music(), "currentTrack"));
		// The "no" answer loads the menu track without starting it.
		assertTrue(!started());

		sound(true);
		assertTrue(started());
		Player menu = player();
		// the same track is not loaded again
		sound(true);
		// The same Player object shows the track was not loaded again.
		assertTrue(player() == menu);
		// turning the sound off releases the player
		sound(false);
		assertNull(player());
		// The track name is emptied on release, so turning the sound on again reloads the track.
		assertEquals("", Emulator.get(music(), "currentTrack"));

		sound(true);
		e.press(Emulator.FIRE);
		assertTrue(e.waitScreen(14, 20));
		assertEquals("/music/stage1", Emulator.get(music(), "currentTrack"));
		assertTrue(started());
		// paused with the game, started again with it
		Emulator.call(e.canvas, "hideNotify", new Class[0], new Object[0]);
		// hideNotify pauses the game on screen 9 and stops the music with it.
		assertTrue(player().getState() != Player.STARTED);
		e.press(Emulator.SOFT_RIGHT);
		assertTrue(started());
	}
}
