package com.alrivia.dragonknight.source;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Saved progress is read back by a new start; quitting from the title saves and ends the MIDlet. */
public class RestartTest {

	@Test
	public void progressSurvivesARestartAndQuitSaves() throws Exception {
		Game.start();
		GameView.gold = 4321;
		Game.set("weaponLevel", Integer.valueOf(3));
		Game.set("unlockedStages", new int[] {1, 1, 1, 1, 0, 0});
		// Pause menu, save and return to the title.
		GameView.setState(Game.view, 1);
		Game.press(-6, -1, -5);
		Game.waitFor("state", 15);

		// A new start, as DragonKnightMIDlet.startApp makes it, over the same record store.
		DragonKnightMIDlet midlet = (DragonKnightMIDlet) MIDletBridge.getCurrentMIDlet();
		GameView.gold = 10000;
		Game.view = new GameView(midlet);
		Game.view.startGame();
		Display.getDisplay(midlet).setCurrent(Game.view);
		Game.waitFor("state", 28);
		assertArrayEquals(new int[] {1, 1, 1, 1, 0, 0}, (int[]) Game.get("unlockedStages"));
		Game.press(-5, -4, -5);
		Game.waitFor("state", 18);
		assertEquals(4321, GameView.gold);
		assertEquals(3, Game.getInt("weaponLevel"));

		GameView.gold = 99;
		GameView.setState(Game.view, 15);
		// Left from row 0 wraps to row 6, quit.
		GameView.resetTitleRow(Game.view, 0);
		Game.press(-3, -5);
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof DragonKnightMIDlet);
		assertEquals("99", Game.record(1));
	}
}
