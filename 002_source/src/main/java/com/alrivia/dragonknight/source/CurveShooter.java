/*
 * Enemy that follows one of six quadratic Bézier paths, sampled once into a table of points and
 * stepped through one point per update, and that marks itself dead when the table runs out. Its
 * three bullets each appear at the enemy with random timing and then fly in a fixed direction
 * chosen by the pattern and the bullet's index, forming a small fan. init builds the path and the
 * bullets, reset rebuilds only the path, and buildCurve also places the enemy at the path's start.
 * update moves enemy and bullets and draw paints them; after the enemy dies, update keeps moving
 * bullets already fired but fires no new ones.
 */
package com.alrivia.dragonknight.source;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CurveShooter extends Enemy {

    /**
     * Sampled path, one point per update, so its length sets how many updates the enemy stays
     * alive.
     */
    private int[][] curvePoints;
    /**
     * Speed in pixels per update along each bullet's main axis; the other axis moves by -1, 0 or
     * 1.
     */
    private int step;
    /**
     * Index of the next path point; 0 after init or reset, and once it reaches the table length
     * the enemy is marked dead.
     */
    private int pathIndex;
    private int frameTimer;
    /**
     * Six slots shared by several jobs: buildCurve reads them as start point, end point and
     * control point, the loops use slot 0 as the bullet index, and update uses slots 1 and 2 as a
     * bullet's x and y step. For patterns 0 to 5 buildCurve rewrites all six each time, so what
     * the loops leave behind does not carry into a new path.
     */
    private int[] curveParams;

    public CurveShooter(
            final Image image,
            final int frameWidth, final int frameHeight, int pattern) {

        // The frame size is fixed at 24 by 30 whatever frameWidth and frameHeight are passed.
        super(image, 24, 30);

        curveParams = new int[6];
        // buildCurve replaces this with a fresh table of the same size.
        curvePoints = new int[101][2];
        step = 5;

        // pattern must be set before init, since buildCurve picks the curve from it.
        setPattern(pattern);
        init();
    }

    // Khởi tạo quỹ đạo đường cong và hình ảnh động cơ bản
    protected final void init() {
        setFrameSequence(new int[] {0, 1, 2, 3});
        buildCurve();
        // Whether the enemy takes part depends on randomFlag(); while dead it is not moved or
        // drawn.
        setDead(randomFlag());
        pathIndex = 0;

        // Khởi tạo đạn với kích thước chính xác
        bullets = new ActivatableSprite[3];
        // Three bullets, one per direction in the pattern's fan; reset keeps them, so bullets in
        // flight continue after it.
        for (curveParams[0] = bullets.length - 1;
                curveParams[0] >= 0;
                curveParams[0]--) {
            bullets[curveParams[0]] = new ActivatableSprite(ImageLoader.load(
                "/pic/enemy/bullet.png", 0, 0, 7, 7), 7, 7);
        }
    }

    // Đặt lại quỹ đạo đường cong và hình ảnh động cơ bản
    protected final void reset() {
        // Unlike init, the bullets are left as they are.
        setFrameSequence(new int[] {0, 1, 2, 3});
        buildCurve();
        setDead(randomFlag());
        pathIndex = 0;
    }

    /**
     * Fills curveParams for the pattern, samples the curve into a new point table and moves the
     * enemy to its first point; only patterns 0 to 5 set the parameters.
     */
    private void buildCurve() {
        // Mỗi pattern = 1 dạng đường cong khác nhau
        switch (pattern) {
            // Pattern 0 starts at (-24, 21), ends at (-24, 202) and bends toward control point
            // (72, 112), so the enemy swoops out to x = 24 at mid-path and back to x = -24.
            case 0:
                curveParams[0] = -24;
                curveParams[1] = 21;
                curveParams[2] = -24;
                curveParams[3] = 202;
                curveParams[4] = 72;
                curveParams[5] = 112;
                break;
            // Pattern 1 runs from (18, -30) to (185, -30), dipping toward (113, 56).
            case 1:
                curveParams[0] = 18;
                curveParams[1] = -30;
                curveParams[2] = 185;
                curveParams[3] = -30;
                curveParams[4] = 113;
                curveParams[5] = 56;
                break;
            // Pattern 2 has both ends at y 320 and arcs upward toward (105, 220).
            case 2:
                curveParams[0] = 16;
                curveParams[1] = 320;
                curveParams[2] = 198;
                curveParams[3] = 320;
                curveParams[4] = 105;
                curveParams[5] = 220;
                break;
            case 3:
                curveParams[0] = 240;
                curveParams[1] = 232;
                curveParams[2] = 240;
                curveParams[3] = 158;
                curveParams[4] = 128;
                curveParams[5] = 200;
                break;
            // Pattern 4 starts at (239, 77) and leaves upward to (160, -30).
            case 4:
                curveParams[0] = 239;
                curveParams[1] = 77;
                curveParams[2] = 160;
                curveParams[3] = -30;
                curveParams[4] = 160;
                curveParams[5] = 40;
                break;
            case 5:
                curveParams[0] = -24;
                curveParams[1] = 116;
                curveParams[2] = 240;
                curveParams[3] = 247;
                curveParams[4] = 112;
                curveParams[5] = 176;
                break;
        }

        // Slots 0 and 1 hold the start point, 2 and 3 the end point, and 4 and 5 the control point
        // that bends the path.
        final int px1 = curveParams[0];
        final int py1 = curveParams[1];
        final int px3 = curveParams[2];
        final int py3 = curveParams[3];
        final int px2 = curveParams[4];
        final int py2 = curveParams[5];

        // Lấy mẫu đường cong Bézier bậc hai thành 101 điểm
        int index = 0;
        // Each point is (1-t)^2 times the start point plus 2t(1-t) times the control point plus
        // t^2 times the end point, for t from 0 in steps of 0.01, truncated to int; for pattern 0
        // at t = 0.5, x = -6 - 6 + 36 = 24 and y = 5.25 + 50.5 + 56 = 111.75, stored as (24, 111).
        final int[][] tempPoints = new int[101][2];
        for (float t = 0; t <= 1.0f; t+= 0.01f) {
            final float x = ((1-t)*(1-t)*px1) + ((t*t)*px3) + ((2*px2)*t*(1-t));
            final float y = ((1-t)*(1-t)*py1) + ((t*t)*py3) + ((2*py2)*t*(1-t));

            tempPoints[index][0] = (int)x;
            tempPoints[index][1] = (int)y;
            index++;
        }
        // The whole table is swapped in at once after it is filled.
        curvePoints = tempPoints;
        // Moving to the start point now keeps the enemy from showing at its old position before
        // the next update.
        setPosition(curvePoints[0][0], curvePoints[0][1]);
    }

    // Giải phóng mảng đạn
    protected final void releaseBullets() {
        // After this, draw and update must not be called, since both index into bullets.
        bullets = null;
    }

    // Vẽ kẻ thù và đạn của nó
    protected final void draw(final Graphics g) {
        // Bullets are painted before the enemy so the enemy sprite appears on top of them.
        for (curveParams[0] = bullets.length - 1;
                curveParams[0] >= 0; curveParams[0]--) {
            if (bullets[curveParams[0]].isActive()) {
                bullets[curveParams[0]].paint(g);
            }
        }

        if (!isDead()) {
            // A hit shows frame 4 for exactly one draw: the sequence is swapped to that single
            // frame, painted, then restored and dying cleared below.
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

    // Di chuyển kẻ thù và xử lý đạn của nó
    protected final void update() {
        if (!isDead()) {
            // One path point per update: 101 updates take the enemy from the start point to the
            // end point, and the update after that marks it dead.
            if (pathIndex < curvePoints.length) {
                setPosition(curvePoints[pathIndex][0], curvePoints[pathIndex][1]);
                pathIndex++;
            } else {
                // The bullet loop below still runs on this update, so a bullet may still be fired
                // from the final position.
                setDead(true);
            }

            // Hướng bay của đạn phụ thuộc vào mẫu của kẻ thù; đạn mới xuất hiện tại vị trí hiện tại của kẻ thù
            for (curveParams[0] = bullets.length - 1; curveParams[0] >= 0; curveParams[0]--) {
                // An active bullet gets its step from the pattern and its own index, so the three
                // bullets spread in a fan; e.g. pattern 0 sends them right at (5, -1), (5, 0) and
                // (5, 1) per update.
                if (bullets[curveParams[0]].isActive()) {
                    switch (pattern) {
                        case 0:
                            switch (curveParams[0]) {
                                case 0:
                                    curveParams[1] = step;
                                    curveParams[2] = -1;
                                    break;
                                case 1:
                                    curveParams[1] = step;
                                    curveParams[2] = 0;
                                    break;
                                case 2:
                                    curveParams[1] = step;
                                    curveParams[2] = 1;
                                    break;
                            }
                            break;
                        // Pattern 1 fans downward and pattern 2 upward, with x steps -1, 0 and 1.
                        case 1:
                            switch (curveParams[0]) {
                                case 0:
                                    curveParams[1] = -1;
                                    curveParams[2] = step;
                                    break;
                                case 1:
                                    curveParams[1] = 0;
                                    curveParams[2] = step;
                                    break;
                                case 2:
                                    curveParams[1] = 1;
                                    curveParams[2] = step;
                                    break;
                            }
                            break;
                        case 2:
                            switch (curveParams[0]) {
                                case 0:
                                    curveParams[1] = -1;
                                    curveParams[2] = -step;
                                    break;
                                case 1:
                                    curveParams[1] = 0;
                                    curveParams[2] = -step;
                                    break;
                                case 2:
                                    curveParams[1] = 1;
                                    curveParams[2] = -step;
                                    break;
                            }
                            break;
                        // Pattern 3 sends bullets 0 and 1 left and bullet 2 down and slightly
                        // left; patterns 4 and 5 send all three downward.
                        case 3:
                            switch (curveParams[0]) {
                                case 0:
                                    curveParams[1] = -step;
                                    curveParams[2] = -1;
                                    break;
                                case 1:
                                    curveParams[1] = -step;
                                    curveParams[2] = 0;
                                    break;
                                case 2:
                                    curveParams[1] = -1;
                                    curveParams[2] = step;
                                    break;
                            }
                            break;
                        case 4:
                            switch (curveParams[0]) {
                                case 0:
                                    curveParams[1] = -1;
                                    curveParams[2] = step;
                                    break;
                                case 1:
                                    curveParams[1] = -1;
                                    curveParams[2] = step;
                                    break;
                                case 2:
                                    curveParams[1] = -1;
                                    curveParams[2] = step;
                                    break;
                            }
                            break;
                        case 5:
                            switch (curveParams[0]) {
                                case 0:
                                    curveParams[1] = -1;
                                    curveParams[2] = step;
                                    break;
                                case 1:
                                    curveParams[1] = 1;
                                    curveParams[2] = step;
                                    break;
                                case 2:
                                    curveParams[1] = 0;
                                    curveParams[2] = step;
                                    break;
                            }
                            break;
                    }

                    // The step is worked out again on every update rather than stored, so a
                    // bullet's direction depends only on the pattern and its slot.
                    bullets[curveParams[0]].move(
                            curveParams[1],
                            curveParams[2]);

                    // Xóa viên đạn nếu nó ra khỏi tầm quan sát
                    if (bullets[curveParams[0]].getY() > DragonKnightMIDlet.screenHeight ||
                            bullets[curveParams[0]].getY() < 0 ||
                            bullets[curveParams[0]].getX() < 0 ||
                            bullets[curveParams[0]].getX() > DragonKnightMIDlet.screenWidth) {
                        // Inactive bullets become free for the enemy to fire again.
                        bullets[curveParams[0]].setActive(false);
                    }
                } else if (RandomUtil.nextInt(5) == 0) {
                    bullets[curveParams[0]].setPosition(getRefPixelX(), getRefPixelY());
                    bullets[curveParams[0]].setActive(true);
                }
            }
        } else {
            // Kẻ thù đã chết: chỉ di chuyển các viên đạn còn hoạt động
            for (curveParams[0] = bullets.length - 1; curveParams[0] >= 0; curveParams[0]--) {
                // Same direction table as the alive branch; a change to one must be made in the
                // other, or bullets will change course when the enemy dies.
                if (bullets[curveParams[0]].isActive()) {
                    switch (pattern) {
                        case 0:
                            switch (curveParams[0]) {
                                case 0:
                                    curveParams[1] = step;
                                    curveParams[2] = -1;
                                    break;
                                case 1:
                                    curveParams[1] = step;
                                    curveParams[2] = 0;
                                    break;
                                case 2:
                                    curveParams[1] = step;
                                    curveParams[2] = 1;
                                    break;
                            }
                            break;
                        case 1:
                            switch (curveParams[0]) {
                                case 0:
                                    curveParams[1] = -1;
                                    curveParams[2] = step;
                                    break;
                                case 1:
                                    curveParams[1] = 0;
                                    curveParams[2] = step;
                                    break;
                                case 2:
                                    curveParams[1] = 1;
                                    curveParams[2] = step;
                                    break;
                            }
                            break;
                        case 2:
                            switch (curveParams[0]) {
                                case 0:
                                    curveParams[1] = -1;
                                    curveParams[2] = -step;
                                    break;
                                case 1:
                                    curveParams[1] = 0;
                                    curveParams[2] = -step;
                                    break;
                                case 2:
                                    curveParams[1] = 1;
                                    curveParams[2] = -step;
                                    break;
                            }
                            break;
                        case 3:
                            switch (curveParams[0]) {
                                case 0:
                                    curveParams[1] = -step;
                                    curveParams[2] = -1;
                                    break;
                                case 1:
                                    curveParams[1] = -step;
                                    curveParams[2] = 0;
                                    break;
                                case 2:
                                    curveParams[1] = -1;
                                    curveParams[2] = step;
                                    break;
                            }
                            break;
                        case 4:
                            switch (curveParams[0]) {
                                case 0:
                                    curveParams[1] = -1;
                                    curveParams[2] = step;
                                    break;
                                case 1:
                                    curveParams[1] = -1;
                                    curveParams[2] = step;
                                    break;
                                case 2:
                                    curveParams[1] = -1;
                                    curveParams[2] = step;
                                    break;
                            }
                            break;
                        case 5:
                            switch (curveParams[0]) {
                                case 0:
                                    curveParams[1] = -1;
                                    curveParams[2] = step;
                                    break;
                                case 1:
                                    curveParams[1] = 1;
                                    curveParams[2] = step;
                                    break;
                                case 2:
                                    curveParams[1] = 0;
                                    curveParams[2] = step;
                                    break;
                            }
                            break;
                    }

                    bullets[curveParams[0]].move(curveParams[1], curveParams[2]);

                    if(bullets[curveParams[0]].getY() > DragonKnightMIDlet.screenHeight ||
                            bullets[curveParams[0]].getY() < 0 ||
                            bullets[curveParams[0]].getX() < 0 ||
                            bullets[curveParams[0]].getX() > DragonKnightMIDlet.screenWidth) {
                        // Once every bullet is inactive, update does nothing more for this enemy
                        // until reset.
                        bullets[curveParams[0]].setActive(false);
                    }
                }
            }
        }
    }
}
