/*
 * Runs the third boss fight: the boss patrols a fixed diagonal loop and fires one of two missile
 * patterns, chosen by whether the player is above it, until its health runs out and a death
 * animation plays. loadResources builds the overlay frames and two missile pools and starts two
 * timers. Each update then picks the static state from the player's position and moves the boss
 * and missiles, and renderBoss draws the pools and overlays that the same state selects.
 * handleBulletHits and handleContactDamage each set their own collision rectangle before testing,
 * because they share one. On death the timers are cancelled and the pools dropped, and renderBoss
 * and updateBoss skip the pools in states 5 and 6.
 */
package com.alrivia.dragonknight.source;

import java.util.Timer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ImageLoader;
import unnamed.RandomUtil;

public final class Boss3Sprite extends Enemy {

    /**
     * Four overlay frames cut side by side from one sheet at x 0, 112, 224 and 336; renderBoss
     * cycles them in state 2.
     */
    private Image effectFrame0 = null;
    private Image effectFrame1 = null;
    private Image effectFrame2 = null;
    private Image effectFrame3 = null;

    /**
     * Two frames from the action sheet, played by renderBoss as a short overlay sequence after
     * each switch between states 2 and 4.
     */
    private Image actionFrame0 = null;
    private Image actionFrame1 = null;
    /**
     * Drawn over the boss for a single render after a bullet hit, because renderBoss clears the
     * hit flag as soon as it draws this.
     */
    private Image hitImage = null;

    /**
     * Pool of 24 spread missiles for states 2 and 3. Index i is paired with targets[i] and
     * targetedVelocities[i], and indices 0 to 3 are the tall missiles that drop straight down.
     */
    private ActivatableSprite[] targetedMissiles;
    /**
     * Pool of 15 missiles fired at the player in state 4, paired by index with aimedVelocities.
     */
    private ActivatableSprite[] aimedMissiles;
    /**
     * Both timers are created in loadResources and cancelled when the boss dies; each task is
     * handed this boss.
     */
    private Timer spawnTimer;
    private Timer phaseTimer;
    /**
     * Updates left before the next death-animation frame. It is reloaded with 5, so each frame is
     * held for six updates.
     */
    private int frameDelay;
    /**
     * Position in the state 2 effect cycle, 0 to 7.
     */
    private int effectStep;
    /**
     * actionStep0 counts the state 4 overlay and actionStep1 the state 2 overlay. Each is zeroed
     * while the other state is drawn, so a sequence replays from its start after every switch.
     */
    private int actionStep0;
    private int actionStep1;
    /**
     * Death frames stepped so far; state 5 ends after seven. While the boss is engaged it is
     * zeroed on every update.
     */
    private int animCounter;
    private int moveSpeed;
    /**
     * Shared by all instances. In this code 2 is spread fire with the body overlays, 3 moves and
     * fires like 2 without overlays, 4 is aimed fire, 5 is the death animation and 6 follows
     * setDying(true). While engaged, updateBoss only ever sets 2 or 4.
     */
    public static int state = 2;
    /**
     * Stays true until health first reaches zero. Only while it holds does updateBoss recompute
     * state from the player's position.
     */
    public static boolean engaged = true;
    /**
     * Corners of the patrol loop. Leg p of the path heads for waypoints[p + 1], and leg 7 wraps
     * back to waypoints[0].
     */
    private int[][] waypoints;
    private int pathIndex;
    /**
     * Counts handleContactDamage calls between contact checks; it works together with hitReady.
     */
    private int contactCounter;
    private boolean hitReady;
    /**
     * Per-missile x and y step in pixels per update, fixed at launch.
     */
    private int[][] aimedVelocities;
    private int[][] targetedVelocities;
    /**
     * Scratch length from a launching missile to its aim point, overwritten by every launch.
     */
    private double distance;
    /**
     * Fixed screen points, one per spread missile. Each velocity points from the missile's launch
     * spot toward its point, so the spread's angles change as the boss moves.
     */
    private int[][] targets;
    /**
     * Gates spread fire in states 2 and 3; it starts true and nothing in this class clears it.
     */
    private boolean spreadFiring;

