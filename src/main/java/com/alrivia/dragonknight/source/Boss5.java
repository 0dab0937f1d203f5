/*
 * Runs a boss built from a body sprite plus a head, four swaying hands, a bone cage of bars and
 * two attacks: black-magic sprites or a radial volley of 26 missiles. update() runs once per tick
 * as a state machine on phase. A reset step cages the hero's current position and picks phase 3
 * (missiles) or 4 (magic), then counts rounds up to phaseLimit before setting resetPending to
 * start over. At zero health it switches to phase 5, drops most sprites through unload(), plays a
 * death animation, and in phase 6 drops a poison sprite until the boss is marked out of play.
 * paintAll draws the parts in layers, collideBullets lets bullets damage only the head, and
 * collidePlayer applies contact damage at most once every seven calls; load() must run before any
 * of them, since they index the arrays it builds.
 */
package com.alrivia.dragonknight.source;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ImageUtil;
import unnamed.RandomUtil;

public final class Boss5 extends BossBase
{
    /**
     * Hero position captured at each reset; the cage is laid out around it.
     */
    private int playerX;
    private int playerY;
    /**
     * Counts death-animation steps in phases 5 and 6; the counts it reaches in phases 3 and 4 are
     * not read there.
     */
    private int actionTimer;
    /**
     * Number of magic frame advances in the current round; at 4 the round ends.
     */
    private int shotCount;
    /**
     * Phase 3 fires missile volleys, 4 casts black magic, 5 plays the death animation and 6 drops
     * the poison sprite.
     */
    private int phase;
    /**
     * Rounds per attack phase: 5 missile volleys in phase 3, 10 magic rounds in phase 4.
     */
    private int phaseLimit;
    /**
     * Rounds finished since the last reset; compared with phaseLimit.
     */
    private int volleyCount;
    /**
     * Position in the 10-update hand sway cycle.
     */
    private int swayStep;
    /**
     * In phases 2 to 4 it counts up from 0 to 20 to grow the cage; in phases 5 and 6 it counts
     * down from 6 to pace death steps.
     */
    private int stepTimer;
    /**
     * Countdown from 3 that paces magic frame advances to one every fourth update.
     */
    private int pauseTimer;
    /**
     * When set, the next update re-cages the hero and chooses a new attack phase.
     */
    private boolean resetPending;
    /**
     * Queues one random magic attack, consumed by the hand-sway block in phase 4.
     */
    private boolean attackPending;
    /**
     * Whether the next collidePlayer call checks contact damage; see armCounter.
     */
    private boolean hitArmed;
  
    private ActiveSprite head;			//头
    private ActiveSprite[] hands;			//手
    private ActiveSprite[] verticalBars;		//竖牢笼
    private ActiveSprite[] horizontalBars;	//横牢笼
    private ActiveSprite[] vicMagic;			//竖直黑魔法
    private ActiveSprite[] diagonalMagic;		//斜线黑魔法
    private ActiveSprite deathEffect;				//死亡特效,毒雾
    private ActiveSprite[] missiles;				//物理导弹
    /**
     * Counts disarmed collidePlayer calls; at 5 it resets and re-arms hitArmed.
     */
    private int armCounter;
    /**
     * Per-missile x and y step in whole pixels per update, set when a volley is launched.
     */
    private int[][] missileVelocities;
    /**
     * Scratch value used only while a volley's velocities are computed.
     */
    private double missileDistance;
    /**
     * Drawn over the head at the head's own position (88,4) in the paint that follows a bullet
     * hit.
     */
    private Image hitHeadImage;
    
    /**
     * One direction point per missile, matched by index, so this table needs at least
     * missiles.length rows. Missiles fly past their points and keep going until they leave the
     * screen.
     */
    private int[][] missileTargets = {
    		{56,7},{54,21},{54,35},{58,49},{69,61},{81,70},{93,76},{106,79},{121,79},{135,76},{149,68},{160,58},{168,46},{173,32},{173,18},{170,5},
    		{74,16},{75,31},{79,44},{90,53},{102,59},{115,61},{129,58},{141,51},{150,38},{153,23}
    };

    public Boss5(Image bossImage,int frameWidth,int frameHeight)
    {
        super(bossImage,frameWidth,frameHeight);
        // The magic phase is only a starting value; resetPending makes the first update re-cage
        // the hero and choose a phase, and it also zeroes the stepTimer set below.
        this.phase = 4;
        this.stepTimer = 5;
        this.resetPending = true;
    }

