/*
 * Enemy that flies in from the left edge (phase 0) or the right edge (any other phase), drops down
 * a column, then leaves along the bottom. Once it starts dropping it fires up to three bullets,
 * each aimed at the hero's position. load builds the bullet pool and the velocity table, and it
 * must run before update or paintAll. update moves the body along its path, launches idle bullets
 * and moves active ones by their stored velocity. paintAll draws active bullets, then the animated
 * body.
 */
package com.alrivia.dragonknight.source;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import unnamed.ImageUtil;
import unnamed.RandomUtil;

public final class AimingShooter2 extends BossBase {

	/**
	 * Index 0 and 1 hold the hero's x and y while aiming, and index 2 is the update loop counter.
	 * Index 0 is also the loop counter in load and paintAll, so it is reloaded before each aim.
	 */
	private int[] targetPos;
	/**
	 * One row per bullet holding its x and y step per update, set when the bullet launches and
	 * used unchanged until it leaves the screen.
	 */
	private int[][] velocities;
	private double distance = 0.0;
	private boolean aiming;
	/**
	 * Counts paints down from 3; the animation advances one frame each time it reaches 0, so once
	 * every four paints.
	 */
	private int frameDelay;
	/**
	 * Pixels the body moves per update along its path; bullets travel at their own length of 10.
	 */
	private int speed = 5;

	public AimingShooter2(Image image, int frameWidth, int frameHeight, int phase) {
		// The base always gets a 24 by 30 frame size; frameWidth and frameHeight are not passed
		// on.
		super(image, 24, 30);
		targetPos = new int[3];
		setPhase(phase);
		load();
	}

	protected final void load() {
		// Phase 0 starts one frame width off the left edge, any other phase just past the right
		// edge.
		if (phase == 0) {
			setPosition(-24, 20);
		} else {
			setPosition(DragonKnightMIDlet.screenWidth, 20);
		}
		setHealth(getMaxHealth());
		setFrameSequence(new int[]{0, 1, 2, 3});
		bullets = new ActiveSprite[3];
		targetPos[0] = bullets.length - 1;
		while (targetPos[0] >= 0) {
			bullets[targetPos[0]] = new ActiveSprite(ImageUtil.loadRegion("/pic/enemy/bullet.png", 0, 0, 7, 7), 7, 7);
			targetPos[0]--;
		}
		velocities = new int[bullets.length][2];
		aiming = false;
	}

	protected final void unload() {
		// After this, update and paintAll would index a null array, so load must run before either
		// is called again.
		bullets = null;
	}

	protected final void paintAll(Graphics graphics) {
		// Bullets are drawn first and even while the body is out of play, so shots already fired
		// stay visible.
		targetPos[0] = bullets.length - 1;
		while (targetPos[0] >= 0) {
			if (bullets[targetPos[0]].isActive()) {
				bullets[targetPos[0]].paint(graphics);
			}
			targetPos[0]--;
		}
		if (!isOutOfPlay()) {
			// A hit shows frame 4 for this one paint only, then the normal cycle is restored and
			// hit is cleared below.
			if (hit) {
				setFrameSequence(new int[]{4});
			} else if (frameDelay == 0) {
				nextFrame();
				frameDelay = 3;
			} else {
				frameDelay--;
			}
			paint(graphics);
			if (hit) {
				setFrameSequence(new int[]{0, 1, 2, 3});
				hit = false;
			}
		}
	}

