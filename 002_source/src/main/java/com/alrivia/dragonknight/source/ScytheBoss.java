/*
 * Runs a boss enemy as a numbered state machine. It flies a looping eight-point path, starts one
 * of four attacks depending on where the player stands, and plays a death sequence once health
 * runs out. Each update() call makes three passes over state (transitions, frame timing, then
 * movement) and then keeps already launched minions flying. frameTimer and phaseCounter are reused
 * by every state, so their meaning depends on the current state. release() drops the projectile
 * sprites on death, so later code checks state or death before touching them.
 */
package com.alrivia.dragonknight.source;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ImageLoader;
import unnamed.RandomUtil;

public final class ScytheBoss extends Enemy {
   /**
    * Projectile dropped straight down in state 3.
    */
   private ActivatableSprite scythe;
   /**
    * Second copy of the boss placed beside it in state 5. It hurts the player like the boss does.
    */
   private ActivatableSprite sideBlade;
   /**
    * Minions are launched only in state 6. Ones already in flight keep moving in states 1 to 5.
    */
   private ActivatableSprite[] minions;
   /**
    * Per-minion (dx, dy) fixed at launch, with a length of at most 10 px per update.
    */
   private int[][] minionVelocities;
   private Image imgIdle;
   private Image imgAttack1;
   private Image imgAttack2;
   private Image imgAttack1Side;
   private Image imgRage;
   private Image imgAttack2Frame;
   private Image imgAttack2Alt;
   private Image imgHit;
   /**
    * Distance from a minion's spawn point to the player. It is only read while that minion's
    * velocity is computed.
    */
   private double targetDistance = 0.0D;
   /**
    * Player ref Y captured when a dive or split starts. The boss descends until it is within 50 px
    * above this value.
    */
   private int lockedY;
   /**
    * Update countdown between animation frames. In state 5 it first counts up. In state 6 only
    * render() changes it.
    */
   private int frameTimer = 5;
   /**
    * Step counter within a state. States 4 and 5 end when it reaches 4, and the death animation
    * ends after 5 steps.
    */
   private int phaseCounter;
   /**
    * 1 hover at waypoint 0, 2 path flight, 3 scythe, 4 dive, 5 split, 6 barrage, 7 dying, 8 dead.
    */
   private int state = 2;
   /**
    * Current leg of the path. Leg n flies toward waypoint n + 1, and leg 7 flies back to waypoint
    * 0.
    */
   private int pathIndex;
   /**
    * Applied to both axes, so every leg is a 45-degree diagonal.
    */
   private int speed = 3;
   /**
    * Added to the Y threshold of every waypoint test.
    */
   private int rangeOffset = 0;
   /**
    * Counts 0 to 5 between contact checks in hitHero().
    */
   private int hitCooldown;
   /**
    * Set once the boss sinks to Y 180. It resets rangeOffset, stops its growth, and ends when the
    * boss snaps back to waypoint 0.
    */
   private boolean returning;
   /**
    * True while the boss may start a new attack. It is false during attacks and after death.
    */
   private boolean active = true;
   private boolean hitReady;
   /**
    * Top-left positions. Entries 0 and 4 are the same centre point; 1 to 3 form the right loop and
    * 5 to 7 the left loop, which reaches negative coordinates.
    */
   private int[][] waypoints = new int[][]{{51, 38}, {96, 2}, {137, 34}, {98, 77}, {51, 38}, {8, -9}, {-31, 34}, {5, 76}};

   public ScytheBoss(Image image, int frameWidth, int frameHeight) {
      super(image, frameWidth, frameHeight);
   }

