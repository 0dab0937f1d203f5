/*
 * Runs a boss fight as a state machine driven by update, which is called once per tick. load
 * builds the body, two hands, two slam effects, 32 falling missiles and 10 sideways missiles, and
 * starts a repeating timer task. paintAll draws these sprites, collideBullets applies the hero's
 * shots to the boss, and collidePlayer applies the boss's hits to the hero. Each attack is picked
 * at random while canAttack is true, runs in its own state (STRIKE, RAIN_MISSILE or FLY_IN) with
 * stateTick tracking its progress, then resets the hands, returns to MOVING and re-arms canAttack.
 * At zero health the boss enters DYING, releases its sub-sprites, plays a death strip and marks
 * itself out of play. tickCountdown paces frame steps in every state, so its value carries over
 * from one state into the next.
 */
package com.alrivia.dragonknight.source;

import java.util.Timer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ImageUtil;
import unnamed.RandomUtil;

public final class Boss4 extends BossBase {

    /**
     * Only the frame size reaches BossBase here; the sprites and the timer are built in load, so
     * update and paintAll depend on load having run first.
     */
    public Boss4(Image sourceImage, int frameWidth, int frameHeight) {
        super(sourceImage, frameWidth, frameHeight);
    }

    // Hand.
    private ActiveSprite leftHand;
    private ActiveSprite rightHand;
    private Image handImage;
    private Image handStrikeImage;

    // Hand effect.
    private ActiveSprite leftEffect;
    private ActiveSprite rightEffect;

    // Missile.
    private ActiveSprite[] missiles;
    private ActiveSprite[] horizontalMissiles;

    // Task.
    private Timer turnTimer;

    // Animation.
    private Image hitImage;
    private Image handRestImage;
    private Image handSwipeImage;

    // Attack.
    private boolean canAttack = true;

    // Collision.
    private boolean collisionEnabled;
    /**
     * Counts down from 7 during FLY_IN, so a pair of sideways missiles is launched every eighth
     * update.
     */
    private int spawnCounter = 7;
    /**
     * Static, so every Boss4 instance shares one direction and it persists after a boss is
     * unloaded; isMovingRight and setMovingRight expose it.
     */
    private static boolean movingRight;

    // Strike.
    private int playerX;
    /**
     * Hero position captured when an attack is chosen, so the strike lands where the hero stood
     * then, not where they are later.
     */
    private int playerY;

    // Common.
    private static final int moveDelay = 6000;
    /**
     * Starts at MOVING with canAttack true, so the very first update already picks an attack.
     * Values 1 and 7 have no constant: 1 animates like MOVING but does not slide, and 7 follows
     * the death strip.
     */
    private int state = MOVING;
    private int stateTick;
    private int moveSpeed = 3;
    /**
     * Counts updates between frame steps; each state resets it to its own period (5 while moving,
     * flying or dying, 3 in the rain, 2 in the strike), so frames advance on every sixth, fourth
     * or third update.
     */
    private int tickCountdown = 5;
    /**
     * Counts collidePlayer calls that are skipped while collisionEnabled is false.
     */
    private int hitCooldown;
    private static final int FLY_IN = 5;
    private static final int MOVING = 2;
    private static final int RAIN_MISSILE = 4;
    private static final int STRIKE = 3;
    private static final int DYING = 6;

