package com.alrivia.dragonknight.source;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import unnamed.ImageUtil;
import unnamed.RandomUtil;

public final class Boss1 extends BossBase {

	private ActiveSprite scytheMissile;
        
        private int stepCount;
	/**
	 * 1 parked at the start point, 2 patrolling, 3 scythe throw, 4 strike, 5 sweep with the arm
	 * sprite, 6 teleport with bullet fire, 7 dying, 8 death animation done.
	 */
	private int state = 2;
        
        private int lockedY;

	private int pathIndex;
        
        /**
         * This variable holds the go-forward speed for the enemy.
         */
	private int speed = 3;
	
	private int pathOffset = 0;

	/**
	 * Counts the frames between two checks for collisions with the player.
	 */
	private int cooldown;

	private boolean returning;
	/**
	 * Cleared when an action starts and set again when it ends.
	 */
	private boolean canAttack = true;
	private boolean hitPending;
	/**
	 * Positions compared with getX and getY. Points 0 and 4 coincide, so the path crosses itself
	 * there.
	 */
	private int[][] patrolPoints = { { 41, 8 }, { 79, -14 }, { 108, 8 }, { 79, 44 }, { 41, 8 }, { 9, -14 }, { -21, 8 }, { 7, 44 } };
	
        private Image strikeImage;
        private Image idleImage;
        private Image raiseImage;
        private Image sweepImage;
        private Image jumpImage;
        private Image blinkImageOn;
        private Image blinkImageOff;
        private Image hitImage;
        
	private ActiveSprite armSprite;
	
	private ActiveSprite[] bullets2;
	private int[][] bulletVelocities;
        
        /**
         * Frames until the next animation step. Shared by every action and, in state 6, by paintAll.
         */
        private int frameTimer = 5;

	public Boss1(Image image, int frameWidth, int frameHeight) {
		super(image, frameWidth, frameHeight);
	}	// end Boss1

	
	protected final void load() {
		setPosition(patrolPoints[pathIndex][0], patrolPoints[pathIndex][1]);
	
		strikeImage = ImageUtil.loadImage("/pic/boss/boss1/boss1_action2.png");
		// The idle sheet holds two 93 px frames and the raise sheet three.
		idleImage = ImageUtil.loadRegion("/pic/boss/boss1/boss1_action1.png", 0, 0, 186, 86);
		raiseImage = ImageUtil.loadRegion("/pic/boss/boss1/boss1_action3.png", 0, 0, 279, 86);
		sweepImage = ImageUtil.loadRegion("/pic/boss/boss1/boss1_action1.png", 186, 0, 93, 86);
		jumpImage = ImageUtil.loadRegion("/pic/boss/boss1/boss1_action3.png", 465, 0, 93, 86);
		blinkImageOn = ImageUtil.loadRegion("/pic/boss/boss1/boss1_action3.png", 279, 0, 93, 86);
		blinkImageOff = ImageUtil.loadRegion("/pic/boss/boss1/boss1_action3.png", 372, 0, 93, 86);
		hitImage = ImageUtil.loadImage("/pic/boss/boss1/boss1_hit.png");
		
		armSprite = new ActiveSprite(idleImage, 93, 86);
		armSprite.setFrame(0);

		scytheMissile = new ActiveSprite(ImageUtil.loadImage("/pic/boss/boss1/boss1_missile_scythe.png"), 60, 37);
		scytheMissile.setFrame(0);
		
		// initialize bullets
		bullets2 = new ActiveSprite[15];
		// Indexed in step with bullets2.
		bulletVelocities = new int[bullets2.length][2];
		
		for (int i = bullets2.length - 1; i >= 0; --i) {
			bullets2[i] = new ActiveSprite(ImageUtil.loadRegion("/pic/enemy/enemy.png", 0, 274, 48, 20), 24, 20);
		}

		// The outOfPlay flag marks the death animation as finished. It must start false, because
		// bullet hits and contact damage only count while it is false, and state 7 sets it true at
		// the end.
		setOutOfPlay(false);
	}	// end load

        
	/**
	 * Releases the attack sprites so their memory can be freed.
	 */
	protected final void unload() {
                scytheMissile = null;
                armSprite = null;
		bullets2 = null;
	}	// end unload

	
	protected final void paintAll(Graphics g) {
		this.paint(g);
		
		if (isHit()) {
			ImageUtil.drawImage(g, hitImage, getX(), getY());
			
			setHit(false);
		}
		
		// if teleporting, make the teleport animation
		if (state == 6) {
			// During state 6 update never changes frameTimer, so this counts 2, 1, 0 and shows the
			// off image on one paint in three.
			if (frameTimer == 0) {
				ImageUtil.drawImage(g, blinkImageOff, getX(), getY());
				frameTimer = 2;
			} else {
				ImageUtil.drawImage(g, blinkImageOn, getX(), getY());
				frameTimer--;
			}
		}
		
		if (state >= 7) {
			// From state 7 on, unload() has released the attack sprites, so painting stops before
			// they are touched.
			return;
		}
	
		if (scytheMissile.isActive()) {
			scytheMissile.paint(g);
		}
        
		if (armSprite.isActive()) {
			armSprite.paint(g);
		}
        
		int i = bullets2.length - 1;
		while (i >= 0) {
			if (bullets2[i].isActive()) {
				bullets2[i].paint(g);
				bullets2[i].nextFrame();
			}
			
			--i;
		}
	}	// end paintAll
	
	
	private double bulletDistance = 0.0;
	
