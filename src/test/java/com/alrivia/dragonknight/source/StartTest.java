package com.alrivia.dragonknight.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** Start-up: two logos, the loading bar, the save store and the sound prompt; then sound on or off. */
public class StartTest {

	@BeforeClass
	public static void start() {
		Game.start();
	}

	@Test
	public void startCreatesTheSaveStoreAndAsksForSound() throws Exception {
		// Game.start() has waited for the sound prompt, state 28.
		RecordStore store = RecordStore.openRecordStore("DragonKnight", false);
		assertEquals(7, store.getNumRecords());
		assertEquals("1,0,0,0,0,0", new String(store.getRecord(7)));
		store.closeRecordStore();
	}

	@Test
	public void soundOffThenOnFromThePauseMenu() {
		GameView.setState(Game.view, 28);
		Game.press(-4, -5);
		assertEquals(15, Game.getInt("state"));
		assertFalse(((Boolean) Game.get("musicOn")).booleanValue());
		// From the pause menu's save prompt (state 30) the choice returns to that prompt (state 2).
		GameView.setState(Game.view, 30);
		Game.press(-3, -5);
		assertEquals(2, Game.getInt("state"));
		assertTrue(((Boolean) Game.get("musicOn")).booleanValue());
		assertTrue(((Boolean) Game.get("musicPlaying")).booleanValue());
	}

	@Test
	public void aFrameThatThrowsDoesNotEndTheGameLoop() {
		// The loading screen draws energyImage, which the loader threads release: each such frame
		// throws, after it has stepped the loading dots.
		Game.set("energyImage", null);
		GameView.setState(Game.view, 5);
		Game.sleep(200);
		Set<Integer> dots = new HashSet<Integer>();
		for (int i = 0; i < 10; i++) {
			dots.add((Integer) Game.get("dotsFrame"));
			Game.sleep(70);
		}
		GameView.setState(Game.view, 28);
		assertTrue(dots.size() > 2);
	}
}