    /**
     * Sets only fixed data; images, missile pools and timers wait for loadResources.
     */
    public Boss3Sprite(final Image image, final int n, final int n2) {
        super(image, n, n2);
        this.effectFrame0 = null;
        this.effectFrame1 = null;
        this.effectFrame2 = null;
        this.effectFrame3 = null;
        this.actionFrame0 = null;
        this.actionFrame1 = null;
        this.hitImage = null;
        this.distance = 0.0;
        this.frameDelay = 5;
        this.moveSpeed = 3;
        this.spreadFiring = true;
        this.waypoints = new int[][] { { 61, 9 }, { 123, -29 }, { 128, 9 }, { 116, 57 }, { 61, 9 }, { 18, -30 }, { 0, 9 }, { 16, 57 } };
        // Entries 0 to 3 still feed the launch calculation, but those missiles always fall
        // straight down, so their stored velocities are never applied.
        this.targets = new int[][] { { 126, 105 }, { 97, 149 }, { 126, 205 }, { 97, 253 }, { 39, 286 }, { 11, 260 }, { 41, 252 }, { 12, 225 }, { 48, 221 }, { 15, 192 }, { 55, 180 }, { 10, 157 }, { 51, 145 }, { 13, 119 }, { 203, 284 }, { 179, 258 }, { 159, 232 }, { 197, 241 }, { 158, 192 }, { 201, 203 }, { 183, 170 }, { 157, 150 }, { 212, 149 }, { 184, 118 } };
    }

    /**
     * Must run before the first update or render, since both dereference the missile pools built
     * here. It places the boss on waypoints[0], where leg 0 starts.
     */
    protected final void loadResources() {
        this.setPosition(61, 9);
        // state and engaged are static, so a new fight starts them afresh instead of in the last
        // fight's defeat.
        Boss3Sprite.state = 2;
        Boss3Sprite.engaged = true;
        this.effectFrame0 = ImageLoader.loadImage("/pic/boss/boss3/boss3_effect.png", 0, 0, 112, 156);
        this.effectFrame1 = ImageLoader.loadImage("/pic/boss/boss3/boss3_effect.png", 112, 0, 112, 156);
        this.effectFrame2 = ImageLoader.loadImage("/pic/boss/boss3/boss3_effect.png", 224, 0, 112, 156);
        this.effectFrame3 = ImageLoader.loadImage("/pic/boss/boss3/boss3_effect.png", 336, 0, 112, 156);
        this.actionFrame0 = ImageLoader.loadImage("/pic/boss/boss3/boss3_action1.png", 224, 0, 112, 156);
        this.actionFrame1 = ImageLoader.loadImage("/pic/boss/boss3/boss3_action1.png", 336, 0, 112, 156);
        this.hitImage = ImageLoader.loadImage("/pic/boss/boss3/boss3_hit.png");
        // Each missile loads its own image. The pool size caps how many missiles of each kind can
        // be in flight at once.
        this.aimedMissiles = new ActivatableSprite[15];
        this.aimedVelocities = new int[this.aimedMissiles.length][2];
        for (int i = this.aimedMissiles.length - 1; i >= 0; --i) {
            this.aimedMissiles[i] = new ActivatableSprite(ImageLoader.loadImage("/pic/boss/boss3/boss3_missile1.png"), 11, 11);
        }
        this.targetedMissiles = new ActivatableSprite[24];
        this.targetedVelocities = new int[this.targetedMissiles.length][2];
        for (int i = this.targetedMissiles.length - 1; i >= 0; --i) {
            // The index picks the picture: 0 to 3 are the 19x64 missiles, and the rest take one
            // 24x26 cell of the missile2 sheet, in runs of two or three indices per cell.
            switch (i) {
                case 0:
                case 1:
                case 2:
                case 3: {
                    this.targetedMissiles[i] = new ActivatableSprite(ImageLoader.loadImage("/pic/boss/boss3/boss3_missile3.png"), 19, 64);
                    break;
                }
                case 4:
                case 5: {
                    this.targetedMissiles[i] = new ActivatableSprite(ImageLoader.loadImage("/pic/boss/boss3/boss3_missile2.png", 96, 0, 24, 26), 24, 26);
                    break;
                }
                case 6:
                case 7:
                case 8: {
                    this.targetedMissiles[i] = new ActivatableSprite(ImageLoader.loadImage("/pic/boss/boss3/boss3_missile2.png", 120, 0, 24, 26), 24, 26);
                    break;
                }
                case 9:
                case 10: {
                    this.targetedMissiles[i] = new ActivatableSprite(ImageLoader.loadImage("/pic/boss/boss3/boss3_missile2.png", 144, 0, 24, 26), 24, 26);
                    break;
                }
                case 11:
                case 12:
                case 13: {
                    this.targetedMissiles[i] = new ActivatableSprite(ImageLoader.loadImage("/pic/boss/boss3/boss3_missile2.png", 168, 0, 24, 26), 24, 26);
                    break;
                }
                case 14:
                case 15:
                case 16: {
                    this.targetedMissiles[i] = new ActivatableSprite(ImageLoader.loadImage("/pic/boss/boss3/boss3_missile2.png", 72, 0, 24, 26), 24, 26);
                    break;
                }
                case 17:
                case 18: {
                    this.targetedMissiles[i] = new ActivatableSprite(ImageLoader.loadImage("/pic/boss/boss3/boss3_missile2.png", 48, 0, 24, 26), 24, 26);
                    break;
                }
                case 19:
                case 20:
                case 21: {
                    this.targetedMissiles[i] = new ActivatableSprite(ImageLoader.loadImage("/pic/boss/boss3/boss3_missile2.png", 24, 0, 24, 26), 24, 26);
                    break;
                }
                case 22:
                case 23: {
                    this.targetedMissiles[i] = new ActivatableSprite(ImageLoader.loadImage("/pic/boss/boss3/boss3_missile2.png", 0, 0, 24, 26), 24, 26);
                    break;
                }
                default: {
                    break;
                }
            }
        }
        this.spawnTimer = new Timer();
        // The spawn task first runs 20 s after loading and the phase task 40 s after. Both then
        // repeat every 40 s, so their runs alternate 20 s apart.
        this.spawnTimer.schedule(new MissileSpawnTask(this), 20000L, 40000L);
        this.phaseTimer = new Timer();
        this.phaseTimer.schedule(new PhaseTask(this), 40000L, 40000L);
        this.setDying(false);
    }

