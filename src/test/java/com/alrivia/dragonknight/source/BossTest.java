package com.alrivia.dragonknight.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/** Boss fights to their defeat, the results screen, the endings, the credits, and death to game over. */
public class BossTest {

	@BeforeClass
	public static void start() {
		Game.start();
	}

	@Test
	public void bossesOfStagesOneToFourFallAndUnlockTheNextStage() throws Exception {
		Game.set("unlockedStages", new int[] {1, 0, 0, 0, 0, 0});
		enterStage(1);
		StringBuffer saved = new StringBuffer("1");
		for (int stage = 1; stage <= 4; stage++) {
			beatBoss(stage);
			assertEquals(0, ((int[]) Game.get("unlockedStages"))[stage]);
			Game.press(-5);
			Game.waitFor("state", 18);
			assertEquals(1, ((int[]) Game.get("unlockedStages"))[stage]);
			saved.append(",1");
			assertEquals(saved + ",0,0,0,0,0".substring(2 * stage), Game.record(7));
			if (stage < 4) {
				// From the map (back at stage 1) the player steps right to the stage just unlocked.
				Game.press(-5);
				for (int i = 0; i < stage; i++) {
					Game.press(-4);
				}
				Game.press(-5, -5);
				Game.waitFor("state", 0);
				assertEquals(stage + 1, Game.getInt("stage"));
			}
		}
	}

	@Test
	public void stageThreeBossFoughtAgainStartsOnItsPatrol() {
		enterStage(3);
		beatBoss(3);
		enterStage(3);
		toBoss(3);
		BossBase boss = (BossBase) Game.get("boss");
		int x = boss.getX();
		Game.await("boss 3 moving", () -> boss.getX() != x);
	}

	@Test
	public void stageFiveBossLeadsThroughTheEndingToTheFinalCampShop() throws Exception {
		enterStage(5);
		beatBoss(5);
		Game.press(-5);
		Game.waitFor("state", 22);
		assertEquals(1, ((int[]) Game.get("unlockedStages"))[5]);
		assertTrue(Game.record(7).endsWith(",1"));
		skipTyping(TextStrings.endingTexts[0]);
		Game.press(-5);
		assertEquals(23, Game.getInt("state"));
		skipTyping(TextStrings.endingTexts[1]);
		Game.press(-5);
		Game.waitFor("state", 4);
		assertEquals(6, Game.getInt("stage"));
	}

	@Test
	public void stageSixBossLeadsThroughTheEndingAndCreditsToTheTitle() {
		enterStage(6);
		beatBoss(6);
		Game.press(-5);
		Game.waitFor("state", 22);
		skipTyping(TextStrings.endingTexts[2]);
		Game.press(-5);
		Game.waitFor("state", 31);
		// Near the end of the scroll; the credits then hold 5 s and LevelFourScript opens the title.
		Game.set("creditsOffset", Integer.valueOf(-490));
		Game.waitFor("state", 15);
		assertEquals(1, Game.getInt("stage"));
	}

	@Test
	public void boss6BeatenDuringItsMagicBeamStillFinishesItsDefeat() throws Exception {
		enterStage(6);
		toBoss(6);
		BossBase boss = (BossBase) Game.get("boss");
		// The hero stands at x 63 (< 85, low), so the boss opens with MAGIC_BEAM (state 10). Four
		// steps right keep x below 85 and put the bullets into its 110..165 hit box.
		Game.press(-4, -4, -4, -4);
		long end = System.currentTimeMillis() + 15000;
		while (!(bossInt("state") == 10 && bossInt("stepIndex") == 4)) {
			assertTrue("no MAGIC_BEAM step 4", System.currentTimeMillis() < end);
			GameView.heroHp = Game.getInt("maxHp");
			Game.sleep(2);
		}
		Game.press(-7);
		Game.sleep(150);
		assertEquals(10, bossInt("state"));
		assertTrue(bossInt("stepIndex") > 3);
		boss.setHealth(1);
		GameView.heroHp = Game.getInt("maxHp");
		Game.press(-7);
		int last = 10;
		for (int state = bossInt("state"); state != 13; state = bossInt("state")) {
			assertTrue("boss not beaten", System.currentTimeMillis() < end);
			last = state;
			Game.sleep(2);
		}
		assertEquals("beaten outside MAGIC_BEAM", 10, last);
		Game.waitFor("state", 14);
		assertTrue(boss.isOutOfPlay());
	}

