/*
 * Runs one boss fight as a state machine: load builds every sprite and starts a repeating timer,
 * update advances one tick, paintAll draws, and the two collide methods handle bullets hitting the
 * boss and the boss hurting the hero. Each update first handles defeat and the one-time low-health
 * return to side 0. When actionReady is set it then picks a new action from the hero position
 * sampled at that moment, and last it runs three switches on state that end or chain states, tick
 * frameDelay and stepIndex, and move sprites. side, 0 or 1, selects which half of the artwork, hit
 * box and attack set is used, and requestSideSwitch lets other code ask for a move to the other
 * side by way of a dive and fire drop. The flash special is timed by paintAll calls rather than
 * updates, and paintAll is also where BossBase's holdingHero flag is released.
 */
package com.alrivia.dragonknight.source;

import java.util.Timer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import unnamed.ImageUtil;
import unnamed.RandomUtil;

/**
 * Drives BossBase state through super calls: position, image and frame, health, the hit flag, the
 * out-of-play flag and the holdingHero field that the flash special sets and paintAll clears.
 */
public final class Boss6 extends BossBase {

	/**
	 * Only passes the sheet to BossBase; load replaces it with idleSheet in 240 by 170 frames.
	 */
	public Boss6(Image sheet, int frameWidth, int frameHeight) {
		super(sheet, frameWidth, frameHeight);
	}

	/**
	 * State codes read by update's three switches and by paintAll; the value in state decides
	 * which sprites move, which counters tick and whether bullets can hurt the boss.
	 */
	private static final int IDLE_TAIL_LEFT = 1;
	private static final int IDLE_TAIL_RIGHT = 2;
	private static final int ATTACK_RIGHT = 3;
	private static final int ATTACK_LEFT = 4;
	private static final int PUNCH_LEFT = 5;
	private static final int PUNCH_RIGHT = 6;
	private static final int DIVE = 7;
	private static final int HIDDEN = 8;
	private static final int FIRE_DROP = 9;
	private static final int MAGIC_BEAM = 10;
	private static final int FLASH_LEFT = 11;
	/**
	 * Slide-off state used when leaving side 1: the body moves (-16, -16) per tick and then chains
	 * into DIVE without resetting its image or position.
	 */
	private static final int PHASE1_ENTER = 12;
	private static final int DEFEAT = 13;
	private static final int FLASH_RIGHT = 14;
	private static final int FIREBALL = 15;
	/**
	 * Return states after FIRE_DROP; each slides the body back, then snaps it to (0, 0) and hands
	 * control back to the action choice.
	 */
	private static final int PHASE2_TAIL_RETURN = 16;
	private static final int PHASE1_TAIL_RETURN = 17;

	/**
	 * Four 240 by 170 frames; the body is set back to this sheet after punches, beams and the fire
	 * drop.
	 */
	private Image idleSheet;
	private Image tailImageA;
	private Image tailImageB;
	/**
	 * Halves of one sheet, used as the two converging tails in the sweep attacks.
	 */
	private Image tailsUpper;
	private Image tailsLower;
	private Image creepLeft;
	private Image creepRight;
	/**
	 * Hit overlays. hitImageC comes from x 309 and hitImageD from x 206 of the sheet, and paintAll
	 * pairs C with PUNCH_RIGHT and D with the other side-1 states.
	 */
	private Image hitImageA;
	private Image hitImageB;
	private Image hitImageC;
	private Image hitImageD;
	/**
	 * Three stacked layers of the circle drawn over the hero during the special.
	 */
	private Image[] circleFrames;
	private Image[] flashFrames;
	private Timer sideTimer;

	/**
	 * Index 0 is the side-0 tail and index 1 the side-1 tail; both are reused with tailsUpper and
	 * tailsLower for the sweep attacks.
	 */
	private ActiveSprite[] tailSprites;
	/**
	 * Share one sheet of four 181-wide frames; PUNCH_LEFT shows frame 2 then 3, PUNCH_RIGHT frame
	 * 0 then 1.
	 */
	private ActiveSprite[] effectSprites;
	/**
	 * Indexes 0 to 2 form the column at x 119 and 3 to 5 the column at x 15; FIRE_DROP switches
	 * them on in pairs (0 and 3, 1 and 4, 2 and 5) on successive ticks.
	 */
	private ActiveSprite[] fireSprites;
	private ActiveSprite[] blastSprites;
	private ActiveSprite fireballSprite;

	/**
	 * Hides only the body and its hit overlay; attack sprites are still drawn while it is false.
	 */
	private boolean visible = true;
	/**
	 * Set when a flash animation ends in paintAll; while it is true, paintAll draws the circle
	 * instead of the flash.
	 */
	private boolean circleActive;
	/**
	 * Cleared after each full contact check in collidePlayer and set again once damageCooldown has
	 * counted up.
	 */
	private boolean collisionEnabled;
	private boolean sideSwitchRequested;
	/**
	 * When true, the next update picks a new action from the hero position; each state sets it
	 * when it ends.
	 */
	private boolean actionReady = true;
	/**
	 * Makes the low-health switch back to side 0 happen at most once.
	 */
	private boolean secondPhaseDue = true;

