/*
 * Runs a skeleton boss fight as a per-frame state machine on top of BossBase. load builds the
 * head, two hands, a cage of bone bars and 26 magic missiles. update advances the state, moves the
 * parts and counts volleys, paintAll draws them, and the two collide methods exchange damage with
 * the player. collideBullets tests bullets only against the head, while the body, head, hands,
 * active bars and active missiles all hurt the player. Once health reaches zero, update unloads
 * the parts and marks the boss out of play, and every later access to them is guarded by
 * isOutOfPlay or the state check.
 */
package com.alrivia.dragonknight.source;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ImageUtil;

public final class BoneBossBattle extends BossBase {

	public BoneBossBattle(Image image, int frameWidth, int frameHeight) {
		super(image, frameWidth, frameHeight);
	}

	/**
	 * Bullets are tested only against this part. Its frame is set to 1 during ATTACK3 and back to
	 * 0 when a cage cycle ends.
	 */
	private ActiveSprite head;

	/**
	 * Two columns of four 7×80 bars. Indices 0–3 form the left column and 4–7 the right, stacked
	 * 80 px apart by the reset block in update.
	 */
	private ActiveSprite[] verticalBars;

	/**
	 * Two rows of three 80×7 bars. Indices 0–2 form the row above the hero and 3–5 the row below,
	 * placed 80 px apart.
	 */
	private ActiveSprite[] horizontalBars;

	private ActiveSprite[] hands;

	/**
	 * Drawn over the head at the head's own position (68, 2) on a paint after a bullet hit.
	 */
	private Image hitHeadImage;

	/** 头部发射的魔法球 */
	private ActiveSprite[] missiles;

	/**
	 * Per-missile step in pixels as {dx, dy}, parallel to missiles and computed when a volley is
	 * fired.
	 */
	private int[][] missileVelocities;

	/** 魔法球飞行的目标点 */
	private int[][] missileTargets = { { 56, 7 }, { 54, 21 }, { 54, 35 },
			{ 58, 49 },

			{ 69, 61 }, { 81, 70 }, { 93, 76 }, { 106, 79 }, { 121, 79 },
			{ 135, 76 }, { 149, 68 }, { 160, 58 }, { 168, 46 }, { 173, 32 },
			{ 173, 18 }, { 170, 5 },

			{ 74, 16 }, { 75, 31 }, { 79, 44 }, { 90, 53 }, { 102, 59 },
			{ 115, 61 }, { 129, 58 }, { 141, 51 }, { 150, 38 }, { 153, 23 }, };

	private static final int STATE_ATTACK1 = 1;

	private static final int STATE_ATTACK2 = 2;

	private static final int STATE_ATTACK3 = 3;

	private static final int STATE_ATTACK4 = 4;

	private static final int STATE_ATTACK5 = 5;

	private static final int STATE_ATTACK6 = 6;

	private static final int STATE_DIE = 7;

	/**
	 * Starts at ATTACK4, but needsReset is also true, so the first update switches it to ATTACK3
	 * before any switch reads it. Only update assigns this private field, so afterwards it is
	 * ATTACK3 or DIE.
	 */
	private int state = STATE_ATTACK4;

