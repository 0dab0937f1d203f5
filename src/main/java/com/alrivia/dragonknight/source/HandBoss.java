/*
 * Runs a boss made of a swaying body, two hands, two blast effects and pools of 32 falling and 10
 * sideways missiles. load() builds every sprite and starts a repeating timer. update() drives a
 * numbered attack state that picks one of three attacks aimed at the hero and returns the hands to
 * rest when it ends, and paintAll() draws whatever is active. collideBullets() and collidePlayer()
 * apply damage both ways, with the hero's health kept in GameView statics. Once health runs out,
 * update() pays the reward, calls unload() and sets the outOfPlay flag, after which paintAll(),
 * update() and collidePlayer() stop reaching the nulled sprites.
 */
package com.alrivia.dragonknight.source;

import java.util.Timer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import unnamed.ImageUtil;
import unnamed.RandomUtil;

public final class HandBoss extends BossBase{
	private ActiveSprite leftHand;
	private ActiveSprite leftBlast;
	private ActiveSprite rightHand;
	private ActiveSprite rightBlast;
	private ActiveSprite missiles[];
	private ActiveSprite horizontalMissiles[];
	private Timer turnTimer;
	private Image handImage;
	private Image handSlamImage;
	private Image handRestImage;
	private Image handSwingImage;
	private Image hitImage;
	/**
	 * While true, the next update() picks a new attack; the end of each attack sets it back to
	 * true.
	 */
	private boolean readyToAttack = true;
	/**
	 * collisionActive and cooldownCounter together gate how often collidePlayer() really checks
	 * for hits.
	 */
	private boolean collisionActive;
	/**
	 * Counts updates down between sideways volleys in state 5. It is not reset when an attack
	 * starts, so the first volley of a new attack can come early.
	 */
	private int volleyCounter = 7;
	/**
	 * Static, so every HandBoss instance shares one sway direction.
	 */
	private static boolean movingRight;
	/**
	 * Hero position taken when an attack is chosen; the slam lands here even if the hero moves
	 * afterwards.
	 */
	private int targetX;
	private int targetY;
	/**
	 * Attack states: 2 rest, 3 slam, 4 missile rain, 5 sideways volleys, 6 last body frames, 7
	 * finished. State 1 animates like 2 but does not sway.
	 */
	private int attackState = 2;
	/**
	 * Zeroed when an attack is chosen. States 4 and 5 add one per update, state 3 one per
	 * animation step, state 6 one per body frame.
	 */
	private int stateTimer;
	private int moveSpeed = 3;
	/**
	 * Updates left before the next animation step; reloaded with 5, 2 or 3 depending on the state.
	 */
	private int frameDelay = 5;
	private int cooldownCounter;
	
	public HandBoss(Image image, int frameWidth, int frameHeight) {
		super(image, frameWidth, frameHeight);
	}