	@Test
	public void heroDeathLeadsToGameOverThenTheMapOrAtStageSixTheTitle() {
		for (int stage : new int[] {1, 6}) {
			enterStage(stage);
			GameView.heroHp = 0;
			Game.waitFor("state", 12);
			Game.press(-5);
			Game.waitFor("state", 13);
			skipTyping(TextStrings.gameOverTexts[stage == 6 ? 1 : 0]);
			Game.press(-5);
			Game.waitFor("state", stage == 6 ? 15 : 18);
		}
	}

	@Test
	public void resultsCountWavesAndKillsAndPayKillAndBossRewards() throws Exception {
		enterStage(1);
		assertEquals(0, Game.getInt("enemyCount"));
		int gold = GameView.gold;
		GameView.rage = 100;
		setTick(2449);
		// The wave at tick 2450 revives a whole group; each revival counts as one enemy.
		Game.await("a wave", () -> Game.getInt("enemyCount") > 0);
		int enemies = Game.getInt("enemyCount");
		// The special attack destroys the wave; each kill pays 100 (stage 1) at once and counts
		// as a hit when its explosion ends.
		Game.press(Canvas.KEY_NUM0);
		Game.waitFor("hitCount", enemies);
		assertEquals(gold + enemies * 100, GameView.gold);
		gold = GameView.gold;
		beatBoss(1);
		// The boss pays its 10000 once, when it falls.
		assertEquals(gold + 10000, GameView.gold);
		assertEquals(enemies, Game.getInt("enemyCount"));
		assertEquals(enemies, Game.getInt("hitCount"));
		// Leaving the results saves the gold already paid; nothing more is added.
		Game.press(-5);
		Game.waitFor("state", 18);
		assertEquals(gold + 10000, GameView.gold);
		assertEquals(String.valueOf(gold + 10000), Game.record(1));
	}

	/** Opens the stage as the player does: stages 1-5 from the map prompt, 6 from the camp shop. */
	private static void enterStage(int stage) {
		// A beaten boss left by another method would end the new stage at once.
		Game.set("boss", null);
		GameView.hero = null;
		GameView.setStage(Game.view, stage);
		if (stage == 6) {
			GameView.setState(Game.view, 4);
			Game.press(-7);
		} else {
			((int[]) Game.get("unlockedStages"))[stage - 1] = 1;
			GameView.setState(Game.view, 21);
			Game.press(-5);
		}
		Game.waitFor("state", 0);
	}

	/** Lets one wave come if none has (the results divide by the enemy count), then moves to the boss tick. */
	private static void toBoss(int stage) {
		if (Game.getInt("enemyCount") == 0) {
			setTick(2449);
			Game.await("a wave", () -> Game.getInt("enemyCount") > 0);
		}
		setTick(2924);
		Game.waitFor("state", 6);
		for (int i = stage == 6 ? 4 : 3; i > 0; i--) {
			Game.press(-5);
		}
		assertEquals(0, Game.getInt("state"));
	}

	/** Steers the hero under the boss's hit box, lowers its health and lets the bullets finish it. */
	private static BossBase beatBoss(int stage) {
		toBoss(stage);
		BossBase boss = (BossBase) Game.get("boss");
		long end = System.currentTimeMillis() + 20000;
		while (!boss.isOutOfPlay()) {
			assertTrue("boss of stage " + stage + " not beaten", System.currentTimeMillis() < end);
			GameView.heroHp = Game.getInt("maxHp");
			int target = stage == 5 ? 120 : stage == 6 ? 137 : boss.getRefPixelX();
			int x = GameView.hero.getRefPixelX();
			if (x < target - 3) {
				Game.press(-4);
			} else if (x > target + 3) {
				Game.press(-3);
			} else if (boss.getHealth() > 1) {
				boss.setHealth(1);
			}
			Game.sleep(20);
		}
		Game.waitFor("state", 14);
		return boss;
	}

	/** Sets the stage clock while the pause menu holds the frame loop, then resumes. */
	private static void setTick(int tick) {
		Game.press(-7);
		Game.sleep(100);
		Game.set("stageTick", Integer.valueOf(tick));
		Game.press(-7);
	}

	private static void skipTyping(String text) {
		Game.set("typedChars", Integer.valueOf(text.length()));
		Game.waitForInput();
	}

	private static int bossInt(String name) throws Exception {
		Object boss = Game.get("boss");
		Field field = boss.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.getInt(boss);
	}
}
