/*
 * Moves one enemy along a quadratic Bezier path that computeCurve samples once from six
 * phase-specific points. update steps one sample per call and marks the enemy out of play after
 * the last one. Up to three bullets launch from the enemy's reference pixel and fly straight, with
 * a step set by phase and bullet index; they keep flying after the enemy leaves play and are freed
 * at the screen edges. The coords array serves both as the curve's inputs and as the loops' index
 * and step, so it holds curve points only until the next bullet loop.
 */
package com.alrivia.dragonknight.source;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ImageUtil;
import unnamed.RandomUtil;

/**
 * Enemy that flies once along a quadratic curve chosen by phase, firing up to three bullets in
 * fixed directions. It goes out of play when the pass is over.
 */
public final class CurveShooter extends BossBase {

	private int[] coords = new int[6];
	private int speed = 5;
	private int frameDelay;
	private int pathIndex;
	private int[][] curve = new int[101][2]; // control points: (coords[0], coords[1]), coords[4], coords[5], and end point coords[2], coords[3]

	public CurveShooter(Image image, int frameWidth, int frameHeight, int startPhase) {
		// setPhase runs before load because computeCurve, called from load, chooses the path by
		// phase. The frame size parameters are unused.
		super(image, 24, 30);
		setPhase(startPhase);
		load();
	}

	protected final void load() {
		setFrameSequence(new int[] { 0, 1, 2, 3 });
		computeCurve();
		setHealth(getMaxHealth());
		pathIndex = 0;

		// respawn reuses these three bullets, so any still in flight keep moving across a respawn.
		bullets = new ActiveSprite[3];
		for(coords[0] = bullets.length - 1; coords[0] >= 0; coords[0]--) {
			bullets[coords[0]] = new ActiveSprite(ImageUtil.loadRegion("/pic/enemy/bullet.png", 0, 0, 7, 7), 7, 7);
		}
	}

	protected final void respawn() {
		setFrameSequence(new int[] { 0, 1, 2, 3 });
		computeCurve();
		setHealth(getMaxHealth());
		pathIndex = 0;
	}

	/**
	 * Only phases 0 to 5 write coords. The switch must fill all six before they are read, since
	 * the bullet loops leave an index and a step in coords[0] to coords[2].
	 */
	private void computeCurve() {
		switch(phase) {
			case 0:
				coords[0] = -24;
				coords[1] = 21;
				coords[2] = -24;
				coords[3] = 160;
				coords[4] = 50;
				coords[5] = 80;
				break;

			case 1:
				coords[0] = 18;
				coords[1] = -30;
				coords[2] = 140;
				coords[3] = -30;
				coords[4] = 80;
				coords[5] = 30;
				break;

			case 2:
				coords[0] = 16;
				coords[1] = 220;
				coords[2] = 135;
				coords[3] = 220;
				coords[4] = 85;
				coords[5] = 130;
				break;

			case 3:
				coords[0] = 176;
				coords[1] = 170;
				coords[2] = 170;
				coords[3] = 30;
				coords[4] = 100;
				coords[5] = 85;
				break;

			case 4:
				coords[0] = 176;
				coords[1] = 50;
				coords[2] = 72;
				coords[3] = -30;
				coords[4] = 100;
				coords[5] = 45;
				break;

			case 5:
				coords[0] = -24;
				coords[1] = 110;
				coords[2] = 176;
				coords[3] = 186;
				coords[4] = 90;
				coords[5] = 120;
				break;
		}

		int x1 = coords[0], y1 = coords[1], x2 = coords[2], y2 = coords[3], x3 = coords[4], y3 = coords[5];
		int[][] curvePath = new int[101][2];
		int index = 0;
		final float increment = 0.01f;
		for(float j = 0.00f; j <= 1.00f; j += increment) {
			// Evaluates (1-t)^2·P1 + t^2·P2 + 2t(1-t)·P3, which gives a path from (x1, y1) to (x2,
			// y2) bent toward (x3, y3). Example, phase 1 at t = 0.5: x = 0.25·18 + 0.25·140 +
			// 0.5·80 = 79.5, and y = 0.25·(-30) + 0.25·(-30) + 0.5·30 = 0.
			final float x = x1 * ((1 - j) * (1 - j)) + x2 * (j * j) + (2 * x3) * j * (1 - j);
			final float y = y1 * ((1 - j) * (1 - j)) + y2 * (j * j) + (2 * y3) * j * (1 - j);
			// The casts truncate toward zero, so 79.5 is stored as 79 and -0.5 as 0.
			curvePath[index][0] = (int) x;
			curvePath[index][1] = (int) y;
			index++;
		}
		curve = curvePath;
		// Placing the sprite on the first sample shows it at the path start before update begins
		// stepping.
		setPosition(curve[0][0], curve[0][1]);
	}

	protected final void unload() {
		bullets = null;
	}

	protected final void paintAll(Graphics g) {
		for(coords[0] = bullets.length - 1; coords[0] >= 0; coords[0]--) {
			if(bullets[coords[0]].isActive()) {
				bullets[coords[0]].paint(g);
			}
		}

		if(isOutOfPlay()) {
			return;
		}

		// A hit shows frame 4 for one paint. Otherwise the frame advances on every fourth paint as
		// frameDelay counts down from 3.
		if(hit) {
			setFrameSequence(new int[] { 4 });
		} else {
			if(frameDelay == 0) {
				nextFrame();
				frameDelay = 3;
			} else {
				frameDelay--;
			}
		}

		paint(g);
		if(hit) {
			setFrameSequence(new int[] { 0, 1, 2, 3 });
			hit = false;
		}
	}

