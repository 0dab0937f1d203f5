/*
 * Drives one enemy through update as a small state machine: it moves along a phase-specific line
 * to a stop column, counts stopped updates while aiming, then moves back off screen and marks
 * itself out of play. While aiming, its single bullet can launch toward the hero's reference
 * pixel, and paintAll draws that bullet and the animated body. load must run before paintAll or
 * update, since both walk the bullets array that unload sets to null.
 */
package com.alrivia.dragonknight.source;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ImageUtil;
import unnamed.RandomUtil;

/**
 * Enemy that slides in, stops, fires a single aimed bullet at the hero for aimTicks updates, then
 * retreats and goes out of play.
 */
public final class AimingShooter extends BossBase {

	private double distance = 0.0;
	private boolean retreating;
	private boolean aiming;
	private int[][] velocities;
	private int[] scratch = new int[3]; // reused as loop indices and target position
	private int stepX = 4;
	private int stepY = 2;
	private int counter;
	/**
	 * Updates spent stopped before retreating. The == test relies on counter being reset to 0 in
	 * load and respawn.
	 */
	private int aimTicks = 100;
	private int startX;
	private int startY;
	private int frameDelay;

	/**
	 * The frame size parameters are unused, and the superclass gets 24 and 30. startX and startY
	 * are set before load because load places the sprite there.
	 */
	public AimingShooter(Image image, int frameWidth, int frameHeight, int startX, int startY, int startPhase) {
		super(image, 24, 30);
		setPhase(startPhase);
		this.startX = startX;
		this.startY = startY;
		load();
	}

	protected final void load() {
		setFrameSequence(new int[] { 0, 1, 2 });
		setPosition(startX, startY);
		retreating = false;
		aiming = false;
		counter = 0;
		setHealth(getMaxHealth());

		// Rows of velocities pair with bullets by index, so both are rebuilt together.
		bullets = new ActiveSprite[1];
		for(scratch[0] = bullets.length - 1; scratch[0] >= 0; scratch[0]--) {
			bullets[scratch[0]] = new ActiveSprite(ImageUtil.loadRegion("/pic/enemy/bullet.png", 0, 0, 7, 7), 7, 7);
		}
		velocities = new int[bullets.length][2];
	}

	/**
	 * Resets what load resets but keeps the bullet, so one already in flight keeps moving.
	 */
	protected final void respawn() {
		setFrameSequence(new int[] { 0, 1, 2 });
		setPosition(startX, startY);
		retreating = false;
		aiming = false;
		counter = 0;
		setHealth(getMaxHealth());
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

		// Once out of play, only a bullet still in flight is drawn.
		if(isOutOfPlay()) {
			return;
		}

		// A hit shows frame 4 for one paint only, because the normal sequence is restored and hit
		// is cleared right after paint. Otherwise frameDelay counts 3, 2, 1, 0, so the frame
		// advances on every fourth paint.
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
		if(!isOutOfPlay()) {
			// position logic
			switch(phase) {
				case 0:
					if(retreating) {
						if(getX() > -26) {
							move(-stepX, -stepY);
						} else {
							setOutOfPlay(true);
						}
					} else {
						if(getX() < 30) {
							move(stepX, stepY);
						} else {
							counter++;
							aiming = true;
							if(counter == aimTicks) {
								retreating = true;
								aiming = false;
							}
						}
					}
					break;

				case 1:
					if(retreating) {
						if(getX() > -26) {
							move(-stepX, 0);
						} else {
							setOutOfPlay(true);
						}
					} else {
						if(getX() < 10) {
							move(stepX, 0);
						} else {
							counter++;
							aiming = true;
							if(counter == aimTicks) {
								retreating = true;
								aiming = false;
							}
						}
					}
					break;

				case 2:
					if(retreating) {
						if(getX() > -26) {
							move(-stepX, stepY);
						} else {
							setOutOfPlay(true);
						}
					} else {
						if(getX() < 30) {
							move(stepX, -stepY);
						} else {
							counter++;
							aiming = true;
							if(counter == aimTicks) {
								retreating = true;
								aiming = false;
							}
						}
					}
					break;

				case 3:
					if(retreating) {
						if(getX() < 177) {
							move(stepX, stepY);
						} else {
							setOutOfPlay(true);
						}
					} else {
						if(getX() > 125) {
							move(-stepX, -stepY);
						} else {
							counter++;
							aiming = true;
							if(counter == aimTicks) {
								retreating = true;
								aiming = false;
							}
						}
					}
					break;

				case 4:
					if(retreating) {
						if(getX() < 177) {
							move(stepX, stepY);
						} else {
							setOutOfPlay(true);
						}
					} else {
						if(getX() > 140) {
							move(-stepX, 0);
						} else {
							counter++;
							aiming = true;
							if(counter == aimTicks) {
								retreating = true;
								aiming = false;
							}
						}
					}
					break;

				case 5:
					if(retreating) {
						if(getX() < 177) {
							move(stepX, -stepY);
						} else {
							setOutOfPlay(true);
						}
					} else {
						if(getX() > 125) {
							move(-stepX, stepY);
						} else {
							counter++;
							aiming = true;
							if(counter == aimTicks) {
								retreating = true;
								aiming = false;
							}
						}
					}
					break;
			}

			// shoot aiming logic
			if(aiming) {
				scratch[0] = GameView.hero.getRefPixelX();
				scratch[1] = GameView.hero.getRefPixelY();
				for(scratch[2] = bullets.length - 1; scratch[2] >= 0; scratch[2]--) {
					if(!bullets[scratch[2]].isActive()) {
						if(RandomUtil.randomBelow(5) == 0) {
							bullets[scratch[2]].setPosition(getRefPixelX(), getRefPixelY());
							bullets[scratch[2]].setActive(true);
							// The velocity is the unit vector toward the hero times 10, cut toward
							// zero on each axis and fixed at launch. Example: with the bullet at
							// (30, 40) and the hero at (60, 80), the distance is 50 and the
							// velocity is (6, 8).
							distance = Math.sqrt(((scratch[0] - bullets[scratch[2]].getX()) * (scratch[0] - bullets[scratch[2]].getX())) + ((scratch[1] - bullets[scratch[2]].getY()) * (scratch[1] - bullets[scratch[2]].getY())));
							velocities[scratch[2]][0] = (int) (((scratch[0] - bullets[scratch[2]].getX()) / distance) * 10);
							velocities[scratch[2]][1] = (int) (((scratch[1] - bullets[scratch[2]].getY()) / distance) * 10);
						}
					}
				}
			}
		}

		// shoot-firing logic
		for(scratch[2] = bullets.length - 1; scratch[2] >= 0; scratch[2]--) {
			// Runs even once out of play, so a fired bullet finishes its flight after the retreat.
			if(bullets[scratch[2]].isActive()) {
				bullets[scratch[2]].move(velocities[scratch[2]][0], velocities[scratch[2]][1]);
				// The bullet is freed once x or y leaves the range 0 to the screen width or
				// height, so a later aiming update can relaunch it.
				if(bullets[scratch[2]].getY() > DragonKnightMIDlet.screenHeight || bullets[scratch[2]].getY() < 0 || bullets[scratch[2]].getX() < 0 || bullets[scratch[2]].getX() > DragonKnightMIDlet.screenWidth) {
					bullets[scratch[2]].setActive(false);
				}
			}
		}
	}
}