	protected final void update() {
		// Once out of play, bullets in flight keep moving until off screen, but no new ones launch.
		if (isOutOfPlay()) {
			targetPos[2] = bullets.length - 1;
			while (targetPos[2] >= 0) {
				if (bullets[targetPos[2]].isActive()) {
					bullets[targetPos[2]].move(velocities[targetPos[2]][0], velocities[targetPos[2]][1]);
					if (bullets[targetPos[2]].getY() > DragonKnightMIDlet.screenHeight ||
							bullets[targetPos[2]].getY() < 0 ||
							bullets[targetPos[2]].getX() < 0 ||
							bullets[targetPos[2]].getX() > DragonKnightMIDlet.screenWidth) {
						bullets[targetPos[2]].setActive(false);
					}
				}
				targetPos[2]--;
			}
		} else {
			if (phase == 0) {
				// These checks run one after another, so one update can chain two moves: from
				// (41,33) the first reaches (46,34) and the second at once drops to (46,39).
				if (getX() < 45 && getY() < 40) {
					move(speed, 1);
				}
				if (getX() >= 45 && getY() < 100) {
					// aiming stays true until respawn, so firing continues on the exit leg.
					aiming = true;
					move(0, speed);
				}
				// From y 99 the drop reaches 104, and the same update then starts the exit leg,
				// stepping left 5 and down 1 to (41,105).
				if (getY() >= 100) {
					move(-speed, 1);
				}
				// On the exit from x 41 the body passes 1 and is taken out of play at -4.
				if (getX() <= 0 && getY() >= 100) {
					setOutOfPlay(true);
				}
			} else {
				// Phase 1 mirrors the path, moving left along the top until x is at most 105, then
				// dropping and leaving to the right.
				if (getX() >= 105 && getY() <= 40) {
					move(-speed, 1);
				}
				if (getX() <= 105 && getY() < 100) {
					aiming = true;
					move(0, speed);
				}
				if (getY() >= 100) {
					move(speed, 1);
				}
				if (getX() >= DragonKnightMIDlet.screenWidth && getY() >= 100) {
					setOutOfPlay(true);
				}
			}

			if (aiming) {
				// The hero's position is read once per update, so every bullet launched in this
				// pass aims at the same point.
				targetPos[0] = GameView.hero.getX();
				targetPos[1] = GameView.hero.getY();
				targetPos[2] = bullets.length - 1;
				while (targetPos[2] >= 0) {
					if (bullets[targetPos[2]].isActive()) {
						bullets[targetPos[2]].move(velocities[targetPos[2]][0], velocities[targetPos[2]][1]);
						if (bullets[targetPos[2]].getY() > DragonKnightMIDlet.screenHeight ||
								bullets[targetPos[2]].getY() < 0 ||
								bullets[targetPos[2]].getX() < 0 ||
								bullets[targetPos[2]].getX() > DragonKnightMIDlet.screenWidth) {
							bullets[targetPos[2]].setActive(false);
						}
					} else if (RandomUtil.randomBelow(5) == 0) {
						// launch from the sprite's reference pixel towards the hero at speed 10
						bullets[targetPos[2]].setPosition(getRefPixelX(), getRefPixelY());
						// A bullet launched here does not move until the next update, because the
						// move branch above is skipped for it.
						bullets[targetPos[2]].setActive(true);
						// The offset to the hero is scaled to length 10 and truncated toward zero:
						// a bullet at (50,60) aiming at (80,100) has offset (30,40), distance 50
						// and velocity (6,8).
						distance = Math.sqrt((targetPos[0] - bullets[targetPos[2]].getX()) * (targetPos[0] - bullets[targetPos[2]].getX()) +
								(targetPos[1] - bullets[targetPos[2]].getY()) * (targetPos[1] - bullets[targetPos[2]].getY()));
						velocities[targetPos[2]][0] = (int) ((targetPos[0] - bullets[targetPos[2]].getX()) / distance * 10.0);
						velocities[targetPos[2]][1] = (int) ((targetPos[1] - bullets[targetPos[2]].getY()) / distance * 10.0);
					}
					targetPos[2]--;
				}
			}
		}
	}

	/**
	 * Resets position, health, animation and aiming to the load values but keeps the bullet pool,
	 * so shots in flight carry on.
	 */
	protected final void respawn() {
		if (phase == 0) {
			setPosition(-24, 20);
		} else {
			setPosition(DragonKnightMIDlet.screenWidth, 20);
		}
		setHealth(getMaxHealth());
		setFrameSequence(new int[]{0, 1, 2, 3});
		aiming = false;
	}
}
