/*
 * Player sprite that moves by key input, animates, and fires from a pool of ten bullet sprites.
 * setWeaponLevel must run before update or paintPlayer, since it is what fills the pool; until
 * then the entries are null. Each tick, update spawns and moves bullets, and paintPlayer draws
 * them and the player. A flag left by setHurt is turned by the next paint into a one-paint hurt
 * display and a rage gain. handleKey moves the sprite one step, diagonally when combined with
 * setHeldKey, and clamps it to the screen.
 */
package com.alrivia.dragonknight.source;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.ImageUtil;

/** 玩家角色精灵 **/
public final class PlayerSprite extends Sprite {

	/**
	 * Paints left before the next animation frame; counting down from 5 makes the frame advance on
	 * every sixth paint that has no hurt flag.
	 */
	private int frameDelay;
	private int moveSpeed;
	/**
	 * Update calls since the last shot attempt; an attempt happens when it reaches 2, so once per
	 * three updates.
	 */
	private int shotTimer;
	private ActiveSprite bullets[];
	/**
	 * Pool slot tried next; it runs from 0 to 10, and the attempt at 10 wraps it back to 0 instead
	 * of shooting.
	 */
	private int bulletIndex = 0;
	private int bulletSpeed;
	private Image hurtImage;
	public static int attackPower;
	private int weaponLevel;
	/**
	 * Key held along with the pressed one, which handleKey combines into a diagonal; 0 means no
	 * held key.
	 */
	private int heldKey;
	private boolean firing;
	private boolean hurt;
	private boolean onDragon;
	private boolean dead;
	private int width;
	private int height;
	public static float damageReduction;

	public PlayerSprite(Image img, int frameWidth, int frameHeight) {
		super(img, frameWidth, frameHeight);
		frameDelay = 5;
		moveSpeed = 5;
		shotTimer = 0;
		bullets = new ActiveSprite[10];
		width = frameWidth;
		height = frameHeight;
		hurtImage = ImageUtil.loadImage("/pic/player/hero_dragon_att.png");
		defineReferencePixel(frameWidth / 2, frameHeight / 2);
		setFrameSequence(new int[] { 0, 1 });
	}

	/**
	 * Bullets are drawn first so the player covers them. With onDragon on, the hurt image is
	 * drawn over the sprite. With it off, frame 2 shows for this one paint and the two-frame
	 * sequence is restored below.
	 */
	public final void paintPlayer(Graphics g) {
		for (int i = bullets.length - 1; i >= 0; i--) {
			if (bullets[i].isActive()) {
				bullets[i].paint(g);
			}
		}
		if (!dead) {
			if (onDragon) {
				paint(g);
			}
			if (hurt) {
				if (onDragon) {
					ImageUtil.drawImage(g, hurtImage, getX(), getY());
				} else {
					setFrameSequence(new int[] { 2 });
				}
			} else if (frameDelay == 0) {
				nextFrame();
				frameDelay = 5;
			} else {
				frameDelay--;
			}
			if (!onDragon) {
				paint(g);
			}
			if (hurt) {
				if (!onDragon) {
					setFrameSequence(new int[] { 0, 1 });
				}
				// Adds 5 while rage is below 100, so 95 becomes 100 and later hurts add nothing.
				if (GameView.rage < 100) {
					GameView.rage += 5;
				}
				// Clearing the flag here makes each setHurt show for exactly one paint.
				hurt = false;
			}
		}
	}

	/** 处理玩家按键 **/
	public final void handleKey(int keyCode) {
		// Negative codes pair with the digit keys 2, 8, 4 and 6 for up, down, left and right. A
		// heldKey on the other axis makes the step diagonal; the same key or 0 gives a straight
		// step.
		switch (keyCode) {
		case -1: // '\377'
		case Canvas.KEY_NUM2:
			// For example, pressing 2 with 4 held moves by (-5, -5); a held key not listed here
			// leaves the sprite still.
			switch (heldKey) {
			case -1: // '\377'
			case Canvas.KEY_NUM2:
			case 0: // '\0'
				move(0, -moveSpeed);
				break;

			case -3: // '\375'
			case Canvas.KEY_NUM4:
				move(-moveSpeed, -moveSpeed);
				break;

			case -4: // '\374'
			case Canvas.KEY_NUM6:
				move(moveSpeed, -moveSpeed);
				break;
			}
			break;

		case -2: // '\376'
		case Canvas.KEY_NUM8:
			switch (heldKey) {
			case -2: // '\376'
			case Canvas.KEY_NUM8:
			case 0: // '\0'
				move(0, moveSpeed);
				break;

			case -3: // '\375'
			case Canvas.KEY_NUM4:
				move(-moveSpeed, moveSpeed);
				break;

			case -4: // '\374'
			case Canvas.KEY_NUM6:
				move(moveSpeed, moveSpeed);
				break;
			}
			break;

		case -3: // '\375'
		case Canvas.KEY_NUM4:
			switch (heldKey) {
			case -3: // '\375'
			case Canvas.KEY_NUM4:
			case 0: // '\0'
				move(-moveSpeed, 0);
				break;

			case -1: // '\377'
			case Canvas.KEY_NUM2:
				move(-moveSpeed, -moveSpeed);
				break;

			case -2: // '\376'
			case Canvas.KEY_NUM8:
				move(-moveSpeed, moveSpeed);
				break;
			}
			break;

		case -4: // '\374'
		case Canvas.KEY_NUM6:
			switch (heldKey) {
			case -4: // '\374'
			case Canvas.KEY_NUM6:
			case 0: // '\0'
				move(moveSpeed, 0);
				break;

			case -1: // '\377'
			case Canvas.KEY_NUM2:
				move(moveSpeed, -moveSpeed);
				break;

			case -2: // '\376'
			case Canvas.KEY_NUM8:
				move(moveSpeed, moveSpeed);
				break;
			}
			break;
		}
		// Clamp after the move; the bottom limit keeps 20 pixels clear, so a 30-pixel-high sprite
		// stops at y = 220 - 30 - 20 = 170.
		if (getX() < 0) {
			setPosition(0, getY());
		}
		if (getX() > DragonKnightMIDlet.screenWidth - width) {
			setPosition(DragonKnightMIDlet.screenWidth - width, getY());
		}
		if (getY() < 0) {
			setPosition(getX(), 0);
		}
		if (getY() > DragonKnightMIDlet.screenHeight - height - 20) {
			setPosition(getX(), DragonKnightMIDlet.screenHeight - height - 20);
		}
	}