    /**
     * Drops references only and does not cancel the timers. Afterwards the missile arrays are
     * null, so renderBoss and updateBoss reach them only outside states 5 and 6.
     */
    protected final void releaseResources() {
        this.targetedMissiles = null;
        this.aimedMissiles = null;
        this.spawnTimer = null;
        this.phaseTimer = null;
    }

    /**
     * Draws the missiles, then the body, then the overlays, so the overlays sit on top. The
     * overlay counters advance here, once per render rather than once per update.
     */
    protected final void renderBoss(final Graphics graphics) {
        if (Boss3Sprite.state != 5 && Boss3Sprite.state != 6) {
            for (int i = this.targetedMissiles.length - 1; i >= 0; --i) {
                if (this.targetedMissiles[i].isActive()) {
                    this.targetedMissiles[i].paint(graphics);
                }
            }
            for (int j = this.aimedMissiles.length - 1; j >= 0; --j) {
                if (this.aimedMissiles[j].isActive()) {
                    this.aimedMissiles[j].paint(graphics);
                }
            }
        }
        this.paint(graphics);
        if (this.isHit()) {
            ImageLoader.drawImage(graphics, this.hitImage, this.getX(), this.getY());
            this.setHit(false);
        }
        if (Boss3Sprite.state == 2) {
            // Each frame is drawn for two renders except the last: step 6 draws frame 3 and then
            // wraps to 0. The cycle is therefore 0,0,1,1,2,2,3 and repeats every seven renders.
            switch (this.effectStep) {
                case 0:
                case 1: {
                    ImageLoader.drawImage(graphics, this.effectFrame0, this.getX(), this.getY());
                    ++this.effectStep;
                    break;
                }
                case 2:
                case 3: {
                    ImageLoader.drawImage(graphics, this.effectFrame1, this.getX(), this.getY());
                    ++this.effectStep;
                    break;
                }
                case 4:
                case 5: {
                    ImageLoader.drawImage(graphics, this.effectFrame2, this.getX(), this.getY());
                    ++this.effectStep;
                    break;
                }
                case 6:
                case 7: {
                    ImageLoader.drawImage(graphics, this.effectFrame3, this.getX(), this.getY());
                    ++this.effectStep;
                    this.effectStep = 0;
                    break;
                }
                case 8:
                case 9: {
                    this.effectStep = 0;
                    break;
                }
            }
        }
        // Shows actionFrame1 for three renders and then holds actionFrame0. Step 5 stays at 5, so
        // that frame remains until state 2 zeroes actionStep0.
        if (Boss3Sprite.state == 4) {
            this.actionStep1 = 0;
            switch (this.actionStep0) {
                case 0:
                case 1:
                case 2: {
                    ImageLoader.drawImage(graphics, this.actionFrame1, this.getX(), this.getY());
                    ++this.actionStep0;
                    break;
                }
                case 3:
                case 4:
                case 5: {
                    ImageLoader.drawImage(graphics, this.actionFrame0, this.getX(), this.getY());
                    if (this.actionStep0 == 5) {
                        this.actionStep0 = 5;
                        break;
                    }
                    ++this.actionStep0;
                    break;
                }
            }
        }
        // Mirror of the state 4 sequence: actionFrame0 for steps 0 to 2, then actionFrame1 for 3
        // to 5, then nothing once the step reaches 6. The overlay plays for six renders after
        // entering state 2 and then stops until state 4 resets actionStep1.
        if (Boss3Sprite.state == 2) {
            this.actionStep0 = 0;
            switch (this.actionStep1) {
                case 0:
                case 1:
                case 2: {
                    ImageLoader.drawImage(graphics, this.actionFrame0, this.getX(), this.getY());
                    break;
                }
                case 3:
                case 4:
                case 5: {
                    ImageLoader.drawImage(graphics, this.actionFrame1, this.getX(), this.getY());
                    if (this.actionStep1 == 5) {
                        this.actionStep1 = 6;
                        return;
                    }
                    break;
                }
                default: {
                    return;
                }
            }
            // Reached only from steps 0 to 4; steps 5 and above return early, which stops the
            // count at 6.
            ++this.actionStep1;
        }
    }

