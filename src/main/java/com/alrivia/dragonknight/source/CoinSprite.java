package com.alrivia.dragonknight.source;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import unnamed.RandomUtil;

/**
 * Falls straight down from a randomised start. It only paints and moves while isOutOfPlay() is
 * false, so setOutOfPlay(true) after leaving the bottom stops both.
 */
public final class CoinSprite extends BossBase {

	private int startX;
	private int startY;
	private int frameDelay;

	public CoinSprite(Image image, int frameWidth, int frameHeight, int startX, int startY) {
		super(image, 24, 30);
		this.startX = startX;
		this.startY = startY;
		load();
	}

	protected final void load() {
		setHealth(getMaxHealth());
		// drop in at a slightly randomised horizontal offset
		setPosition(startX + RandomUtil.randomBelow(11), startY);
		setFrameSequence(new int[]{0, 1, 2, 3});
	}

	protected final void unload() {
	}

	protected final void paintAll(Graphics graphics) {
		if (!isOutOfPlay()) {
			// The hit frame 4 shows for this one paint. Afterwards the 0-3 loop is restored and
			// hit is cleared.
			if (hit) {
				setFrameSequence(new int[]{4});
			} else if (frameDelay == 0) {
				nextFrame();
				// The frame advances on every fourth paint, with the delay counting 3, 2, 1, 0.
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
		if (!isOutOfPlay()) {
			// Moves down 10 pixels per update until y reaches screenHeight.
			if (getY() < DragonKnightMIDlet.screenHeight) {
				move(0, 10);
			} else {
				setOutOfPlay(true);
			}
		}
	}

	protected final void respawn() {
		setHealth(getMaxHealth());
		setPosition(startX + RandomUtil.randomBelow(11), startY);
		setFrameSequence(new int[]{0, 1, 2, 3});
	}
}
