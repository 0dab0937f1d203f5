package com.alrivia.dragonknight.source;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts DragonKnightMIDlet in MicroEmulator's headless runner (once a JVM; each test
 * class runs in its own), presses keys as a user does and reads what GameView holds.
 */
final class Game {

	static GameView view;

	/** Starts the MIDlet and waits for the sound prompt (state 28) that the start-up thread opens. */
	static GameView start() {
		if (view == null) {
			Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
					DragonKnightMIDlet.class.getName()});
			long end = System.currentTimeMillis() + 15000;
			while (!(MIDletBridge.getCurrentMIDlet() instanceof DragonKnightMIDlet
					&& Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof GameView)) {
				if (System.currentTimeMillis() > end) {
					fail("GameView never shown");
				}
				sleep(20);
			}
			view = (GameView) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
			waitFor("state", 28);
		}
		return view;
	}

	static void press(int... keys) {
		for (int i = 0; i < keys.length; i++) {
			view.keyPressed(keys[i]);
			view.keyReleased(keys[i]);
		}
	}

	static Object get(String name) {
		try {
			Field field = GameView.class.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(view);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static int getInt(String name) {
		return ((Integer) get(name)).intValue();
	}

	static void set(String name, Object value) {
		try {
			Field field = GameView.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(view, value);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Waits up to 15 s for the condition. */
	static void await(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for: " + what);
			}
			sleep(10);
		}
	}

	/** Waits for an int field of GameView to hold the value. */
	static void waitFor(String name, int value) {
		await(name + " to be " + value + " (state " + getInt("state") + ")", () -> getInt(name) == value);
	}

	/** Waits until the typed text of the current screen has switched input back on. */
	static void waitForInput() {
		await("input in state " + getInt("state"), () -> ((Boolean) get("inputEnabled")).booleanValue());
	}

	/** A record of the game's RecordStore, as text. */
	static String record(int id) throws Exception {
		RecordStore store = RecordStore.openRecordStore("DragonKnight", false);
		try {
			return new String(store.getRecord(id));
		} finally {
			store.closeRecordStore();
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
