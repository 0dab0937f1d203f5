/*
 * Runs the third boss fight: load() sets up images, projectile pools and two repeating timers,
 * then the game loop calls update(), paintAll() and the two collide methods once per frame. Each
 * update reads the hero's height against the boss to pick a phase stored in the static bossPhase:
 * phase 2 moves the boss along a looping diagonal path and drops or sprays laser missiles, while
 * phase 4 holds it still and fires missiles at the hero. When health runs out, update() switches
 * to phase 5, pays the reward, releases the projectile pools through unload() and plays a death
 * animation before phase 6 takes the boss out of play. Paint and collision code read the same
 * bossPhase, so they skip the pools once they are released.
 */
package com.alrivia.dragonknight.source;

import java.util.Timer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ImageUtil;
import unnamed.RandomUtil;

/**
 * Third boss: circles along a waypoint loop, drops and scatters missiles, aims missiles at the hero
 * and plays a defeat animation.
 */
public final class Boss3Sprite extends BossBase {
    /**
     * frame1 to frame4 are cycled over the body as an effect loop in phase 2; frame5 and frame6
     * form a short pose sequence whose order depends on whether the phase is 2 or 4.
     */
    private Image frame1 = null;
    private Image frame2 = null;
    private Image frame3 = null;
    private Image frame4 = null;
    private Image frame5 = null;
    private Image frame6 = null;
    private Image hitImage = null;

    /**
     * Slots 0 to 3 hold tall beams that fall straight down; slots 4 to 23 are aimed at the
     * matching entry of laserTargets, with their per-step motion kept in laserVelocities at the
     * same index.
     */
    private ActiveSprite[] laserBursts;

    private ActiveSprite[] fireBullets;
    private int[][] fireVelocities;
    private int[][] laserVelocities;

    /**
     * Counts calls to collidePlayer() while contact damage is off; together with hitEnabled it
     * limits damage checks to one call in seven.
     */
    private int hitCooldown;

    private boolean hitEnabled;

    /**
     * Phase values used here: 2 while the hero's top is at or below the boss's reference point, 4
     * while it is above, 5 while dying and 6 once dead.
     */
    public static int bossPhase = 2;
    /**
     * Updates to wait between death frames; counting down from 5 means each frame is shown for six
     * updates.
     */
    private int animDelay = 5;
    /**
     * Position in the phase 2 effect loop; it runs 0 to 6 and then wraps to 0.
     */
    private int frame1Idx;
    private int frame5Idx;
    private int frame6Idx;
    /**
     * Death frames advanced so far; reset to 0 on every update while the boss is alive.
     */
    private int deathFrameCount;

    private int[][] pathWaypoints;
    /**
     * Scratch value reused for every aiming calculation; it only lives within one spawn.
     */
    private double distance = 0.0D;
    private int pathIndex;
    /**
     * Added to both axes on every move, so each path step is diagonal.
     */
    private int speed = 2;
    private int[][] laserTargets;

    /**
     * Gates laser spawning and movement in phase 2.
     */
    private boolean fireEnable = true;
    private Timer deactivateTimer;
    private Timer activateTimer;
    public static boolean bossActive = true;

    public Boss3Sprite(Image image, int frameWidth, int frameHeight) {
        super(image, frameWidth, frameHeight);
        // pathWaypoints[0] is the start set by load(), and the segment with pathIndex p heads
        // toward waypoint (p + 1) mod 8; the eight points trace two diamonds that meet at (53,
        // 13).
        this.pathWaypoints = new int[][]{{53, 13}, {85, -23}, {108, 13}, {85, 49}, {53, 13}, {16, -23}, {0, 13}, {18, 49}};
        // One fixed aim point per laser slot, by index; slots 0 to 3 fall straight down whatever
        // their entry holds.
        this.laserTargets = new int[][]{{126, 105}, {97, 149}, {126, 205}, {97, 253}, {39, 286}, {11, 260}, {41, 252}, {12, 225},
                {48, 221}, {15, 192}, {55, 180}, {10, 157}, {51, 145}, {13, 119}, {203, 284}, {179, 258}, {159, 232},
                {197, 241}, {158, 192}, {201, 203}, {183, 170}, {157, 150}, {212, 149}, {184, 118}};
    }