	/**
	 * Ticks left before stepIndex advances; set to 0 on each new action so the first step falls on
	 * the first tick.
	 */
	private int frameDelay = 5;

	/**
	 * 0 or 1; picks the body frames, hit box, hit overlay and attack set.
	 */
	private int side;

	private int state = IDLE_TAIL_LEFT;

	/**
	 * Counts collidePlayer calls while contact checks are off.
	 */
	private int damageCooldown;

	/**
	 * Counts 1 to 10 to bob the idle tail; it is not reset between states.
	 */
	private int moveTick;
	/**
	 * Shared by the flash blink and the circle cycle in paintAll; the end of a flash resets it to
	 * 0 before the circle starts.
	 */
	private int animTick;
	private int flashRepeat;

	/**
	 * Per-state step count; states compare it against small limits to decide when they end.
	 */
	private int stepIndex;

	/**
	 * Sampled only when an action is chosen, so attacks and the circle aim at where the hero was
	 * at that moment.
	 */
	private int playerX;

	private int playerY;

	/**
	 * Builds every image and sprite that update, paintAll and the collide methods use; none of
	 * them checks for null, so load has to run before them.
	 */
	protected final void load() {
		super.setPosition(0, 0);
		sideTimer = new Timer();
		// ResumeTask first runs 20 s after load, then every 20 s until cancelled in update or
		// unload.
		sideTimer.schedule(new ResumeTask(this), 20000L, 20000L);
		idleSheet = ImageUtil.loadRegion("/pic/boss/boss6/tu.png", 0, 0, 960, 170);
		tailImageA = ImageUtil.loadRegion("/pic/boss/boss6/taill.png", 0, 0, 196, 88);
		tailImageB = ImageUtil.loadRegion("/pic/boss/boss6/taill.png", 196, 0, 196, 88);
		tailsUpper = ImageUtil.loadRegion("/pic/boss/boss6/tails.png", 0, 0, 324, 228);
		tailsLower = ImageUtil.loadRegion("/pic/boss/boss6/tails.png", 0, 228, 324, 228);
		creepLeft = ImageUtil.loadRegion("/pic/boss/boss6/creep.png", 0, 0, 240, 206);
		creepRight = ImageUtil.loadRegion("/pic/boss/boss6/creep.png", 240, 0, 240, 206);
		// idleSheet is 960 wide in 240-wide frames, giving frames 0-3. update uses 0 and 1 with
		// side == 0 and 2 and 3 with side == 1.
		super.setImage(idleSheet, 240, 170);

		tailSprites = new ActiveSprite[2];
		tailSprites[0] = new ActiveSprite(tailImageA, 196, 88);
		tailSprites[1] = new ActiveSprite(tailImageB, 196, 88);

		// Three separate sprites, so each punch effect keeps its own position and frame.
		effectSprites = new ActiveSprite[3];
		effectSprites[0] = new ActiveSprite(
				ImageUtil.loadRegion("/pic/boss/boss4/boss4_effect1.png", 0, 0, 724, 178), 181, 178);
		effectSprites[1] = new ActiveSprite(
				ImageUtil.loadRegion("/pic/boss/boss4/boss4_effect1.png", 0, 0, 724, 178), 181, 178);
		effectSprites[2] = new ActiveSprite(
				ImageUtil.loadRegion("/pic/boss/boss4/boss4_effect1.png", 0, 0, 724, 178), 181, 178);

		// Frames 0 to 2 stagger the flames within each column; the FIRE_DROP reset only moves the
		// sprites back and leaves their frames as set here.
		fireSprites = new ActiveSprite[6];
		for (int i = fireSprites.length - 1; i >= 0; i--) {
			fireSprites[i] = new ActiveSprite(ImageUtil.loadRegion("/pic/boss/boss6/fire.png", 0, 0, 321, 148), 107, 148);
			switch (i) {
				case 0 :
					fireSprites[i].setPosition(119, 186);
					fireSprites[i].setFrame(0);
					break;
				case 1 :
					fireSprites[i].setPosition(119, 186);
					fireSprites[i].setFrame(1);
					break;
				case 2 :
					fireSprites[i].setPosition(119, 186);
					fireSprites[i].setFrame(2);
					break;
				case 3 :
					fireSprites[i].setPosition(15, 186);
					fireSprites[i].setFrame(0);
					break;
				case 4 :
					fireSprites[i].setPosition(15, 186);
					fireSprites[i].setFrame(1);
					break;
				case 5 :
					fireSprites[i].setPosition(15, 186);
					fireSprites[i].setFrame(2);
			}
		}

		// Both take the same 344-wide region in 86-wide frames and sit 80 pixels apart on each
		// axis, so together they form a diagonal beam.
		blastSprites = new ActiveSprite[2];
		blastSprites[0] = new ActiveSprite(
				ImageUtil.loadRegion("/pic/boss/boss5/boss5_blackmagic_dia.png", 344, 0, 344, 80), 86, 80);
		blastSprites[0].setPosition(49, 115);
		blastSprites[1] = new ActiveSprite(
				ImageUtil.loadRegion("/pic/boss/boss5/boss5_blackmagic_dia.png", 344, 0, 344, 80), 86, 80);
		blastSprites[1].setPosition(-31, 195);

		circleFrames = new Image[3];
		circleFrames[0] = ImageUtil.loadRegion("/pic/boss/boss6/circle.png", 0, 0, 36, 54);
		circleFrames[1] = ImageUtil.loadRegion("/pic/boss/boss6/circle.png", 36, 0, 36, 54);
		circleFrames[2] = ImageUtil.loadRegion("/pic/boss/boss6/circle.png", 72, 0, 36, 54);

		flashFrames = new Image[3];
		flashFrames[0] = ImageUtil.loadRegion("/pic/boss/boss6/flash.png", 0, 0, 55, 54);
		flashFrames[1] = ImageUtil.loadRegion("/pic/boss/boss6/flash.png", 55, 0, 55, 54);
		flashFrames[2] = ImageUtil.loadRegion("/pic/boss/boss6/flash.png", 110, 0, 55, 54);

		hitImageA = ImageUtil.loadRegion("/pic/boss/boss6/beatk.png", 0, 0, 103, 138);
		hitImageB = ImageUtil.loadRegion("/pic/boss/boss6/beatk.png", 103, 0, 103, 138);
		hitImageC = ImageUtil.loadRegion("/pic/boss/boss6/beatk.png", 309, 0, 103, 138);
		hitImageD = ImageUtil.loadRegion("/pic/boss/boss6/beatk.png", 206, 0, 103, 138);
		// The frame width equals the region width, so the fireball has a single frame.
		fireballSprite = new ActiveSprite(ImageUtil.loadRegion("/pic/boss/boss6/fireball.png", 0, 0, 103, 143), 103,
				143);
		// Lets the first collidePlayer call test contact.
		collisionEnabled = true;
		// Collision and hit code acts only while isOutOfPlay() is false, so this arms the boss.
		super.setOutOfPlay(false);
	}