    @Override
    protected final void load() {
        // With the body at (64, 8), the hands start at (52, 34) and (152, 14), the same offsets
        // that every finished attack resets them to.
        setPosition(64, 8);

        // Hand.
        handImage = ImageUtil.loadRegion("/pic/boss/boss4/boss4_hand.png", 300, 0, 120, 30);
        // Loaded but not kept.
        ImageUtil.loadRegion("/pic/boss/boss4/boss4_hand.png", 420, 0, 120, 30);
        // Hand strips use 30 px frames: the 120-wide regions give four frames and the 60-wide
        // strike and swipe regions two, which is why the rain attack can select frame 1 of those.
        handStrikeImage = ImageUtil.loadRegion("/pic/boss/boss4/boss4_hand.png", 540, 0, 60, 30);
        handRestImage = ImageUtil.loadRegion("/pic/boss/boss4/boss4_hand.png", 0, 0, 120, 30);
        // Loaded but not kept.
        ImageUtil.loadRegion("/pic/boss/boss4/boss4_hand.png", 120, 0, 120, 30);
        handSwipeImage = ImageUtil.loadRegion("/pic/boss/boss4/boss4_hand.png", 240, 0, 60, 30);

        // Hit effect.
        hitImage = ImageUtil.loadImage("/pic/boss/boss4/boss4_hit.png");

        // Hand
        leftHand = new ActiveSprite(handImage, 30, 30);
        leftHand.setPosition(getX() - 12, getY() + 26);
        leftHand.setFrame(0);
        rightHand = new ActiveSprite(handRestImage, 30, 30);
        rightHand.setPosition(getX() + 88, getY() + 6);
        rightHand.setFrame(0);

        // Hand effect.
        Image effectImage = ImageUtil.loadRegion("/pic/boss/boss4/boss4_effect1.png", 362, 0, 362, 178);
        // Each 362-wide effect region holds two 181-wide frames; a strike steps from frame 0 to
        // frame 1 once.
        leftEffect = new ActiveSprite(effectImage, 181, 178);
        leftEffect.setFrame(0);
        effectImage = ImageUtil.loadRegion("/pic/boss/boss4/boss4_effect1.png", 0, 0, 362, 178);
        rightEffect = new ActiveSprite(effectImage, 181, 178);
        rightEffect.setFrame(0);

        // Rain missiles.
        missiles = new ActiveSprite[32];
        for (int i = missiles.length - 1; i >= 0; i--) {
            // Each falling missile gets its own 52-wide region, split into four 13-wide frames.
            missiles[i] = new ActiveSprite(ImageUtil.loadRegion("/pic/boss/boss4/boss4_missile1.png", 0, 0, 52, 42), 13, 42);
            missiles[i].setFrame(0);
        }

        // Horizontal missiles.
        horizontalMissiles = new ActiveSprite[10];
        for (int i = horizontalMissiles.length - 1; i >= 0; i--) {
            Image missileImage;
            // Indices 0 to 4 take the left half of the strip and fly rightward. Indices 5 to 9
            // take the right half, fly leftward and animate backwards with prevFrame. Each half is
            // 264 wide, giving four 66-wide frames.
            if (i < 5) {
                missileImage = ImageUtil.loadRegion("/pic/boss/boss4/boss4_missile2_hor.png", 0, 0, 264, 39);
            }
            else {
                missileImage = ImageUtil.loadRegion("/pic/boss/boss4/boss4_missile2_hor.png", 264, 0, 264, 39);
            }

            horizontalMissiles[i] = new ActiveSprite(missileImage, 66, 39);
            if (i < 5) {
                horizontalMissiles[i].setFrame(0);
            }
            else {
                horizontalMissiles[i].prevFrame();
            }
        }

        turnTimer = new Timer();
        // PauseTask first runs after 6000 ms and then every 6000 ms, on the Timer's own
        // thread rather than the update thread.
        turnTimer.schedule(new PauseTask(), moveDelay, moveDelay);

        setOutOfPlay(false);
    }

    @Override
    protected final void unload() {
        // Cancelling the timer stops any later PauseTask runs; update calls this itself the moment
        // health first reaches zero.
        leftHand = null;
        rightHand = null;
        leftEffect = null;
        rightEffect = null;
        missiles = null;
        horizontalMissiles = null;

        turnTimer.cancel();
        turnTimer = null;
    }

    @Override
    protected final void paintAll(Graphics g) {
        paint(g);

        // collideBullets sets the flag and this clears it, so the flash shows only in the paint
        // that follows a hit. It is also drawn while dying, because this check comes before the
        // DYING return.
        if (isHit()) {
            ImageUtil.drawImage(g, hitImage, getX(), getY());
            setHit(false);
        }
        // From state 6 on only the body is drawn, because the other sprites have been released.
        if (state >= DYING) {
            return;
        }

        leftHand.paint(g);
        rightHand.paint(g);
        // Hands are always drawn; effects and missiles only while active.
        if (leftEffect.isActive()) {
            leftEffect.paint(g);
        }
        if (rightEffect.isActive()) {
            rightEffect.paint(g);
        }

        for (int i = missiles.length - 1; i >= 0; i--) {
            if (missiles[i].isActive()) {
                missiles[i].paint(g);
            }
        }

        for (int i = horizontalMissiles.length - 1; i >= 0; i--) {
            if (horizontalMissiles[i].isActive()) {
                horizontalMissiles[i].paint(g);
            }
        }
    }

