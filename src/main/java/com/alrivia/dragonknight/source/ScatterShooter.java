/*
 * Enemy that slides in at y 48 from the left edge (phase 0) or the right edge, turns down a fixed
 * column at x 45 or 107, and parks once y reaches 80. From then on it fires fans of five bullets
 * outward from its centre. Each fan is placed at fixed screen points, and each bullet's velocity
 * is its direction from the body's reference pixel scaled to 10. The next fan is placed only after
 * every bullet of the last one has gone. load builds the pool and the velocity table, and it must
 * run again after unload before update or paintAll.
 */
package com.alrivia.dragonknight.source;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import unnamed.ImageUtil;

public final class ScatterShooter extends BossBase {

	/**
	 * Scratch shared across methods. Index 0 is the loop counter in load, paintAll and update, and
	 * indexes 1 and 2 hold a fan bullet's x and y while it is placed.
	 */
	private int[] loopIndex;
	private double distance = 0.0;
	/**
	 * Per-bullet x and y step, computed when a fan is placed and kept until the bullet leaves the
	 * screen.
	 */
	private int[][] velocities;
	private boolean arrived;
	/**
	 * Starts true, so once arrived, the first fan goes out as soon as an update finds no bullet
	 * active; each update with a bullet in flight clears it.
	 */
	private boolean bulletsReady = true;
	private int speed = 5;
	private int frameDelay;

	public ScatterShooter(Image image, int frameWidth, int frameHeight, int phase) {
		super(image, 24, 30);
		loopIndex = new int[3];
		setPhase(phase);
		load();
	}

	protected final void load() {
		if (phase == 0) {
			// Phase 0 starts one frame width off the left edge, any other phase at the right edge.
			setPosition(-24, 48);
		} else {
			setPosition(DragonKnightMIDlet.screenWidth, 48);
		}
		setHealth(getMaxHealth());
		setFrameSequence(new int[]{0, 1, 2, 3});
		bullets = new ActiveSprite[5];
		loopIndex[0] = bullets.length - 1;
		while (loopIndex[0] >= 0) {
			bullets[loopIndex[0]] = new ActiveSprite(ImageUtil.loadRegion("/pic/enemy/bullet.png", 0, 0, 7, 7), 7, 7);
			loopIndex[0]--;
		}
		velocities = new int[bullets.length][2];
		arrived = false;
	}

	protected final void unload() {
		bullets = null;
	}

