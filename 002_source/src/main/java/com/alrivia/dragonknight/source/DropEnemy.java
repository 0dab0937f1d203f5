package com.alrivia.dragonknight.source;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Enemy that falls straight down and has no bullets.
 */
public final class DropEnemy extends Enemy {

    private int startX;
    private int startY;
    private int frameTimer;

    public DropEnemy(
            final Image image,
            final int frameWidth, final int frameHeight,
            final int startX, final int startY) {

        super(image, 24, 30);

        this.startX = startX;
        this.startY = startY;

        init();
    }

    // Khởi tạo hình ảnh của kẻ thù
    protected final void init() {
        setDead(randomFlag());
        // x is startX plus a random 0 to 30 pixels, so repeated spawns do not line up.
        setPosition(startX + RandomUtil.nextInt(31), startY);
        setFrameSequence(new int[] {0, 1, 2, 3});
    }

    // Đặt lại vị trí kẻ thù và hình ảnh của nó
    protected final void reset() {
        setDead(randomFlag());
        setPosition(startX + RandomUtil.nextInt(31), startY);
        setFrameSequence(new int[] {0, 1, 2, 3});
    }

    // Kẻ thù này không có viên đạn nào để giải phóng
    protected final void releaseBullets() {
    }

    // Vẽ kẻ thù
    protected final void draw(final Graphics g) {
        if (!isDead()) {
            if (dying) {
                setFrameSequence(new int[] {4});
            } else {
                if (frameTimer == 0) {
                    nextFrame();
                    frameTimer = 3;
                } else {
                    frameTimer--;
                }
            }
            paint(g);

            if (dying) {
                setFrameSequence(new int[] {0, 1, 2, 3});
                dying = false;
            }
        }
    }

    // Di chuyển kẻ thù về phía dưới
    protected final void update() {
        if (!isDead()) {
            if (getY() < DragonKnightMIDlet.screenHeight) {
                // Falls 10 pixels per update and dies once its top edge reaches screenHeight.
                move(0, 10);
            } else {
                setDead(true);
            }
        }
    }
}