    protected final void load() {
        // The start matches waypoint 0, where the path segment with pathIndex 0 begins.
        this.setPosition(53, 13);
        // bossPhase and bossActive are static, so a new fight starts them afresh instead of in the
        // last fight's defeat.
        bossPhase = 2;
        bossActive = true;
        // The four effect frames are 68×95 cells taken at 68-pixel steps along the same sheet.
        this.frame1 = ImageUtil.loadRegion("/pic/boss/boss3/boss3_effect.png", 0, 0, 68, 95);
        this.frame2 = ImageUtil.loadRegion("/pic/boss/boss3/boss3_effect.png", 68, 0, 68, 95);
        this.frame3 = ImageUtil.loadRegion("/pic/boss/boss3/boss3_effect.png", 136, 0, 68, 95);
        this.frame4 = ImageUtil.loadRegion("/pic/boss/boss3/boss3_effect.png", 204, 0, 68, 95);
        this.frame5 = ImageUtil.loadRegion("/pic/boss/boss3/boss3_action1.png", 136, 0, 68, 95);
        this.frame6 = ImageUtil.loadRegion("/pic/boss/boss3/boss3_action1.png", 204, 0, 68, 95);
        this.hitImage = ImageUtil.loadImage("/pic/boss/boss3/boss3_hit.png");
        this.fireBullets = new ActiveSprite[15];
        // Sized from fireBullets so that velocity row i always belongs to bullet i.
        this.fireVelocities = new int[this.fireBullets.length][2];

        int index;
        for (index = this.fireBullets.length - 1; index >= 0; --index) {
            this.fireBullets[index] = new ActiveSprite(ImageUtil.loadImage("/pic/boss/boss3/boss3_missile1.png"), 11, 11);
        }

        this.laserBursts = new ActiveSprite[24];
        this.laserVelocities = new int[this.laserBursts.length][2];

        for (index = this.laserBursts.length - 1; index >= 0; --index) {
            // Slots 0 to 3 get the 12×40 beam; the other twenty slots get one of eight 15×16 cells
            // of the missile2 sheet, in groups of two or three consecutive slots.
            switch (index) {
                case 0:
                case 1:
                case 2:
                case 3:
                    this.laserBursts[index] = new ActiveSprite(ImageUtil.loadImage("/pic/boss/boss3/boss3_missile3.png"), 12, 40);
                    break;
                case 4:
                case 5:
                    this.laserBursts[index] = new ActiveSprite(ImageUtil.loadRegion("/pic/boss/boss3/boss3_missile2.png", 60, 0, 15, 16), 15, 16);
                    break;
                case 6:
                case 7:
                case 8:
                    this.laserBursts[index] = new ActiveSprite(ImageUtil.loadRegion("/pic/boss/boss3/boss3_missile2.png", 75, 0, 15, 16), 15, 16);
                    break;
                case 9:
                case 10:
                    this.laserBursts[index] = new ActiveSprite(ImageUtil.loadRegion("/pic/boss/boss3/boss3_missile2.png", 90, 0, 15, 16), 15, 16);
                    break;
                case 11:
                case 12:
                case 13:
                    this.laserBursts[index] = new ActiveSprite(ImageUtil.loadRegion("/pic/boss/boss3/boss3_missile2.png", 105, 0, 15, 16), 15, 16);
                    break;
                case 14:
                case 15:
                case 16:
                    this.laserBursts[index] = new ActiveSprite(ImageUtil.loadRegion("/pic/boss/boss3/boss3_missile2.png", 45, 0, 15, 16), 15, 16);
                    break;
                case 17:
                case 18:
                    this.laserBursts[index] = new ActiveSprite(ImageUtil.loadRegion("/pic/boss/boss3/boss3_missile2.png", 30, 0, 15, 16), 15, 16);
                    break;
                case 19:
                case 20:
                case 21:
                    this.laserBursts[index] = new ActiveSprite(ImageUtil.loadRegion("/pic/boss/boss3/boss3_missile2.png", 15, 0, 15, 16), 15, 16);
                    break;
                case 22:
                case 23:
                    this.laserBursts[index] = new ActiveSprite(ImageUtil.loadRegion("/pic/boss/boss3/boss3_missile2.png", 0, 0, 15, 16), 15, 16);
                    break;
                default:
                    break;
            }
        }

        this.deactivateTimer = new Timer();
        // The deactivate task first runs after 20 s and the activate task after 40 s, both
        // repeating every 40 s, so the two alternate 20 s apart.
        this.deactivateTimer.schedule(new DeactivateStateTask(this), 20000L, 40000L);
        this.activateTimer = new Timer();
        this.activateTimer.schedule(new ActivateStateTask(this), 40000L, 40000L);
        // Collisions in both collide methods count only while isOutOfPlay() is false, so the boss
        // starts able to hit and be hit.
        this.setOutOfPlay(false);
    }

