package com.alrivia.dragonknight.source;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ImageUtil;
import unnamed.RandomUtil;

/**
 * Enemy that drops one pixel per update from its start. It fires aimed bullets once on screen and
 * goes out of play after passing the bottom edge.
 */
public final class DiveShooter extends BossBase {

	private double distance = 0.0;
	private int[][] velocities;
	private int startX;
	private int startY;
	private int[] scratch = new int[3]; // reused as loop indices and target position
	private int frameDelay;
	private boolean aiming;

	public DiveShooter(Image image, int frameWidth, int frameHeight, int startX, int startY) {
		super(image, 24, 30);
		this.startX = startX;
		this.startY = startY;
		load();
	}

	protected final void load() {
		setFrameSequence(new int[] { 0, 1, 2 });
		setPosition(startX, startY);
		setHealth(getMaxHealth());

		bullets = new ActiveSprite[1];
		for(scratch[0] = bullets.length - 1; scratch[0] >= 0; scratch[0]--) {
			bullets[scratch[0]] = new ActiveSprite(ImageUtil.loadRegion("/pic/enemy/bullet.png", 0, 0, 7, 7), 7, 7);
		}
		velocities = new int[bullets.length][2];
		aiming = false;
	}

	protected final void respawn() {
		setFrameSequence(new int[] { 0, 1, 2 });
		setPosition(startX, startY);
		setHealth(getMaxHealth());
		aiming = false;
	}

	protected final void unload() {
		bullets = null;
	}

	protected final void paintAll(Graphics g) {
		for(scratch[0] = bullets.length - 1; scratch[0] >= 0; scratch[0]--) {
			if(bullets[scratch[0]].isActive()) {
				bullets[scratch[0]].paint(g);
			}
		}

		if(isOutOfPlay()) {
			return;
		}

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
			setFrameSequence(new int[] { 0, 1, 2 });
			hit = false;
		}
	}

	protected final void update() {
		// Once out of play, it only moves bullets already fired and fires no new ones.
		if(isOutOfPlay()) {
			for(scratch[2] = bullets.length - 1; scratch[2] >= 0; scratch[2]--) {
				if(bullets[scratch[2]].isActive()) {
					bullets[scratch[2]].move(velocities[scratch[2]][0], velocities[scratch[2]][1]);
					if(bullets[scratch[2]].getY() > DragonKnightMIDlet.screenHeight || bullets[scratch[2]].getY() < 0 || bullets[scratch[2]].getX() < 0 || bullets[scratch[2]].getX() > DragonKnightMIDlet.screenWidth) {
						bullets[scratch[2]].setActive(false);
					}
				}
			}
			return;
		} else {
			// position logic
			if(getY() < DragonKnightMIDlet.screenHeight) {
				move(0, 1);
				// aiming stays true from here on and is cleared only by load or respawn.
				if(getY() >= 0) {
					aiming = true; // begin shooting
				}
			} else {
				setOutOfPlay(true);
			}
		}

		// shoot-firing logic
		if(aiming) {
			// The hero is re-sampled every update, but a bullet keeps the step it was given when
			// fired.
			scratch[0] = GameView.hero.getRefPixelX();
			scratch[1] = GameView.hero.getRefPixelY();

			for(scratch[2] = bullets.length - 1; scratch[2] >= 0; scratch[2]--) {
				if(bullets[scratch[2]].isActive()) {
					// During the descent bullets move here and not in the out-of-play branch, so each
					// moves once per update.
					bullets[scratch[2]].move(velocities[scratch[2]][0], velocities[scratch[2]][1]);
					if(bullets[scratch[2]].getY() > DragonKnightMIDlet.screenHeight || bullets[scratch[2]].getY() < 0 || bullets[scratch[2]].getX() < 0 || bullets[scratch[2]].getX() > DragonKnightMIDlet.screenWidth) {
						bullets[scratch[2]].setActive(false);
					}
				} else {
					if(RandomUtil.randomBelow(5) == 0) {
						bullets[scratch[2]].setPosition(getRefPixelX(), getRefPixelY());
						bullets[scratch[2]].setActive(true);
						// Same aiming as AimingShooter: unit direction times 10, truncated to
						// ints.
						distance = Math.sqrt(((scratch[0] - bullets[scratch[2]].getX()) * (scratch[0] - bullets[scratch[2]].getX())) + ((scratch[1] - bullets[scratch[2]].getY()) * (scratch[1] - bullets[scratch[2]].getY())));
						velocities[scratch[2]][0] = (int) (((scratch[0] - bullets[scratch[2]].getX()) / distance) * 10);
						velocities[scratch[2]][1] = (int) (((scratch[1] - bullets[scratch[2]].getY()) / distance) * 10);
					}
				}
			}
		}
	}
}
