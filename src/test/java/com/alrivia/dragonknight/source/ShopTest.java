package com.alrivia.dragonknight.source;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/** The stage map (browsing, a locked stage) and the camp shop (buying, refusals, prices, back to the map). */
public class ShopTest {

	@BeforeClass
	public static void start() {
		Game.start();
		// Sound off, then "continue" from the title: PhaseLoadThread loads the map and opens state 18.
		Game.press(-4, -5);
		Game.waitFor("state", 15);
		Game.press(-4, -5);
		waitLoaded(18);
	}

	@Test
	public void mapBrowsingWrapsBetweenStagesOneAndFive() {
		toMap(1);
		Game.press(-3);
		assertEquals(5, Game.getInt("stage"));
		Game.press(-4);
		assertEquals(1, Game.getInt("stage"));
		Game.press(Canvas.KEY_NUM6, Canvas.KEY_NUM6, Canvas.KEY_NUM4);
		assertEquals(2, Game.getInt("stage"));
		assertEquals(3, Game.getInt("state"));
	}

	@Test
	public void lockedStageIsRefusedAndBackToTheMap() {
		toMap(1);
		Game.press(-4, -5);
		assertEquals(21, Game.getInt("state"));
		Game.press(-5);
		assertEquals(20, Game.getInt("state"));
		Game.press(-5);
		assertEquals(3, Game.getInt("state"));
		assertEquals(1, Game.getInt("stage"));
		// The right soft key at the confirm prompt also backs out to stage 1 without loading.
		Game.press(-4, -4, -6, -7);
		assertEquals(3, Game.getInt("state"));
		assertEquals(1, Game.getInt("stage"));
	}

	@Test
	public void buyWeaponArmourAndItemThroughKeys() {
		setPurse(60000, 0, 0, new int[6]);
		enterShop(2);
		// Confirm cancelled with the right soft key: nothing bought.
		Game.press(-5, -5, -7);
		assertEquals(4, Game.getInt("state"));
		assertEquals(60000, GameView.gold);
		// Weapon tab, first row: the 15000 sword.
		Game.press(-5);
		assertEquals(19, Game.getInt("state"));
		Game.press(-5);
		assertEquals(9, Game.getInt("state"));
		Game.press(-5);
		assertEquals(4, Game.getInt("state"));
		assertEquals(45000, GameView.gold);
		assertEquals(1, Game.getInt("weaponLevel"));
		// Armour tab, second row, through the left soft key: the 30000 mail.
		Game.press(-4, -6, -2, -6, -6);
		assertEquals(4, Game.getInt("state"));
		assertEquals(15000, GameView.gold);
		assertEquals(2, Game.getInt("armorLevel"));
		// Item tab, reached leftwards from the weapon tab, third row: 6000.
		Game.press(-3, -3, -5, -2, -2, -5, -5);
		assertEquals(4, Game.getInt("state"));
		assertEquals(9000, GameView.gold);
		assertArrayEquals(new int[] {0, 0, 1, 0, 0, 0}, (int[]) Game.get("itemCounts"));
	}

	@Test
	public void notEnoughGoldIsRefused() {
		setPurse(14999, 0, 0, new int[6]);
		enterShop(1);
		Game.press(-5, -5, -5);
		assertEquals(10, Game.getInt("state"));
		assertEquals(0, Game.getInt("weaponLevel"));
		Game.press(-5);
		assertEquals(4, Game.getInt("state"));
		// The item tab refuses the same way (row 4 costs 15000) and the stack stays empty.
		Game.press(-3, -5, -2, -2, -2, -2, -5, -5);
		assertEquals(10, Game.getInt("state"));
		assertEquals(14999, GameView.gold);
		assertArrayEquals(new int[6], (int[]) Game.get("itemCounts"));
	}