    protected final void load()
    {
        // Same spot as deathEffect below, so the death overlay lines up with the body.
        this.setPosition(-6, 0);
        
        this.hitHeadImage = ImageUtil.loadImage("/pic/boss/boss5/boss5_hit_head.png");
          
        //头
        head = new ActiveSprite(ImageUtil.loadRegion("/pic/boss/boss5/boss5_head.png", 0, 0, 128, 78), 64, 78);
        // The head strip is 128 px wide with 64-px frames, so two frames; frame 1 is shown in the
        // missile phase and frame 0 is restored at each reset.
        head.setFrame(0);
        head.setPosition(88, 4);

        //手
        hands = new ActiveSprite[4];
        // Hands 0 and 2 share the upper hand image at x 0 and x 178, and hands 1 and 3 share the
        // lower one at x 25 and x 148. Each strip holds two frames, and the left-side pair (0 and
        // 1) shows frame 1.
        for (int j = hands.length - 1; j >= 0; j--) {
            switch (j) {
                case 0:
                case 2:
                    hands[j] = new ActiveSprite(ImageUtil.loadRegion("/pic/boss/boss5/boss5_hand1.png", 0, 0, 124, 54), 62, 54);
                    if (j==0) {
                        hands[j].setPosition(0, 24);
                    }else{
                    	hands[j].setPosition(178, 24);
                    }
                    break;
                case 1:
                case 3:
                    hands[j] = new ActiveSprite(ImageUtil.loadRegion("/pic/boss/boss5/boss5_hand2.png", 0, 0, 136, 77), 68, 77);
                    if (j==1) {
                        hands[j].setPosition(25, 67);
                    }else{
                    	hands[j].setPosition(148, 67);
                    }
                    break;
            }
            if (j==0 || j==1) {
                hands[j].setFrame(1);
            }
            hands[j].setActive(true);
        }
        
        //竖牢笼
        verticalBars = new ActiveSprite[8];
        // Two columns of four 80-px segments each; positions are set at each reset.
        for (int j = verticalBars.length - 1; j >= 0; j--) {
            verticalBars[j] = new ActiveSprite(ImageUtil.loadRegion("/pic/boss/boss5/boss5_boneprison_vic.png", 0, 0, 7, 80), 7, 80);
        }
        
        //横牢笼
        horizontalBars = new ActiveSprite[6];
        // Two rows of three 80-px segments each; positions are set at each reset.
        for (int j = horizontalBars.length - 1; j >= 0; j--) {
            horizontalBars[j] = new ActiveSprite(ImageUtil.loadRegion("/pic/boss/boss5/boss5_boneprison_hor.png", 0, 0, 80, 7), 80, 7);
        }
        
        //物理导弹
        missiles = new ActiveSprite[26];
        // Row n holds missile n's velocity, so this array and missileTargets follow the missiles
        // array's length.
        missileVelocities = new int[this.missiles.length][2];
        for (int n = missiles.length - 1; n >= 0; n--) {
            missiles[n] = new ActiveSprite(ImageUtil.loadRegion("/pic/boss/boss5/boss5_missile1.png", 0, 0, 11, 11), 11, 11);
        }
        
        //竖直黑魔法
        vicMagic = new ActiveSprite[18];
        // The 224-px strip cut into 56-px frames gives four frames per sprite. The 18 sprites form
        // four columns of 5, 4, 5 and 4 pieces, one column per hand.
        for (int m = vicMagic.length - 1; m >= 0; m--) {
            vicMagic[m] = new ActiveSprite(ImageUtil.loadRegion("/pic/boss/boss5/boss5_blackmagic_vic.png", 0, 0, 224, 60), 56, 60);
        }
        
        //斜线黑魔法动画
        diagonalMagic = new ActiveSprite[14];
        // Each sprite takes half of the diagonal strip, four 86-px frames. Pieces 0 to 6 use the
        // right half and trail down-left from hands 2 and 3; pieces 7 to 13 use the left half and
        // trail down-right from hands 0 and 1.
        for (int n = diagonalMagic.length - 1; n >= 0; n--) {
            switch (n) {
            	case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    diagonalMagic[n] = new ActiveSprite(ImageUtil.loadRegion("/pic/boss/boss5/boss5_blackmagic_dia.png", 344, 0, 344, 80), 86, 80);
                    break;
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                    diagonalMagic[n] = new ActiveSprite(ImageUtil.loadRegion("/pic/boss/boss5/boss5_blackmagic_dia.png", 0, 0, 344, 80), 86, 80);
                    break;
            }
        }
        
        //死亡特效带毒气的...
        deathEffect = new ActiveSprite(ImageUtil.loadRegion("/pic/boss/boss5/boss5_action_deadeffect1_2.png", 0, 0, 1008, 156), 252, 156);
        // The sequence skips frame 2 of the four-frame strip.
        deathEffect.setFrameSequence(new int[] { 0, 1, 3 });
        deathEffect.setPosition(-6, 0);
        // Marks the boss in play so that painting, collisions and the attack logic run.
        super.setOutOfPlay(false);
    }

