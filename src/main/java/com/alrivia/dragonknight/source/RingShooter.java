/*
 * Enemy that drops in from above at x 48 (phase 0) or 115 (phase 1), stops once y reaches 50, then
 * fires rings of five bullets in fixed directions. load builds the bullet pool and resets both
 * flags. unload drops the pool, so load must run before update or paintAll. update keeps moving
 * bullets in flight, even after the body is out of play, and places a new ring only once none of
 * the last one remain. paintAll draws active bullets, then the animated body while it is in play.
 */
package com.alrivia.dragonknight.source;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import unnamed.ImageUtil;

public final class RingShooter extends BossBase {

	/**
	 * These are shared loop counters: index 0 in load and paintAll, index 2 in update.
	 */
	private int[] loopIndex;
	/**
	 * Set once the body reaches its firing height; from then on each update moves and refires
	 * bullets.
	 */
	private boolean arrived;
	/**
	 * True only after a whole update passed with no active bullet, and it gates placing the next
	 * ring.
	 */
	private boolean bulletsReady;
	/**
	 * Counts paints down from 3; the animation advances a frame when it is 0, so once every four
	 * paints.
	 */
	private int frameDelay;
	/**
	 * Pixels per update on each axis, so a diagonal bullet moves 5 across and 5 up or down.
	 */
	private int bulletSpeed = 5;
	private int descendSpeed = 5;

	public RingShooter(Image image, int frameWidth, int frameHeight, int phase) {
		// frameWidth and frameHeight are not passed on; the base always gets 24 by 30.
		super(image, 24, 30);
		loopIndex = new int[3];
		setPhase(phase);
		load();
	}

	protected final void load() {
		setFrameSequence(new int[]{0, 1, 2, 3});
		setHealth(getMaxHealth());
		// Any other phase value leaves the position unchanged, since there is no default case.
		switch (phase) {
			case 0:
				setPosition(48, -30);
				break;
			case 1:
				setPosition(115, -30);
				break;
		}
		// The bullet index fixes its direction: 0 up-left, 1 down-left, 2 down, 3 down-right, 4
		// up-right. Each axis moves bulletSpeed (5) pixels per update.
		bullets = new ActiveSprite[5];
		loopIndex[0] = bullets.length - 1;
		while (loopIndex[0] >= 0) {
			bullets[loopIndex[0]] = new ActiveSprite(ImageUtil.loadRegion("/pic/enemy/bullet.png", 0, 0, 7, 7), 7, 7);
			loopIndex[0]--;
		}
		arrived = false;
		bulletsReady = false;
	}

	protected final void unload() {
		bullets = null;
	}

	protected final void paintAll(Graphics graphics) {
		// Bullets are drawn even when the body is out of play, so a ring already fired stays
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
		// Once out of play, bullets already in flight keep moving and are dropped at the screen edge,
		// but no new ring is fired.
		if (isOutOfPlay()) {
			loopIndex[2] = bullets.length - 1;
			while (loopIndex[2] >= 0) {
				if (bullets[loopIndex[2]].isActive()) {
					switch (loopIndex[2]) {
						case 0:
							bullets[loopIndex[2]].move(-bulletSpeed, -bulletSpeed);
							break;
						case 1:
							bullets[loopIndex[2]].move(-bulletSpeed, bulletSpeed);
							break;
						case 2:
							bullets[loopIndex[2]].move(0, bulletSpeed);
							break;
						case 3:
							bullets[loopIndex[2]].move(bulletSpeed, bulletSpeed);
							break;
						case 4:
							bullets[loopIndex[2]].move(bulletSpeed, -bulletSpeed);
							break;
					}
					if (bullets[loopIndex[2]].getY() > DragonKnightMIDlet.screenHeight ||
							bullets[loopIndex[2]].getY() < 0 ||
							bullets[loopIndex[2]].getX() < 0 ||
							bullets[loopIndex[2]].getX() > DragonKnightMIDlet.screenWidth) {
						bullets[loopIndex[2]].setActive(false);
					}
				}
				loopIndex[2]--;
			}
		} else {
			// arrived latches here and is cleared only by load or respawn.
			if (getY() < 50) {
				move(0, descendSpeed);
			} else {
				arrived = true;
			}
			if (arrived) {
				loopIndex[2] = bullets.length - 1;
				while (loopIndex[2] >= 0) {
					if (bullets[loopIndex[2]].isActive()) {
						switch (loopIndex[2]) {
							case 0:
								bullets[loopIndex[2]].move(-bulletSpeed, -bulletSpeed);
								break;
							case 1:
								bullets[loopIndex[2]].move(-bulletSpeed, bulletSpeed);
								break;
							case 2:
								bullets[loopIndex[2]].move(0, bulletSpeed);
								break;
							case 3:
								bullets[loopIndex[2]].move(bulletSpeed, bulletSpeed);
								break;
							case 4:
								bullets[loopIndex[2]].move(bulletSpeed, -bulletSpeed);
								break;
						}
						if (bullets[loopIndex[2]].getY() > DragonKnightMIDlet.screenHeight ||
								bullets[loopIndex[2]].getY() < 0 ||
								bullets[loopIndex[2]].getX() < 0 ||
								bullets[loopIndex[2]].getX() > DragonKnightMIDlet.screenWidth) {
							bullets[loopIndex[2]].setActive(false);
						}
						// Any bullet still in flight clears bulletsReady, which blocks the refire below.
						bulletsReady = false;
					}
					loopIndex[2]--;
				}
				// a new ring is only fired once no bullet of the previous one is still active
				if (bulletsReady) {
					loopIndex[2] = bullets.length - 1;
					while (loopIndex[2] >= 0) {
						switch (loopIndex[2]) {
							case 0:
								// Spawn points are offsets from the body's top-left corner, each
								// on the side its bullet travels towards; the downward bullet
								// starts below the body at (x+9, y+47).
								bullets[loopIndex[2]].setPosition(getX() - 16, getY() - 19);
								break;
							case 1:
								bullets[loopIndex[2]].setPosition(getX() - 27, getY() + 26);
								break;
							case 2:
								bullets[loopIndex[2]].setPosition(getX() + 9, getY() + 47);
								break;
							case 3:
								bullets[loopIndex[2]].setPosition(getX() + 43, getY() + 26);
								break;
							case 4:
								bullets[loopIndex[2]].setPosition(getX() + 34, getY() - 19);
								break;
						}
						// New bullets are not moved in this update; they first move on the next
						// call, which also clears bulletsReady again.
						bullets[loopIndex[2]].setActive(true);
						loopIndex[2]--;
					}
				}
				bulletsReady = true;
			}
		}
	}

	/**
	 * Restores the load state except the bullet pool, so a ring in flight keeps moving after the
	 * body returns to the top.
	 */
	protected final void respawn() {
		setFrameSequence(new int[]{0, 1, 2, 3});
		setHealth(getMaxHealth());
		switch (phase) {
			case 0:
				setPosition(48, -30);
				break;
			case 1:
				setPosition(115, -30);
				break;
		}
		arrived = false;
		bulletsReady = false;
	}
}