	@Test
	public void pricesAreReadAtIndexPlusOneAndHalfTheCurrentGearIsRefunded() {
		enterShop(1);
		for (int tab = 0; tab < 2; tab++) {
			String[] prices = tab == 0 ? TextStrings.weaponPrices : TextStrings.armorPrices;
			for (int row = 0; row < 4; row++) {
				// Holding gear level `row`, buying list row `row`, which is gear level row + 1.
				setPurse(100000, row, row, new int[6]);
				buy(tab, row);
				assertEquals("tab " + tab + " row " + row, 100000 - Integer.parseInt(prices[row + 1])
						+ Integer.parseInt(prices[row]) / 2, GameView.gold);
				assertEquals(row + 1, Game.getInt(tab == 0 ? "weaponLevel" : "armorLevel"));
			}
		}
		for (int row = 0; row < 6; row++) {
			GameView.gold = 100000;
			buy(2, row);
			assertEquals("item row " + row, 100000 - Integer.parseInt(TextStrings.itemPrices[row]), GameView.gold);
			assertEquals(1, ((int[]) Game.get("itemCounts"))[row]);
		}
		// The check uses the full price: 80000 holding the 90000 weapon can't rebuy it (net 45000).
		setPurse(80000, 4, 0, new int[6]);
		buy(0, 3);
		assertEquals(10, Game.getInt("state"));
		assertEquals(80000, GameView.gold);
		assertEquals(4, Game.getInt("weaponLevel"));
		// Exactly the price is enough and leaves 0.
		setPurse(3000, 0, 0, new int[6]);
		buy(2, 1);
		assertEquals(4, Game.getInt("state"));
		assertEquals(0, GameView.gold);
	}

	@Test
	public void goldIsClampedBetweenZeroAnd999999999() {
		enterShop(1);
		// A refund that would pass the nine digits stops at 999999999.
		setPurse(999990000, 4, 0, new int[6]);
		buy(0, 0);
		assertEquals(999999999, GameView.gold);
		assertEquals(1, Game.getInt("weaponLevel"));
		// A negative purse is refused and comes back as 0.
		setPurse(-5, 0, 0, new int[6]);
		buy(2, 1);
		assertEquals(10, Game.getInt("state"));
		assertEquals(0, GameView.gold);
	}

	@Test
	public void fullStackIsRefusedAtThe99Cap() {
		enterShop(1);
		setPurse(100000, 0, 0, new int[] {98, 99, 0, 0, 0, 0});
		buy(2, 0);
		assertEquals(4, Game.getInt("state"));
		buy(2, 0);
		assertEquals(11, Game.getInt("state"));
		assertEquals(100000 - 10000, GameView.gold);
		// A full stack of one item does not block another.
		buy(2, 2);
		assertEquals(4, Game.getInt("state"));
		assertArrayEquals(new int[] {99, 99, 1, 0, 0, 0}, (int[]) Game.get("itemCounts"));
	}

	@Test
	public void rightSoftKeyLeavesTheShopForTheMap() {
		enterShop(3);
		Game.press(-7);
		assertEquals(5, Game.getInt("state"));
		waitLoaded(18);
		assertEquals(1, Game.getInt("stage"));
		Game.press(-5);
		assertEquals(3, Game.getInt("state"));
	}

	/** Opens the stage map with its images, as after the map loader, with only stage 1 unlocked. */
	private static void toMap(int stage) {
		Game.set("unlockedStages", new int[] {1, 0, 0, 0, 0, 0});
		GameView.loadMapImages(Game.view);
		GameView.loadGameUiImages(Game.view);
		GameView.setStage(Game.view, stage);
		GameView.setState(Game.view, 3);
	}

	/** From the map at the given stage, the right soft key loads the camp shop (state 4). */
	private static void enterShop(int stage) {
		toMap(stage);
		Game.set("shopTab", Integer.valueOf(1));
		Game.press(-7);
		assertEquals(5, Game.getInt("state"));
		waitLoaded(4);
		assertEquals(0, Game.getInt("shopTab"));
		assertEquals(0, Game.getInt("menuRow"));
	}

	/** In the shop (state 4): tab, list, row, confirm, buy. */
	private static void buy(int tab, int row) {
		GameView.setState(Game.view, 4);
		Game.set("shopTab", Integer.valueOf(tab));
		Game.set("menuRow", Integer.valueOf(0));
		Game.press(-5);
		for (int i = 0; i < row; i++) {
			Game.press(-2);
		}
		Game.press(-5, -5);
	}

	/** Waits for a loader thread to set the state and then to finish its resets (progress back to 0). */
	private static void waitLoaded(int state) {
		Game.waitFor("state", state);
		Game.waitFor("loadProgress", 0);
	}

	private static void setPurse(int gold, int weapon, int armour, int[] items) {
		GameView.gold = gold;
		Game.set("weaponLevel", Integer.valueOf(weapon));
		Game.set("armorLevel", Integer.valueOf(armour));
		Game.set("itemCounts", items);
	}
}