	@Override
	protected final void load(){
		// The hands are placed at fixed offsets from this body position here and again at the end
		// of each attack; later sway moves only the body.
		setPosition(54, 10);
		handImage = ImageUtil.loadRegion("/pic/boss/boss4/boss4_hand.png", 180, 0, 72, 18);
		ImageUtil.loadRegion("/pic/boss/boss4/boss4_hand.png", 252, 0, 72, 18);
		handSlamImage = ImageUtil.loadRegion("/pic/boss/boss4/boss4_hand.png", 324, 0, 36, 18);
		handRestImage = ImageUtil.loadRegion("/pic/boss/boss4/boss4_hand.png", 0, 0, 72, 18);
		ImageUtil.loadRegion("/pic/boss/boss4/boss4_hand.png", 72, 0, 72, 18);
		handSwingImage = ImageUtil.loadRegion("/pic/boss/boss4/boss4_hand.png", 144, 0, 36, 18);
		hitImage = ImageUtil.loadImage("/pic/boss/boss4/boss4_hit.png");
		leftHand = new ActiveSprite(handImage, 18, 18);
		leftHand.setPosition(getX() - 12, getY() + 19);
		leftHand.setFrame(0);
		rightHand = new ActiveSprite(handRestImage, 18, 18);
		rightHand.setPosition(getX() + 58, getY() + 3);
		rightHand.setFrame(0);
		// Each blast region is 214 wide in 107-wide frames, giving two frames: frame 0, then one
		// nextFrame() during the slam.
		leftBlast = new ActiveSprite(ImageUtil.loadRegion("/pic/boss/boss4/boss4_effect1.png", 214, 0, 214, 105), 107, 105);
		leftBlast.setFrame(0);
		rightBlast = new ActiveSprite(ImageUtil.loadRegion("/pic/boss/boss4/boss4_effect1.png", 0, 0, 214, 105), 107, 105);
		rightBlast.setFrame(0);
		// All 32 missiles are built once and reused by toggling their active flag; indices 0 and 1
		// sit at the hands, 2 to 31 form the rain.
		missiles = new ActiveSprite[32];
		for(int i = missiles.length -1; i >= 0; i--){
			missiles[i] = new ActiveSprite(ImageUtil.loadRegion("/pic/boss/boss4/boss4_missile1.png", 0, 0, 28, 23), 7, 23);
			missiles[i].setFrame(0);
		}
		horizontalMissiles = new ActiveSprite[10];
		// First five fly to the right, the rest fly to the left
		for(int i = horizontalMissiles.length -1; i >= 0; i--){
			Image missileImage;
			
			if(i < 5){
				missileImage = ImageUtil.loadRegion("/pic/boss/boss4/boss4_missile2_hor.png", 0, 0, 160, 24);
			}else{
				missileImage = ImageUtil.loadRegion("/pic/boss/boss4/boss4_missile2_hor.png", 160, 0, 160, 24);
			}
			// Each 160-wide strip cut into 40-wide frames gives four frames; the left-flying half
			// starts with prevFrame() and keeps stepping backward in update().
			horizontalMissiles[i] = new ActiveSprite(missileImage, 40, 24);		
			if(i < 5){
				horizontalMissiles[i].setFrame(0);
			}else{
				horizontalMissiles[i].prevFrame();
			}

		}
		turnTimer = new Timer();
		// First run after 6 seconds, then every 6 seconds until unload() cancels the timer.
		turnTimer.schedule(new PauseTask(), 6000L, 6000L);
		setOutOfPlay(false);
	}
	
	@Override
	protected final void unload(){
		leftHand = null;
		rightHand = null;
		leftBlast = null;
		rightBlast = null;
		missiles = null;
		horizontalMissiles = null;
		turnTimer.cancel();
		turnTimer = null;
	}
	
	@Override
	protected final void paintAll(Graphics gc){
		super.paint(gc);
		// The overlay shows on one paint per hit, since the flag is cleared right after drawing
		// it.
		if(isHit()){
			ImageUtil.drawImage(gc, hitImage, getX(), getY());
			setHit(false);
		}
		// With the outOfPlay flag set, only the body is drawn. This also keeps paint from reaching
		// the sprites nulled by unload().
		if(isOutOfPlay()){
			return;
		}
		leftHand.paint(gc);
		rightHand.paint(gc);
		if(leftBlast.isActive()){
			leftBlast.paint(gc);
		}
		if(rightBlast.isActive()){
			rightBlast.paint(gc);
		}
		for(int i = missiles.length -1; i >= 0; i--){
			if(missiles[i].isActive()){
				missiles[i].paint(gc);
			}
		}
		for(int i = horizontalMissiles.length -1; i >= 0; i--){
			if(horizontalMissiles[i].isActive()){
				horizontalMissiles[i].paint(gc);
			}
		}
	}
	