	public final void update() {
		if (!dead && firing) {
			if (shotTimer == 2) {
				shotTimer = 0;
				if (bulletIndex < bullets.length) {
					// A slot still in flight is skipped, but the index still advances, so that
					// attempt fires nothing.
					if (!bullets[bulletIndex].isActive()) {
						int bulletOffsetX = 0;
						int bulletOffsetY = 0;
						// The spawn offset from the reference pixel differs per weapon level; any
						// other level spawns at the reference pixel itself.
						switch (weaponLevel) {
						case 0: // '\0'
							bulletOffsetX = -1;
							bulletOffsetY = 0;
							break;

						case 1: // '\001'
							bulletOffsetX = -1;
							bulletOffsetY = 0;
							break;

						case 2: // '\002'
							bulletOffsetX = -5;
							bulletOffsetY = 0;
							break;

						case 3: // '\003'
							bulletOffsetX = -6;
							bulletOffsetY = 0;
							break;

						case 4: // '\004'
							bulletOffsetX = -8;
							bulletOffsetY = -9;
							break;
						}
						bullets[bulletIndex].setPosition(getRefPixelX()
								+ bulletOffsetX, getRefPixelY() + bulletOffsetY);
						bullets[bulletIndex].setActive(true);
					}
					bulletIndex++;
				} else {
					bulletIndex = 0;
					// Firing continues past the wrap only while the stage has started.
					firing = GameView.stageStarted;
				}
			} else {
				shotTimer++;
			}
		}
		// Each active bullet moves 12 pixels up per update and goes back to the pool once it is
		// above y = -5.
		for (int i = bullets.length - 1; i >= 0; i--) {
			if (bullets[i].isActive()) {
				bullets[i].move(0, bulletSpeed);
				if (bullets[i].getY() < -5) {
					bullets[i].setActive(false);
				}
			}
		}
	}

	/** 设置攻击等级 **/
	public final void setWeaponLevel(int level) {
		weaponLevel = level;
		Image bulletImage = null;
		// Only levels 0 to 4 load an image; with any other level, the pool rebuild below has no
		// image to size from.
		switch (level) {
		case 0: // '\0'
			bulletImage = ImageUtil.loadRegion("/pic/bullet/bull.png",1, 24, 2, 6);
			break;

		case 1: // '\001'
			bulletImage = ImageUtil.loadRegion("/pic/bullet/bull.png",6, 14, 3, 16);
			break;

		case 2: // '\002'
			bulletImage = ImageUtil.loadRegion("/pic/bullet/bull.png",12, 12, 10, 18);
			break;

		case 3: // '\003'
			bulletImage = ImageUtil.loadRegion("/pic/bullet/bull.png",26, 8, 12, 22);
			break;

		case 4: // '\004'
			bulletImage = ImageUtil.loadRegion("/pic/bullet/bull.png",42,1, 16, 29);
			break;
		}
		bulletSpeed = -12;
		// Every slot gets a new sprite, so bullets already in flight are dropped.
		for (int j = bullets.length - 1; j >= 0; j--) {
			bullets[j] = new ActiveSprite(bulletImage, bulletImage.getWidth(),
					bulletImage.getHeight());
		}
	}

	/** 设置攻击等级范围 **/
	public static void setAttackPowerForLevel(int level) {
		// attackPower is static and shared; an unlisted level keeps the previous value.
		switch (level) {
		case 0: // '\0'
			attackPower = 300;
			break;

		case 1: // '\001'
			attackPower = 315;
			break;

		case 2: // '\002'
			attackPower = 345;
			break;

		case 3: // '\003'
			attackPower = 375;
			break;

		case 4: // '\004'
			attackPower = 450;
			break;
		}
	}

	public final void setHurt(boolean flag) {
		hurt = true;
	}

	/**
	 * Returns the pool array itself, so callers act on the same bullet sprites.
	 */
	public final ActiveSprite[] getBullets() {
		return bullets;
	}

	public final void setDead(boolean flag) {
		dead = true;
	}

	/**
	 * Once dead is set, paintPlayer draws only bullets, and update stops spawning but keeps moving
	 * bullets already fired.
	 */
	public final boolean isDead() {
		return dead;
	}

	public final void setFiring(boolean flag) {
		firing = flag;
	}

	public final void setOnDragon(boolean flag) {
		onDragon = flag;
	}

	public final boolean isOnDragon() {
		return onDragon;
	}

	public final void setHeldKey(int keyCode) {
		heldKey = keyCode;
	}
}
