package com.alrivia.dragonknight.source;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/** A stage played: moving, waves, kills, items, special attack, pause, equip, save; armour. */
public class PlayTest {

	@BeforeClass
	public static void start() {
		Game.start();
	}

	@Test
	public void stageEnteredFromTheMapIsPlayed() {
		enterStage(0);
		PlayerSprite hero = GameView.hero;
		assertEquals(5000, GameView.heroHp);
		assertEquals(1000, Game.getInt("heroMp"));
		Game.press(-3);
		assertEquals(58, hero.getX());
		for (int i = 0; i < 40; i++) {
			Game.press(-3, -1);
		}
		assertEquals(0, hero.getX());
		assertEquals(0, hero.getY());
		for (int i = 0; i < 40; i++) {
			Game.press(-4, -2);
		}
		assertEquals(DragonKnightMIDlet.screenWidth - hero.getWidth(), hero.getX());
		assertEquals(DragonKnightMIDlet.screenHeight - hero.getHeight() - 20, hero.getY());
		// An enemy put in play in the column the hero fires up is shot down before it reaches him.
		int gold = GameView.gold;
		BossBase coin = inPlay(hero.getRefPixelX() - 12, 20);
		Game.await("enemy shot down", () -> coin.isOutOfPlay());
		assertEquals(gold + 100, GameView.gold);
		assertEquals(5000, GameView.heroHp);
		// Waves come every 70 ticks up to tick 2600: none at 2660, one at 140.
		assertEquals(0, Game.getInt("enemyCount"));
		tick(2655, 2662);
		assertEquals(0, Game.getInt("enemyCount"));
		tick(135, 142);
		assertTrue(Game.getInt("enemyCount") > 0);
	}

	@Test
	public void twoBulletsOnAnEnemyAsItFallsPayForItOnce() {
		enterStage(0);
		ActiveSprite[] shots = GameView.hero.getBullets();
		BossBase coin;
		int gold;
		synchronized (Game.view) {
			Game.sleep(200);
			gold = GameView.gold;
			coin = inPlay(GameView.hero.getX() < 80 ? 140 : 10, 40);
			coin.setHealth(1);
			for (int i = 0; i < 2; i++) {
				shots[i].setPosition(coin.getX() + 10, coin.getY() + 28);
				shots[i].setActive(true);
			}
		}
		Game.await("enemy shot down", () -> coin.isOutOfPlay());
		assertEquals(gold + 100, GameView.gold);
	}

	@Test
	public void eachItemCostsItsMpAndTakesEffect() {
		enterStage(0);
		Game.set("itemCounts", new int[] {2, 2, 2, 2, 2, 2});
		int gold = GameView.gold;
		BossBase coin = inPlay(0, 60);
		use(0, Canvas.KEY_STAR, 500);
		assertTrue(coin.isOutOfPlay());
		assertEquals(gold + 100, GameView.gold);
		use(1, Canvas.KEY_POUND, 900);
		assertEquals(375, PlayerSprite.attackPower);
		use(2, Canvas.KEY_STAR, 800);
		assertEquals(450, PlayerSprite.attackPower);
		use(3, Canvas.KEY_POUND, 700);
		assertTrue(GameView.freezeEnemies);
		GameView.rage = 0;
		use(4, Canvas.KEY_STAR, 500);
		assertEquals(100, GameView.rage);
		// Item 5 costs nothing and refills HP and MP.
		GameView.heroHp = 100;
		Game.set("heroMp", 0);
		Game.set("equippedItemB", 5);
		Game.press(Canvas.KEY_POUND);
		assertEquals(5000, GameView.heroHp);
		assertEquals(1000, Game.getInt("heroMp"));
		assertArrayEquals(new int[] {1, 1, 1, 1, 1, 1}, (int[]) Game.get("itemCounts"));
	}

	@Test
	public void itemNeedsEnoughMpAndTheLastOneEmptiesItsSlot() {
		enterStage(0);
		int[] counts = {0, 1, 0, 0, 1, 0};
		Game.set("itemCounts", counts);
		Game.set("equippedItemA", 4);
		Game.set("equippedItemB", 1);
		Game.set("heroMp", 499);
		GameView.rage = 0;
		Game.press(Canvas.KEY_STAR);
		assertEquals(499, Game.getInt("heroMp"));
		assertEquals(0, GameView.rage);
		assertEquals(1, counts[4]);
		Game.set("heroMp", 600);
		Game.press(Canvas.KEY_STAR);
		assertEquals(100, GameView.rage);
		assertEquals(-1, Game.getInt("equippedItemA"));
		assertEquals(1, Game.getInt("equippedItemB"));
		Game.press(Canvas.KEY_POUND);
		assertEquals(-1, Game.getInt("equippedItemB"));
		// Empty slots do nothing.
		Game.press(Canvas.KEY_STAR, Canvas.KEY_POUND);
		assertEquals(0, Game.getInt("heroMp"));
		assertArrayEquals(new int[6], counts);
	}