    @Override
    protected final void update() {
        // The state < DYING test makes the death setup run once, because later updates see state 6
        // or 7.
        if (getHealth() <= 0 && state < DYING) {
            state = DYING;      // Dies.
            setImage(ImageUtil.loadRegion("/pic/boss/boss4/boss4_action2.png", 0, 0, 678, 114), 113, 114);
            setFrame(0);

            tickCountdown = 5;
            stateTick = 0;

            // The reward is added, then capped: gold 999999000 plus a reward of 5000 gives
            // 1000004000, which is clamped to 999999999.
            if ((GameView.gold += getReward()) > 999999999) {
                GameView.gold = 999999999;
            }

            // This nulls the hands, effects and missiles. It is safe only because states 6 and 7
            // make both paintAll and the rest of update return before they touch those sprites.
            unload();
            // Clearing canAttack keeps the attack block below from touching the released hands.
            canAttack = false;
        }

        // Attack.
        if (canAttack) {
            int playerPosX = GameView.hero.getX();
            int playerPosY = GameView.hero.getY();
            // The hero position is read only when an attack starts.
            playerX = playerPosX;
            playerY = playerPosY;

            // Two of the four possible values start the hammer strike, one starts the missile rain
            // and one the flying missiles.
            switch (RandomUtil.randomBelow(4)) {
            case 0:         // Hammer hand.
            case 1:
                state = STRIKE;
                // The hands first hover above the hero's spot; the strike's first step then slams
                // them down below it.
                leftHand.setPosition(playerPosX - 73, playerPosY - 146);
                rightHand.setPosition(playerPosX + 104, playerPosY - 148);

                break;
            case 2:         // Vertical missile barrage.
                state = RAIN_MISSILE;

                // Missiles 0 and 1 stay fixed beside the hands and are only animated until the
                // rain ends; the fall and respawn loops stop at index 2 and skip them.
                missiles[0].setPosition(leftHand .getX() +  6, leftHand .getY() - 25);
                missiles[0].setActive(true);
                missiles[0].setFrame(0);
                missiles[1].setPosition(rightHand.getX() +  7, rightHand.getY() - 21);
                missiles[1].setActive(true);
                missiles[1].setFrame(0);

                leftHand .setImage(handSwipeImage, 30, 30);
                leftHand .setFrame(1);
                rightHand.setImage(handStrikeImage, 30, 30);
                rightHand.setFrame(1);

                break;
            case 3:         // Flying missiles.
                state = FLY_IN;

                leftHand.setImage(handStrikeImage, 30, 30);
                leftHand.setPosition(0, GameView.hero.getRefPixelY() - 20);
                leftHand.setFrame(0);
                rightHand.setImage(handSwipeImage, 30, 30);
                rightHand.setPosition(210, GameView.hero.getRefPixelY() - 20);
                rightHand.setFrame(0);

                break;
            default:
                break;
            }

            // The attack block stays off until a finished state sets canAttack again; stateTick
            // restarts each attack's progress count.
            canAttack = false;
            stateTick = 0;
        }

        // This switch ends finished attacks. The rain and flying states add one to stateTick per
        // update and end at 200, while STRIKE ends once the second switch has advanced stateTick
        // to 4.
        switch (state) {
        case RAIN_MISSILE:      // Vertical missile barrage.
            if (stateTick == 200) {
                state = MOVING;
                missiles[0].setActive(false);
                missiles[1].setActive(false);

                leftHand .setImage(handImage, 30, 30);
                leftHand .setPosition(getX() - 12, getY() + 26);
                leftHand .setFrame(0);
                rightHand.setImage(handRestImage, 30, 30);
                rightHand.setPosition(getX() + 88, getY() + 6);
                rightHand.setFrame(0);

                // Re-arming canAttack lets the attack block on the next update choose again.
                canAttack = true;
            }
            else {
                stateTick++;
            }

            break;
        case DYING:         // Dying.
            if (isOutOfPlay()) {
                // State 7 starts on the update after the second switch calls setOutOfPlay(true),
                // so the last strip frame shows until then.
                state = 7;
            }

            break;
        case STRIKE:      // Hammer hand.
            if (stateTick == 4) {
                state = MOVING;
                leftHand.setImage(handImage, 30, 30);
                leftHand.setPosition(getX() - 12, getY() + 26);
                leftHand.setFrame(0);
                rightHand.setImage(handRestImage, 30, 30);
                rightHand.setPosition(getX() + 88, getY() + 6);
                rightHand.setFrame(0);
                canAttack = true;
            }

            break;
        case FLY_IN:      // Flying missiles.
            if (stateTick == 200) {
                state = MOVING;
                leftHand.setImage(handImage, 30, 30);
                leftHand.setPosition(getX() - 12, getY() + 26);
                leftHand.setFrame(0);
                rightHand.setImage(handRestImage, 30, 30);
                rightHand.setPosition(getX() + 88, getY() + 6);
                rightHand.setFrame(0);
                canAttack = true;
            }
            else {
                stateTick++;
            }

        default:
            break;
        }

        switch (state) {
        case 1:
        // The body and both hands step one frame every sixth update; state 1 shares this
        // animation.
        case MOVING:      // Moving.
            if (tickCountdown == 0) {
                nextFrame();
                leftHand.nextFrame();
                rightHand.nextFrame();
                tickCountdown = 5;
            }
            else {
                tickCountdown--;
            }

            break;
        case STRIKE:      // Hammer hand.
            // stateTick rises once every three updates here. At 1 the hands slam below the
            // remembered hero spot and the effects appear, at 2 the effects step to their second
            // frame, at 3 they hide, and at 4 the first switch returns to MOVING on the next
            // update.
            if (tickCountdown == 0) {
                if (stateTick == 1) {
                    leftHand.setImage(handSwipeImage, 30, 30);
                    rightHand.setImage(handStrikeImage, 30, 30);
                    leftHand.setPosition(playerX - 79, playerY + 33);
                    rightHand.setPosition(playerX + 113, playerY + 32);

                    leftEffect.setPosition(playerX - 64, playerY - 124);
                    leftEffect.setActive(true);
                    rightEffect.setPosition(playerX - 53, playerY - 124);
                    rightEffect.setActive(true);
                }

                if (stateTick == 2) {
                    leftEffect.nextFrame();
                    rightEffect.nextFrame();
                }
                if (stateTick == 3) {
                    leftEffect.setActive(false);
                    rightEffect.setActive(false);
                }

                stateTick++;
                tickCountdown = 2;
            }
            else {
                tickCountdown--;
            }

            break;
        case RAIN_MISSILE:      // Vertical missile barrage.
            if (tickCountdown == 0) {
                // Every active missile animates on each fourth update, including 0 and 1 beside
                // the hands.
                for (int i = missiles.length - 1; i >= 0; i--) {
                    if (missiles[i].isActive()) {
                        missiles[i].nextFrame();
                    }
                }

                tickCountdown = 3;
            }
            else {
                tickCountdown--;
            }

            break;
        case FLY_IN:      // Flying missiles.
            if (tickCountdown == 0) {
                // During the flying missiles the body also steps a frame every sixth update.
                nextFrame();

                for (int i = horizontalMissiles.length - 1; i >= 0; i--) {
                    if (horizontalMissiles[i].isActive()) {
                        if (i < 5) {
                            horizontalMissiles[i].nextFrame();
                        }
                        else {
                            horizontalMissiles[i].prevFrame();
                        }
                    }
                }

                tickCountdown = 5;
            }
            else {
                tickCountdown--;
            }

            break;
        // The dying strip is 678 wide with 113-wide frames, so it has 6 frames. Five nextFrame
        // calls step it from frame 0 to frame 5, after which setOutOfPlay(true) is called.
        case DYING:      // Dying.
            if (tickCountdown == 0) {
                if (stateTick < 5) {
                    nextFrame();
                    stateTick++;
                    tickCountdown = 5;
                }
                else {
                    setOutOfPlay(true);
                }
            }
            else {
                tickCountdown--;
            }

            break;
        default:
            break;
        }

        // Moving.
        if (state != 1 && state != RAIN_MISSILE && state != DYING && state != 7) {
            // The body slides 3 px per update, but only in MOVING, STRIKE and FLY_IN. The
            // direction flips at or past x 0 or 127, and the body moves in the same update: from x
            // 126 moving right it reaches 129, then the next update flips it and brings it back to
            // 126.
            if (getX() <= 0 || getX() >= 127) {
                movingRight = !movingRight;
            }

            if (movingRight) {
                move(moveSpeed, 0);
            }
            else {
                move(-moveSpeed, 0);
            }
        }

        switch (state) {
        case RAIN_MISSILE:      // Vertical missile barrage.
            for (int i = missiles.length - 1; i >= 2; i--) {
                if (missiles[i].isActive()) {
                    missiles[i].move(0, 8);
                    if (missiles[i].getY() >= 320) {
                        missiles[i].setActive(false);
                    }
                }
                else {
                    // A free falling missile respawns at once, so the rain keeps all 30 falling
                    // slots busy. Each missile falls 8 px per update and is dropped at y 320.
                    missiles[i].setPosition(RandomUtil.randomBelow(240), -RandomUtil.randomBelow(200));
                    missiles[i].setActive(true);
                }
            }

            break;
        case FLY_IN:      // Flying missiles.
            // The hands are re-pinned every update to the screen sides at the hero's reference y
            // minus 20, so they follow the hero up and down.
            leftHand.setImage(handStrikeImage, 30, 30);
            leftHand.setPosition(0, GameView.hero.getRefPixelY() - 20);
            leftHand.setFrame(0);

            rightHand.setImage(handSwipeImage, 30, 30);
            rightHand.setPosition(210, GameView.hero.getRefPixelY() - 20);
            rightHand.setFrame(0);

            // At zero, one free slot from each group is launched at the hero's y, the right group
            // from x 174 and the left group from x 0. If all five slots of a group are active,
            // that side skips this launch.
            if (spawnCounter == 0) {
                for (int i = horizontalMissiles.length - 1; i >= 5; i--) {
                    if (!horizontalMissiles[i].isActive()) {
                        horizontalMissiles[i].setPosition(174, GameView.hero.getY());
                        horizontalMissiles[i].setActive(true);
                        break;
                    }
                }

                for (int i = 4; i >= 0; i--) {
                    if (!horizontalMissiles[i].isActive()) {
                        horizontalMissiles[i].setPosition(0, GameView.hero.getY());
                        horizontalMissiles[i].setActive(true);
                        break;
                    }
                }

                spawnCounter = 7;
            }
            else {
                spawnCounter--;
            }

            // Left-group missiles move +5 and right-group missiles −5 per update, and each leaves
            // play at x ≥ 240 or x ≤ −70. A missile launched at 174 needs 49 updates to reach −71.
            for (int i = horizontalMissiles.length - 1; i >= 0; i--) {
                if (horizontalMissiles[i].isActive()) {
                    if (i < 5) {
                        horizontalMissiles[i].move(5, 0);
                    }
                    else {
                        horizontalMissiles[i].move(-5, 0);
                    }

                    if (horizontalMissiles[i].getX() >= 240 || horizontalMissiles[i].getX() <= -70) {
                        horizontalMissiles[i].setActive(false);
                    }
                }
            }
        default:
            break;
        }

        // Dying or dead.
        if (state >= DYING) {
            return;
        }

        // Horizontal missile.
        if (state != FLY_IN) {
            // Outside FLY_IN this keeps already launched sideways missiles flying until they
            // leave, but no new ones appear; FLY_IN is excluded because its own case above moves
            // them, so each missile moves once per update.
            for (int i = horizontalMissiles.length - 1; i >= 0; i--) {
                if (horizontalMissiles[i].isActive()) {
                    if (i < 5) {
                        horizontalMissiles[i].move(5, 0);
                    }
                    else {
                        horizontalMissiles[i].move(-5, 0);
                    }

                    if (horizontalMissiles[i].getX() >= 240 || horizontalMissiles[i].getX() <= -70) {
                        horizontalMissiles[i].setActive(false);
                    }
                }
            }
        }

        // Vertical missile
        if (state != RAIN_MISSILE) {
            // After the rain ends, missiles 2 to 31 keep falling to y 320 without respawning, so
            // the barrage drains off the screen.
            for (int i = missiles.length - 1; i >= 2; i--) {
                if (missiles[i].isActive()) {
                    missiles[i].move(0, 8);
                    if (missiles[i].getY() >= 320) {
                        missiles[i].setActive(false);
                    }
                }
            }
        }
    }