	protected final void load() {

		setPosition(12, 0);

		/** 头部受击图片 */
		hitHeadImage = ImageUtil.loadImage("/pic/boss/boss5/boss5_hit_head.png");

		/** -------------------------------头部的初始化部分 -------------------------------- */

		head = new ActiveSprite(ImageUtil.loadRegion(
				"/pic/boss/boss5/boss5_head.png", 0, 0, 78, 48), 39, 48);
		head.setFrame(0);
		head.setPosition(68, 2);

		/** -------------------------------手的初始化部分 -------------------------------- */

		hands = new ActiveSprite[2];
		// Both hands are cut from the same 76×33 region with a 38×33 size; hand 0 sits at (12, 12)
		// and is set to frame 1, and hand 1 sits at (126, 12).
		for (int i = hands.length - 1; i >= 0; i--) {
			switch (i) {
			case 0:
			case 1:
				hands[i] = new ActiveSprite(ImageUtil.loadRegion(
						"/pic/boss/boss5/boss5_hand1.png", 0, 0, 76, 33), 38,
						33);
				if (i == 0) {
					hands[i].setPosition(12, 12);
				} else {
					hands[i].setPosition(126, 12);
				}
				break;
			}
			if (i == 0) {
				hands[i].setFrame(1);
			}

			hands[i].setActive(true);
		}

		/** -------------------------------骨头栅栏的初始化部分 -------------------------------- */

		verticalBars = new ActiveSprite[8];
		for (int i = verticalBars.length - 1; i >= 0; i--) {
			verticalBars[i] = new ActiveSprite(ImageUtil.loadRegion(
					"/pic/boss/boss5/boss5_boneprison_vic.png", 0, 0, 7, 80),
					7, 80);
		}

		horizontalBars = new ActiveSprite[6];
		for (int i = horizontalBars.length - 1; i >= 0; i--) {
			horizontalBars[i] = new ActiveSprite(ImageUtil.loadRegion(
					"/pic/boss/boss5/boss5_boneprison_hor.png", 0, 0, 80, 7),
					80, 7);
		}

		/** -------------------------------头部魔法球的初始化部分 -------------------------------- */
		missiles = new ActiveSprite[26];
		// Rows line up with missiles and missileTargets by index, so missileTargets needs at least
		// as many rows as there are missiles.
		missileVelocities = new int[missiles.length][2];
		for (int i = missiles.length - 1; i >= 0; i--) {
			missiles[i] = new ActiveSprite(ImageUtil.loadRegion(
					"/pic/boss/boss5/boss5_missile1.png", 0, 0, 11, 11), 11, 11);
		}

		// Clears the out-of-play flag so paintAll, update and the collide methods start using the
		// new parts.
		setOutOfPlay(false);
	}

	protected final void unload() {
		// Drops the part references; the boss must stay out of play afterwards, since paint,
		// update and collision paths dereference these arrays while it is in play.
		head = null;
		hands = null;
		verticalBars = null;
		horizontalBars = null;
		missiles = null;
	}

	/**
	 * Draw order is bars first, then the body, then the head, hands and missiles on top. Parts are
	 * drawn only while isOutOfPlay() is false.
	 */
	protected final void paintAll(Graphics g) {
		// 在STATE_ATTACK5和STATE_ATTACK6两个状态下的时候，不绘制栅栏
		if (state != STATE_ATTACK5 && state != STATE_ATTACK6 && state != STATE_DIE) {
			/**
			 * 先绘制水平栅，再绘制垂直栅
			 */
			for (int i = horizontalBars.length - 1; i >= 0; i--) {
				if (horizontalBars[i].isActive()) {
					horizontalBars[i].paint(g);
				}
			}
			for (int i = verticalBars.length - 1; i >= 0; i--) {
				if (verticalBars[i].isActive()) {
					verticalBars[i].paint(g);
				}
			}
		}

		/** 绘制身体部分 */
		paint(g);

		if (!isOutOfPlay() && state != STATE_ATTACK5 && state != STATE_ATTACK6) {
			/*
			 * 当头部被打掉之后不再绘制下面的元素。
			 * 
			 * 对于STATE_ATTACK5和STATE_ATTACK6两个状态，不绘制身体之外的元素
			 */

			/** 绘制完整头部 */
			head.paint(g);
			// collideBullets sets the hit flag and this clears it, so the overlay is drawn once
			// per hit frame, after the head so it covers it.
			if (isHit()) {
				ImageUtil.drawImage(g, hitHeadImage, 68, 2);
				setHit(false);
			}
			/** 绘制双手 */
			for (int i = hands.length - 1; i >= 0; i--) {
				if (hands[i].isActive()) {
					hands[i].paint(g);
				}
			}

			/*
			 * 绘制精灵的技能
			 */
			for (int i = missiles.length - 1; i >= 0; i--) {
				if (missiles[i].isActive()) {
					missiles[i].paint(g);
				}
			}
		}
	}

	/**
	 * Counts collidePlayer calls while contact damage is paused; collidePlayer explains the
	 * timing.
	 */
	private int hitCooldown;

	/**
	 * True when the next collidePlayer call will test contacts; it starts false, so the first
	 * checks wait for the cooldown.
	 */
	private boolean hitReady;