    protected final void unload()
    {
    	// Called from update when the boss dies. The body, deathEffect, hitHeadImage and the
    	// missile tables stay, because the death phases and paintAll still read the body and
    	// deathEffect.
    	this.head=null;
        this.hands=null;
        this.verticalBars=null;
        this.horizontalBars=null;
        this.vicMagic=null;
        this.diagonalMagic=null;
        this.missiles=null;
    }

    protected final void paintAll(Graphics g)
    {
        // Magic and cage bars are drawn before the body so that it overlaps them; from the death
        // on these arrays are null, hence the phase guard.
        if ((this.phase != 5) && (this.phase != 6)) {
            for (int idx = this.diagonalMagic.length - 1; idx >= 0; idx--) {
                if (this.diagonalMagic[idx].isActive()) {
                    this.diagonalMagic[idx].paint(g);
                }
            }
            for (int idx = this.vicMagic.length - 1; idx >= 0; idx--){
                if (this.vicMagic[idx].isActive()) {
                    this.vicMagic[idx].paint(g);
                }
            }
            for (int idx = this.horizontalBars.length - 1; idx >= 0; idx--) {
                if (this.horizontalBars[idx].isActive()) {
                    this.horizontalBars[idx].paint(g);
                }
            }
            for (int idx = this.verticalBars.length - 1; idx >= 0; idx--){
                if (this.verticalBars[idx].isActive()) {
                    this.verticalBars[idx].paint(g);
                }
            }
        }
        this.paint(g);
        if ((!super.isOutOfPlay()) && (this.phase != 5) && (this.phase != 6))
        {
            this.head.paint(g);
            // collideBullets sets the hit flag and it is cleared right after drawing, so the
            // overlay appears only in the paint that follows a hit.
            if (super.isHit())
            {
                ImageUtil.drawImage(g, this.hitHeadImage, 88, 4);
                super.setHit(false);
            }
            for (int idx = this.hands.length - 1; idx >= 0; idx--) {
                if (this.hands[idx].isActive()) {
                    this.hands[idx].paint(g);
                }
            }
            for (int idx = this.missiles.length - 1; idx >= 0; idx--) {
                if (this.missiles[idx].isActive()) {
                    this.missiles[idx].paint(g);
                }
            }
        }
        // Drawn last so the death smoke and the falling poison sit on top of everything, including
        // in phases 5 and 6.
        if (this.deathEffect.isActive()) {
            this.deathEffect.paint(g);
        }
    }