	/**
	 * Called from update on defeat. The image fields stay set, so paintAll can still draw the body
	 * through super.paint in DEFEAT.
	 */
	protected final void unload() {
		tailSprites = null;
		effectSprites = null;
		fireSprites = null;
		blastSprites = null;
		fireballSprite = null;
		sideTimer.cancel();
		sideTimer = null;
	}

	protected final void paintAll(Graphics g) {
		// Attack sprites are layered behind the body; effectSprites are drawn after it so the
		// punch effects overlap the boss.
		if (state != DEFEAT) {
			for (int i = tailSprites.length - 1; i >= 0; i--) {
				if (tailSprites[i].isActive()) {
					tailSprites[i].paint(g);
				}
			}

			// fire columns are painted alternating between the two sides
			int[] order = {0, 3, 1, 4, 2, 5};
			for (int i = 0; i < order.length; i++) {
				if (fireSprites[order[i]].isActive()) {
					fireSprites[order[i]].paint(g);
				}
			}

			for (int i = blastSprites.length - 1; i >= 0; i--) {
				if (blastSprites[i].isActive()) {
					blastSprites[i].paint(g);
				}
			}

			if (fireballSprite.isActive()) {
				fireballSprite.paint(g);
			}
		}

		// While the boss is hidden in FIRE_DROP, the body and overlay are skipped but the fire
		// columns above are still drawn.
		if (visible) {
			super.paint(g);
			// The overlay follows the same side/state branches as the bullet rectangle in
			// collideBullets. Clearing the hit flag after drawing shows it for one paint per hit.
			if (super.isHit()) {
				if (side == 0) {
					if (state == PUNCH_LEFT) {
						ImageUtil.drawImage(g, hitImageA, 143, -3);
					} else {
						ImageUtil.drawImage(g, hitImageB, 97, 28);
					}
				} else if (state == PUNCH_RIGHT) {
					ImageUtil.drawImage(g, hitImageC, -6, -3);
				} else {
					ImageUtil.drawImage(g, hitImageD, 40, 28);
				}

				super.setHit(false);
			}
		}

		if (state != DEFEAT) {
			for (int i = effectSprites.length - 1; i >= 0; i--) {
				if (effectSprites[i].isActive()) {
					effectSprites[i].paint(g);
				}
			}
		}

		// The flash animation advances per paint call, not per update. The circle sits at the
		// player position taken at the last action choice. Frames stack as animTick grows (frame 2
		// from 2, frame 1 from 5, frame 0 from 10), and a cycle is 14 calls, so five cycles take
		// 70 calls before the holdingHero flag is released.
		if (circleActive) {
			if (animTick > 1) {
				ImageUtil.drawImage(g, circleFrames[2], playerX + 12,
						playerY - 7);
			}
			if (animTick >= 5) {
				ImageUtil.drawImage(g, circleFrames[1], playerX + 12,
						playerY - 7);
			}
			if (animTick >= 10) {
				ImageUtil.drawImage(g, circleFrames[0], playerX + 12,
						playerY - 7);
			}

			animTick++;
			if (animTick == 14) {
				flashRepeat++;
				if (flashRepeat == 5) {
					flashRepeat = 0;
					circleActive = false;

					super.holdingHero = false;
				}
				animTick = 0;
			}
		} else {
			// The flash blinks: each image shows on one call only (animTick 1, 3 and 6). On the
			// ninth call animTick resets, the circle starts and actionReady is set. update neither
			// ticks nor moves anything in the flash states, so only this code ends them.
			if (state == FLASH_LEFT) {
				if (animTick == 1) {
					ImageUtil.drawImage(g, flashFrames[0], 116, 51);
				}
				if (animTick == 3) {
					ImageUtil.drawImage(g, flashFrames[1], 116, 51);
				}
				if (animTick == 6) {
					ImageUtil.drawImage(g, flashFrames[2], 116, 51);
				}

				animTick++;
				if (animTick == 9) {
					animTick = 0;
					circleActive = true;
					actionReady = true;
				}
			}
			// Mirror of the left flash, drawn at the side-1 position (68, 50).
			if (state == FLASH_RIGHT) {
				if (animTick == 1) {
					ImageUtil.drawImage(g, flashFrames[0], 68, 50);
				}
				if (animTick == 3) {
					ImageUtil.drawImage(g, flashFrames[1], 68, 50);
				}
				if (animTick == 6) {
					ImageUtil.drawImage(g, flashFrames[2], 68, 50);
				}

				animTick++;
				if (animTick == 9) {
					animTick = 0;
					circleActive = true;
					actionReady = true;
				}
			}
		}
	}