   protected final void initialize() {
      // pathIndex is 0 here, so the boss starts at the centre waypoint.
      this.setPosition(this.waypoints[this.pathIndex][0], this.waypoints[this.pathIndex][1]);
      this.imgIdle = ImageLoader.load("/pic/boss/boss1/boss1_action2.png");
      // Crops 266 and 399 px wide hold two and three 133-px frames. The single 133-px crops are
      // one-pose images used as overlays or swapped in.
      this.imgAttack1 = ImageLoader.load("/pic/boss/boss1/boss1_action1.png", 0, 0, 266, 123);
      this.imgAttack2 = ImageLoader.load("/pic/boss/boss1/boss1_action3.png", 0, 0, 399, 123);
      this.imgAttack1Side = ImageLoader.load("/pic/boss/boss1/boss1_action1.png", 266, 0, 133, 123);
      this.imgRage = ImageLoader.load("/pic/boss/boss1/boss1_action3.png", 665, 0, 133, 123);
      this.imgAttack2Frame = ImageLoader.load("/pic/boss/boss1/boss1_action3.png", 399, 0, 133, 123);
      this.imgAttack2Alt = ImageLoader.load("/pic/boss/boss1/boss1_action3.png", 532, 0, 133, 123);
      this.imgHit = ImageLoader.load("/pic/boss/boss1/boss1_hit.png");
      // The blade's starting image is replaced with imgAttack1Side before the blade is ever
      // activated.
      this.sideBlade = new ActivatableSprite(this.imgAttack1, 133, 123);
      this.sideBlade.setFrame(0);
      this.scythe = new ActivatableSprite(ImageLoader.load("/pic/boss/boss1/boss1_missile_scythe.png"), 100, 61);
      this.scythe.setFrame(0);
      // Each minion uses a 48x20 crop split into two 24-px frames.
      this.minions = new ActivatableSprite[15];
      this.minionVelocities = new int[this.minions.length][2];

      for(int i = this.minions.length - 1; i >= 0; --i) {
         this.minions[i] = new ActivatableSprite(ImageLoader.load("/pic/enemy/enemy.png", 0, 274, 48, 20), 24, 20);
      }

      // The dead flag is cleared so update() and hitHero() treat the boss as alive.
      this.setDead(false);
   }

   protected final void release() {
      this.scythe = null;
      this.sideBlade = null;
      this.minions = null;
   }

   protected final void render(Graphics graphics) {
      this.paint(graphics);
      // hit flash overlay, shown for a single frame
      if (this.isHit()) {
         ImageLoader.draw(graphics, this.imgHit, this.getX(), this.getY());
         this.setHit(false);
      }

      // While frameTimer is 0 this draws Alt and resets the timer to 2, so the overlay repeats
      // Alt, Frame, Frame.
      if (this.state == 6) {
         if (this.frameTimer == 0) {
            ImageLoader.draw(graphics, this.imgAttack2Alt, this.getX(), this.getY());
            this.frameTimer = 2;
         } else {
            ImageLoader.draw(graphics, this.imgAttack2Frame, this.getX(), this.getY());
            --this.frameTimer;
         }
      }

      // Nothing else is drawn while dying or after, because release() has already cleared the
      // scythe, blade and minion references.
      if (this.state >= 7) {
         return;
      }

      if (this.scythe.isActive()) {
         this.scythe.paint(graphics);
      }

      if (this.sideBlade.isActive()) {
         this.sideBlade.paint(graphics);
      }

      // Minion animation advances here, once per drawn frame, not in update().
      for(int i = this.minions.length - 1; i >= 0; --i) {
         if (this.minions[i].isActive()) {
            this.minions[i].paint(graphics);
            this.minions[i].nextFrame();
         }
      }

   }