	@Override
	protected final void update(){
		// unload() nulls the hand, blast and missile sprites, so setOutOfPlay(true) and
		// readyToAttack = false must follow it. With state 7 and the outOfPlay flag set, every later
		// step in this method skips those fields. State 6 is excluded so its frames can finish
		// playing, and state 7 so the reward is paid once.
		if(getHealth() <= 0 && attackState < 6){
			attackState = 7;
			GameView.gold += getReward();
			if(GameView.gold > 999999999){
				GameView.gold = 999999999;
			}
			unload();
			setOutOfPlay(true);
			readyToAttack = false;
		}
		// Pick the next attack, aimed at the hero's current position
		if(readyToAttack){
			int heroX = GameView.hero.getX();
			int heroY = GameView.hero.getY();
			targetX = heroX;
			targetY = heroY;
			// Results 0 and 1 both lead to the slam, 2 to the rain and 3 to the volleys. For the
			// slam, the hands are first raised 77 above the hero.
			switch(RandomUtil.randomBelow(4)){
			case 0:
			case 1:
				attackState = 3;
				leftHand.setPosition(heroX - 37, heroY - 77);
				rightHand.setPosition(heroX + 67, heroY - 77);
				break;
			case 2:
				attackState = 4;
				// Missiles 0 and 1 are never moved, since the rain loops stop at index 2. They
				// stay at the hands until they hit or state 4 ends.
				missiles[0].setPosition(leftHand.getX() + 6, leftHand.getY() - 15);
				missiles[0].setActive(true);
				missiles[0].setFrame(0);
				missiles[1].setPosition(rightHand.getX() + 7, rightHand.getY() - 11);
				missiles[1].setActive(true);
				missiles[1].setFrame(0);
				leftHand.setImage(handSwingImage, 18, 18);
				leftHand.setFrame(1);
				rightHand.setImage(handSlamImage, 18, 18);
				rightHand.setFrame(1);
				break;
			case 3:
				attackState = 5;
				leftHand.setImage(handSlamImage, 18, 18);
				// The hands go to the screen sides at x 0 and 161, 20 above the hero's reference
				// pixel.
				leftHand.setPosition(0, GameView.hero.getRefPixelY() - 20);
				leftHand.setFrame(0);
				rightHand.setImage(handSwingImage, 18, 18);
				rightHand.setPosition(161, GameView.hero.getRefPixelY() - 20);
				rightHand.setFrame(0);
				break;
			}
			readyToAttack = false;
			stateTimer = 0;
		}
		// Return the hands to rest once an attack has run its course
		switch(attackState){
		case 3:
			// The slam ends once the animation step below has raised stateTimer to 4; this switch
			// never adds to it in state 3.
			if(stateTimer == 4){
				attackState = 2;
				leftHand.setImage(handImage, 18, 18);
				leftHand.setPosition(getX() - 12, getY() + 19);
				leftHand.setFrame(0);
				rightHand.setImage(handRestImage, 18, 18);
				rightHand.setPosition(getX() + 58, getY() + 3);
				rightHand.setFrame(0);
				readyToAttack = true;
			}
			break;
		case 4:
			// The rain lasts 200 updates, counted here one per update.
			if(stateTimer == 200){
				attackState = 2;
				// Only 0 and 1 are switched off here; 2 to 31 keep falling in the last block but
				// are no longer respawned.
				missiles[0].setActive(false);
				missiles[1].setActive(false);
				leftHand.setImage(handImage, 18, 18);
				leftHand.setPosition(getX() - 12, getY() + 19);
				leftHand.setFrame(0);
				rightHand.setImage(handRestImage, 18, 18);
				rightHand.setPosition(getX() + 58, getY() + 3);
				rightHand.setFrame(0);
				readyToAttack = true;
			}else{
				stateTimer++;
			}
			break;
		case 5:
			if(stateTimer == 200){
				attackState = 2;
				leftHand.setImage(handImage, 18, 18);
				leftHand.setPosition(getX() - 12, getY() + 19);
				leftHand.setFrame(0);
				rightHand.setImage(handRestImage, 18, 18);
				rightHand.setPosition(getX() + 58, getY() + 3);
				rightHand.setFrame(0);
				readyToAttack = true;
			}else{
				stateTimer++;
			}
			break;
		case 6:
			if(isOutOfPlay()){
				attackState = 7;
			}
			break;
		}
		// Animation
		switch(attackState){
		case 1:
		case 2:
			if(frameDelay == 0){
				nextFrame();
				leftHand.nextFrame();
				rightHand.nextFrame();
				frameDelay = 5;
			}else{
				frameDelay--;
			}
			break;
		case 3:
			// With frameDelay reloaded to 2, a step runs every third update. Starting from
			// frameDelay 0, steps fall on updates 1, 4, 7 and 10, with stateTimer 0 to 3, and the
			// switch above resets the hands on update 11.
			if(frameDelay == 0){
				if(stateTimer == 1){
					leftHand.setImage(handSwingImage, 18, 18);
					rightHand.setImage(handSlamImage, 18, 18);
					leftHand.setPosition(targetX - 50, targetY + 31);
					rightHand.setPosition(targetX + 79, targetY + 31);
					leftBlast.setPosition(targetX - 30, targetY - 63);
					leftBlast.setActive(true);
					rightBlast.setPosition(targetX - 30, targetY - 63);
					rightBlast.setActive(true);
				}
				if(stateTimer == 2){
					leftBlast.nextFrame();
					rightBlast.nextFrame();
				}
				if(stateTimer == 3){
					leftBlast.setActive(false);
					rightBlast.setActive(false);
				}
				stateTimer++;
				frameDelay = 2;
			}else{
				frameDelay--;
			}
			break;
		case 4:
			if(frameDelay == 0){
				// Only missiles 0 and 1 are active when state 4 starts, so they animate from the
				// first step; the rain missiles join once spawned.
				for(int i = missiles.length -1; i >= 0; i--){
					if(missiles[i].isActive()){
						missiles[i].nextFrame();
					}
				}
				frameDelay = 3;
			}else{
				frameDelay--;
			}
			break;
		case 5:
			if(frameDelay == 0){
				nextFrame();
				// The right-flying half steps forward through its frames, the left-flying half
				// backward.
				for(int i = horizontalMissiles.length -1; i >= 0; i--){
					if(horizontalMissiles[i].isActive()){
						if(i < 5){
							horizontalMissiles[i].nextFrame();
						}else{
							horizontalMissiles[i].prevFrame();
						}
					}
				}
				frameDelay = 5;
			}else{
				frameDelay--;
			}
			break;
		case 6:
			if(frameDelay == 0){
				// Plays five more body frames, six updates apart, then sets the outOfPlay flag. The
				// switch above then moves to state 7 on the next update.
				if(stateTimer < 5){
					nextFrame();
					stateTimer++;
					frameDelay = 5;
				}else{
					setOutOfPlay(true);
				}
			}else{
				frameDelay--;
			}
			break;
		}
		// Sway from side to side unless rooted by the current state
		if(attackState != 1 && attackState != 4 && attackState != 6 && attackState != 7){
			// The check comes before the move. From x 54 at 3 per update the body reaches 105
			// after 17 moves, turns, and lands exactly on 0 after 35 more.
			if(getX() <= 0 || getX() >= 105){
				movingRight = !movingRight;
			}
			if(movingRight){
				move(moveSpeed, 0);
			}else{
				move(-moveSpeed, 0);
			}
		}
		switch(attackState){
		case 4:
			// Missile rain: inactive missiles respawn above the screen
			for(int i = missiles.length -1; i >= 2; i--){
				if(missiles[i].isActive()){
					missiles[i].move(0, 8);
					if(missiles[i].getY() >= DragonKnightMIDlet.screenHeight){
						missiles[i].setActive(false);
					}
				}else{
					// x anywhere across the screen, y up to 199 above the top, so drops arrive
					// staggered.
					missiles[i].setPosition(RandomUtil.randomBelow(DragonKnightMIDlet.screenWidth), -RandomUtil.randomBelow(200));
					missiles[i].setActive(true);
				}
			}
			break;
		case 5:
			// The hands are pinned to the hero's current row on every update, unlike the slam,
			// which keeps the stored target.
			leftHand.setImage(handSlamImage, 18, 18);
			leftHand.setPosition(0, GameView.hero.getRefPixelY() - 20);
			leftHand.setFrame(0);
			rightHand.setImage(handSwingImage, 18, 18);
			rightHand.setPosition(161, GameView.hero.getRefPixelY() - 20);
			rightHand.setFrame(0);
			// From 7, the counter fires on every eighth update: seven updates count it down, and
			// the update that finds 0 fires.
			if(volleyCounter == 0){
				for(int i = horizontalMissiles.length -1; i >= 5; i--){
					if(!horizontalMissiles[i].isActive()){
						// Left-flying missiles start at x 126 and right-flying ones at x 0, both
						// at the hero's Y. Only the first free slot fires, so at most five of each
						// fly at once.
						horizontalMissiles[i].setPosition(126, GameView.hero.getY());
						horizontalMissiles[i].setActive(true);
						break;
					}
				}
				for(int i = 4; i >= 0; i--){
					if(!horizontalMissiles[i].isActive()){
						horizontalMissiles[i].setPosition(0, GameView.hero.getY());
						horizontalMissiles[i].setActive(true);
						break;
					}
				}
				volleyCounter = 7;
			}else{
				volleyCounter--;
			}
			for(int i = horizontalMissiles.length -1; i >= 0; i--){
				if(horizontalMissiles[i].isActive()){
					if(i < 5){
						horizontalMissiles[i].move(5, 0);
					}else{
						horizontalMissiles[i].move(-5, 0);
					}
					// The -50 bound lets a 40-wide sprite clear the left edge before it is
					// switched off.
					if(horizontalMissiles[i].getX() >= DragonKnightMIDlet.screenWidth || horizontalMissiles[i].getX() <= -50){
						horizontalMissiles[i].setActive(false);
					}
				}
			}	
			break;
		}
		// Let projectiles from a finished attack fly off the screen
		if(!isOutOfPlay()){
			if(attackState != 5){
				for(int i = horizontalMissiles.length -1; i >= 0; i--){
					if(horizontalMissiles[i].isActive()){
						if(i < 5){
							horizontalMissiles[i].move(5, 0);
						}else{
							horizontalMissiles[i].move(-5, 0);
						}
						if(horizontalMissiles[i].getX() >= DragonKnightMIDlet.screenWidth || horizontalMissiles[i].getX() <= -50){
							horizontalMissiles[i].setActive(false);
						}
					}
				}
			}
			if(attackState != 4){
				// Outside state 4 the rain only drains: active missiles fall on and switch off
				// below the screen, and none respawn.
				for(int i = missiles.length -1; i >= 2; i--){
					if(missiles[i].isActive()){
						missiles[i].move(0, 8);
						if(missiles[i].getY() >= DragonKnightMIDlet.screenHeight){
							missiles[i].setActive(false);
						}
					}
				}
			}
		}
	}
	
