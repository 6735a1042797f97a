/*
 * Checks the trial timer of the licence check. After start, LicenseThread reports the timer
 * started and not passed, and a thread running ExitTask is found. With passed set, a fresh
 * ExitTask that is interrupted at once leaves the MIDlet current. With passed cleared,
 * interrupting the real timer ends its thread and the MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Constructor;
import java.util.Iterator;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class LicenceTest {

	/**
	 * Finds the timer by scanning the stack of every live thread for a frame of unnamed.ExitTask,
	 * returning the first match in the map's order, or null when no thread has one.
	 */
	private static Thread exitTask() {
		for (Iterator i = Thread.getAllStackTraces().entrySet().iterator(); i.hasNext();) {
			java.util.Map.Entry entry = (java.util.Map.Entry) i.next();
			StackTraceElement[] stack = (StackTraceElement[]) entry.getValue();
			for (int k = 0; k < stack.length; k++) {
				if (stack[k].getClassName().equals("unnamed.ExitTask")) {
					return (Thread) entry.getKey();
				}
			}
		}
		return null;
	}

	@Test
	public void unpaidTrialEndsTheProgram() throws Exception {
		Emulator e = Emulator.start();
		assertTrue(e.waitScreen(3, 15));
		Class thread = e.type("unnamed.LicenseThread");
		assertEquals(Boolean.TRUE, Emulator.get(thread, "timerStarted"));
		assertEquals(Boolean.FALSE, Emulator.get(thread, "passed"));
		Thread timer = exitTask();
		assertNotNull("the 420 s trial timer runs", timer);

		// a paid licence (set by this test alone) lets the program run on past the trial
		Emulator.set(thread, "passed", Boolean.TRUE);
		Constructor task = e.type("unnamed.ExitTask").getDeclaredConstructor(new Class[0]);
		task.setAccessible(true);
		Thread paid = new Thread((Runnable) task.newInstance(new Object[0]));
		paid.start();
		// The interrupt cuts the task's wait short so its check runs at once, and join gives it up
		// to 5 s to finish.
		paid.interrupt();
		paid.join(5000);
		assertTrue(MIDletBridge.getCurrentMIDlet() == e.midlet);

		// unpaid, cutting the trial's sleep short ends the program: the check after it stays as written
		Emulator.set(thread, "passed", Boolean.FALSE);
		timer.interrupt();
		timer.join(5000);
		assertFalse(timer.isAlive());
		// Polls up to 40 times at 50 ms, about 2 s, for the emulator to stop reporting this MIDlet
		// as current.
		for (int i = 0; i < 40 && MIDletBridge.getCurrentMIDlet() == e.midlet; i++) {
			Thread.sleep(50);
		}
		assertTrue("the MIDlet has ended", MIDletBridge.getCurrentMIDlet() != e.midlet);
	}
}
