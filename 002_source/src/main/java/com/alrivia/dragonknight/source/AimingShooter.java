/*
 * Enemy that flies in along one of six fixed paths, hovers while firing a single bullet aimed at
 * the player, then flies back off screen and marks itself dead. The game calls update to move the
 * enemy and its bullet and draw to paint both. init runs once from the constructor and builds the
 * bullet, while reset only restores position, flags and the fire timer, so it relies on the bullet
 * array init made. Each pattern in update runs three stages: approach while returning and shooting
 * are false, hover with shooting true until fireTimer reaches fireInterval, then return with
 * returning true.
 */
package com.alrivia.dragonknight.source;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AimingShooter extends Enemy {

    /**
     * True only during the hover stage; update fires and aims bullets only while it is set.
     */
    private boolean shooting;
    /**
     * Set once the hover stage has lasted fireInterval updates; from then on the pattern moves the
     * enemy back the way it came until it passes the screen edge.
     */
    private boolean returning;
    /**
     * Scratch array shared by the loops: update keeps the player's x and y in slots 0 and 1 and
     * the bullet index in slot 2, while init and draw use slot 0 as their loop counter, so the
     * player position is read afresh on each shooting update rather than kept.
     */
    private int[] targetPoint;
    private int speedX;
    private int speedY;
    private int startX;
    private int startY;
    /**
     * Counts draws down from 3 to 0, so the animation advances one frame every fourth draw.
     */
    private int shootDelay;
    /**
     * Number of hover updates so far; set to 0 by init and reset and only ever increased, so the
     * return starts on the update where it equals fireInterval.
     */
    private int fireTimer;
    private int fireInterval;
    private double distance;
    /**
     * Per-bullet x and y step in pixels, set when the bullet is fired and applied on every later
     * update until it leaves the screen.
     */
    private int[][] bulletVelocity;

    public AimingShooter(
            final Image image,
            final int frameWidth, final int frameHeight,
            final int startX, final int startY, final int pattern) {

        // The frame size is fixed at 24 by 30 whatever frameWidth and frameHeight are passed.
        super(image, 24, 30);

        distance = 0;
        targetPoint = new int[3];
        speedX = 4;
        speedY = 2;
        // At one fireTimer increment per update, the enemy hovers for 100 updates before turning
        // back.
        fireInterval = 100;

        setPattern(pattern);

        // startX and startY must be stored before init, which places the enemy there.
        this.startX = startX;
        this.startY = startY;

        init();
    }

    // Khởi tạo hình ảnh kẻ thù và viên đạn của nó
    protected final void init() {
        setFrameSequence(new int[] {0, 1, 2});
        setPosition(startX, startY);
        returning = false;
        shooting = false;
        fireTimer = 0;
        // Whether the enemy takes part depends on randomFlag(); a dead enemy is neither moved nor
        // drawn, but its active bullet still moves in update.
        setDead(randomFlag());

        // One bullet, so at most one shot is in flight at a time; reset does not rebuild this
        // array.
        bullets = new ActivatableSprite[1];
        // Khởi tạo đạn với kích thước chính xác
        for (targetPoint[0] = bullets.length - 1;
                targetPoint[0] >= 0;
                targetPoint[0]--) {
            bullets[targetPoint[0]] = new ActivatableSprite(ImageLoader.load(
                "/pic/enemy/bullet.png", 0, 0, 7, 7), 7, 7);
        }
        // Sized from bullets so each bullet has its own x and y step.
        bulletVelocity = new int[bullets.length][2];
    }

    // Đặt lại vị trí kẻ thù và hình ảnh của nó
    protected final void reset() {
        // Same state as init except that the bullets and their steps are kept, so a bullet in
        // flight continues.
        setFrameSequence(new int[] {0, 1, 2});
        setPosition(startX, startY);
        returning = false;
        shooting = false;
        fireTimer = 0;
        setDead(randomFlag());
    }

    // Giải phóng mảng đạn
    protected final void releaseBullets() {
        // After this, draw and update must not be called, since both index into bullets.
        bullets = null;
    }

    // Vẽ kẻ thù và đạn của nó
    protected final void draw(final Graphics g) {
        // Bullets are painted before the enemy so the enemy sprite appears on top of them.
        for (targetPoint[0] = bullets.length - 1;
                targetPoint[0] >= 0;
                targetPoint[0]--) {
            if (bullets[targetPoint[0]].isActive()) {
                bullets[targetPoint[0]].paint(g);
            }
        }

        if (!isDead()) {
            // A hit shows frame 4 for exactly one draw: the sequence is swapped to that single
            // frame, painted, then restored and dying cleared below.
            if (dying) {
                setFrameSequence(new int[] {4});
            } else {
                if (shootDelay == 0) {
                    nextFrame();
                    shootDelay = 3;
                } else {
                    shootDelay--;
                }
            }
            paint(g);

            if (dying) {
                // Setting the sequence again restarts the animation at its first frame.
                setFrameSequence(new int[] {0, 1, 2});
                dying = false;
            }
        }
    }

    // Di chuyển kẻ thù và xử lý đạn của nó
    protected final void update() {
        if (!isDead()) {  // Nếu kẻ thù còn sống
            // Di chuyển kẻ thù dựa trên cơ sở mẫu của nó
            switch (pattern) {
                // Pattern 0 enters moving right and down by 4 and 2 per update, hovers once x
                // reaches 48, and returns up and left until x is at most -26; e.g. from x = -24 it
                // takes 18 updates to reach 48.
                case 0:
                    if (returning) {
                        if (getX() > -26) {
                            move(-speedX, -speedY);
                        } else { // Đã ra khỏi mép trái màn hình
                            setDead(true);
                        }
                    } else if (getX() < 48) {
                        move(speedX, speedY);
                    } else {
                        // Nếu kẻ thù đến được đích, dừng lại và bắn đạn của nó
                        fireTimer++;
                        shooting = true;

                        // Quay trở lại nếu nó đã bắn quá lâu
                        if (fireTimer == fireInterval) {
                            returning = true;
                            shooting = false;
                        }
                    }
                    break;
                // Pattern 1 moves level both ways and hovers once x reaches 15.
                case 1:
                    if (returning) {
                        if (getX() > -26) {
                            move(-speedX, 0);
                        } else {
                            setDead(true);
                        }
                    } else if (getX() < 15) {
                        move(speedX, 0);
                    } else {
                        fireTimer++;
                        shooting = true;

                        if (fireTimer == fireInterval) {
                            returning = true;
                            shooting = false;
                        }
                    }
                    break;
                // Pattern 2 mirrors pattern 0 vertically: it moves up on the way in and down on
                // the way out.
                case 2:
                    if (returning) {
                        if (getX() > -26) {
                            move(-speedX, speedY);
                        } else {
                            setDead(true);
                        }
                    } else if (getX() < 48) {
                        move(speedX, -speedY);
                    } else {
                        fireTimer++;
                        shooting = true;

                        if (fireTimer == fireInterval) {
                            returning = true;
                            shooting = false;
                        }
                    }
                    break;
                // Patterns 3 to 5 enter from the right, moving left until x is at most 166 (200
                // for pattern 4), and on return move right until x reaches 240.
                case 3:
                    if (returning) {
                        if (getX() < 240) {
                            move(speedX, speedY);
                        } else {
                            setDead(true);
                        }
                    } else if (getX() > 166) {
                        move(-speedX, -speedY);
                    } else {
                        fireTimer++;
                        shooting = true;

                        if (fireTimer == fireInterval) {
                            returning = true;
                            shooting = false;
                        }
                    }
                    break;
                case 4:
                    if (returning) {
                        if (getX() < 240) {
                            move(speedX, speedY);
                        } else {
                            setDead(true);
                        }
                    } else if (getX() > 200) {
                        move(-speedX, 0);
                    } else {
                        fireTimer++;
                        shooting = true;

                        if (fireTimer == fireInterval) {
                            returning = true;
                            shooting = false;
                        }
                    }
                    break;
                case 5:
                    if (returning) {
                        if (getX() < 240) {
                            move(speedX, -speedY);
                        } else {
                            setDead(true);
                        }
                    } else if (getX() > 166) {
                        move(-speedX, speedY);
                    } else {
                        fireTimer++;
                        shooting = true;

                        if (fireTimer == fireInterval) {
                            returning = true;
                            shooting = false;
                        }
                    }
                    break;
            }

            // While hovering, the player's reference pixel is sampled each update as the aim
            // point.
            if (shooting) {
                targetPoint[0] = GameScreen.player.getRefPixelX(); // Player's x co-ordinate
                targetPoint[1] = GameScreen.player.getRefPixelY(); // Player's y co-ordinate

                // Lặp qua mảng đạn và
                // tìm một viên đạn không hoạt động trong mảng
                for (targetPoint[2] = bullets.length - 1;
                        targetPoint[2] >= 0;
                        targetPoint[2]--) {
                    // Only an idle bullet can be fired; it is fired when RandomUtil.nextInt(5)
                    // returns 0, so a new shot comes a random number of updates after the last one
                    // left the screen.
                    if (!bullets[targetPoint[2]].isActive()) {
                        // Khởi tạo vị trí của viên đạn liên quan đến vị trí của kẻ thù
                        if (RandomUtil.nextInt(5) == 0) {
                            // The bullet's top-left corner is placed at the enemy's reference
                            // pixel, and the aim below is measured from that corner.
                            bullets[targetPoint[2]].setPosition(getRefPixelX(), getRefPixelY());
                            bullets[targetPoint[2]].setActive(true);

                            // distance = Khoảng cách giữa nhân vật và viên đạn của kẻ thù
                            distance = Math.sqrt(
                                    (targetPoint[0] - bullets[targetPoint[2]].getX()) *
                                    (targetPoint[0] - bullets[targetPoint[2]].getX()) +
                                    (targetPoint[1] - bullets[targetPoint[2]].getY()) *
                                    (targetPoint[1] - bullets[targetPoint[2]].getY()));

                            // Tính toán vận tốc của viên đạn theo hướng của người chơi
                            bulletVelocity[targetPoint[2]][0] =
                                    (int) (10 * ((targetPoint[0] - bullets[targetPoint[2]].getX()) /
                                    distance));
                            // With the player 30 pixels right of and 40 below the bullet, distance
                            // is 50, the x step above is (int)(10 * 30 / 50.0) = 6 and this y step
                            // is 8; truncation toward zero makes the speed slightly under 10 in
                            // most directions.
                            bulletVelocity[targetPoint[2]][1] =
                                    (int) (10 * ((targetPoint[1] - bullets[targetPoint[2]].getY()) /
                                    distance));
                        }
                    }
                }
            }
        }

        // Di chuyển mỗi viên đạn đang hoạt động trong mảng
        for (targetPoint[2] = bullets.length - 1;
                targetPoint[2] >= 0;
                targetPoint[2]--) {
            // This loop sits outside the alive check, so a bullet keeps flying after the enemy
            // dies or turns back.
            if (bullets[targetPoint[2]].isActive()) {
                // Di chuyển viên đạn
                bullets[targetPoint[2]].move(bulletVelocity[targetPoint[2]][0], bulletVelocity[targetPoint[2]][1]);

                // Xóa viên đạn nếu nó ra khỏi tầm quan sát
                if (bullets[targetPoint[2]].getY() > DragonKnightMIDlet.screenHeight ||
                        bullets[targetPoint[2]].getY() < 0 ||
                        bullets[targetPoint[2]].getX() < 0 ||
                        bullets[targetPoint[2]].getX() > DragonKnightMIDlet.screenWidth) {
                    // A bullet counts as gone once its top-left corner leaves the range 0 to
                    // screen width or height, which frees it to be fired again.
                    bullets[targetPoint[2]].setActive(false);
                }
            }
        }
    }
}