   protected final void update() {
      // The state check makes the reward and cleanup run only once, also in state 8.
      if (this.getHealth() <= 0 && this.state < 7) {
         this.state = 7;
         this.setImage(ImageLoader.load("/pic/boss/boss1/boss1_action4.png"), 133, 123);
         this.setFrame(0);
         this.frameTimer = 5;
         this.phaseCounter = 0;
         GameScreen.gold += this.getScore();
         if (GameScreen.gold > 999999999) {
            GameScreen.gold = 999999999;
         }

         this.release();
         this.active = false;
      }

      // choose the next attack depending on where the player stands
      if (this.active) {
         // An attack needs the player below the boss (larger Y) and within 5 px horizontally. If
         // the player is below but off to the side, nothing starts and the boss keeps flying.
         if (GameScreen.player.getRefPixelY() > this.getRefPixelY()) {
            if (GameScreen.player.getRefPixelX() >= this.getRefPixelX() - 5 && GameScreen.player.getRefPixelX() <= this.getRefPixelX() + 5) {
               chooseAttack: {
                  // The player is 140 px or more below. The scythe is 100 px wide and placed 50 px
                  // left, so it is centred on the boss's ref X.
                  if (GameScreen.player.getRefPixelY() >= this.getRefPixelY() + 140) {
                     this.state = 3;
                     this.setImage(this.imgAttack2, 133, 123);
                     this.setFrame(0);
                     this.frameTimer = 0;
                     this.scythe.setActive(true);
                     this.scythe.setPosition(this.getRefPixelX() - 50, this.getRefPixelY() + 10);
                  } else {
                     // Closer players get a dive (4) or a split (5) with equal chance.
                     switch(RandomUtil.nextInt(2)) {
                     case 0:
                        this.state = 4;
                        this.setImage(this.imgIdle, 133, 123);
                        this.setFrame(0);
                        break;
                     case 1:
                        this.state = 5;
                        this.setImage(this.imgAttack1Side, 133, 123);
                        this.setFrame(0);
                        this.sideBlade.setImage(this.imgAttack1Side, 133, 123);
                        this.sideBlade.setFrame(0);
                        this.sideBlade.setActive(true);
                        // The boss shifts 50 px one way and the blade is placed 50 px the other
                        // way from the old spot, so they end up 100 px apart.
                        int bossX = this.getX();
                        int bossY = this.getY();
                        switch(RandomUtil.nextInt(2)) {
                        case 0:
                           this.setPosition(bossX - 50, bossY);
                           this.sideBlade.setPosition(bossX + 50, bossY);
                           break;
                        case 1:
                           this.setPosition(bossX + 50, bossY);
                           this.sideBlade.setPosition(bossX - 50, bossY);
                        }
                        break;
                     default:
                        break chooseAttack;
                     }

                     this.frameTimer = 0;
                     // The player's Y is locked once, so moving afterwards does not change how far
                     // the dive goes.
                     this.lockedY = GameScreen.player.getRefPixelY();
                  }
               }

               // Set in every aligned case, including the scythe throw.
               this.active = false;
            }
         } else if (this.getRefPixelY() < 220) {
            this.state = 6;
            this.setImage(this.imgRage, 133, 123);
            this.setFrame(0);
            this.frameTimer = 0;
            this.active = false;
         }

         // Cleared on each update while active, so every attack starts counting from 0.
         this.phaseCounter = 0;
      }

      // First pass: end conditions and transitions between states.
      switch(this.state) {
      case 2:
         // Homecoming only happens on the last leg, within a 3-px box around waypoint 0. The boss
         // snaps to the exact point and hovers in state 1. active stays true there, so it can
         // still attack.
         if (this.returning && this.pathIndex == 7 && this.getX() >= this.waypoints[0][0] - 3 && this.getX() <= this.waypoints[0][0] + 3 && this.getY() >= this.waypoints[0][1] - 3 && this.getY() <= this.waypoints[0][1] + 3) {
            this.returning = false;
            this.setPosition(this.waypoints[0][0], this.waypoints[0][1]);
            this.state = 1;
         }

         if (this.getY() >= 180) {
            this.returning = true;
            this.rangeOffset = 0;
         }
         break;
      case 3:
         // Ends once the movement pass has dropped the scythe off-screen.
         if (!this.scythe.isActive()) {
            this.phaseCounter = 0;
            this.setImage(this.imgAttack1, 133, 123);
            this.setFrame(0);
            this.state = 2;
            this.active = true;
         }
         break;
      case 4:
         // After four counted steps the boss snaps back to the centre and resumes the path.
         if (this.phaseCounter == 4) {
            this.phaseCounter = 0;
            this.setImage(this.imgAttack1, 133, 123);
            this.setFrame(0);
            this.setPosition(this.waypoints[0][0], this.waypoints[0][1]);
            this.state = 2;
            this.active = true;
         }
         break;
      case 5:
         if (this.phaseCounter == 4) {
            this.phaseCounter = 0;
            this.setImage(this.imgAttack1, 133, 123);
            this.setFrame(0);
            this.setPosition(this.waypoints[0][0], this.waypoints[0][1]);
            this.sideBlade.setActive(false);
            this.state = 2;
            this.active = true;
         }
         break;
      case 6:
         // The barrage ends as soon as the player is below the boss again.
         if (this.getRefPixelY() < GameScreen.player.getRefPixelY()) {
            this.phaseCounter = 0;
            this.setImage(this.imgAttack1, 133, 123);
            this.setFrame(0);
            this.state = 2;
            this.active = true;
         }
         break;
      case 7:
         // The boss moves to state 8 one update after the death animation calls setDead(true).
         if (this.isDead()) {
            this.state = 8;
         }
         break;
      default:
         break;
      }

      // Second pass: frame timing.
      switch(this.state) {
      case 1:
      case 2:
         // The frame advances at 0 and then waits five countdown updates, so there is one frame
         // every 6 updates.
         if (this.frameTimer == 0) {
            this.nextFrame();
            this.frameTimer = 5;
         } else {
            --this.frameTimer;
         }
         break;
      case 3:
         if (this.frameTimer == 0) {
            // Only two frames play. This pass runs before movement, so phaseCounter is already 1
            // on the first update and the scythe falls at once.
            if (this.phaseCounter < 2) {
               this.nextFrame();
               ++this.phaseCounter;
               this.frameTimer = 5;
            }
         } else {
            --this.frameTimer;
         }

         this.scythe.nextFrame();
         break;
      case 4:
         // Animation waits until the boss is within 50 px above lockedY. Its frames land on
         // updates 1, 7, 13 and 19, so phaseCounter reaches 4 on the 19th.
         if (this.lockedY <= this.getRefPixelY() + 50) {
            if (this.frameTimer == 0) {
               this.nextFrame();
               ++this.phaseCounter;
               this.frameTimer = 5;
            } else {
               --this.frameTimer;
            }
         }
         break;
      case 5:
         // Wind-up: frameTimer counts 0, 1, 2, 3. On the update that reads 3, both bodies switch
         // to imgIdle. frameTimer is left at 4, so four more updates pass before the first frame.
         if (this.phaseCounter == 0) {
            if (this.frameTimer == 3) {
               this.setImage(this.imgIdle, 133, 123);
               this.setFrame(0);
               this.sideBlade.setImage(this.imgIdle, 133, 123);
               this.sideBlade.setFrame(0);
               this.phaseCounter = 1;
            }

            ++this.frameTimer;
         } else if (this.lockedY <= this.getRefPixelY() + 50) {
            if (this.frameTimer == 0) {
               // Frames advance at counts 1 and 2 only. The third step moves nothing, and reaching
               // 4 ends the split, with each step 4 updates apart.
               if (this.phaseCounter <= 2) {
                  this.nextFrame();
                  this.sideBlade.nextFrame();
               }

               ++this.phaseCounter;
               this.frameTimer = 3;
            } else {
               --this.frameTimer;
            }
         }
         break;
      case 7:
         // Five death frames, 6 updates apart, then setDead(true).
         if (this.frameTimer == 0) {
            if (this.phaseCounter < 5) {
               this.nextFrame();
               ++this.phaseCounter;
               this.frameTimer = 5;
            } else {
               this.setDead(true);
            }
         } else {
            --this.frameTimer;
         }
      }

      // Third pass: movement.
      switch(this.state) {
      case 2:
         // fly along the figure-eight waypoint path
         switch(this.pathIndex) {
         case 0:
            this.move(this.speed, -this.speed);
            if (this.getX() >= this.waypoints[1][0] && this.getY() <= this.waypoints[1][1] + this.rangeOffset) {
               this.pathIndex = 1;
            }
            break;
         case 1:
            this.move(this.speed, this.speed);
            if (this.getX() >= this.waypoints[2][0] && this.getY() >= this.waypoints[2][1] + this.rangeOffset) {
               this.pathIndex = 2;
            }
            break;
         case 2:
            this.move(-this.speed, this.speed);
            if (this.getX() <= this.waypoints[3][0] && this.getY() >= this.waypoints[3][1] + this.rangeOffset) {
               this.pathIndex = 3;
            }
            break;
         case 3:
            this.move(-this.speed, -this.speed);
            if (this.getX() <= this.waypoints[4][0] && this.getY() <= this.waypoints[4][1] + this.rangeOffset) {
               this.pathIndex = 4;
            }
            break;
         case 4:
            this.move(-this.speed, -this.speed);
            if (this.getX() <= this.waypoints[5][0] && this.getY() <= this.waypoints[5][1] + this.rangeOffset) {
               this.pathIndex = 5;
            }
            break;
         case 5:
            this.move(-this.speed, this.speed);
            if (this.getX() <= this.waypoints[6][0] && this.getY() >= this.waypoints[6][1] + this.rangeOffset) {
               this.pathIndex = 6;
            }
            break;
         case 6:
            this.move(this.speed, this.speed);
            if (this.getX() >= this.waypoints[7][0] && this.getY() >= this.waypoints[7][1] + this.rangeOffset) {
               this.pathIndex = 7;
            }
            break;
         case 7:
            this.move(this.speed, -this.speed);
            if (this.getX() >= this.waypoints[0][0] && this.getY() <= this.waypoints[0][1] + this.rangeOffset) {
               this.pathIndex = 0;
               if (!this.returning) {
                  // Each finished lap, unless returning, moves every Y
                  // threshold 20 px lower, so the loops sink. After two laps, waypoint 1 is
                  // reached at Y 42 instead of 2.
                  this.rangeOffset += 20;
               }
            }
         }

         // Only the position is reset. pathIndex is kept, so flight continues on the same leg from
         // the centre.
         if (this.getX() < -60 || this.getX() > 280) {
            this.setPosition(this.waypoints[0][0], this.waypoints[0][1]);
         }
         break;
      case 3:
         // The scythe drops 15 px per update once its first frame has played.
         if (this.phaseCounter > 0) {
            this.scythe.move(0, 15);
         }

         // It turns off once its top edge reaches the screen height.
         if (this.scythe.getY() >= DragonKnightMIDlet.screenHeight) {
            this.scythe.setActive(false);
         }
         break;
      case 4:
         // This test and the animation test are opposites, and both hold at exactly 50. Example:
         // boss ref Y 100, lockedY 200. The boss drops 110 ... 150; at 150 it both animates and
         // drops to 160, where 200 < 210 stops it.
         if (this.lockedY >= this.getRefPixelY() + 50) {
            this.move(0, 10);
         }
         break;
      case 5:
         // The split descends only after the wind-up, and the blade moves with it.
         if (this.phaseCounter > 0 && this.lockedY >= this.getRefPixelY() + 50) {
            this.move(0, 10);
            this.sideBlade.move(0, 10);
         }
         break;
      case 6:
         // launch minions aimed at the player's current position
         int targetX = GameScreen.player.getRefPixelX();
         int targetY = GameScreen.player.getRefPixelY();

         for(int i = this.minions.length - 1; i >= 0; --i) {
            if (this.minions[i].isActive()) {
               this.minions[i].move(this.minionVelocities[i][0], this.minionVelocities[i][1]);
               // A minion is dropped once its top-left leaves 0..screenWidth or 0..screenHeight.
               if (this.minions[i].getY() > DragonKnightMIDlet.screenHeight || this.minions[i].getY() < 0 || this.minions[i].getX() < 0 || this.minions[i].getX() > DragonKnightMIDlet.screenWidth) {
                  this.minions[i].setActive(false);
               }
            } else if (RandomUtil.nextInt(5) == 0) {
               this.minions[i].setPosition(this.getRefPixelX(), this.getRefPixelY());
               this.minions[i].setActive(true);
               this.targetDistance = Math.sqrt((double)((targetX - this.minions[i].getX()) * (targetX - this.minions[i].getX()) + (targetY - this.minions[i].getY()) * (targetY - this.minions[i].getY())));
               // Example: player 30 px right and 40 px below: distance 50, velocity (6, 8). The
               // cast truncates toward zero, so speed stays at most 10. At distance 0 the division
               // gives NaN, which casts to 0.
               this.minionVelocities[i][0] = (int)((double)(targetX - this.minions[i].getX()) / this.targetDistance * 10.0D);
               this.minionVelocities[i][1] = (int)((double)(targetY - this.minions[i].getY()) / this.targetDistance * 10.0D);
            }
         }
      }

      // Outside the barrage, launched minions keep flying here. State 6 moves them itself, so none
      // moves twice. States 7 and 8 are left out because minions has been released.
      if (this.state < 6) {
         for(int i = this.minions.length - 1; i >= 0; --i) {
            if (this.minions[i].isActive()) {
               this.minions[i].move(this.minionVelocities[i][0], this.minionVelocities[i][1]);
               if (this.minions[i].getY() > DragonKnightMIDlet.screenHeight || this.minions[i].getY() < 0 || this.minions[i].getX() < 0 || this.minions[i].getX() > DragonKnightMIDlet.screenWidth) {
                  this.minions[i].setActive(false);
               }
            }
         }
      }

   }