	protected final void paintAll(Graphics graphics) {
		// Active bullets are drawn even after the body leaves play, so a fan in flight stays
		// visible.
		loopIndex[0] = bullets.length - 1;
		while (loopIndex[0] >= 0) {
			if (bullets[loopIndex[0]].isActive()) {
				bullets[loopIndex[0]].paint(graphics);
			}
			loopIndex[0]--;
		}
		if (!isOutOfPlay()) {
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
		if (isOutOfPlay()) {
			loopIndex[0] = bullets.length - 1;
			while (loopIndex[0] >= 0) {
				if (bullets[loopIndex[0]].isActive()) {
					bullets[loopIndex[0]].move(velocities[loopIndex[0]][0], velocities[loopIndex[0]][1]);
					if (bullets[loopIndex[0]].getY() > DragonKnightMIDlet.screenHeight ||
							bullets[loopIndex[0]].getY() < 0 ||
							bullets[loopIndex[0]].getX() < 0 ||
							bullets[loopIndex[0]].getX() > DragonKnightMIDlet.screenWidth) {
						bullets[loopIndex[0]].setActive(false);
					}
				}
				loopIndex[0]--;
			}
		} else {
			if (phase == 0) {
				if (getX() < 45) {
					move(speed, 0);
				}
				// x can overshoot to 46 on the last sideways step, so each drop snaps it back to
				// the column; one update can do both, taking (41,48) to (45,53).
				if (getX() >= 45 && getY() < 80) {
					move(0, speed);
					setPosition(45, getY());
				}
			} else {
				if (getX() > 107) {
					move(-speed, 0);
				}
				// Phase 1 mirrors this on the right, snapping to x 107.
				if (getX() <= 107 && getY() < 80) {
					move(0, speed);
					setPosition(107, getY());
				}
			}
			// This latches once y reaches 80, which from 48 in steps of 5 happens at 83. It is
			// cleared only by load or respawn.
			if (getY() >= 80) {
				arrived = true;
			}
			// The body no longer moves from here, as y is past 80 and x sits on its column.
			if (arrived) {
				loopIndex[0] = bullets.length - 1;
				while (loopIndex[0] >= 0) {
					if (bullets[loopIndex[0]].isActive()) {
						bullets[loopIndex[0]].move(velocities[loopIndex[0]][0], velocities[loopIndex[0]][1]);
						if (bullets[loopIndex[0]].getY() > DragonKnightMIDlet.screenHeight ||
								bullets[loopIndex[0]].getY() < 0 ||
								bullets[loopIndex[0]].getX() < 0 ||
								bullets[loopIndex[0]].getX() > DragonKnightMIDlet.screenWidth) {
							bullets[loopIndex[0]].setActive(false);
						}
						// Any active bullet clears this, so no fan is placed while one is in
						// flight; the update that removes the last bullet also blocks it, leaving
						// one idle update before the next fan.
						bulletsReady = false;
					}
					loopIndex[0]--;
				}
				// once every bullet is gone, place a fresh fan and send each outward from the sprite's centre
				if (bulletsReady) {
					loopIndex[0] = bullets.length - 1;
					while (loopIndex[0] >= 0) {
						switch (loopIndex[0]) {
							case 0:
								if (phase == 0) {
									// Fan points are absolute screen positions, which fit because
									// the body is parked at a fixed spot; each phase 1 point is
									// the phase 0 point shifted 63 right and 1 down.
									loopIndex[1] = 27;
									loopIndex[2] = 112;
								} else {
									loopIndex[1] = 90;
									loopIndex[2] = 113;
								}
								break;
							case 1:
								if (phase == 0) {
									loopIndex[1] = 36;
									loopIndex[2] = 126;
								} else {
									loopIndex[1] = 99;
									loopIndex[2] = 127;
								}
								break;
							case 2:
								if (phase == 0) {
									loopIndex[1] = 53;
									loopIndex[2] = 131;
								} else {
									loopIndex[1] = 116;
									loopIndex[2] = 132;
								}
								break;
							case 3:
								if (phase == 0) {
									loopIndex[1] = 69;
									loopIndex[2] = 126;
								} else {
									loopIndex[1] = 132;
									loopIndex[2] = 127;
								}
								break;
							case 4:
								if (phase == 0) {
									loopIndex[1] = 77;
									loopIndex[2] = 113;
								} else {
									loopIndex[1] = 140;
									loopIndex[2] = 114;
								}
								break;
						}

						bullets[loopIndex[0]].setPosition(loopIndex[1], loopIndex[2]);
						// Velocity points from the reference pixel through the bullet and is
						// truncated toward zero at length 10: an offset of (30,40) has distance 50
						// and gives (6,8).
						distance = Math.sqrt((bullets[loopIndex[0]].getX() - getRefPixelX()) * (bullets[loopIndex[0]].getX() - getRefPixelX()) +
								(bullets[loopIndex[0]].getY() - getRefPixelY()) * (bullets[loopIndex[0]].getY() - getRefPixelY()));
						velocities[loopIndex[0]][0] = (int) ((bullets[loopIndex[0]].getX() - getRefPixelX()) / distance * 10.0);
						velocities[loopIndex[0]][1] = (int) ((bullets[loopIndex[0]].getY() - getRefPixelY()) / distance * 10.0);
						// Placed bullets first move on the next update.
						bullets[loopIndex[0]].setActive(true);
						loopIndex[0]--;
					}
				}
				bulletsReady = true;
			}
		}
	}

	/**
	 * Resets position, health, animation and arrived, but not bulletsReady or the bullet pool, so
	 * bullets in flight keep moving.
	 */
	protected final void respawn() {
		if (phase == 0) {
			setPosition(-24, 48);
		} else {
			setPosition(DragonKnightMIDlet.screenWidth, 48);
		}
		setHealth(getMaxHealth());
		setFrameSequence(new int[]{0, 1, 2, 3});
		arrived = false;
	}
}
