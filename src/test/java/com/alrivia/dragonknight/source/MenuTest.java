/*
 * Drives the title menu with key presses from state 15: new game resets gold and unlocked stages
 * and runs the intro to the map; continue reads seven saved records back into GameView fields;
 * help scrolls a bounded offset; left and right skip rows 2 and 5 and wrap.
 */
package com.alrivia.dragonknight.source;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** The title menu: new game, continue and help. */
public class MenuTest {

	@BeforeClass
	public static void start() {
		Game.start();
	}

	/**
	 * Sets state and row directly, so each test starts at row 0 of the title whatever the previous
	 * test left.
	 */
	private static void toTitle() {
		GameView.setState(Game.view, 15);
		GameView.resetTitleRow(Game.view, 0);
	}

	@Test
	public void newGameRunsTheIntroToTheMap() {
		toTitle();
		// A gold value unlike 10000 shows that new game resets it.
		GameView.gold = 5;
		Game.press(-5);
		// The first press stops at state 32; only the second starts the game.
		assertEquals(32, Game.getInt("state"));
		Game.press(-5);
		Game.waitFor("state", 17);
		assertEquals(10000, GameView.gold);
		assertArrayEquals(new int[] {1, 0, 0, 0, 0, 0}, (int[]) Game.get("unlockedStages"));
		Game.waitForInput();
		Game.press(-5);
		Game.waitFor("state", 18);
		Game.press(-4);
		assertEquals(3, Game.getInt("state"));
		assertEquals(1, Game.getInt("stage"));
	}

	@Test
	public void continueLoadsTheSavedProgress() throws Exception {
		RecordStore store = RecordStore.openRecordStore("DragonKnight", false);
		// Records 1 to 7 hold gold, weapon, armor, item A, item B, item counts and unlocked
		// stages, as the assertions below read them.
		String[] saved = {"777", "2", "3", "1", "4", "0,5,0,0,9,0", "1,1,1,0,0,0"};
		for (int i = 0; i < saved.length; i++) {
			store.setRecord(i + 1, saved[i].getBytes(), 0, saved[i].length());
		}
		store.closeRecordStore();
		toTitle();
		Game.press(-4, -5);
		Game.waitFor("state", 18);
		assertEquals(777, GameView.gold);
		assertEquals(2, Game.getInt("weaponLevel"));
		assertEquals(3, Game.getInt("armorLevel"));
		assertEquals(1, Game.getInt("equippedItemA"));
		assertEquals(4, Game.getInt("equippedItemB"));
		assertArrayEquals(new int[] {0, 5, 0, 0, 9, 0}, (int[]) Game.get("itemCounts"));
		assertArrayEquals(new int[] {1, 1, 1, 0, 0, 0}, (int[]) Game.get("unlockedStages"));
	}

	@Test
	public void helpScrollsWithinItsBoundsAndReturns() {
		toTitle();
		// Right steps over the skipped row 2: 0, 1, 3 is help.
		Game.press(-4, -4, -5);
		assertEquals(24, Game.getInt("state"));
		int[] tmpInts = (int[]) Game.get("tmpInts");
		// Up at the top keeps the offset at 0; thirty downs stop at -95 and one up adds 5.
		Game.press(-1);
		assertEquals(0, tmpInts[4]);
		for (int i = 0; i < 30; i++) {
			Game.press(-2);
		}
		assertEquals(-95, tmpInts[4]);
		Game.press(-1);
		assertEquals(-90, tmpInts[4]);
		Game.press(-7);
		assertEquals(15, Game.getInt("state"));
		assertFalse(((Boolean) Game.get("keyPollEnabled")).booleanValue());
	}

	@Test
	public void titleRowsSkipTwoAndFive() {
		toTitle();
		int[] right = {1, 3, 4, 6, 0};
		for (int i = 0; i < right.length; i++) {
			Game.press(-4);
			assertEquals(right[i], Game.getInt("titleRow"));
		}
		// Left from row 0 wraps to 6; two more lefts give 4 then 3, skipping 5.
		Game.press(-3);
		assertEquals(6, Game.getInt("titleRow"));
		Game.press(-3, -3);
		assertEquals(3, Game.getInt("titleRow"));
	}
}