	protected final void update() {
		if(!isOutOfPlay()) {
			// Takes one sample per update, so the pass lasts 101 updates before the enemy is
			// out of play.
			if(pathIndex < curve.length) {
				setPosition(curve[pathIndex][0], curve[pathIndex][1]);
				pathIndex++;
			} else {
				setOutOfPlay(true);
			}

			// shoot attack
			for(coords[0] = bullets.length - 1; coords[0] >= 0; coords[0]--) {
				if(bullets[coords[0]].isActive()) { // if active move until boundaries
					// The step goes into coords[1] for x and coords[2] for y, chosen by phase and
					// bullet index: one axis moves by speed, which is 5, and the other by -1, 0 or
					// 1. Example: in phase 0, bullets 0, 1 and 2 move right 5 per update while
					// drifting up 1, staying level and drifting down 1.
					switch(phase) {
						case 0:
							switch(coords[0]) {
								case 0: coords[1] = speed; coords[2] = -1; break;
								case 1: coords[1] = speed; coords[2] = 0; break;
								case 2: coords[1] = speed; coords[2] = 1; break;
							}
							break;

						case 1:
							switch(coords[0]) {
								case 0: coords[1] = -1; coords[2] = speed; break;
								case 1: coords[1] = 0; coords[2] = speed; break;
								case 2: coords[1] = 1; coords[2] = speed; break;
							}
							break;

						case 2:
							switch(coords[0]) {
								case 0: coords[1] = -1; coords[2] = -speed; break;
								case 1: coords[1] = 0; coords[2] = -speed; break;
								case 2: coords[1] = 1; coords[2] = -speed; break;
							}
							break;

						case 3:
							switch(coords[0]) {
								case 0: coords[1] = -speed; coords[2] = -1; break;
								case 1: coords[1] = -speed; coords[2] = 0; break;
								case 2: coords[1] = -1; coords[2] = speed; break;
							}
							break;

						case 4:
							switch(coords[0]) {
								case 0: coords[1] = -1; coords[2] = speed; break;
								case 1: coords[1] = -1; coords[2] = speed; break;
								case 2: coords[1] = -1; coords[2] = speed; break;
							}
							break;

						case 5:
							switch(coords[0]) {
								case 0: coords[1] = -1; coords[2] = speed; break;
								case 1: coords[1] = 1; coords[2] = speed; break;
								case 2: coords[1] = 0; coords[2] = speed; break;
							}
							break;
					}
					bullets[coords[0]].move(coords[1], coords[2]);

					// detect if out of limits
					if(bullets[coords[0]].getY() > DragonKnightMIDlet.screenHeight || bullets[coords[0]].getY() < 0 || bullets[coords[0]].getX() < 0 || bullets[coords[0]].getX() > DragonKnightMIDlet.screenWidth) {
						// The bullet is freed once x or y leaves the range 0 to the screen width
						// or height, so the in-play branch can relaunch it.
						bullets[coords[0]].setActive(false);
					}
				} else {
					// An idle bullet relaunches from the enemy's reference pixel when
					// RandomUtil.randomBelow(5) returns 0. It first moves on the next update.
					if(RandomUtil.randomBelow(5) == 0) {
						bullets[coords[0]].setPosition(getRefPixelX(), getRefPixelY());
						bullets[coords[0]].setActive(true);
					}
				}
			}
		} else {
			// Out of play, bullets in flight keep the same per-phase steps, but idle ones are
			// never relaunched, so firing ends with the pass.
			for(coords[0] = bullets.length - 1; coords[0] >= 0; coords[0]--) {
				if(bullets[coords[0]].isActive()) {
					switch(phase) {
						case 0:
							switch(coords[0]) {
								case 0: coords[1] = speed; coords[2] = -1; break;
								case 1: coords[1] = speed; coords[2] = 0; break;
								case 2: coords[1] = speed; coords[2] = 1; break;
							}
							break;

						case 1:
							switch(coords[0]) {
								case 0: coords[1] = -1; coords[2] = speed; break;
								case 1: coords[1] = 0; coords[2] = speed; break;
								case 2: coords[1] = 1; coords[2] = speed; break;
							}
							break;

						case 2:
							switch(coords[0]) {
								case 0: coords[1] = -1; coords[2] = -speed; break;
								case 1: coords[1] = 0; coords[2] = -speed; break;
								case 2: coords[1] = 1; coords[2] = -speed; break;
							}
							break;

						case 3:
							switch(coords[0]) {
								case 0: coords[1] = -speed; coords[2] = -1; break;
								case 1: coords[1] = -speed; coords[2] = 0; break;
								case 2: coords[1] = -1; coords[2] = speed; break;
							}
							break;

						case 4:
							switch(coords[0]) {
								case 0: coords[1] = -1; coords[2] = speed; break;
								case 1: coords[1] = -1; coords[2] = speed; break;
								case 2: coords[1] = -1; coords[2] = speed; break;
							}
							break;

						case 5:
							switch(coords[0]) {
								case 0: coords[1] = -1; coords[2] = speed; break;
								case 1: coords[1] = 1; coords[2] = speed; break;
								case 2: coords[1] = 0; coords[2] = speed; break;
							}
							break;
					}
					bullets[coords[0]].move(coords[1], coords[2]);

					// detect if out of limits
					if(bullets[coords[0]].getY() > DragonKnightMIDlet.screenHeight || bullets[coords[0]].getY() < 0 || bullets[coords[0]].getX() < 0 || bullets[coords[0]].getX() > DragonKnightMIDlet.screenWidth) {
						bullets[coords[0]].setActive(false);
					}
				}
			}
		}
	}
}