	protected final void update() {

		if (getHealth() <= 0 && state != STATE_ATTACK5 && state != STATE_ATTACK6 && state != STATE_DIE) {
			/** 气血耗尽，变成死亡状态 */
			state = STATE_DIE;
			// Reward is added only once, because the new state leaves the guarded set; gold is
			// clamped at 999999999.
			GameView.gold += getReward();
			if (GameView.gold > 999999999) {
				GameView.gold = 999999999;
			}
			// After unload the parts are null. setOutOfPlay(true) and needsReset = false keep paint,
			// collisions and the reset block from touching them.
			unload();
			setOutOfPlay(true);
			needsReset = false;
		}

		if (needsReset) {
			/**
			 * 因为部件的位置是根据主角的位置而来的，所以需要重新设置
			 * 
			 * 只有等部件全部消失后，才能 needsReset ，否则部件会重叠
			 */

			targetX = GameView.hero.getX();
			targetY = GameView.hero.getY();

			// The cage is built around a snapshot of the hero's position, with columns at x−8 and
			// x+65 and rows at y−10 and y+55. For example, a hero at (100, 60) gets columns at x
			// 92 and 165 and rows at y 50 and 115. Only the first bar of each row and column is
			// activated here.
			horizontalBars[0].setPosition(0, targetY - 10);
			horizontalBars[0].setActive(true);
			horizontalBars[1].setPosition(horizontalBars[0].getX() + 80,
					horizontalBars[0].getY());
			horizontalBars[2].setPosition(horizontalBars[0].getX() + 80 * 2,
					horizontalBars[0].getY());

			horizontalBars[3].setPosition(0,
					targetY + 55);
			horizontalBars[3].setActive(true);
			horizontalBars[4].setPosition(horizontalBars[3].getX() + 80,
					horizontalBars[3].getY());
			horizontalBars[5].setPosition(horizontalBars[3].getX() + 80 * 2,
					horizontalBars[3].getY());

			verticalBars[0].setPosition(targetX - 8, 0);
			verticalBars[0].setActive(true);
			verticalBars[1].setPosition(verticalBars[0].getX(),
					verticalBars[0].getY() + 80);
			verticalBars[2].setPosition(verticalBars[0].getX(),
					verticalBars[0].getY() + 80 * 2);
			verticalBars[3].setPosition(verticalBars[0].getX(),
					verticalBars[0].getY() + 80 * 3);

			verticalBars[4].setPosition(targetX + 65,
					0);
			verticalBars[4].setActive(true);
			verticalBars[5].setPosition(verticalBars[4].getX(),
					verticalBars[4].getY() + 80);
			verticalBars[6].setPosition(verticalBars[4].getX(),
					verticalBars[4].getY() + 80 * 2);
			verticalBars[7].setPosition(verticalBars[4].getX(),
					verticalBars[4].getY() + 80 * 3);

			// state was just set to ATTACK3, so cycleLength becomes 5 volleys per cage. phaseStep
			// restarts at 0, so the second, third and fourth bar segments appear 5, 10 and 15
			// updates later.
			state = STATE_ATTACK3;
			if (state == STATE_ATTACK3) {
				cycleLength = 5;
			} else {
				cycleLength = 10;
			}

			attackTimer = 0;
			phaseStep = 0;

			needsReset = false;
		}

		switch (state) {
		case STATE_ATTACK2:
		case STATE_ATTACK3:
		case STATE_ATTACK4:
			/** 如果循环次数达到 cycleLength ，则收起栅栏并重新设置 */
			if (cycleCount == cycleLength) {
				for (int i = horizontalBars.length - 1; i >= 0; i--) {
					horizontalBars[i].setActive(false);
				}
				for (int i = verticalBars.length - 1; i >= 0; i--) {
					verticalBars[i].setActive(false);
				}
				cycleCount = 0;
				/** 头部复原 */
				head.setFrame(0);
				// The cage is rebuilt on the next update, not this one, because the reset block
				// already ran earlier in this frame.
				needsReset = true;
			}
			break;
		}

		switch (state) {
		case STATE_ATTACK2:
		case STATE_ATTACK3:
		case STATE_ATTACK4:
			/** 栅栏分段逐步生成 */
			if (phaseStep >= 5 && phaseStep <= 9) {
				/** 第二段栅栏 */
				horizontalBars[1].setActive(true);
				horizontalBars[4].setActive(true);

				verticalBars[1].setActive(true);
				verticalBars[5].setActive(true);

				attackTimer++;
			}
			if (phaseStep >= 10 && phaseStep <= 14) {
				/** 第三段栅栏 */
				horizontalBars[2].setActive(true);
				horizontalBars[5].setActive(true);

				verticalBars[2].setActive(true);
				verticalBars[6].setActive(true);

				attackTimer++;
			}
			if (phaseStep >= 15 && phaseStep <= 19) {
				verticalBars[3].setActive(true);
				verticalBars[7].setActive(true);

				attackTimer++;
			}

			// phaseStep stops at 20, so after the fourth segment none of the ranges match and
			// attackTimer stops growing until the reset block restarts it.
			if (phaseStep < 20) {
				phaseStep++;
				attackTimer++;
			}

			if (state == STATE_ATTACK3) {
				head.setFrame(1);
			}
			break;
		}

		switch (state) {
		case STATE_ATTACK1:
		case STATE_ATTACK2:
		case STATE_ATTACK4:
			/** 手部运动 */
			if (handSwingStep < 5) {
				hands[0].move(1, -1);
				hands[1].move(1, 1);
				handSwingStep++;
			} else {
				hands[0].move(-1, 1);
				hands[1].move(-1, -1);
				handSwingStep++;
			}
			// Steps 0–4 move each hand one pixel diagonally and steps 5–9 undo it. Hand 0 goes
			// (+5, −5) and back, and hand 1 goes (+5, +5) and back, so after 10 updates both are
			// where they started.
			if (handSwingStep == 10) {
				handSwingStep = 0;
			}
			break;

		case STATE_ATTACK3:
			/** 魔法球飞行 */
			for (int i = missiles.length - 1; i >= 0; i--) {
				if (missiles[i].isActive()) {
					missiles[i].move(missileVelocities[i][0],
							missileVelocities[i][1]);
					// Missiles are dropped once their position leaves the screen bounds, and that
					// is what lets the next volley fire.
					if (missiles[i].getY() > DragonKnightMIDlet.screenHeight
							|| missiles[i].getY() < 0
							|| missiles[i].getX() < 0
							|| missiles[i].getX() > DragonKnightMIDlet.screenWidth) {
						missiles[i].setActive(false);
					}
				}
			}
			/**
			 * 当没有飞行道具，则生成
			 */
			boolean over = true;
			// A new volley fires only after every missile is inactive, so all 26 leave together
			// and each volley adds one to cycleCount.
			for (int i = missiles.length - 1; i >= 0; i--) {
				if (missiles[i].isActive()) {
					over = false;
					break;
				}
			}
			if (over) {
				for (int i = missiles.length - 1; i >= 0; i--) {
					int toX = missileTargets[i][0];
					int toY = missileTargets[i][1];
					// Each missile spawns at (84, 14), but its direction is taken from (114, 25)
					// to its target, scaled to length 12 and truncated toward zero. For target
					// (56, 7) the offset is (−58, −18), the distance about 60.7 and the step (−11,
					// −3).
					missiles[i].setPosition(114 - 30, 25 - 11);
					missiles[i].setActive(true);

					distance = Math.sqrt((toX - 114) * (toX - 114)
							+ (toY - 25) * (toY - 25));
					missileVelocities[i][0] = (int) ((toX - 114) / distance * 12);
					missileVelocities[i][1] = (int) ((toY - 25) / distance * 12);
				}
				cycleCount++;
			}
			break;
		}
		// In other states, missiles keep flying with their last velocities. ATTACK3 is excluded
		// because its case already moved them this frame.
		if (!isOutOfPlay() && state != STATE_ATTACK3) {
			/** 火球飞行 */
			for (int i = missiles.length - 1; i >= 0; i--) {
				if (missiles[i].isActive()) {
					missiles[i].move(missileVelocities[i][0],
							missileVelocities[i][1]);
					if (missiles[i].getY() > DragonKnightMIDlet.screenHeight
							|| missiles[i].getY() < 0
							|| missiles[i].getX() < 0
							|| missiles[i].getX() > DragonKnightMIDlet.screenWidth) {
						missiles[i].setActive(false);
					}
				}
			}
		}
	}