	/**
	 * This method manages the animation of the enemy, its co-ordinates, 
	 * and its main logic of attacking the player.
	 */
	protected final void update() {
                final int heroX = GameView.hero.getRefPixelX();
                final int heroY = GameView.hero.getRefPixelY();
                
		// destroy enemy, once: states 7 and 8 are already past it
		if ((getHealth() <= 0) && (state < 7)) {
			state = 7;
			setImage(ImageUtil.loadImage("/pic/boss/boss1/boss1_action4.png"), 93, 86);
			setFrame(0);
                        frameTimer = 5;
			stepCount = 0;
            
            // get reward
            GameView.gold += getReward();
            
            // don't allow too high of a gold amount
            if (GameView.gold > 999999999) {
            	GameView.gold = 999999999;
            }
            
            // unload() nulls the scythe, arm and bullet sprites, so canAttack is cleared right
            // after it; otherwise the attack block below would use them in this same frame.
            unload();
            canAttack = false;
		}
        
        // attack player on sight
		if (canAttack) {
			// An attack needs the hero below the reference point and within 5 px of its x; a
			// reference x of 60 accepts hero x 55 to 65. Within 110 px below, strike or sweep is
			// chosen at even odds; farther down, the scythe is thrown.
			int attackType = 0;
	        
                        // check enemy vertically
                        if (heroY > getRefPixelY()) {
                            // check horizontally
                            if ((heroX >= getRefPixelX() - 5) && (heroX <= getRefPixelX() + 5)) {
                                boolean actionPerformed = false;
                                
                                // attack up close, otherwise throw the scythe
                                if (heroY < getRefPixelY() + 110) {
                                    attackType = RandomUtil.randomBelow(2);
                                } else {
                                    state = 3;
                                    setImage(raiseImage, 93, 86);
                                    setFrame(0);
                                    frameTimer = 0;
                                    actionPerformed = true;
                                    scytheMissile.setActive(true);
                                    scytheMissile.setPosition(getRefPixelX() - 30, getRefPixelY() + 10);
                                }
		            
                                // make the alert animation
                                if (!actionPerformed) {
                                    switch (attackType) {
                                    case 0:
                                        state = 4;
                                        setImage(strikeImage, 93, 86);
                                        setFrame(0);
                                        
                                        frameTimer = 0;
                                        // The hero's y at the moment of choosing; the dive aims
                                        // there even if the hero moves.
                                        lockedY = heroY;
                                        break;
                                    case 1:
                                        state = 5;
                                        setImage(sweepImage, 93, 86);
                                        setFrame(0);
                                        armSprite.setImage(sweepImage, 93, 86);
                                        armSprite.setFrame(0);
                                        armSprite.setActive(true);
                
                                        // Both offsets start from the pre-attack position, so boss
                                        // and arm end 80 px apart, one on each side.
                                        int baseX = getX();
                                        int baseY = getY();
                
                                        // this is basically a line formation where the enemy can be on the left or right size.
                                        switch (RandomUtil.randomBelow(2)) {
                                        case 0:
                                            // left to right
                                            setPosition(baseX - 40, baseY);
                                            armSprite.setPosition(baseX + 40, baseY);
                                            break;
                                        case 1:
                                            // right to left
                                            setPosition(baseX + 40, baseY);
                                            armSprite.setPosition(baseX - 40, baseY);
                                            break;
                                        }
                                        
                                        frameTimer = 0;
                                        lockedY = heroY;
                                        break;
                                    }
                                }
 
                                // disable attacking until the enemy is done
                                canAttack = false;
                            }
                        } else if (getRefPixelY() < 160) {
                            // teleport
                            state = 6;
                            // Teleport only when the hero is level with or above the boss and the
                            // boss is above y 160.
                            setImage(jumpImage, 93, 86);
                            setFrame(0);
                            frameTimer = 0;
                            canAttack = false;
                        }
                        
                        // This runs on every frame while canAttack is true, whether or not an
                        // action started, so each new action counts its steps from 0.
                        stepCount = 0;
		}	// end if
        
        
        // still moving
	switch (state) {
        // The 3 px tolerance matches the 3 px diagonal step, which can pass point 0 instead of
        // landing on it. Arriving while returning parks the boss in state 1, where the path code
        // no longer moves it.
        case 2: {
            // back at the start point after a lowered loop
            if (returning && pathIndex == 7 && getX() >= patrolPoints[0][0] - 3 && getX() <= patrolPoints[0][0] + 3 && getY() >= patrolPoints[0][1] - 3 && getY() <= patrolPoints[0][1] + 3) {
                returning = false;
                setPosition(patrolPoints[0][0], patrolPoints[0][1]);
                
                state = 1;
            }
            
            // Once the lowered loop reaches y 180, the offset drops back to 0 and the next pass
            // through point 0 ends patrolling.
            if (getY() >= 180) {
                returning = true;
                pathOffset = 0;
            }
        } break;
            
	// scythe thrown, wait until it leaves the screen
	case 3:
	if (!scytheMissile.isActive()) {
            stepCount = 0;
        
            setImage(idleImage, 93, 86);
            setFrame(0);
            state = 2;
            canAttack = true;
	}
	break;
            
	case 4:
	// The strike ends after four steps, and the boss then jumps back to point 0.
	if (stepCount == 4) {
            stepCount = 0;
        
            setImage(idleImage, 93, 86);
            setFrame(0);
            setPosition(patrolPoints[0][0], patrolPoints[0][1]);
        
            state = 2;
            canAttack = true;
	}
	break;
            
	case 5:
	if (stepCount == 4) {
            stepCount = 0;
        
            setImage(idleImage, 93, 86);
            setFrame(0);
            setPosition(patrolPoints[0][0], patrolPoints[0][1]);
            armSprite.setActive(false);
            
            state = 2;
            canAttack = true;
	}
	break;
            
	case 6:
	if (getRefPixelY() < heroY) {
		stepCount = 0;
	        
		setImage(idleImage, 93, 86);
		setFrame(0);
	        
		state = 2;
		canAttack = true;
	}
	break;
        
	// wait for the death animation to finish
	case 7:
	if (isOutOfPlay()) {
		state = 8;
	}
	break;
	}  


	// animate
	switch (state) {
	case 1:
	case 2:
		if (frameTimer == 0) {
	        nextFrame();
	        
	        frameTimer = 5;
		} else {
			frameTimer--;
		}
		break;
		
	case 3:
	if (frameTimer == 0) {
            // The raise animation advances at most twice, and stepCount > 0 is also what starts
            // the scythe's fall.
            if (stepCount < 2) {
                nextFrame();
                ++stepCount;
                frameTimer = 5;
            }
	} else {
            --frameTimer;
	}

	scytheMissile.nextFrame();
	break;
	
	case 4:
	// Animation steps only once the target is within 50 px. At exactly 50 the boss both animates
	// and moves.
	if (lockedY <= getRefPixelY() + 50) {
            if (frameTimer == 0) {
                nextFrame();
               
                ++stepCount;
                frameTimer = 5;
            } else {
            	frameTimer--;
            }
	}
	break;
		
	case 5: {
	// During the windup frameTimer counts up from 0 to 3, which takes four frames, before the
	// strike frames are swapped in. The extra increment leaves it at 4 for the countdown that
	// follows.
	if (stepCount == 0) {
            if (frameTimer == 3) {
                setImage(strikeImage, 93, 86);
                setFrame(0);
                armSprite.setImage(strikeImage, 93, 86);
                armSprite.setFrame(0);
              
                stepCount = 1;
            }
	  
            ++frameTimer;
        } else if (lockedY <= getRefPixelY() + 50) {
            if (frameTimer == 0) {
                // Only two frame advances happen, at steps 1 and 2. stepCount keeps counting to 4,
                // which ends the sweep.
                if (stepCount <= 2) {
                    // animate
                    // if last frame, don't advance
                    nextFrame();
                    armSprite.nextFrame();
                }
                ++stepCount;
    
                frameTimer = 3;
            } else {
            	--frameTimer;
            }
        }
	} break;
	
	case 6:
	break;
        
	case 7:
	if (frameTimer == 0) {
		// The death sheet gets five advances, six frames apart, and then the outOfPlay flag moves
		// the boss to state 8.
		if (stepCount < 5) {
	        nextFrame();
	        ++stepCount;
	        
	        frameTimer = 5;
		} else {
	        // mark the death animation as finished
	        setOutOfPlay(true);
		}
	} else {
		--frameTimer;
	}
	break;
	}	// end switches
        

        // handle the moving of sprites here
	switch (state) {
	case 2: {
		// Leg n heads diagonally for patrolPoints[n+1], and leg 7 heads back to point 0. A leg
		// ends only when both its x and y thresholds are met, and pathOffset shifts only the y
		// one.
		switch (pathIndex) {
		case 0:
                    // move northeast
                    move(speed, -speed);

                    // change direction only if hit that limit for both axes
                    if (getX() >= patrolPoints[1][0] && getY() <= (patrolPoints[1][1] + pathOffset)) {
                        pathIndex = 1;
                    }
                    break;
		case 1:
                    // move southeast
                    move(speed, speed);
                    
                    // change direction only if hit that limit for both axes
                    if (getX() >= patrolPoints[2][0] && getY() >= (patrolPoints[2][1] + pathOffset)) {
                        pathIndex = 2;
                    }
                    break;
		case 2:
                    // move southwest
                    move(-speed, speed);
                    
                    if (getX() <= patrolPoints[3][0] && getY() >= (patrolPoints[3][1] + pathOffset)) {
                        pathIndex = 3;
                    }
                    break;
		case 3:
                    // move northwest
                    move(-speed, -speed);
                    
                    // change direction only if hit that limit for both axes
                    if (getX() <= patrolPoints[4][0] && getY() <= (patrolPoints[4][1] + pathOffset)) {
                        pathIndex = 4;
                    }
                    break;
		case 4:
                    // move northwest
                    move(-speed, -speed);
                    if (getX() <= patrolPoints[5][0] && getY() <= (patrolPoints[5][1] + pathOffset)) {
                        pathIndex = 5;
                    }
                    break;
		case 5:
                    // move southwest
                    move(-speed, speed);
                    
                    if (getX() <= patrolPoints[6][0] && getY() >= (patrolPoints[6][1] + pathOffset)) {
                        pathIndex = 6;
                    }
                    break;
		case 6:
                    // move southeast
                    move(speed, speed);
                    if (getX() >= patrolPoints[7][0] && getY() >= (patrolPoints[7][1] + pathOffset)) {
                        pathIndex = 7;
                    }
                    break;
		case 7:
                    // move northeast
                    move(speed, -speed);
                    
                    // check if reached destination
                    if (getX() >= patrolPoints[0][0] && getY() <= (patrolPoints[0][1] + pathOffset)) {
                        pathIndex = 0;
                        
                        // lower the loop
                        // don't lower it while returning
                        if (!returning) {
                            // Each lap adds 20, so every y target sits 20 px lower on the
                            // next lap. For example, points 1 to 3 move from -14, 8, 44 to 6, 28,
                            // 64.
                            pathOffset += 20;
                        }
                    }
                    break;
		}
	
		// don't move outside the map limits (horizontally)
		if (getX() < -50 || getX() > 130) {
			setPosition(patrolPoints[0][0], patrolPoints[0][1]);
		}	// end if
	        
	} break;
	
        case 3:
        if (stepCount > 0) {
        	scytheMissile.move(0, 15);
        }
        
        if (scytheMissile.getY() >= DragonKnightMIDlet.screenHeight) {
            scytheMissile.setActive(false);
        }
        break;
        
	case 4:
            // move to hero
            if (lockedY >= getRefPixelY() + 50) {
                move(0, 10);
            }
            
	break;
            
	case 5: {
            if (stepCount > 0 && lockedY >= getRefPixelY() + 50) {
		// move to hero
		move(0, 10);
                armSprite.move(0, 10);
            }
	} break;
        
	// teleporting: shoot bullets at the hero
	case 6: {
		int targetRefX = GameView.hero.getRefPixelX();
		int targetRefY = GameView.hero.getRefPixelY();
		
		for (int i = bullets2.length - 1; i >= 0; i--) {
			if (bullets2[i].isActive()) {
				bullets2[i].move(bulletVelocities[i][0], bulletVelocities[i][1]);
				
				// simply deactivate the sprite when out-of-screen
				// to keep the code simple
				if (bullets2[i].getY() > DragonKnightMIDlet.screenHeight ||
					bullets2[i].getY() < 0 ||
					bullets2[i].getX() < 0 ||
					bullets2[i].getX() > DragonKnightMIDlet.screenWidth) {
					bullets2[i].setActive(false);
				}
			} else {
				// Each idle slot fires with a 1 in 5 chance per frame, so more free slots mean
				// denser fire.
				if (RandomUtil.randomBelow(5) == 0) {		// randomly
					bullets2[i].setPosition(getRefPixelX(), getRefPixelY());
					bullets2[i].setActive(true);
					
					// get distance of target between current bullet
					bulletDistance = Math.sqrt((targetRefX - bullets2[i].getX()) * (targetRefX - bullets2[i].getX()) + 
							(targetRefY - bullets2[i].getY()) * (targetRefY - bullets2[i].getY()));
					
					bulletVelocities[i][0] = (int)(((targetRefX - bullets2[i].getX()) / bulletDistance) * 10);
					bulletVelocities[i][1] = (int)(((targetRefY - bullets2[i].getY()) / bulletDistance) * 10);
				}	// end if
			}	// end if else
		}	// end for
	}	// end case 6
	}	// end switch
        
        
        // Bullets already fired keep flying after the teleport; only state 6 spawns new ones. From
        // state 7 on the bullets are released.
        if (state < 6) {
		for (int i = bullets2.length - 1; i >= 0; --i) {
			if (bullets2[i].isActive()) {
				bullets2[i].move(bulletVelocities[i][0], bulletVelocities[i][1]);
				
				// simply deactivate the sprite when out-of-screen
				// to keep the code simple
				if (bullets2[i].getY() > DragonKnightMIDlet.screenHeight ||
					bullets2[i].getY() < 0 ||
					bullets2[i].getX() < 0 ||
					bullets2[i].getX() > DragonKnightMIDlet.screenWidth) {
					bullets2[i].setActive(false);
				}	// end if
			}	// end if
		}	// end for
        }	// end if
    
    }	// end update

	
	protected final void collideBullets(PlayerSprite player) {
		// The hit box is a 10 by 12 rectangle at offset 42, 36 inside the 93 by 86 frame.
		defineCollisionRectangle(42, 36, 10, 12);
		
		final ActiveSprite[] bullets = player.getBullets();
		int i = bullets.length - 1;
        
		// check collision of main enemy
		while (i >= 0) {
			// don't register hits by bullets when the enemy is dying
			if (bullets[i].isActive() && !isOutOfPlay() && collidesWith(bullets[i], true)) {
				// inform the player bullet that it hit an enemy
				bullets[i].setActive(false);
				
				setHealth(getHealth() - PlayerSprite.attackPower);
				setHit(true);
			}

			--i;
		}
	}	// end collideBullets 