    /**
     * Called once: by update() after bossPhase is 5, or by GameView when a stage ends with the boss
     * alive.
     */
    protected final void unload() {
        // update() already cancels both timers before calling this; a second cancel() on a
        // java.util.Timer has no effect.
        this.deactivateTimer.cancel();
        this.activateTimer.cancel();
        // Once these are null, every loop over them must be kept out of phases 5 and 6, which
        // paintAll(), update() and collidePlayer() each do.
        this.laserBursts = null;
        this.fireBullets = null;
        this.deactivateTimer = null;
        this.activateTimer = null;
    }

    protected final void paintAll(Graphics graphics) {
        int index;
        // The projectile pools are null in phases 5 and 6, so they are drawn only before death.
        if (bossPhase != 5 && bossPhase != 6) {
            for (index = this.laserBursts.length - 1; index >= 0; --index) {
                if (this.laserBursts[index].isActive()) {
                    this.laserBursts[index].paint(graphics);
                }
            }

            for (index = this.fireBullets.length - 1; index >= 0; --index) {
                if (this.fireBullets[index].isActive()) {
                    this.fireBullets[index].paint(graphics);
                }
            }
        }

        this.paint(graphics);
        // The hit flag is cleared right after drawing, so each hit shows the overlay for one
        // paint.
        if (this.isHit()) {
            ImageUtil.drawImage(graphics, this.hitImage, this.getX(), this.getY());
            this.setHit(false);
        }

        // One cycle takes seven paints: frame1, frame2 and frame3 for two paints each, then frame4
        // for one, after which the index goes back to 0.
        if (bossPhase == 2) {
            switch (this.frame1Idx) {
                case 0:
                case 1:
                    ImageUtil.drawImage(graphics, this.frame1, this.getX(), this.getY());
                    ++this.frame1Idx;
                    break;
                case 2:
                case 3:
                    ImageUtil.drawImage(graphics, this.frame2, this.getX(), this.getY());
                    ++this.frame1Idx;
                    break;
                case 4:
                case 5:
                    ImageUtil.drawImage(graphics, this.frame3, this.getX(), this.getY());
                    ++this.frame1Idx;
                    break;
                case 6:
                case 7:
                    ImageUtil.drawImage(graphics, this.frame4, this.getX(), this.getY());
                    this.frame1Idx = 0;
                    break;
                case 8:
                case 9:
                    this.frame1Idx = 0;
                    break;
                default:
                    break;
            }
        }

        // Resetting frame6Idx makes the phase 2 sequence replay from its start on the next switch
        // back. Here frame6 shows for three paints, then frame5 is held because the index stops at
        // 5.
        if (bossPhase == 4) {
            this.frame6Idx = 0;
            switch (this.frame5Idx) {
                case 0:
                case 1:
                case 2:
                    ImageUtil.drawImage(graphics, this.frame6, this.getX(), this.getY());
                    ++this.frame5Idx;
                    break;
                case 3:
                case 4:
                case 5:
                    ImageUtil.drawImage(graphics, this.frame5, this.getX(), this.getY());
                    if (this.frame5Idx != 5) {
                        ++this.frame5Idx;
                    }
                    break;
                default:
                    break;
            }
        }

        // Resetting frame5Idx lets phase 4 replay its sequence later. Here frame5 shows for three
        // paints and frame6 for three, after which index 6 draws nothing more until phase 4 resets
        // it.
        if (bossPhase == 2) {
            this.frame5Idx = 0;
            switch (this.frame6Idx) {
                case 0:
                case 1:
                case 2:
                    ImageUtil.drawImage(graphics, this.frame5, this.getX(), this.getY());
                    break;
                case 3:
                case 4:
                case 5:
                    ImageUtil.drawImage(graphics, this.frame6, this.getX(), this.getY());
                    if (this.frame6Idx == 5) {
                        this.frame6Idx = 6;
                        return;
                    }
                    break;
                default:
                    return;
            }

            ++this.frame6Idx;
        }

    }

