/*
 * Drives ScreenNavigator.showScreen directly on a running game and checks which Displayable the
 * display then shows for each id. Id 1 gives the game canvas, the ids in the table give screens
 * with those titles, and 5 and 6 give alerts with the home screen queued after. Id 100 ends the
 * MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class NavigatorTest {

	private static Emulator e;

	/**
	 * The 100 ms pause gives the display time to switch before it is read.
	 */
	private static void navigate(int id) throws Exception {
		Emulator.call(e.type("unnamed.ScreenNavigator"), "showScreen", new Class[] {int.class}, new Object[] {new Integer(id)});
		Thread.sleep(100);
	}

	private static Displayable show(int id) throws Exception {
		navigate(id);
		return Display.getDisplay((javax.microedition.midlet.MIDlet) e.midlet).getCurrent();
	}

	@Test
	public void screensForEachIdAlertThenHomeAndExitOn100() throws Exception {
		e = Emulator.start();
		assertTrue(e.waitScreen(3, 15));
		Class manager = e.type("unnamed.LicenseManager");
		// init takes the canvas, the MIDlet and a LicenseManager built here for the emulator's
		// MIDlet, all reached through the emulator's class loader.
		Object licence = manager.getConstructor(new Class[] {javax.microedition.midlet.MIDlet.class}).newInstance(new Object[] {e.midlet});
		Emulator.call(e.type("unnamed.ScreenNavigator"), "init", new Class[] {Displayable.class, javax.microedition.midlet.MIDlet.class, manager},
				new Object[] {e.canvas, e.midlet, licence});

		assertTrue("id 1 is the game's own screen", show(1) == e.canvas);
		// The array is indexed by id; its null entries (0, 1, 5, 6 and 7) are skipped by the loop,
		// and ids 15 and 16 both expect ToggleScreen.
		String[] names = {null, null, "InfoScreen", "MenuScreen", "HomeScreen", null, null, null, "OptionsScreen", "AboutScreen", "HelpScreen",
				"CreditsScreen", "RegisterScreen", "ConfirmScreen", "ActivateScreen", "ToggleScreen", "ToggleScreen", "PageScreen",
				"PaymentScreen", "ResultScreen"};
		for (int id = 2; id < names.length; id++) {
			if (names[id] != null) {
				assertEquals("screen " + id, names[id], show(id).getTitle());
			}
		}
		// 5 and 6 show their alert first, then the home screen
		Displayable notice = show(5);
		assertTrue(notice instanceof Alert);
		assertEquals("NoticeAlert", notice.getTitle());
		assertEquals("the home screen follows the alert", "HomeScreen",
				((Displayable) Emulator.get(e.type("unnamed.ScreenNavigator"), "nextScreen")).getTitle());
		assertEquals("ErrorAlert", show(6).getTitle());

		navigate(100);
		Thread.sleep(300);
		assertTrue("id 100 ends the program", MIDletBridge.getCurrentMIDlet() != e.midlet);
	}
}