    protected final void update()
    {
        // Excluding phases 5 and 6 makes this death setup run only once, even though health stays
        // at or below zero.
        if ((super.getHealth() <= 0) && (this.phase != 5) && (this.phase != 6))
        {
            this.phase = 5;
            this.setImage(ImageUtil.loadRegion("/pic/boss/boss5/boss5_action_dead1_2.png", 0, 0, 1008, 156), 252, 156);
            this.setFrame(0);
            this.actionTimer = 0;
            this.stepTimer = 0;
            this.deathEffectDelay = 0;
            // The reward is added once, and the total is capped at 999999999.
            GameView.gold += super.getReward();
            if (GameView.gold > 999999999) {
                GameView.gold = 999999999;
            }
            // From here on only the body, deathEffect and hitHeadImage remain. paintAll and
            // update touch the other sprites only outside phases 5 and 6.
            unload();
            // Cleared after unload() so the reset block below never runs; it indexes the
            // bar arrays, which are now null.
            this.resetPending = false;
        }
        if (this.resetPending)
        {
            // Example: hero at (100,200) gives cage rows at y 182 and 266 and columns at x 88 and
            // 170. Only the first segment of each of the four lines is turned on here; the rest
            // grow in later updates.
            this.playerX = GameView.hero.getX();
            this.playerY = GameView.hero.getY();
            this.horizontalBars[0].setPosition(0, this.playerY - 18);
            this.horizontalBars[0].setActive(true);
            this.horizontalBars[1].setPosition(this.horizontalBars[0].getX() + 80, this.horizontalBars[0].getY());
            this.horizontalBars[2].setPosition(this.horizontalBars[0].getX() + 160, this.horizontalBars[0].getY());
            this.horizontalBars[3].setPosition(0, this.playerY + 66);
            this.horizontalBars[3].setActive(true);
            this.horizontalBars[4].setPosition(this.horizontalBars[3].getX() + 80, this.horizontalBars[3].getY());
            this.horizontalBars[5].setPosition(this.horizontalBars[3].getX() + 160, this.horizontalBars[3].getY());
            this.verticalBars[0].setPosition(this.playerX - 12, 0);
            this.verticalBars[0].setActive(true);
            this.verticalBars[1].setPosition(this.verticalBars[0].getX(), this.verticalBars[0].getY() + 80);
            this.verticalBars[2].setPosition(this.verticalBars[0].getX(), this.verticalBars[0].getY() + 160);
            this.verticalBars[3].setPosition(this.verticalBars[0].getX(), this.verticalBars[0].getY() + 240);
            this.verticalBars[4].setPosition(this.playerX + 70, 0);
            this.verticalBars[4].setActive(true);
            this.verticalBars[5].setPosition(this.verticalBars[4].getX(), this.verticalBars[4].getY() + 80);
            this.verticalBars[6].setPosition(this.verticalBars[4].getX(), this.verticalBars[4].getY() + 160);
            this.verticalBars[7].setPosition(this.verticalBars[4].getX(), this.verticalBars[4].getY() + 240);
            // With the hero between x 80 and 150 the missile phase has a 2 in 3 chance; elsewhere
            // the magic phase does.
            if ((GameView.hero.getX() >= 80) && (GameView.hero.getX() <= 150)) {
                switch (RandomUtil.randomBelow(3))
                {
                case 0:
                case 1:
                    this.phase = 3;
                    break;
                case 2:
                    this.phase = 4;
                    this.attackPending = true;
                }
            } else {
                switch (RandomUtil.randomBelow(3))
                {
                case 0:
                    this.phase = 3;
                    break;
                case 1:
                case 2:
                    this.phase = 4;
                    this.attackPending = true;
                }
            }
            // Phase 3 counts one round per missile volley and phase 4 one per four magic frames,
            // so the limits set how long each attack lasts.
            if (this.phase == 3) {
                this.phaseLimit = 5;
            } else {
                this.phaseLimit = 10;
            }
            // stepTimer returns to 0 so the cage grows again from its first segments.
            this.actionTimer = 0;
            this.stepTimer = 0;
            this.pauseTimer = 0;
            this.resetPending = false;
        }
        switch (this.phase) {
	        case 2:
	        case 3:
	        case 4:
		        // Round limit reached: everything in the cage and all magic is switched off, and
		        // resetPending makes the next update build a new cage and draw a new phase.
		        if (this.volleyCount == this.phaseLimit)
		        {
		            for (int idx = this.horizontalBars.length - 1; idx >= 0; idx--){
		            	this.horizontalBars[idx].setActive(false);
		            }
		            for (int idx = this.verticalBars.length - 1; idx >= 0; idx--) {
		            	this.verticalBars[idx].setActive(false);
		            }
		            for (int idx = this.diagonalMagic.length - 1; idx >= 0; idx--) {
		                if (this.diagonalMagic[idx].isActive()) {
		                	this.diagonalMagic[idx].setActive(false);
		                }
		            }
		            for (int idx = this.vicMagic.length - 1; idx >= 0; idx--){
		                if (this.vicMagic[idx].isActive()) {
		                	this.vicMagic[idx].setActive(false);
		                }
		            }
		            this.volleyCount = 0;
		            this.head.setFrame(0);
		            this.resetPending = true;
		        }
		        // Four frame advances have shown the whole four-frame magic strip. The magic is
		        // cleared, a round is counted, and attackPending queues the next random attack.
		        if ((this.phase == 4) && (this.shotCount == 4))
		        {
		            for (int idx = this.diagonalMagic.length - 1; idx >= 0; idx--) {
		                if (this.diagonalMagic[idx].isActive()) {
		                	this.diagonalMagic[idx].setActive(false);
		                }
		            }
		            for (int idx = this.vicMagic.length - 1; idx >= 0; idx--) {
		                if (this.vicMagic[idx].isActive()) {
		                	this.vicMagic[idx].setActive(false);
		                }
		            }
		            this.shotCount = 0;
		            this.volleyCount += 1;
		            this.attackPending = true;
		        }
        	break;
        }
        switch (this.phase) {
	        case 2:
	        case 3:
	        case 4:
	        	// The checks come before the increment below, so after a reset the second segments
	        	// appear at stepTimer 5 (the sixth update), the third at 10 and the last vertical
	        	// segments at 15. The horizontal rows have only three segments, so the last step
	        	// adds nothing to them.
	        	if ((this.stepTimer >= 5) && (this.stepTimer <= 9))
		        {
		        	this.horizontalBars[1].setActive(true);
		        	this.horizontalBars[4].setActive(true);
		        	this.verticalBars[1].setActive(true);
		        	this.verticalBars[5].setActive(true);
		        	this.actionTimer += 1;
		        }
		        if ((this.stepTimer >= 10) && (this.stepTimer <= 14))
		        {
		        	this.horizontalBars[2].setActive(true);
		        	this.horizontalBars[5].setActive(true);
		        	this.verticalBars[2].setActive(true);
		        	this.verticalBars[6].setActive(true);
		        	this.actionTimer += 1;
		        }
		        if ((this.stepTimer >= 15) && (this.stepTimer <= 19))
		        {
		        	this.verticalBars[3].setActive(true);
		        	this.verticalBars[7].setActive(true);
		        	this.actionTimer += 1;
		        }
		        // stepTimer stops at 20, so the finished cage stays up until the next reset.
		        if (this.stepTimer < 20)
		        {
		        	this.stepTimer += 1;
		        	this.actionTimer += 1;
		        }
		        if (this.phase == 3) {
		        	this.head.setFrame(1);
		        }
		        if (this.phase == 4) {
		            // Frames advance when pauseTimer is 0, which then counts down 3, 2, 1, so an
		            // advance comes every fourth update. shotCount rises whether or not any magic
		            // is active, so a round lasts 16 updates.
		            if (this.pauseTimer == 0)
		            {
		                for (int idx = this.vicMagic.length - 1; idx >= 0; idx--) {
		                    if (this.vicMagic[idx].isActive()) {
		                        this.vicMagic[idx].nextFrame();
		                    }
		                }
		                for (int idx = this.diagonalMagic.length - 1; idx >= 0; idx--) {
		                    if (this.diagonalMagic[idx].isActive()) {
		                        this.diagonalMagic[idx].nextFrame();
		                    }
		                }
		                this.shotCount += 1;
		                this.pauseTimer = 3;
		            }
		            else
		            {
		                this.pauseTimer -= 1;
		            }
		        }
	        break;
        }
        switch (this.phase) {
	        case 5:
	        case 6:
	        	// Each death step lasts 7 updates, with stepTimer counting 6 down to 0. Steps 0 to
	        	// 2 advance the four-frame death strip, step 1 turns on deathEffect, and the step
	        	// that finds actionTimer at 3 moves to phase 6.
	        	if (this.stepTimer == 0) {
		            if (this.actionTimer == 3) {
		                this.phase = 6;
		            }
		            if (this.actionTimer < 3) {
		            	this.nextFrame();
		            }
		            if (this.actionTimer == 1) {
		            	this.deathEffect.setActive(true);
		            }
		            this.actionTimer += 1;
		            this.stepTimer = 6;
		        } else {
		            this.stepTimer -= 1;
		        }
		        if (this.deathEffect.isActive())
		        {
		            // deathEffect advances one frame every fourth update.
		            if (this.deathEffectDelay == 0)
		            {
		                this.deathEffect.nextFrame();
		                // The first deathEffect advance that finds actionTimer at 3 swaps it for
		                // the 10x135 poison sprite at (113,80). Bumping actionTimer to 4 makes the
		                // swap happen only once.
		                if (this.actionTimer == 3)
		                {
		                    this.phase = 6;
		                    this.deathEffect.setImage(ImageUtil.loadImage("/pic/boss/boss5/boss5_missile_poison.png"), 10, 135);
		                    this.deathEffect.setPosition(113, 80);
		                    this.actionTimer += 1;
		                }
		                this.deathEffectDelay = 3;
		            }
		            else
		            {
		                this.deathEffectDelay -= 1;
		            }
		        }
	        break;
        }
        switch (this.phase) {
	        case 1:
	        case 2:
	        case 4:
	        	// Five updates one way, then five back, wrapping at 10, so the hands oscillate
	        	// around their load positions with no net drift. Example: hands[0] moves to +5,-5
	        	// after five updates and is back at its start after ten.
	        	if (this.swayStep < 5)
		        {
		            this.hands[0].move(1, -1);
		            this.hands[1].move(1, 1);
		            this.hands[2].move(-1, -1);
		            this.hands[3].move(-1, 1);
		            this.swayStep += 1;
		        }
		        else
		        {
		            this.hands[0].move(-1, 1);
		            this.hands[1].move(-1, -1);
		            this.hands[2].move(1, 1);
		            this.hands[3].move(1, -1);
		            this.swayStep += 1;
		        }
		        if (this.swayStep == 10) {
		            this.swayStep = 0;
		        }
		        // Magic is repositioned every update, active or not, so it follows the swaying
		        // hands.
		        if (this.phase == 4)
		        {
		            // Each column starts 30 px left of its hand's reference pixel, and every later
		            // piece sits one 60-px frame below the one before it. The loop runs from high
		            // to low index, so each piece copies its predecessor's position from the
		            // previous update.
		            for (int idx = this.vicMagic.length - 1; idx >= 0; idx--){
		                switch (idx) {
			                case 0:
			                case 1:
			                case 2:
			                case 3:
			                case 4:
			                	if (idx == 0)
				                {
				                	this.vicMagic[idx].setPosition(this.hands[2].getRefPixelX() - 30, this.hands[2].getRefPixelY());
				                }
				                else
				                {
				                	this.vicMagic[idx].setPosition(this.vicMagic[(idx - 1)].getX(), this.vicMagic[(idx - 1)].getY() + 60);
				                }
			                 break;
			                case 5:
			                case 6:
			                case 7:
			                case 8:
			                	if (idx == 5)
				                {
				                	this.vicMagic[idx].setPosition(this.hands[3].getRefPixelX() - 30, this.hands[3].getRefPixelY());
				                }
				                else
				                {
				                	this.vicMagic[idx].setPosition(this.vicMagic[(idx - 1)].getX(), this.vicMagic[(idx - 1)].getY() + 60);
				                }
			                 break;
			                case 9:
			                case 10:
			                case 11:
			                case 12:
				            case 13:
				                if (idx == 9)
				                {
				                	this.vicMagic[idx].setPosition(this.hands[0].getRefPixelX() - 30, this.hands[0].getRefPixelY());
				                }
				                else
				                {
				                	this.vicMagic[idx].setPosition(this.vicMagic[(idx - 1)].getX(), this.vicMagic[(idx - 1)].getY() + 60);
				                }
			                 break;
			                case 14:
			                case 15:
			                case 16:
			                case 17:
				            	if (idx == 14)
				                {
				                	this.vicMagic[idx].setPosition(this.hands[1].getRefPixelX() - 30, this.hands[1].getRefPixelY());
				                }
				                else
				                {
				                	this.vicMagic[idx].setPosition(this.vicMagic[(idx - 1)].getX(), this.vicMagic[(idx - 1)].getY() + 60);
				                }
			                 break;
		                }
		            }
		            // Diagonal chains: pieces 0 to 3 from hands[2] and 4 to 6 from hands[3] step
		            // (-79,+79) down-left from 90 px left of the hand; pieces 7 to 10 from
		            // hands[0] and 11 to 13 from hands[1] step (+80,+80) down-right. The chains
		            // from hands 1 and 3 start 10 px lower.
		            for (int idx = this.diagonalMagic.length - 1; idx >= 0; idx--){
		                switch (idx) {
			                case 0:
			                case 1:
			                case 2:
			                case 3:
			                	if (idx == 0){
			                		this.diagonalMagic[idx].setPosition(this.hands[2].getRefPixelX() - 90, this.hands[2].getRefPixelY());
			                	} else {
			                		this.diagonalMagic[idx].setPosition(this.diagonalMagic[(idx - 1)].getX() - 79, this.diagonalMagic[(idx - 1)].getY() + 79);
			                	}
			                break;
			                case 4:
			                case 5:
			                case 6:
			                	if (idx == 4){
			                		this.diagonalMagic[idx].setPosition(this.hands[3].getRefPixelX() - 90, this.hands[3].getRefPixelY() + 10);
			                	} else {
			                		this.diagonalMagic[idx].setPosition(this.diagonalMagic[(idx - 1)].getX() - 79, this.diagonalMagic[(idx - 1)].getY() + 79);
			                	}
			                break;
			                case 7:
			                case 8:
			                case 9:
			                case 10:
			                	
			                	if (idx == 7){
			                		this.diagonalMagic[idx].setPosition(this.hands[0].getRefPixelX(), this.hands[0].getRefPixelY());
			                	} else {
			                		this.diagonalMagic[idx].setPosition(this.diagonalMagic[(idx - 1)].getX() + 80, this.diagonalMagic[(idx - 1)].getY() + 80);
			                	}
			                break;
			                case 11:
			                case 12:
			                case 13:
			                	if (idx == 11){
			                		this.diagonalMagic[idx].setPosition(this.hands[1].getRefPixelX(), this.hands[1].getRefPixelY() + 10);
			                	} else {
			                		this.diagonalMagic[idx].setPosition(this.diagonalMagic[(idx - 1)].getX() + 80, this.diagonalMagic[(idx - 1)].getY() + 80);
			                	}
			                break;
		                }
		            }
		            
		            //随机黑魔法
		            if (this.attackPending) {
		                // Values 0 to 3 pick a hand group (hands 2, 3, 0 and 1 in that order), and
		                // a coin flip picks diagonal or vertical magic. Value 4 matches no case,
		                // so one round in five on average has no magic, yet attackPending is still
		                // cleared.
		                switch (RandomUtil.randomBelow(5))
		                {
			                case 0:
			                    if (RandomUtil.randomBelow(2) == 0) {
			                    	this.diagonalMagic[0].setActive(true);
			                    	this.diagonalMagic[1].setActive(true);
			                    	this.diagonalMagic[2].setActive(true);
			                    	this.diagonalMagic[3].setActive(true);
			                    }else{
			                        this.vicMagic[0].setActive(true);
			                        this.vicMagic[1].setActive(true);
			                        this.vicMagic[2].setActive(true);
			                        this.vicMagic[3].setActive(true);
			                        this.vicMagic[4].setActive(true);
			                    }
				            break;
				            case 1:
							    if (RandomUtil.randomBelow(2) == 0){
								    this.diagonalMagic[4].setActive(true);
							        this.diagonalMagic[5].setActive(true);
							        this.diagonalMagic[6].setActive(true);
				                }else{
							        this.vicMagic[5].setActive(true);
							        this.vicMagic[6].setActive(true);
							        this.vicMagic[7].setActive(true);
							        this.vicMagic[8].setActive(true);
				                }
							 break;
						     case 2:
								 if (RandomUtil.randomBelow(2) == 0){
									this.diagonalMagic[7].setActive(true);
								    this.diagonalMagic[8].setActive(true);
								    this.diagonalMagic[9].setActive(true);
								    this.diagonalMagic[10].setActive(true);
				                }else{
								    this.vicMagic[9].setActive(true);
								    this.vicMagic[10].setActive(true);
								    this.vicMagic[11].setActive(true);
								    this.vicMagic[12].setActive(true);
								    this.vicMagic[13].setActive(true);
				                }
							 break;
							 case 3:
								 if (RandomUtil.randomBelow(2) == 0){
								 
								    this.diagonalMagic[11].setActive(true);
								    this.diagonalMagic[12].setActive(true);
								    this.diagonalMagic[13].setActive(true);
				                }else{
								    this.vicMagic[14].setActive(true);
								    this.vicMagic[15].setActive(true);
								    this.vicMagic[16].setActive(true);
								    this.vicMagic[17].setActive(true);
				                }
							 break;
		                }
		                this.attackPending = false;
		            }
		        }
	        break;
	        case 3:{
	           
	        	//导弹齐射
		        for (int idx = missiles.length - 1;idx >= 0;idx--) {
		            if (this.missiles[idx].isActive())
		            {
		            	// A missile is switched off once it passes any screen edge, checked after
		            	// its move.
		            	this.missiles[idx].move(this.missileVelocities[idx][0], this.missileVelocities[idx][1]);
		                if ((this.missiles[idx].getY() > DragonKnightMIDlet.screenHeight) || (this.missiles[idx].getY() < 0) || (this.missiles[idx].getX() < 0) || (this.missiles[idx].getX() > DragonKnightMIDlet.screenWidth)) {
		                    this.missiles[idx].setActive(false);
		                }
		            }
		        }
		        //所有导弹都消失后才发射下一轮
	            boolean allGone = true;
		        for (int idx = this.missiles.length - 1; idx >= 0; idx--) {
		            if (this.missiles[idx].isActive())
		            {
		                allGone = false;
		                break;
		            }
		        }
		        if (allGone)
		        {
		            for (int idx = this.missiles.length - 1; idx >= 0; idx--)
		            {
		                // Targets set only direction; speed is 12 px per update, truncated toward
		                // zero. Example: target (56,7) gives dx -58, dy -18, distance about 60.73,
		                // velocity (-11,-3). A target equal to the launch point (114,25) would
		                // divide 0 by 0, and the NaN would cast to a velocity of 0.
		                int targetX = this.missileTargets[idx][0];
		                int targetY = this.missileTargets[idx][1];
		                this.missiles[idx].setPosition(114, 25);
		                this.missiles[idx].setActive(true);
		                this.missileDistance = Math.sqrt((targetX - 114) * (targetX - 114) + (targetY - 25) * (targetY - 25));
		                this.missileVelocities[idx][0] = ((int)(12.0D * ((targetX - 114) / this.missileDistance)));
		                this.missileVelocities[idx][1] = ((int)(12.0D * ((targetY - 25) / this.missileDistance)));
		            }
		            // Each volley counts as one round; after phaseLimit volleys the round-limit
		            // block triggers a reset.
		            this.volleyCount += 1;
		        }
	        }
	        break;
	        case 6:
	        	// The poison falls 20 px per update from y 80 and reaches 320 after 12 moves, and
	        	// the boss is then marked out of play.
	        	if (this.deathEffect.getY() >= 320)
		        {
		        	super.setOutOfPlay(true);
		        }
		        else
		        {
		        	this.deathEffect.move(0, 20);
		        }
	        
        }
        // Missiles still in flight when the phase changes to magic keep moving here. Phase 3 is
        // excluded because its own case already moved them this update.
        if ((this.phase != 5) && (this.phase != 6) && (this.phase != 3)) {
            for (int idx = this.missiles.length - 1; idx >= 0; idx--) {
                if (this.missiles[idx].isActive()) {
                    this.missiles[idx].move(this.missileVelocities[idx][0], this.missileVelocities[idx][1]);
                    if ((this.missiles[idx].getY() > DragonKnightMIDlet.screenHeight) || (this.missiles[idx].getY() < 0) || (this.missiles[idx].getX() < 0) || (this.missiles[idx].getX() > DragonKnightMIDlet.screenWidth)) {
                        this.missiles[idx].setActive(false);
                    }
                }
            }
        }
    }