	/**
	 * Checks the enemy and its attacks against the player.
	 */
	protected final void collidePlayer(PlayerSprite player) {
		// Checks run on one call in seven: after a check, cooldown counts 0 to 5 over five calls,
		// the sixth re-arms and the seventh checks.
		if (hitPending) {
			// only do checks if accessible to damage the player (not dying, out of play or dead)
			if (state == 7 || isOutOfPlay() || player.isDead()) {
				return;
			}
			
			// check with actual player
			if (collidesWith(player, true)) {
				// Body, arm, scythe and bullets are tested separately, so several hits can stack
				// in one check. Each costs 500 (bullets 300) minus that amount times damageReduction.
				player.setHurt(true);
				
				// reduce health
				GameView.heroHp -= 500 - (500 * PlayerSprite.damageReduction);
			}
			
			// check collision of attacks
			if (armSprite.isActive() && armSprite.collidesWith(player, true)) {
				player.setHurt(true);
                
				// reduce health
				GameView.heroHp -= 500 - (500 * PlayerSprite.damageReduction);
			}
			
			if (scytheMissile.isActive() && scytheMissile.collidesWith(player, true)) {
				player.setHurt(true);

				// reduce health
				GameView.heroHp -= 500 - (500 * PlayerSprite.damageReduction);
			}
			
			for (int i = bullets2.length - 1; i >= 0; i--) {
				if (bullets2[i].isActive() && bullets2[i].collidesWith(player, true)) {
					// inform the bullet that it hit the player
					bullets2[i].setActive(false);
					
					player.setHurt(true);
					
					// reduce health
					GameView.heroHp -= 300 - (300 * PlayerSprite.damageReduction);
				}
			}
            
			if (GameView.heroHp <= 0) {
				player.setDead(true);
			}
			
			// the enemy is finished attacking
			hitPending = false;
		} else {
			// don't check collisions anymore for some cycles
			if (cooldown == 5) {
				cooldown = 0;
				
				hitPending = true;
			} else {
				cooldown++;
			}
		}
	}	// end collidePlayer
}	// end Boss1