	protected final void update() {
		// The state test makes this run once; later ticks with health at or below 0 skip it.
		if (super.getHealth() <= 0 && state != DEFEAT) {
			state = DEFEAT;
			// Explosion sheet of four 240 by 320 frames, stepped by the DEFEAT case below.
			super.setImage(ImageUtil.loadRegion("/pic/boss/boss6/explore.png", 0, 0, 960, 320), 240, 320);
			super.setFrameSequence(new int[]{0, 1, 2, 3});
			super.setFrame(0);
			// Caps gold so that a reward cannot push it past 999999999.
			GameView.gold += super.getReward();
			if (GameView.gold > 999999999) {
				GameView.gold = 999999999;
			}
			// unload() nulls the sprite arrays. paintAll and collideBullets skip them in DEFEAT, and
			// clearing actionReady keeps the selection block from reaching them.
			unload();
			actionReady = false;
			frameDelay = 0;
			stepIndex = 0;
		}

		// The threshold uses integer division. With max health 10000 it is 200, below the flash
		// special's 250 from max / 40, so the flash can already appear before this block runs.
		if (super.getHealth() <= super.getMaxHealth() / 50 && secondPhaseDue && super.getHealth() > 0) {
			// Cancelling sideTimer stops ResumeTask for the rest of the fight.
			sideTimer.cancel();
			// When side == 1 the boss is sent through PHASE1_ENTER with side already 0,
			// so after the dive it returns on side 0.
			if (side == 1) {
				state = PHASE1_ENTER;
				side = 0;
				// The fireball and tails are dropped so that nothing from the side-1 attacks
				// remains once the boss slides off.
				tailSprites[0].setActive(false);
				tailSprites[1].setActive(false);
				fireballSprite.setActive(false);
				// Skips this tick's action choice so the PHASE1_ENTER slide starts at once.
				actionReady = false;
			}
			// Drops a request that may already be pending, which would otherwise send the boss to
			// side 1 at the next choice.
			sideSwitchRequested = false;
			secondPhaseDue = false;
		}

		if (actionReady) {
			// This is the only place the hero position is read; the circle in paintAll and the
			// sweep start points use these copies.
			playerX = GameView.hero.getX();
			playerY = GameView.hero.getY();

			// A request flips side, and the new value decides where the boss reappears after the
			// dive and fire drop. From 0 it dives at once with the large body image; from 1 it
			// first slides off through PHASE1_ENTER.
			if (sideSwitchRequested) {
				if (side == 0) {
					side = 1;
					state = DIVE;
					// The large body image is used only for the dive; HIDDEN later swaps it for
					// the shadow.
					super.setImage(ImageUtil.loadRegion("/pic/boss/boss6/a_body.png", 0, 0, 527, 459), 527, 459);
					super.setPosition(17, -308);
				} else {
					side = 0;
					state = PHASE1_ENTER;
				}
				// The idle tails are removed before the boss leaves.
				tailSprites[0].setActive(false);
				tailSprites[1].setActive(false);
				sideSwitchRequested = false;
			} else if (side == 0) {
				// The special needs health at or below 1/40 of the maximum, a 1-in-3 roll and no
				// special already running. The holdingHero flag is cleared in paintAll when the circle
				// cycles end.
				if (super.getHealth() <= super.getMaxHealth() / 40 && !super.holdingHero && RandomUtil.randomBelow(3) == 0) {
					super.holdingHero = true;
					state = FLASH_LEFT;
				} else {
					// All five rolls take this branch, so the attack is decided by the hero
					// position tests below.
					switch (RandomUtil.randomBelow(5)) {
						case 0 :
						case 1 :
						case 2 :
						case 3 :
						case 4 :
							state = IDLE_TAIL_LEFT;
							// Sets up the idle tail as the default; the tests below may replace it
							// with an attack.
							tailSprites[0].setImage(tailImageA, 196, 88);
							tailSprites[0].setPosition(58, 232);
							tailSprites[0].setActive(true);
							tailSprites[1].setActive(false);

							// A hero low on screen (y at least 125) at x 85 or more gets the
							// sweep, low and left of 85 gets the beam, and anything higher gets
							// the punch. A hero at (60, 140) gets MAGIC_BEAM.
							if (playerY >= 125 && playerX >= 85) {
								state = ATTACK_RIGHT;
								super.setFrame(1);
								tailSprites[0].setImage(tailsUpper, 324, 228);
								tailSprites[0].setFrame(0);
								// The upper tail starts 480 right of and 320 below the hero, and
								// the lower tail starts at y - 496. update moves both left 42 per
								// tick and towards each other 30 per tick, so they cross near the
								// hero.
								tailSprites[0].setPosition(playerX + 480, playerY + 320);
								tailSprites[0].setActive(true);
								tailSprites[1].setImage(tailsLower, 324, 228);
								tailSprites[1].setFrame(0);
								tailSprites[1].setPosition(playerX + 480, playerY + 40
								- 216 - 320);
								tailSprites[1].setActive(true);
							} else if (playerY >= 125 && playerX < 85) {
								state = MAGIC_BEAM;
								super.setFrame(1);
								blastSprites[0].setActive(true);
								blastSprites[1].setActive(true);
							} else {
								state = PUNCH_LEFT;
								super.setImage(creepLeft, 240, 206);
								super.setFrame(0);
								tailSprites[0].setPosition(58, 232);
								tailSprites[0].setActive(true);
								effectSprites[0].setPosition(-13, 16);
								effectSprites[0].setFrame(2);
								effectSprites[0].setActive(true);
								effectSprites[1].setPosition(8, 44);
								effectSprites[1].setFrame(2);
								effectSprites[1].setActive(true);
								effectSprites[2].setPosition(8, -7);
								effectSprites[2].setFrame(2);
								effectSprites[2].setActive(true);
							}
					}
				}
			} else if (super.getHealth() <= super.getMaxHealth() / 40 && !super.holdingHero && RandomUtil.randomBelow(3) == 0) {
				super.holdingHero = true;
				state = FLASH_RIGHT;
			} else {
				switch (RandomUtil.randomBelow(5)) {
					case 0:
					case 1:
					case 2:
					case 3:
					case 4:
						state = IDLE_TAIL_RIGHT;
						if (tailSprites[0].isActive()) {
							tailSprites[0].setActive(false);
						}
						// Rebuilt from tailImageB on every side-1 choice, which discards any sweep
						// image or frame left on it.
						tailSprites[1] = new ActiveSprite(tailImageB, 196, 88);
						tailSprites[1].setPosition(-13, 232);
						tailSprites[1].setActive(true);

						// Mirror of the side-0 tests with left and right swapped; x 85 itself gets
						// the sweep on both sides.
						if (playerY >= 125 && playerX <= 85) {
							state = ATTACK_LEFT;
							super.setFrame(2);
							tailSprites[0].setImage(tailsLower, 324, 228);
							tailSprites[0].setFrame(0);
							// playerX + 26 - 306 - 480 is playerX - 760, so the sweep starts well
							// left of the hero and moves right 42 per tick.
							tailSprites[0].setPosition(playerX + 26 - 306 - 480, playerY + 320);
							tailSprites[0].setActive(true);
							tailSprites[1].setImage(tailsUpper, 324, 228);
							tailSprites[1].setFrame(0);
							tailSprites[1].setPosition(playerX + 26 - 306 - 480, playerY + 40
							- 216 - 320);
							tailSprites[1].setActive(true);
						} else if (playerY >= 125 && playerX > 85) {
							state = FIREBALL;
							super.setFrame(2);
							fireballSprite.setPosition(75, 70);
							fireballSprite.setActive(true);
						} else {
							state = PUNCH_RIGHT;
							super.setImage(creepRight, 240, 206);
							super.setFrame(0);
							tailSprites[1].setPosition(-13, 232);
							tailSprites[1].setActive(true);
							effectSprites[0].setPosition(29, -28);
							effectSprites[0].setFrame(0);
							effectSprites[0].setActive(true);
							effectSprites[1].setPosition(59, -15);
							effectSprites[1].setFrame(0);
							effectSprites[1].setActive(true);
							effectSprites[2].setPosition(70, 18);
							effectSprites[2].setFrame(0);
							effectSprites[2].setActive(true);
						}
				}
			}
			// Clearing the counters makes the new state's first step fall in this same tick's
			// counter switch.
			actionReady = false;
			frameDelay = 0;
			stepIndex = 0;
		}

		// Ends or chains states. This switch runs before the counter switch, so it sees stepIndex
		// from the previous tick and each state ends one tick after its count is reached.
		switch (state) {
			case IDLE_TAIL_LEFT:
				// With frameDelay 5, a step takes 6 ticks: stepIndex reaches 5 on the 25th tick,
				// the 26th tick sets actionReady and the 27th picks the next action.
				if (stepIndex == 5) {
					actionReady = true;
				}
				break;
			case IDLE_TAIL_RIGHT:
				if (stepIndex == 5) {
					actionReady = true;
				}
				break;
			case ATTACK_RIGHT:
				// Ends when both tails have crossed to x 10 or less, or when the vertical pair has
				// passed. For a hero at (100, 150) the x starts at 580 and is -8 after 14 ticks,
				// so the x test ends it first.
				if (tailSprites[0].getX() <= 10 && tailSprites[1].getX() <= 10) {
					super.setFrame(0);
					actionReady = true;
				}
				if (tailSprites[0].getY() <= 20 && tailSprites[1].getY() >= 300) {
					super.setFrame(0);
					actionReady = true;
				}
				break;
			case ATTACK_LEFT:
				// For a hero at x 50, the tails start at -710 and reach -80 after 15 ticks of +42.
				if (tailSprites[0].getX() >= -80 && tailSprites[1].getX() >= -80) {
					super.setFrame(3);
					actionReady = true;
				}
				if (tailSprites[1].getY() >= 300 && tailSprites[0].getY() <= 20) {
					super.setFrame(3);
					actionReady = true;
				}
				break;
			case PUNCH_LEFT:
				// With frameDelay 2, steps land on ticks 1, 4 and 7, so the idle sheet is restored
				// on tick 8.
				if (stepIndex == 3) {
					super.setImage(idleSheet, 240, 170);
					super.setFrame(0);
					effectSprites[0].setActive(false);
					effectSprites[1].setActive(false);
					effectSprites[2].setActive(false);
					actionReady = true;
				}
				break;
			case PUNCH_RIGHT:
				if (stepIndex == 3) {
					super.setImage(idleSheet, 240, 170);
					super.setFrame(3);
					effectSprites[0].setActive(false);
					effectSprites[1].setActive(false);
					effectSprites[2].setActive(false);
					actionReady = true;
				}
				break;
			// From the side-0 start (17, -308) at (-32, 48) per tick, 18 moves give (-559, 556)
			// and the shadow takes over; from PHASE1_ENTER at (-160, -160) it takes 13 moves.
			case DIVE:
				if (super.getX() <= -545 && super.getY() >= 330) {
					super.setImage(ImageUtil.loadRegion("/pic/boss/boss6/shadow.png", 0, 0, 226, 214), 226, 214);
					super.setPosition(7, 330);
					frameDelay = 0;
					stepIndex = 0;
					state = HIDDEN;
				}
				break;
			// The shadow rises 40 per tick from y 330. After 14 moves it is at -230, and the body
			// is hidden for the fire drop.
			case HIDDEN:
				if (super.getY() <= -225) {
					visible = false;
					frameDelay = 0;
					stepIndex = 0;
					state = FIRE_DROP;
				}
				break;
			// stepIndex rises every tick here, so the three column pairs switch on over three
			// consecutive ticks, starting one tick after the state is entered.
			case FIRE_DROP:
				if (stepIndex == 1) {
					fireSprites[0].setActive(true);
					fireSprites[3].setActive(true);
				}
				if (stepIndex == 2) {
					fireSprites[1].setActive(true);
					fireSprites[4].setActive(true);
				}
				if (stepIndex == 3) {
					fireSprites[2].setActive(true);
					fireSprites[5].setActive(true);
				}

				// Fire moves up 50 per tick from y 186. Sprite 0 passes -175 after 8 moves (y
				// -214), then all six are reset and switched off for the next drop.
				if (fireSprites[0].getY() <= -175) {
					for (int i = fireSprites.length - 1; i >= 0; i--) {
						switch (i) {
							case 0 :
								fireSprites[i].setPosition(119, 186);
								break;
							case 1 :
								fireSprites[i].setPosition(119, 186);
								break;
							case 2 :
								fireSprites[i].setPosition(119, 186);
								break;
							case 3 :
								fireSprites[i].setPosition(15, 186);
								break;
							case 4 :
								fireSprites[i].setPosition(15, 186);
								break;
							default :
								fireSprites[i].setPosition(15, 186);
						}
						fireSprites[i].setActive(false);
					}
					// For side == 1 the boss slides in from (-156, -88) at (12, 6) per tick,
					// reaching (-12, -10) after 13 ticks, then snaps to (0, 0).
					if (side == 1) {
						super.setImage(idleSheet, 240, 170);
						super.setFrame(3);
						super.setPosition(-156, -88);
						visible = true;
						state = PHASE2_TAIL_RETURN;
						tailSprites[1].setImage(tailImageB, 196, 88);
						tailSprites[1].setPosition(-194, 330);
						tailSprites[1].setActive(true);
					}
					// side holds the value flipped at the request, so this branch returns the boss
					// on side 0, coming in from the right with its tail.
					if (side == 0) {
						super.setImage(idleSheet, 240, 170);
						super.setFrame(0);
						super.setPosition(200, -80);
						visible = true;
						state = PHASE1_TAIL_RETURN;
						tailSprites[0].setImage(tailImageA, 196, 88);
						tailSprites[0].setPosition(225, 294);
						tailSprites[0].setActive(true);
					}
				}
				break;
			case MAGIC_BEAM:
				// Blast frames advance every 6 ticks; after five steps the beam ends and the body
				// returns to frame 0.
				if (stepIndex == 5) {
					super.setImage(idleSheet, 240, 170);
					super.setFrame(0);
					blastSprites[0].setActive(false);
					blastSprites[1].setActive(false);
					actionReady = true;
				}
				break;
			case DEFEAT:
				if (stepIndex == 3) {
					stepIndex = 0;
					super.setOutOfPlay(true);
				}
				break;
			case FIREBALL:
				// From (75, 70) at (10, 15) per tick, x reaches 325 after 25 moves and the boss
				// goes back to idle frame 3.
				if (fireballSprite.getX() >= 320) {
					super.setFrame(3);
					actionReady = true;
				}
				break;
			case PHASE2_TAIL_RETURN:
				if (super.getX() >= -10 && super.getY() >= -10) {
					super.setPosition(0, 0);
					state = IDLE_TAIL_RIGHT;
					actionReady = true;
				}
				break;
			case PHASE1_TAIL_RETURN:
				// From (200, -80) at (-12, 3) per tick, 17 moves reach (-4, -29) and the body
				// snaps to (0, 0). The tail, moving (-8, -4), ends at (89, 226).
				if (super.getX() <= 0 && super.getY() <= 0) {
					super.setPosition(0, 0);
					state = IDLE_TAIL_LEFT;
					actionReady = true;
				}
		}

		// Advances frameDelay and stepIndex. States left out of this switch, such as DIVE, HIDDEN
		// and the flash states, end on positions or in paintAll instead.
		switch (state) {
			case IDLE_TAIL_LEFT:
			case IDLE_TAIL_RIGHT:
				if (frameDelay == 0) {
					stepIndex++;
					frameDelay = 5;
				} else {
					frameDelay--;
				}
				break;
			case PUNCH_LEFT:
				if (frameDelay == 0) {
					// Swapping the effect frames on the tick that moves stepIndex from 1 to 2
					// (tick 4) makes the punch effect change halfway through.
					if (stepIndex == 1) {
						effectSprites[0].setFrame(3);
						effectSprites[1].setFrame(3);
						effectSprites[2].setFrame(3);
					}
					stepIndex++;
					frameDelay = 2;
				} else {
					frameDelay--;
				}
				break;
			case PUNCH_RIGHT:
				if (frameDelay == 0) {
					if (stepIndex == 1) {
						effectSprites[0].setFrame(1);
						effectSprites[1].setFrame(1);
						effectSprites[2].setFrame(1);
					}
					stepIndex++;
					frameDelay = 2;
				} else {
					frameDelay--;
				}
				break;
			case FIRE_DROP:
				stepIndex++;
				break;
			case MAGIC_BEAM:
				if (frameDelay == 0) {
					blastSprites[0].nextFrame();
					blastSprites[1].nextFrame();
					stepIndex++;
					frameDelay = 5;
				} else {
					frameDelay--;
				}
				break;
			case PHASE1_ENTER:
				// From (0, 0) at (-16, -16) per tick, y passes -118 after 8 moves but x needs 10,
				// so the body reaches (-160, -160) before DIVE.
				if (super.getX() <= -154 && super.getY() <= -118) {
					state = DIVE;
				}
				break;
			case DEFEAT:
				// Explosion frames advance every 5 ticks. The DEFEAT check earlier resets
				// stepIndex at 3 and calls setOutOfPlay(true), after which both collision methods
				// stop acting.
				if (frameDelay == 0) {
					if (stepIndex < 4) {
						super.nextFrame();
					}
					stepIndex++;
					frameDelay = 4;
				} else {
					frameDelay--;
				}
				break;
			case FIREBALL:
				if (stepIndex == 0) {
					stepIndex++;
				}
				break;
		}

		switch (state) {
			case IDLE_TAIL_LEFT:
			case IDLE_TAIL_RIGHT:
				// The idle tail dips 1 pixel at count 5 and rises back at 10, giving a 10-tick
				// bob.
				moveTick++;
				if (moveTick == 5) {
					if (state == IDLE_TAIL_LEFT) {
						tailSprites[0].move(0, 1);
					} else {
						tailSprites[1].move(0, 1);
					}
				}
				if (moveTick == 10) {
					if (state == IDLE_TAIL_LEFT) {
						tailSprites[0].move(0, -1);
					} else {
						tailSprites[1].move(0, -1);
					}
					moveTick = 0;
				}
				break;
			case ATTACK_RIGHT:
				// Tail 0 climbs and tail 1 descends while both move left, so they close on the
				// hero from below and above.
				tailSprites[0].move(-42, -30);
				tailSprites[1].move(-42, 30);
				break;
			case ATTACK_LEFT:
				tailSprites[0].move(42, -30);
				tailSprites[1].move(42, 30);
				break;
			case PUNCH_LEFT:
			case PUNCH_RIGHT:
				break;
			case DIVE:
				super.move(-32, 48);
				break;
			case HIDDEN:
				super.move(0, -40);
				break;
			case FIRE_DROP:
				for (int i = fireSprites.length - 1; i >= 0; i--) {
					if (fireSprites[i].isActive()) {
						fireSprites[i].move(0, -50);
					}
				}
				break;
			case MAGIC_BEAM:
			case FLASH_LEFT:
				break;
			case PHASE1_ENTER:
				super.move(-16, -16);
				tailSprites[1].move(-4, 6);
				break;
			case DEFEAT:
			case FLASH_RIGHT:
				break;
			case FIREBALL:
				fireballSprite.move(10, 15);
				break;
			case PHASE2_TAIL_RETURN:
				super.move(12, 6);
				tailSprites[1].move(10, -8);
				break;
			case PHASE1_TAIL_RETURN:
				super.move(-12, 3);
				tailSprites[0].move(-8, -4);
		}
	}