    protected final void collideBullets(PlayerSprite player)
    {
        ActiveSprite[] bullets = player.getBullets();
        for (int idx = bullets.length - 1; idx >= 0; idx--) {
            // Only the head takes damage. Each overlapping bullet is removed and subtracts
            // attackPower, so several bullets in one call each count. Health may go below zero;
            // update's <=0 check catches it.
            if ((bullets[idx].isActive()) && (!super.isOutOfPlay()) && (this.phase != 5) && (this.phase != 6) && (this.head.collidesWith(bullets[idx], true)))
            {
                bullets[idx].setActive(false);
                super.setHealth(super.getHealth() - PlayerSprite.attackPower);
                super.setHit(true);
            }
        }
    }

    protected final void collidePlayer(PlayerSprite player)
    {
        // If the guard below fails while armed, hitArmed stays set and the check is retried on the
        // next call.
        if (this.hitArmed)
        {
            if ((!super.isOutOfPlay()) && (!player.isDead()) && (this.phase != 5) && (this.phase != 6)) {
                if (collidesWith(player, true)) 
                {
                    // Damage is scaled by (1 - damageReduction). With damageReduction 0.25 a body touch
                    // costs 1500. Touching several parts in one check adds each cost.
                    GameView.heroHp = ((int)(GameView.heroHp - (2000.0F - 2000.0F * PlayerSprite.damageReduction)));
                    player.setHurt(true);
                }
                if (this.head.collidesWith(player, true))
                {
                    GameView.heroHp = ((int)(GameView.heroHp - (2000.0F - 2000.0F * PlayerSprite.damageReduction)));
                    player.setHurt(true);
                }
                // A hand costs 1000 scaled, 750 with damageReduction 0.25.
                for (int idx = this.hands.length - 1; idx >= 0; idx--) {
                    if (this.hands[idx].collidesWith(player, true))
                    {
                        GameView.heroHp = ((int)(GameView.heroHp - (1000.0F - 1000.0F * PlayerSprite.damageReduction)));
                        player.setHurt(true);
                    }
                }
                for (int idx = this.verticalBars.length - 1; idx >= 0; idx--) {
                    if ((this.verticalBars[idx].isActive()) && (this.verticalBars[idx].collidesWith(player, true)))
                    {
                        GameView.heroHp = ((int)(GameView.heroHp - (1000.0F - 1000.0F * PlayerSprite.damageReduction)));
                        player.setHurt(true);
                    }
                }
                for (int idx = this.horizontalBars.length - 1; idx >= 0; idx--) {
                    if ((this.horizontalBars[idx].isActive()) && (this.horizontalBars[idx].collidesWith(player, true)))
                    {
                        GameView.heroHp = ((int)(GameView.heroHp - (1000.0F - 1000.0F * PlayerSprite.damageReduction)));
                        player.setHurt(true);
                    }
                }
                // Magic and missiles cost 800 scaled, 600 with damageReduction 0.25.
                for (int idx = this.vicMagic.length - 1; idx >= 0; idx--) {
                    if ((this.vicMagic[idx].isActive()) && (this.vicMagic[idx].collidesWith(player, true)))
                    {
                        GameView.heroHp = ((int)(GameView.heroHp - (800.0F - 800.0F * PlayerSprite.damageReduction)));
                        player.setHurt(true);
                    }
                }
                for (int idx = this.diagonalMagic.length - 1; idx >= 0; idx--) {
                    if ((this.diagonalMagic[idx].isActive()) && (this.diagonalMagic[idx].collidesWith(player, true)))
                    {
                        GameView.heroHp = ((int)(GameView.heroHp - (800.0F - 800.0F * PlayerSprite.damageReduction)));
                        player.setHurt(true);
                    }
                }
                if ((this.deathEffect.isActive()) && (this.deathEffect.collidesWith(player, true)))
                {
                    GameView.heroHp = ((int)(GameView.heroHp - (6000.0F - 6000.0F * PlayerSprite.damageReduction)));
                    player.setHurt(true);
                }
                for (int idx = this.missiles.length - 1; idx >= 0; idx--) {
                    if ((this.missiles[idx].isActive()) && (this.missiles[idx].collidesWith(player, true)))
                    {
                        GameView.heroHp = ((int)(GameView.heroHp - (800.0F - 800.0F * PlayerSprite.damageReduction)));
                        player.setHurt(true);
                    }
                }
                // Death is judged after every part's damage in this check has been summed.
                if (GameView.heroHp <= 0) {
                    player.setDead(true);
                }
                // Disarmed after every check, hit or not, so one check covers all parts together.
                this.hitArmed = false;
            }
        }
        else {
            // After a check, five calls count armCounter from 0 to 5 and the sixth re-arms, so
            // checks come at most once every seventh call.
            if (this.armCounter == 5)
            {
                this.armCounter = 0;
                this.hitArmed = true;
            }
            else
            {
            	armCounter+=1;
            }
        }
    }
    /**
     * Countdown from 3 that advances deathEffect one frame every fourth update.
     */
    private int deathEffectDelay;
}