    @Override
    protected final void collideBullets(PlayerSprite player) {
        ActiveSprite[] bullets = player.getBullets();

        // Once the boss is out of play, no bullet is tested. Each bullet that hits is deactivated
        // and subtracts attackPower, so several hits in one call add up; death is handled on the
        // next update.
        for (int i = bullets.length - 1; i >= 0; i--) {
            if (!bullets[i].isActive() || isOutOfPlay()) {
                continue;
            }

            if (collidesWith(bullets[i], true)) {
                bullets[i].setActive(false);

                setHealth(getHealth() - PlayerSprite.attackPower);

                setHit(true);
            }
        }

    }

    @Override
    protected final void collidePlayer(PlayerSprite player) {
        // Starting from false with hitCooldown at 0, five calls only count, the sixth re-enables,
        // and the seventh tests contact and disables again, so damage applies at most once per
        // seven calls. The early return below leaves collisionEnabled true, so every call then
        // returns there.
        if (!collisionEnabled) {
            if (hitCooldown == 5) {
                hitCooldown = 0;
                collisionEnabled = true;
            }
            else {
                hitCooldown++;
            }
        }
        else {
            if (state == DYING || isOutOfPlay() || player.isDead()) {
                return;
            }

            if (collidesWith(player, true)) {
                player.setHurt(true);
                // Each overlapping source deals its own damage within one check, so hits stack.
                // The body deals 800 * (1 - damageReduction); with damageReduction 0.25 that is 800 - 200
                // = 600 energy.
                GameView.heroHp = (int) (GameView.heroHp - (800F - 800F * PlayerSprite.damageReduction));
            }

            // Hands and effects deal 400 scaled by damageReduction and stay active: a reduction of
            // 0.1 makes a hand cost 360.
            if (leftHand.isActive() && leftHand.collidesWith(player, true)) {
                player.setHurt(true);
                GameView.heroHp = (int) (GameView.heroHp - (400F - 400F * PlayerSprite.damageReduction));
            }
            if (rightHand.isActive() && rightHand.collidesWith(player, true)) {
                player.setHurt(true);
                GameView.heroHp = (int) (GameView.heroHp - (400F - 400F * PlayerSprite.damageReduction));
            }

            if (leftEffect.isActive() && leftEffect.collidesWith(player, true)) {
                player.setHurt(true);
                GameView.heroHp = (int) (GameView.heroHp - (400F - 400F * PlayerSprite.damageReduction));
            }
            if (rightEffect.isActive() && rightEffect.collidesWith(player, true)) {
                player.setHurt(true);
                GameView.heroHp = (int) (GameView.heroHp - (400F - 400F * PlayerSprite.damageReduction));
            }

            for (int i = missiles.length - 1; i >= 0; i--) {
                if (!missiles[i].isActive()) {
                    continue;
                }

                // A missile that hits is deactivated, so it hurts the hero only once. A falling
                // missile costs 300 scaled, 270 at a reduction of 0.1, and during the rain its
                // slot respawns elsewhere.
                if (missiles[i].collidesWith(player, true)) {
                    missiles[i].setActive(false);
                    player.setHurt(true);
                    GameView.heroHp = (int) (GameView.heroHp - (300F - 300F * PlayerSprite.damageReduction));
                }
            }

            for (int i = horizontalMissiles.length - 1; i >= 0; i--) {
                if (!horizontalMissiles[i].isActive()) {
                    continue;
                }

                if (horizontalMissiles[i].collidesWith(player, true)) {
                    horizontalMissiles[i].setActive(false);
                    player.setHurt(true);
                    GameView.heroHp = (int) (GameView.heroHp - (400F - 400F * PlayerSprite.damageReduction));
                }
            }

            // Death is judged after all sources, so later sources still subtract even after heroHp
            // has already dropped to zero or below mid-check.
            if (GameView.heroHp <= 0) {
                player.setDead(true);
            }

            // Turning collisionEnabled off restarts the six-call wait.
            collisionEnabled = false;
        }
    }

    /**
     * Static access to the shared direction, without needing a Boss4 instance.
     */
    static boolean isMovingRight() {
        return movingRight;
    }

    static void setMovingRight(boolean moving) {
        movingRight = moving;
    }
}