	/**
	 * The hit box mirrors the overlay choice in paintAll.
	 */
	protected final void collideBullets(PlayerSprite player) {
		if (side == 0) {
			if (state == PUNCH_LEFT) {
				super.defineCollisionRectangle(155, 60, 72, 25);
			} else {
				super.defineCollisionRectangle(110, 91, 55, 35);
			}
		} else if (state == PUNCH_RIGHT) {
			super.defineCollisionRectangle(14, 53, 73, 32);
		} else {
			super.defineCollisionRectangle(76, 86, 51, 34);
		}

		// Bullets count only in the eight attack and flash states; during the idle, movement, fire
		// drop, return and defeat states the boss cannot be damaged.
		if (state != IDLE_TAIL_LEFT && state != IDLE_TAIL_RIGHT && state != DIVE && state != HIDDEN && state != FIRE_DROP && state != PHASE1_ENTER && state != DEFEAT && state != PHASE2_TAIL_RETURN && state != PHASE1_TAIL_RETURN) {
			ActiveSprite[] bullets = player.getBullets();

			for (int i = bullets.length - 1; i >= 0; i--) {
				if (bullets[i].isActive()) {
					// Tested per bullet, so once the boss is out of play no bullet is used up.
					if (!super.isOutOfPlay() && super.collidesWith(bullets[i], true)) {
						bullets[i].setActive(false);
						// Each bullet costs PlayerSprite.attackPower health and is deactivated so
						// it cannot hit twice.
						super.setHealth(super.getHealth() - PlayerSprite.attackPower);
						super.setHit(true);
					}
				}
			}
		}
	}