    protected final void update() {
        // bossPhase is set to 5 before unload() nulls the projectile arrays. paintAll() and the final
        // block of update() skip those arrays in phases 5 and 6, and this block runs once.
        if (this.getHealth() <= 0 && bossPhase < 5) {
            bossPhase = 5;
            this.setImage(ImageUtil.loadImage("/pic/boss/boss3/boss3_action2.png"), 68, 95);
            this.setFrame(0);
            this.deactivateTimer.cancel();
            this.activateTimer.cancel();
            this.deathFrameCount = 0;
            GameView.gold += this.getReward();
            // The total is capped: gold of 999999990 plus a reward of 50 is stored as 999999999.
            if (GameView.gold > 999999999) {
                GameView.gold = 999999999;
            }

            this.unload();
            bossActive = false;
        }

        // bossActive turns false only at death, so the phase is chosen again on every update until
        // then and is not overwritten after death.
        if (bossActive) {
            if (GameView.hero.getY() < this.getRefPixelY()) {
                bossPhase = 4;
            } else {
                bossPhase = 2;
            }

            this.deathFrameCount = 0;
        }

        int index;
        switch (bossPhase) {
            case 5:
                // The seventh frame is reached only after seven advances, each six updates apart
                // once animDelay counts down from 5. Putting it out of play then stops all further
                // collision checks.
                if (this.deathFrameCount == 7) {
                    this.setOutOfPlay(true);
                    bossPhase = 6;
                }
                break;
            default:
                break;
        }

        switch (bossPhase) {
            case 5:
                if (this.animDelay == 0) {
                    this.nextFrame();
                    ++this.deathFrameCount;
                    this.animDelay = 5;
                } else {
                    --this.animDelay;
                }
                break;
            default:
                break;
        }

        // Only phase 2 (or 3) moves the boss and spawns lasers; in phase 4 it stays still.
        switch (bossPhase) {
            case 2:
            case 3:
                switch (this.pathIndex) {
                    case 0:
                        this.move(this.speed, -this.speed);
                        // A segment ends as soon as either axis reaches its waypoint. From (53,
                        // 13) at speed 2, x reaches 85 after 16 steps while y is still -19, so the
                        // turn happens there and later waypoints are not met exactly.
                        if (this.getX() >= this.pathWaypoints[1][0] || this.getY() <= this.pathWaypoints[1][1]) {
                            this.pathIndex = 1;
                        }
                        break;
                    case 1:
                        this.move(this.speed, this.speed);
                        if (this.getX() >= this.pathWaypoints[2][0] || this.getY() >= this.pathWaypoints[2][1]) {
                            this.pathIndex = 2;
                        }
                        break;
                    case 2:
                        this.move(-this.speed, this.speed);
                        if (this.getX() <= this.pathWaypoints[3][0] || this.getY() >= this.pathWaypoints[3][1]) {
                            this.pathIndex = 3;
                        }
                        break;
                    case 3:
                        this.move(-this.speed, -this.speed);
                        if (this.getX() <= this.pathWaypoints[4][0] || this.getY() <= this.pathWaypoints[4][1]) {
                            this.pathIndex = 4;
                        }
                        break;
                    case 4:
                        this.move(-this.speed, -this.speed);
                        if (this.getX() <= this.pathWaypoints[5][0] || this.getY() <= this.pathWaypoints[5][1]) {
                            this.pathIndex = 5;
                        }
                        break;
                    case 5:
                        this.move(-this.speed, this.speed);
                        if (this.getX() <= this.pathWaypoints[6][0] || this.getY() >= this.pathWaypoints[6][1]) {
                            this.pathIndex = 6;
                        }
                        break;
                    case 6:
                        this.move(this.speed, this.speed);
                        if (this.getX() >= this.pathWaypoints[7][0] || this.getY() >= this.pathWaypoints[7][1]) {
                            this.pathIndex = 7;
                        }
                        break;
                    case 7:
                        this.move(this.speed, -this.speed);
                        if (this.getX() >= this.pathWaypoints[0][0] || this.getY() <= this.pathWaypoints[0][1]) {
                            this.pathIndex = 0;
                        }
                        break;
                    default:
                        break;
                }

                // With fireEnable false, this block moves no lasers, and the shared movement block
                // below skips phase 2 as well.
                if (this.fireEnable) {
                    index = this.laserBursts.length - 1;

                    for (; index >= 0; --index) {
                        if (this.laserBursts[index].isActive()) {
                            // Beam slots ignore their stored velocity and drop 12 pixels per
                            // update.
                            if (index >= 0 && index <= 3) {
                                this.laserBursts[index].move(0, 12);
                            } else {
                                this.laserBursts[index].move(this.laserVelocities[index][0], this.laserVelocities[index][1]);
                            }

                            // A missile is retired when its top-left corner leaves the
                            // 0..screenWidth by 0..screenHeight box, which frees the slot for a
                            // new spawn.
                            if (this.laserBursts[index].getY() > DragonKnightMIDlet.screenHeight || this.laserBursts[index].getY() < 0 || this.laserBursts[index].getX() < 0 || this.laserBursts[index].getX() > DragonKnightMIDlet.screenWidth) {
                                this.laserBursts[index].setActive(false);
                            }
                        } else if (RandomUtil.randomBelow(4) == 0) {
                            // Beams 0 and 2 start 10 pixels right of the reference point and beams
                            // 1 and 3 start 15 pixels left; aimed missiles start 10 pixels left.
                            if (index >= 0 && index <= 3) {
                                switch (index) {
                                    case 0:
                                    case 2:
                                        this.laserBursts[index].setPosition(this.getRefPixelX() + 10, this.getRefPixelY());
                                        break;
                                    case 1:
                                    case 3:
                                        this.laserBursts[index].setPosition(this.getRefPixelX() - 15, this.getRefPixelY());
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                this.laserBursts[index].setPosition(this.getRefPixelX() - 10, this.getRefPixelY());
                            }

                            this.laserBursts[index].setActive(true);
                            // aim at this missile's fixed target with a speed of 12 pixels per step
                            this.distance = Math.sqrt((this.laserTargets[index][0] - this.laserBursts[index].getX()) * (this.laserTargets[index][0] - this.laserBursts[index].getX()) + (this.laserTargets[index][1] - this.laserBursts[index].getY()) * (this.laserTargets[index][1] - this.laserBursts[index].getY()));
                            // Example: a target 60 pixels right and 80 below gives distance 100,
                            // so the velocity is (7, 9) after the int cast truncates 7.2 and 9.6.
                            this.laserVelocities[index][0] = (int) ((this.laserTargets[index][0] - this.laserBursts[index].getX()) / this.distance * 12.0D);
                            this.laserVelocities[index][1] = (int) ((this.laserTargets[index][1] - this.laserBursts[index].getY()) / this.distance * 12.0D);
                        }
                    }
                }
                break;
            case 4: {
                // The hero's position is read once, so every bullet launched in this update aims
                // at the same point even if the hero moves later.
                int targetX = GameView.hero.getRefPixelX();
                int targetY = GameView.hero.getRefPixelY();

                for (int i = this.fireBullets.length - 1; i >= 0; --i) {
                    if (this.fireBullets[i].isActive()) {
                        this.fireBullets[i].move(this.fireVelocities[i][0], this.fireVelocities[i][1]);
                        if (this.fireBullets[i].getY() > DragonKnightMIDlet.screenHeight || this.fireBullets[i].getY() < 0 || this.fireBullets[i].getX() < 0 || this.fireBullets[i].getX() > DragonKnightMIDlet.screenWidth) {
                            this.fireBullets[i].setActive(false);
                        }
                    } else if (RandomUtil.randomBelow(5) == 0) {
                        this.fireBullets[i].setPosition(this.getRefPixelX(), this.getRefPixelY());
                        this.fireBullets[i].setActive(true);
                        // aim at the hero's current position with a speed of 12 pixels per step
                        this.distance = Math.sqrt((targetX - this.fireBullets[i].getX()) * (targetX - this.fireBullets[i].getX()) + (targetY - this.fireBullets[i].getY()) * (targetY - this.fireBullets[i].getY()));
                        // If a bullet starts exactly on the target, distance is 0, the division
                        // gives NaN and the int cast turns the velocity into (0, 0).
                        this.fireVelocities[i][0] = (int) ((targetX - this.fireBullets[i].getX()) / this.distance * 12.0D);
                        this.fireVelocities[i][1] = (int) ((targetY - this.fireBullets[i].getY()) / this.distance * 12.0D);
                    }
                }
                break;
            }
            default:
                break;
        }

        // Projectiles already in flight keep moving after the phase changes: lasers move here in
        // phase 4 and aimed bullets in phase 2, while spawning happens only in each pool's own
        // phase.
        if (bossPhase != 5 && bossPhase != 6) {
            if (bossPhase != 2) {
                for (index = this.laserBursts.length - 1; index >= 0; --index) {
                    if (this.laserBursts[index].isActive()) {
                        if (index >= 0 && index <= 3) {
                            this.laserBursts[index].move(0, 12);
                        } else {
                            this.laserBursts[index].move(this.laserVelocities[index][0], this.laserVelocities[index][1]);
                        }

                        if (this.laserBursts[index].getY() > DragonKnightMIDlet.screenHeight || this.laserBursts[index].getY() < 0 || this.laserBursts[index].getX() < 0 || this.laserBursts[index].getX() > DragonKnightMIDlet.screenWidth) {
                            this.laserBursts[index].setActive(false);
                        }
                    }
                }
            }

            if (bossPhase != 4) {
                for (index = this.fireBullets.length - 1; index >= 0; --index) {
                    if (this.fireBullets[index].isActive()) {
                        this.fireBullets[index].move(this.fireVelocities[index][0], this.fireVelocities[index][1]);
                        if (this.fireBullets[index].getY() > DragonKnightMIDlet.screenHeight || this.fireBullets[index].getY() < 0 || this.fireBullets[index].getX() < 0 || this.fireBullets[index].getX() > DragonKnightMIDlet.screenWidth) {
                            this.fireBullets[index].setActive(false);
                        }
                    }
                }
            }

        }
    }

    protected final void collideBullets(PlayerSprite hero) {
        if (bossPhase != 4) {
            // The boss can be shot only outside phase 4, and only inside a 24×24 box placed 22
            // pixels right and 64 down within the 68×95 frame.
            this.defineCollisionRectangle(22, 64, 24, 24);
            ActiveSprite[] bullets = hero.getBullets();

            for (int i = bullets.length - 1; i >= 0; --i) {
                // Each hero bullet that hits is deactivated and costs attackPower. Health may drop
                // below zero; the next update() treats any value at or below zero as death.
                if (bullets[i].isActive() && !this.isOutOfPlay() && this.collidesWith(bullets[i], true)) {
                    bullets[i].setActive(false);
                    this.setHealth(this.getHealth() - PlayerSprite.attackPower);
                    this.setHit(true);
                }
            }

        }
    }

    protected final void collidePlayer(PlayerSprite hero) {
        float damageScale;
        // The box is reset to the full frame because collideBullets() narrows the same collision
        // rectangle.
        this.defineCollisionRectangle(0, 0, this.getWidth(), this.getHeight());
        // hitEnabled stays true, without starting a cooldown, while the boss is dying or enabled
        // or the hero is dead.
        if (this.hitEnabled) {
            // These checks also keep the loops below off the pools that unload() sets to null,
            // since phase 6 is always out of play.
            if (bossPhase != 5 && !this.isOutOfPlay() && !hero.isDead()) {
                if (this.collidesWith(hero, true)) {
                    hero.setHurt(true);
                    damageScale = PlayerSprite.damageReduction;
                    // Damage is 1000 × (1 - damageReduction). A damageReduction of 0.25 costs 750 HP for
                    // body contact and 300 for each projectile below.
                    GameView.heroHp = (int) (GameView.heroHp - (1000.0F - 1000.0F * damageScale));
                }

                int i;
                // Body contact and several projectile hits in one check add up, so one call can
                // cost more than 1000 × (1 - damageReduction).
                for (i = this.laserBursts.length - 1; i >= 0; --i) {
                    if (this.laserBursts[i].isActive() && this.laserBursts[i].collidesWith(hero, true)) {
                        this.laserBursts[i].setActive(false);
                        hero.setHurt(true);
                        damageScale = PlayerSprite.damageReduction;
                        GameView.heroHp = (int) (GameView.heroHp - (400.0F - 400.0F * damageScale));
                    }
                }

                for (i = this.fireBullets.length - 1; i >= 0; --i) {
                    if (this.fireBullets[i].isActive() && this.fireBullets[i].collidesWith(hero, true)) {
                        this.fireBullets[i].setActive(false);
                        hero.setHurt(true);
                        damageScale = PlayerSprite.damageReduction;
                        GameView.heroHp = (int) (GameView.heroHp - (400.0F - 400.0F * damageScale));
                    }
                }

                // Death is judged only after all hits in this check have been applied.
                if (GameView.heroHp <= 0) {
                    hero.setDead(true);
                }

                // Damage checks are then off until the cooldown runs: five calls take hitCooldown
                // from 0 to 5, the sixth turns checks back on, and the seventh checks again.
                this.hitEnabled = false;
            }
        } else if (this.hitCooldown == 5) {
            this.hitCooldown = 0;
            this.hitEnabled = true;
        } else {
            ++this.hitCooldown;
        }

    }
}