	@Test
	public void boostAndFreezeEndAfterFiveSeconds() {
		enterStage(0);
		Game.set("itemCounts", new int[] {0, 0, 1, 1, 0, 0});
		use(2, Canvas.KEY_STAR, 800);
		use(3, Canvas.KEY_POUND, 700);
		long used = System.currentTimeMillis();
		Game.press(-7);
		Game.sleep(4500);
		assertEquals(450, PlayerSprite.attackPower);
		assertTrue(GameView.freezeEnemies);
		Game.await("boost and freeze end", () -> !GameView.freezeEnemies && PlayerSprite.attackPower == 300);
		assertTrue(System.currentTimeMillis() - used < 7000);
		Game.sleep(100);
		assertNull(Game.view.itemTimers[0]);
		assertNull(Game.view.itemTimers[1]);
	}

	@Test
	public void specialAttackAtFullRageTakesAFifthOfTheBoss() {
		enterStage(0);
		tick(2920, 2920);
		Game.waitFor("state", 6);
		Game.press(-5, -5, -5);
		assertEquals(0, Game.getInt("state"));
		BossBase boss = (BossBase) Game.get("boss");
		Game.set("itemCounts", new int[] {1, 0, 0, 0, 0, 0});
		// Holding the view's monitor parks the frame loop at its frame wait, so no bullet lands
		// between the key and the reading.
		synchronized (Game.view) {
			Game.sleep(200);
			boss.setHealth(30000);
			GameView.rage = 99;
			Game.press(Canvas.KEY_NUM0);
			assertEquals(30000, boss.getHealth());
			assertEquals(99, GameView.rage);
			GameView.rage = 100;
			Game.press(Canvas.KEY_NUM0);
			assertEquals(24000, boss.getHealth());
			assertEquals(0, GameView.rage);
			use(0, Canvas.KEY_STAR, 500);
			assertEquals(19200, boss.getHealth());
		}
		// While item 3 freezes the enemies, the hero's bullets still hit the boss and it can't hurt him.
		GameView.heroHp = 5000;
		GameView.freezeEnemies = true;
		GameView.hero.setPosition(boss.getX() + 47 - GameView.hero.getWidth() / 2, GameView.hero.getY());
		Game.await("the frozen boss is hit", () -> boss.getHealth() < 19200);
		assertEquals(5000, GameView.heroHp);
	}

	@Test
	public void pauseStopsTheStageAndResumes() {
		enterStage(0);
		Game.press(-7);
		assertEquals(1, Game.getInt("state"));
		int tick = Game.getInt("stageTick");
		Game.sleep(300);
		assertEquals(tick, Game.getInt("stageTick"));
		assertSystems(false);
		Game.press(-7);
		assertEquals(0, Game.getInt("state"));
		assertSystems(true);
		Game.sleep(300);
		assertTrue(Game.getInt("stageTick") > tick);
	}

	@Test
	public void pauseMenuEquipsAnItemIntoEitherSlot() {
		enterStage(0);
		Game.set("itemCounts", new int[] {0, 0, 3, 0, 1, 0});
		Game.set("equippedItemA", -1);
		Game.set("equippedItemB", -1);
		Game.set("menuOption", 0);
		Game.press(-7, -5);
		assertEquals(7, Game.getInt("state"));
		Game.press(-2, -2, -5);
		assertEquals(1, Game.getInt("state"));
		assertEquals(2, Game.getInt("equippedItemA"));
		// Into slot B: row 2 already sits in slot A, row 0 has none.
		Game.press(-2, -5, -2, -2, -5);
		assertEquals(8, Game.getInt("state"));
		Game.press(-7, -5);
		assertEquals(8, Game.getInt("state"));
		assertEquals(-1, Game.getInt("equippedItemB"));
		Game.press(-5, -5, -1, -1, -5);
		assertEquals(1, Game.getInt("state"));
		assertEquals(4, Game.getInt("equippedItemB"));
		// Back into slot A: row 4 now sits in slot B.
		Game.press(-1, -5, -1, -1, -5);
		assertEquals(8, Game.getInt("state"));
		assertEquals(2, Game.getInt("equippedItemA"));
	}