	/**
	 * 这个值表示循环内的次数
	 */
	private int cycleCount;

	/**
	 * 总共的循环次数，由 state 决定此值的大小
	 */
	private int cycleLength;

	/**
	 * 这个值表示攻击从开始到结束的整个计时
	 */
	private int attackTimer;

	/**
	 * Starts at 5, but the reset block sets it to 0 before the bar phases first read it.
	 */
	private int phaseStep = 5;

	/**
	 * Hero position captured in the reset block; the cage stays there until the next reset even if
	 * the hero moves.
	 */
	private int targetX;

	private int targetY;

	/**
	 * Position in the 10-step hand swing, from 0 to 9.
	 */
	private int handSwingStep;

	/** 标志状态是否重置 */
	private boolean needsReset = true;

	/**
	 * Each active bullet that overlaps the head is deactivated and subtracts
	 * PlayerSprite.attackPower from health, so two bullets in one frame deal double damage. The
	 * isOutOfPlay check keeps this off the head after unload.
	 */
	protected final void collideBullets(PlayerSprite player) {
		/** 玩家子弹伤害 */
		ActiveSprite[] bullets = player.getBullets();
		for (int i = bullets.length - 1; i >= 0; i--) {
			if (bullets[i].isActive() && !isOutOfPlay()) {
				/** 关于 head 的伤害 */
				if (head.collidesWith(bullets[i], true)) {
					bullets[i].setActive(false);
					setHealth(getHealth() - PlayerSprite.attackPower);
					setHit(true);
				}
			}
		}
	}