   /**
    * Tests each active player bullet against a 10x15 box at (62, 53) in the boss frame. Every hit
    * bullet is removed and subtracts Player.attackPower, so several can land in one call. Health
    * may drop below zero, which update() handles on its next call. Bullets still land during the
    * death animation until setDead(true).
    */
   protected final void hitByHeroShots(Player player) {
      this.defineCollisionRectangle(62, 53, 10, 15);
      ActivatableSprite[] bullets;
      int i = (bullets = player.getBullets()).length - 1;

      while(i >= 0) {
         ActivatableSprite bullet = bullets[i];
         if (bullet.isActive() && !this.isDead() && this.collidesWith(bullet, true)) {
            bullet.setActive(false);
            this.setHealth(this.getHealth() - Player.attackPower);
            this.setHit(true);
         }

         --i;
      }

   }

   protected final void hitHero(Player player) {
      // Contact is checked on one call, then hitCooldown counts 0..5, so checks happen every
      // seventh call. While the boss is dying or the player is invulnerable, hitReady stays set
      // and each call tries again.
      if (this.hitReady) {
         // This guard also keeps released sprites from being used. In state 7 the state test stops
         // it, and in state 8 isDead() does.
         if (this.state != 7 && !this.isDead() && !player.isInvulnerable()) {
            if (this.collidesWith(player, true)) {
               player.setHit(true);
               // Damage is 500 * (1 - armorRatio), truncated. With armorRatio 0.4 that is 300.
               // Boss, blade and scythe are tested separately, so overlapping contacts add up in
               // one call.
               GameScreen.energy = (int)((float)GameScreen.energy - (500.0F - 500.0F * Player.armorRatio));
            }

            if (this.sideBlade.isActive() && this.sideBlade.collidesWith(player, true)) {
               player.setHit(true);
               GameScreen.energy = (int)((float)GameScreen.energy - (500.0F - 500.0F * Player.armorRatio));
            }

            if (this.scythe.isActive() && this.scythe.collidesWith(player, true)) {
               player.setHit(true);
               GameScreen.energy = (int)((float)GameScreen.energy - (500.0F - 500.0F * Player.armorRatio));
            }

            for(int i = this.minions.length - 1; i >= 0; --i) {
               // A minion is used up on contact and deals 300-based damage, which is 180 at
               // armorRatio 0.4.
               if (this.minions[i].isActive() && this.minions[i].collidesWith(player, true)) {
                  this.minions[i].setActive(false);
                  player.setHit(true);
                  GameScreen.energy = (int)((float)GameScreen.energy - (300.0F - 300.0F * Player.armorRatio));
               }
            }

            // Death is checked once, after all damage from this call is summed.
            if (GameScreen.energy <= 0) {
               player.setDead(true);
            }

            // Cleared only after a check has actually run, which restarts the 0..5 cooldown.
            this.hitReady = false;
         }
      } else if (this.hitCooldown == 5) {
         this.hitCooldown = 0;
         this.hitReady = true;
      } else {
         ++this.hitCooldown;
      }

   }
}