	@Test
	public void saveAndQuitStoresTheGameAndShowsTheTitle() throws Exception {
		enterStage(0);
		GameView.gold = 12345;
		Game.set("weaponLevel", 3);
		Game.set("itemCounts", new int[] {1, 2, 3, 4, 5, 6});
		Game.set("equippedItemA", 1);
		Game.set("equippedItemB", 5);
		Game.set("systemMenuRow", 0);
		Game.press(-7, -6);
		assertEquals(2, Game.getInt("state"));
		Game.press(-1, -5);
		Game.waitFor("state", 15);
		String[] saved = {"12345", "3", "0", "1", "5", "1,2,3,4,5,6"};
		for (int i = 0; i < saved.length; i++) {
			assertEquals(saved[i], Game.record(i + 1));
		}
		assertNull(GameView.hero);
	}

	@Test
	public void armourTakesItsShareOffBulletAndRamDamage() {
		enterStage(3);
		PlayerSprite hero = GameView.hero;
		// Armour 3 takes a quarter off: a stage 1 bullet does (int) 37.5, a ram 375.
		ActiveSprite bullet = ((BossBase[]) Game.get("enemyGroupA"))[0].getBullets()[0];
		bullet.setPosition(hero.getX() + 22, hero.getY() + 12);
		bullet.setActive(true);
		Game.await("bullet hits", () -> !bullet.isActive());
		assertEquals(5000 - 37, GameView.heroHp);
		BossBase coin = inPlay(hero.getX() + 15, hero.getY() - 5);
		Game.await("enemy rams", () -> coin.isOutOfPlay());
		assertEquals(5000 - 37 - 375, GameView.heroHp);
	}

	/**
	 * Enters stage 1 from the stage map as a user does (3, '5' -> 21, 5 -> loading -> 0), after
	 * taking down what an earlier test left running (stage, boss, freeze, special attack), then
	 * moves past the last wave so no enemy comes unless a test puts one in play.
	 */
	private static void enterStage(int armorLevel) {
		GameView view = Game.view;
		GameView.setStageStarted(view, false);
		GameView.setCollisionEnabled(view, false);
		GameView.setKeyPollEnabled(view, false);
		GameView.setSpawnEnabled(view, false);
		GameView.loadMapImages(view);
		GameView.loadGameUiImages(view);
		GameView.setStage(view, 1);
		GameView.setState(view, 3);
		Game.sleep(150);
		GameView.hero = null;
		Game.set("boss", null);
		GameView.freezeEnemies = false;
		Game.set("specialAttackActive", false);
		Game.set("weaponLevel", 0);
		Game.set("armorLevel", armorLevel);
		Game.press(Canvas.KEY_NUM5);
		assertEquals(21, Game.getInt("state"));
		Game.press(-5);
		Game.waitFor("state", 0);
		Game.await("stage systems on", () -> ((Boolean) Game.get("spawnEnabled")).booleanValue());
		tick(2700, 2700);
	}

	/** Puts the first falling enemy of group C in play at x, y. */
	private static BossBase inPlay(int x, int y) {
		BossBase coin = ((BossBase[]) Game.get("enemyGroupC"))[0];
		coin.setPosition(x, y);
		coin.setOutOfPlay(false);
		return coin;
	}

	/** Uses an item from slot A (KEY_STAR) or B (KEY_POUND) with a full 1000 MP and checks the MP left. */
	private static void use(int item, int key, int mpLeft) {
		Game.set(key == Canvas.KEY_STAR ? "equippedItemA" : "equippedItemB", item);
		Game.set("heroMp", 1000);
		Game.press(key);
		assertEquals(mpLeft, Game.getInt("heroMp"));
	}

	/** Sets stageTick (again if the loop's own increment overwrote it) and waits for tick to. */
	private static void tick(int from, int to) {
		do {
			Game.set("stageTick", from);
		} while (Game.getInt("stageTick") > from + 1);
		Game.await("tick " + to, () -> Game.getInt("stageTick") >= to);
	}

	private static void assertSystems(boolean on) {
		for (String flag : new String[] {"stageStarted", "keyPollEnabled", "collisionEnabled", "spawnEnabled"}) {
			assertEquals(flag, on, ((Boolean) Game.get(flag)).booleanValue());
		}
	}
}
