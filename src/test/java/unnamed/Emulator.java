package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/*
 * Starts the game in MicroEmulator's headless device, its classes loaded (and rewritten)
 * by the emulator as on a phone, and reaches into the running game by reflection.
 */
final class Emulator {

	/**
	 * Negative codes, as the emulated device reports its soft and arrow keys.
	 */
	static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

	final Object midlet;
	final Object canvas;

	private Emulator(Object midlet) throws Exception {
		this.midlet = midlet;
		this.canvas = get(midlet, "game");
	}

	static Emulator start() throws Exception {
		Headless.main(new String[] {"--device", "brucelee/device.xml", "--appclasspath", "file:target/classes/", "unnamed.GameMidlet"});
		// Headless.main returns before the MIDlet is up. Polls for at most 200 × 50 ms = 10 s; a
		// MIDlet still null then makes the constructor fail.
		for (int i = 0; i < 200 && MIDletBridge.getCurrentMIDlet() == null; i++) {
			Thread.sleep(50);
		}
		return new Emulator(MIDletBridge.getCurrentMIDlet());
	}

	/** The emulator's copy of one of the game's classes. */
	Class type(String name) throws ClassNotFoundException {
		// Must go through the MIDlet's class loader. The same class loaded by the test's loader is
		// a different class, with its own static fields.
		return midlet.getClass().getClassLoader().loadClass(name);
	}

	static Object get(Object target, String name) throws Exception {
		// A Class target means a static field, so null is passed as the instance.
		Field f = field(target instanceof Class ? (Class) target : target.getClass(), name);
		return f.get(target instanceof Class ? null : target);
	}

	static void set(Object target, String name, Object value) throws Exception {
		Field f = field(target instanceof Class ? (Class) target : target.getClass(), name);
		f.set(target instanceof Class ? null : target, value);
	}

	private static Field field(Class c, String name) throws NoSuchFieldException {
		// getDeclaredField sees only a class's own fields, so the search walks up the
		// superclasses.
		for (; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}

	static Object call(Object target, String name, Class[] types, Object[] args) throws Exception {
		Class c = target instanceof Class ? (Class) target : target.getClass();
		Method m = null;
		// The first match from the subclass upward wins. Parameter types must match exactly.
		for (; m == null && c != null; c = c.getSuperclass()) {
			try {
				m = c.getDeclaredMethod(name, types);
			} catch (NoSuchMethodException e) {
			}
		}
		if (m == null) {
			throw new NoSuchMethodException(name);
		}
		m.setAccessible(true);
		return m.invoke(target instanceof Class ? null : target, args);
	}

	Object game(String name) throws Exception {
		return get(canvas, name);
	}

	int screen() throws Exception {
		return ((Byte) game("screenState")).intValue();
	}

	/** A key press as the device hands it to the canvas. */
	void press(int keyCode) throws Exception {
		// Calls keyPressed directly, outside the event queue. The 150 ms sleep lets about two 64
		// ms frames run before the next check.
		call(canvas, "keyPressed", new Class[] {int.class}, new Object[] {new Integer(keyCode)});
		Thread.sleep(150);
	}

	private boolean flag(String name) throws Exception {
		// These flags are static fields of the canvas class.
		return ((Boolean) get(canvas.getClass(), name)).booleanValue();
	}

	/** From the start to the main menu: the sound prompt answered "no", the story skipped. */
	void toMenu() throws Exception {
		if (!waitScreen(3, 15)) {
			throw new AssertionError("no sound prompt");
		}
		// The first press answers the prompt "no"; the second skips the story.
		press(SOFT_RIGHT);
		press(SOFT_RIGHT);
	}

	/** A new game from the main menu's first item, its opening dialogs read through. */
	void newGame() throws Exception {
		press(FIRE);
		if (!waitScreen(14, 20)) {
			throw new AssertionError("stage 1 did not load");
		}
		settle();
	}

	/** A key let go, as the device hands it to the canvas. */
	void release(int keyCode) throws Exception {
		call(canvas, "keyReleased", new Class[] {int.class}, new Object[] {new Integer(keyCode)});
	}

	/** Reads the stage's dialogs and messages through, as a player does, until play is free. */
	void settle() throws Exception {
		Thread.sleep(300);
		// At most 200 rounds, and each press sleeps 150 ms, so this takes up to about 30 s.
		for (int i = 0; i < 200; i++) {
			if (flag("cutscenePlaying")) {
				press(FIRE);
			} else if (flag("dialogOpen") || flag("sceneDone") || flag("challengeOpen") || flag("challengeDone")) {
				press(SOFT_LEFT);
			} else if (flag("switchRequested")) {
				// A screen switch is under way. Pressing now could land on the next screen, so it
				// only waits.
				Thread.sleep(100);
			} else {
				return;
			}
		}
	}

	/** Waits up to the given seconds for the screen state. */
	boolean waitScreen(int state, int seconds) throws Exception {
		// Polls 20 times a second.
		for (int i = 0; i < seconds * 20; i++) {
			if (screen() == state) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}
}