	/**
	 * Scratch value for the missile velocity calculation, read only right after it is set.
	 */
	private double distance = 0;

	/**
	 * hitCooldown climbs from 0 to 5 over five calls, the sixth call resets it and sets hitReady,
	 * and the seventh tests contacts and clears hitReady, so damage lands at most once every seven
	 * calls. While the boss is out of play or the player is dead, hitReady stays true and the
	 * cooldown does not run.
	 */
	protected final void collidePlayer(PlayerSprite player) {
		if (hitReady) {
			/** 玩家本身碰撞 */
			if (!isOutOfPlay() && !player.isDead()) {
				/** 身体碰撞伤害 */
				if (this.collidesWith(player, true)) {
					// Damage is 2000 × (1 - damageReduction); for example, a damageReduction of 0.25 gives
					// 1500. Every overlapping part subtracts its own damage in the same pass.
					GameView.heroHp -= 2000 - 2000 * PlayerSprite.damageReduction;
					player.setHurt(true);
				}

				/** 头部碰撞伤害 */
				if (head.collidesWith(player, true)) {
					GameView.heroHp -= 2000 - 2000 * PlayerSprite.damageReduction;
					player.setHurt(true);
				}

				/** 手部伤害 */
				for (int i = hands.length - 1; i >= 0; i--) {
					if (hands[i].collidesWith(player, true)) {
						GameView.heroHp -= 1000 - 1000 * PlayerSprite.damageReduction;
						player.setHurt(true);
					}
				}

				/** 垂直栅栏伤害 */
				for (int i = verticalBars.length - 1; i >= 0; i--) {
					if (verticalBars[i].isActive()
							&& verticalBars[i].collidesWith(player, true)) {
						GameView.heroHp -= 1000 - 1000 * PlayerSprite.damageReduction;
						player.setHurt(true);
					}
				}
				/** 水平栅栏伤害 */
				for (int i = horizontalBars.length - 1; i >= 0; i--) {
					if (horizontalBars[i].isActive()
							&& horizontalBars[i].collidesWith(player, true)) {
						GameView.heroHp -= 1000 - 1000 * PlayerSprite.damageReduction;
						player.setHurt(true);
					}
				}
				/** 魔法球伤害 */
				for (int i = missiles.length - 1; i >= 0; i--) {
					if (missiles[i].isActive()
							&& missiles[i].collidesWith(player, true)) {
						// With a damageReduction of 0.5, each overlapping missile takes 400, and
						// several can land in one pass.
						GameView.heroHp -= 800 - 800 * PlayerSprite.damageReduction;
						player.setHurt(true);
					}
				}

				// Death is checked once after all parts have dealt damage, so a single pass can
				// take heroHp well below zero.
				if (GameView.heroHp <= 0) {
					/**
					 * 如果玩家没有生命值，玩家死亡
					 */
					player.setDead(true);
				}

				hitReady = false;
			}
		} else {
			if (hitCooldown == 5) {
				hitCooldown = 0;
				hitReady = true;
			} else {
				hitCooldown++;
			}
		}
	}
}