    /**
     * Runs death entry, then state choice, death timing, frame advance, and finally movement and
     * firing. The state is chosen after the death check, so engaged is already false and state 5
     * is not overwritten in the same update.
     */
    protected final void updateBoss() {
        // The timers must be cancelled before releaseResources, which drops the references to
        // them. States 5 and 6 are past this block, so it runs once.
        if (this.getHealth() <= 0 && Boss3Sprite.state < 5) {
            Boss3Sprite.state = 5;
            // The 112x156 death sheet replaces the boss image, starting at frame 0, and the frame
            // loop below steps through it.
            this.setImage(ImageLoader.loadImage("/pic/boss/boss3/boss3_action2.png"), 112, 156);
            this.setFrame(0);
            this.spawnTimer.cancel();
            this.phaseTimer.cancel();
            this.animCounter = 0;
            // The reward is paid only once, because the state test above blocks a second entry.
            GameScreen.gold += this.getReward();
            if (GameScreen.gold > 999999999) {
                GameScreen.gold = 999999999;
            }
            this.releaseResources();
            Boss3Sprite.engaged = false;
        }
        if (Boss3Sprite.engaged) {
            // Smaller y is higher on screen. A player above the boss's reference pixel gets aimed
            // fire (4); otherwise the boss uses spread fire (2).
            if (GameScreen.player.getY() < this.getRefPixelY()) {
                Boss3Sprite.state = 4;
            }
            else {
                Boss3Sprite.state = 2;
            }
            this.animCounter = 0;
        }
        switch (Boss3Sprite.state) {
            case 5: {
                // Checked before the frame advance below, so dying is flagged on the update after
                // the seventh step. With frameDelay at 5, that step lands on update 42 of state 5,
                // and the switch to 6 comes on update 43.
                if (this.animCounter == 7) {
                    this.setDying(true);
                    Boss3Sprite.state = 6;
                    break;
                }
                break;
            }
        }
        switch (Boss3Sprite.state) {
            case 5: {
                // Counts 5 down to 0 and advances on the update that sees 0, giving six updates
                // per frame.
                if (this.frameDelay == 0) {
                    this.nextFrame();
                    ++this.animCounter;
                    this.frameDelay = 5;
                    break;
                }
                --this.frameDelay;
                break;
            }
        }
        switch (Boss3Sprite.state) {
            case 2:
            case 3: {
                // Follow the diagonal waypoint loop, switching leg once the next waypoint is passed
                switch (this.pathIndex) {
                    case 0: {
                        // Moves 3 px on each axis per update. A leg ends only when both
                        // coordinates have passed the waypoint, so one axis can overshoot: from
                        // (61, 9), leg 0 takes 21 steps for x to reach 123 and ends at (124, -54).
                        this.move(this.moveSpeed, -this.moveSpeed);
                        if (this.getX() >= this.waypoints[1][0] && this.getY() <= this.waypoints[1][1]) {
                            this.pathIndex = 1;
                            break;
                        }
                        break;
                    }
                    case 1: {
                        this.move(this.moveSpeed, this.moveSpeed);
                        if (this.getX() >= this.waypoints[2][0] && this.getY() >= this.waypoints[2][1]) {
                            this.pathIndex = 2;
                            break;
                        }
                        break;
                    }
                    case 2: {
                        this.move(-this.moveSpeed, this.moveSpeed);
                        if (this.getX() <= this.waypoints[3][0] && this.getY() >= this.waypoints[3][1]) {
                            this.pathIndex = 3;
                            break;
                        }
                        break;
                    }
                    case 3: {
                        this.move(-this.moveSpeed, -this.moveSpeed);
                        if (this.getX() <= this.waypoints[4][0] && this.getY() <= this.waypoints[4][1]) {
                            this.pathIndex = 4;
                            break;
                        }
                        break;
                    }
                    case 4: {
                        this.move(-this.moveSpeed, -this.moveSpeed);
                        if (this.getX() <= this.waypoints[5][0] && this.getY() <= this.waypoints[5][1]) {
                            this.pathIndex = 5;
                            break;
                        }
                        break;
                    }
                    case 5: {
                        this.move(-this.moveSpeed, this.moveSpeed);
                        if (this.getX() <= this.waypoints[6][0] && this.getY() >= this.waypoints[6][1]) {
                            this.pathIndex = 6;
                            break;
                        }
                        break;
                    }
                    case 6: {
                        this.move(this.moveSpeed, this.moveSpeed);
                        if (this.getX() >= this.waypoints[7][0] && this.getY() >= this.waypoints[7][1]) {
                            this.pathIndex = 7;
                            break;
                        }
                        break;
                    }
                    case 7: {
                        this.move(this.moveSpeed, -this.moveSpeed);
                        if (this.getX() >= this.waypoints[0][0] && this.getY() <= this.waypoints[0][1]) {
                            this.pathIndex = 0;
                            break;
                        }
                        break;
                    }
                }
                if (this.spreadFiring) {
                    for (int i = this.targetedMissiles.length - 1; i >= 0; --i) {
                        if (this.targetedMissiles[i].isActive()) {
                            // Indices 0 to 3 ignore their stored velocity and fall 12 px per
                            // update.
                            if (i >= 0 && i <= 3) {
                                this.targetedMissiles[i].move(0, 12);
                            }
                            else {
                                this.targetedMissiles[i].move(this.targetedVelocities[i][0], this.targetedVelocities[i][1]);
                            }
                            // A missile is freed once it leaves the screen rectangle, which opens
                            // its slot for a new launch.
                            if (this.targetedMissiles[i].getY() > DragonKnightMIDlet.screenHeight || this.targetedMissiles[i].getY() < 0 || this.targetedMissiles[i].getX() < 0 || this.targetedMissiles[i].getX() > DragonKnightMIDlet.screenWidth) {
                                this.targetedMissiles[i].setActive(false);
                            }
                        }
                        else if (RandomUtil.nextInt(4) == 0) {
                            if (i >= 0 && i <= 3) {
                                // Tall missiles 0 and 2 start 10 px right of the reference point
                                // and 1 and 3 start 15 px left; all the others start 10 px left.
                                switch (i) {
                                    case 0:
                                    case 2: {
                                        this.targetedMissiles[i].setPosition(this.getRefPixelX() + 10, this.getRefPixelY());
                                        break;
                                    }
                                    case 1:
                                    case 3: {
                                        this.targetedMissiles[i].setPosition(this.getRefPixelX() - 15, this.getRefPixelY());
                                        break;
                                    }
                                }
                            }
                            else {
                                this.targetedMissiles[i].setPosition(this.getRefPixelX() - 10, this.getRefPixelY());
                            }
                            this.targetedMissiles[i].setActive(true);
                            // The velocity is the unit vector toward targets[i], scaled to 12 and
                            // truncated toward zero. For example, from (60, 130) toward (39, 286):
                            // dx is -21, dy is 156, the distance is about 157.4, and the velocity
                            // is (-1, 11). A zero distance makes both quotients NaN, which the int
                            // cast turns into 0.
                            this.distance = Math.sqrt((this.targets[i][0] - this.targetedMissiles[i].getX()) * (this.targets[i][0] - this.targetedMissiles[i].getX()) + (this.targets[i][1] - this.targetedMissiles[i].getY()) * (this.targets[i][1] - this.targetedMissiles[i].getY()));
                            this.targetedVelocities[i][0] = (int)((this.targets[i][0] - this.targetedMissiles[i].getX()) / this.distance * 12.0);
                            this.targetedVelocities[i][1] = (int)((this.targets[i][1] - this.targetedMissiles[i].getY()) / this.distance * 12.0);
                        }
                    }
                }
                break;
            }
            case 4: {
                // The player's position is read once per update, so every missile launched in this
                // update aims at the same point.
                final int refPixelX = GameScreen.player.getRefPixelX();
                final int refPixelY = GameScreen.player.getRefPixelY();
                for (int j = this.aimedMissiles.length - 1; j >= 0; --j) {
                    if (this.aimedMissiles[j].isActive()) {
                        this.aimedMissiles[j].move(this.aimedVelocities[j][0], this.aimedVelocities[j][1]);
                        if (this.aimedMissiles[j].getY() > DragonKnightMIDlet.screenHeight || this.aimedMissiles[j].getY() < 0 || this.aimedMissiles[j].getX() < 0 || this.aimedMissiles[j].getX() > DragonKnightMIDlet.screenWidth) {
                            this.aimedMissiles[j].setActive(false);
                        }
                    }
                    else if (RandomUtil.nextInt(5) == 0) {
                        this.aimedMissiles[j].setPosition(this.getRefPixelX(), this.getRefPixelY());
                        this.aimedMissiles[j].setActive(true);
                        this.distance = Math.sqrt((refPixelX - this.aimedMissiles[j].getX()) * (refPixelX - this.aimedMissiles[j].getX()) + (refPixelY - this.aimedMissiles[j].getY()) * (refPixelY - this.aimedMissiles[j].getY()));
                        // Uses the same scaling as spread fire: 12 px per update along the line,
                        // truncated toward zero.
                        this.aimedVelocities[j][0] = (int)((refPixelX - this.aimedMissiles[j].getX()) / this.distance * 12.0);
                        this.aimedVelocities[j][1] = (int)((refPixelY - this.aimedMissiles[j].getY()) / this.distance * 12.0);
                    }
                }
                break;
            }
        }
        // Missiles already in flight keep moving even when their firing phase is not active
        if (Boss3Sprite.state != 5 && Boss3Sprite.state != 6) {
            if (Boss3Sprite.state != 2) {
                for (int k = this.targetedMissiles.length - 1; k >= 0; --k) {
                    if (this.targetedMissiles[k].isActive()) {
                        if (k >= 0 && k <= 3) {
                            this.targetedMissiles[k].move(0, 12);
                        }
                        else {
                            this.targetedMissiles[k].move(this.targetedVelocities[k][0], this.targetedVelocities[k][1]);
                        }
                        if (this.targetedMissiles[k].getY() > DragonKnightMIDlet.screenHeight || this.targetedMissiles[k].getY() < 0 || this.targetedMissiles[k].getX() < 0 || this.targetedMissiles[k].getX() > DragonKnightMIDlet.screenWidth) {
                            this.targetedMissiles[k].setActive(false);
                        }
                    }
                }
            }
            if (Boss3Sprite.state != 4) {
                for (int l = this.aimedMissiles.length - 1; l >= 0; --l) {
                    if (this.aimedMissiles[l].isActive()) {
                        this.aimedMissiles[l].move(this.aimedVelocities[l][0], this.aimedVelocities[l][1]);
                        if (this.aimedMissiles[l].getY() > DragonKnightMIDlet.screenHeight || this.aimedMissiles[l].getY() < 0 || this.aimedMissiles[l].getX() < 0 || this.aimedMissiles[l].getX() > DragonKnightMIDlet.screenWidth) {
                            this.aimedMissiles[l].setActive(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * No bullet damage is taken in state 4. Otherwise the box is narrowed to a 40x30 area at (36,
     * 108) inside the 112x156 frame, because handleContactDamage widens it to the full frame.
     */
    protected final void handleBulletHits(final Player player) {
        if (Boss3Sprite.state != 4) {
            this.defineCollisionRectangle(36, 108, 40, 30);
            final ActivatableSprite[] bullets = player.getBullets();
            for (int i = bullets.length - 1; i >= 0; --i) {
                // Every overlapping bullet in one call counts, so several can land together; each
                // is consumed and deals Player.bulletDamage.
                if (bullets[i].isActive() && !this.isInvulnerable() && this.collidesWith(bullets[i], true)) {
                    bullets[i].setActive(false);
                    this.setHealth(this.getHealth() - Player.bulletDamage);
                    // Triggers the one-render hit overlay in renderBoss.
                    this.setHit(true);
                }
            }
        }
    }

    /**
     * Spaces checks out: after a check, calls with the counter at 0 to 4 only count, the call that
     * sees 5 re-arms, and the next call checks. That allows at most one check every seven calls.
     */
    protected final void handleContactDamage(final Player player) {
        // Uses the full-frame box, so body contact covers the whole 112x156 image rather than the
        // bullet hit area.
        this.defineCollisionRectangle(0, 0, this.getWidth(), this.getHeight());
        if (this.hitReady) {
            // While the boss is dying or either side is invulnerable, the check stays armed, so it
            // runs as soon as that ends.
            if (Boss3Sprite.state != 5 && !this.isInvulnerable() && !player.isInvincible()) {
                if (this.collidesWith(player, true)) {
                    player.setHit(true);
                    // Body contact costs 1000 energy scaled by 1 - damageReduction, and each
                    // missile costs 400. For example, a damageReduction of 0.25 gives 750 and 300,
                    // and all hits in one check add up.
                    GameScreen.energy = (int)(GameScreen.energy - (1000.0f - 1000.0f * Player.damageReduction));
                }
                // A missile that hits is used up, which frees its slot.
                for (int i = this.targetedMissiles.length - 1; i >= 0; --i) {
                    if (this.targetedMissiles[i].isActive() && this.targetedMissiles[i].collidesWith(player, true)) {
                        this.targetedMissiles[i].setActive(false);
                        player.setHit(true);
                        GameScreen.energy = (int)(GameScreen.energy - (400.0f - 400.0f * Player.damageReduction));
                    }
                }
                for (int j = this.aimedMissiles.length - 1; j >= 0; --j) {
                    if (this.aimedMissiles[j].isActive() && this.aimedMissiles[j].collidesWith(player, true)) {
                        this.aimedMissiles[j].setActive(false);
                        player.setHit(true);
                        GameScreen.energy = (int)(GameScreen.energy - (400.0f - 400.0f * Player.damageReduction));
                    }
                }
                // Death is decided once, after all hits in this check have been applied.
                if (GameScreen.energy <= 0) {
                    player.setDead(true);
                }
                // Cleared whether or not anything hit, so the cooldown follows every completed
                // check.
                this.hitReady = false;
            }
        }
        else if (this.contactCounter == 5) {
            this.contactCounter = 0;
            this.hitReady = true;
        }
        else {
            ++this.contactCounter;
        }
    }
}