	@Override
	protected final void collideBullets(PlayerSprite player){
		ActiveSprite[] allBullets = player.getBullets();
		for(int i = allBullets.length -1; i >= 0; i--){
			// Bullets are ignored while the outOfPlay flag is set. Each hit costs PlayerSprite.attackPower
			// health.
			if(allBullets[i].isActive() && !isOutOfPlay() && collidesWith(allBullets[i], true)){
				// The bullet is switched off so it cannot hit again on later frames. Health may
				// fall below zero; update() handles any value of 0 or less.
				allBullets[i].setActive(false);
				setHealth(getHealth() - PlayerSprite.attackPower);
				setHit(true);
			}
		}
	}
	
	@Override
	protected final void collidePlayer(PlayerSprite player){
		// Damage is only checked once every few frames
		if(!collisionActive){
			// With the counter at 0 the gate runs five increments, then one call that resets it
			// and opens the window. The seventh call checks for hits and closes it, so a check
			// happens once every seven calls.
			if(cooldownCounter == 5){
				cooldownCounter = 0;
				collisionActive = true;
			}else{
				cooldownCounter++;
			}
			return;
		}
		if(isOutOfPlay() || player.isDead()){
			return;
		}
		if(collidesWith(player, true)){
			player.setHurt(true);
			// Damage scales by (1 - damageReduction). With damageReduction 0.25 the body deals 800 - 200 =
			// 600. Hands and blasts stay active after a hit, so they can hit again at the next
			// check, and several sources can stack in one check.
			GameView.heroHp = (int)(GameView.heroHp - (800.0F - 800.0F * PlayerSprite.damageReduction));
		}
		if(leftHand.isActive()){
			if(leftHand.collidesWith(player, true)){
				player.setHurt(true);
				GameView.heroHp = (int)(GameView.heroHp - (400.0F - 400.0F * PlayerSprite.damageReduction));
			}
		}
		if(rightHand.isActive()){
			if(rightHand.collidesWith(player, true)){
				player.setHurt(true);
				GameView.heroHp = (int)(GameView.heroHp - (400.0F - 400.0F * PlayerSprite.damageReduction));
			}
		}
		if(leftBlast.isActive()){
			if(leftBlast.collidesWith(player, true)){
				player.setHurt(true);
				GameView.heroHp = (int)(GameView.heroHp - (400.0F - 400.0F * PlayerSprite.damageReduction));
			}
		}
		if(rightBlast.isActive()){
			if(rightBlast.collidesWith(player, true)){
				player.setHurt(true);
				GameView.heroHp = (int)(GameView.heroHp - (400.0F - 400.0F * PlayerSprite.damageReduction));
			}
		}
		for(int i = missiles.length -1; i >= 0; i--){
			// Missiles switch off when they hit, so each one deals its 300, or 225 with
			// damageReduction 0.25, at most once.
			if(missiles[i].isActive() && missiles[i].collidesWith(player, true)){
				missiles[i].setActive(false);
				player.setHurt(true);
				GameView.heroHp = (int)(GameView.heroHp - (300.0F - 300.0F * PlayerSprite.damageReduction));
			}
		}
		for(int i = horizontalMissiles.length -1; i >= 0; i--){
			if(horizontalMissiles[i].isActive() && horizontalMissiles[i].collidesWith(player, true)){
				horizontalMissiles[i].setActive(false);
				player.setHurt(true);
				GameView.heroHp = (int)(GameView.heroHp - (400.0F - 400.0F * PlayerSprite.damageReduction));
			}
		}
		// Tested once after every source has been applied, so several hits in one check add up
		// before death is set.
		if(GameView.heroHp <= 0){
			player.setDead(true);
		}
		collisionActive = false;
	}

	/**
	 * Let other classes read or set the shared sway direction.
	 */
	static boolean isMovingRight() {
		return movingRight;
	}

	static void setMovingRight(boolean movingRight) {
		HandBoss.movingRight = movingRight;
	}

	
}