	/**
	 * Each collide method defines its own rectangle on entry, so their calling order does not
	 * matter. This one uses the whole current frame, which grows with the 527 by 459 dive image.
	 */
	protected final void collidePlayer(PlayerSprite player) {
		if (collisionEnabled) {
			super.defineCollisionRectangle(0, 0, super.getWidth(), super.getHeight());

			// If this test fails, collisionEnabled stays true and contact is tested again on the
			// next call.
			if (state != DEFEAT && !super.isOutOfPlay() && !player.isDead()) {
				if (super.collidesWith(player, true)) {
					player.setHurt(true);
					// Damage scales by (1 - damageReduction): with damageReduction 0.25 a body hit costs
					// 1500. Several sources can land in one call because isDead is tested only
					// before the checks.
					GameView.heroHp -= (2000.0F - 2000.0F * PlayerSprite.damageReduction);
				}
				// Every attack source uses the same scaling as the body hit. The bases are 800 for
				// tails and fire, 500 for punch effects, and 1000 for blasts and the fireball.
				for (int i = tailSprites.length - 1; i >= 0; i--) {
					if (tailSprites[i].isActive()) {
						if (tailSprites[i].collidesWith(player, true)) {
							player.setHurt(true);
							GameView.heroHp -= (800.0F - 800.0F * PlayerSprite.damageReduction);
						}
					}
				}
				for (int i = effectSprites.length - 1; i >= 0; i--) {
					if (effectSprites[i].isActive()) {
						if (effectSprites[i].collidesWith(player, true)) {
							player.setHurt(true);
							GameView.heroHp -= (500.0F - 500.0F * PlayerSprite.damageReduction);
						}
					}
				}
				for (int i = fireSprites.length - 1; i >= 0; i--) {
					if (fireSprites[i].isActive()) {
						if (fireSprites[i].collidesWith(player, true)) {
							player.setHurt(true);
							GameView.heroHp -= (800.0F - 800.0F * PlayerSprite.damageReduction);
						}
					}
				}
				for (int i = blastSprites.length - 1; i >= 0; i--) {
					if (blastSprites[i].isActive()) {
						if (blastSprites[i].collidesWith(player, true)) {
							player.setHurt(true);
							GameView.heroHp -= (1000.0F - 1000.0F * PlayerSprite.damageReduction);
						}
					}
				}
				if (fireballSprite.isActive()) {
					if (fireballSprite.collidesWith(player, true)) {
						player.setHurt(true);
						GameView.heroHp -= (1000.0F - 1000.0F * PlayerSprite.damageReduction);
					}
				}
				// Death is decided once, after all sources have been applied.
				if (GameView.heroHp <= 0) {
					player.setDead(true);
				}
				// After a check, the next six calls only count damageCooldown from 0 to 5, so
				// contact is tested at most once every seven calls.
				collisionEnabled = false;
			}
		} else {
			if (damageCooldown == 5) {
				damageCooldown = 0;
				collisionEnabled = true;
			} else {
				damageCooldown++;
			}
		}
	}

	/**
	 * The only code in the file that can set sideSwitchRequested to true; update acts on it at the
	 * next action choice and clears it.
	 */
	static void requestSideSwitch(Boss6 boss, boolean requested) {
		boss.sideSwitchRequested = requested;
	}
}
