/*
 * Runs one boss fight: update is a state machine that picks an attack whenever stateChange is set,
 * paintAll draws the boss with its hit overlay, missiles and helper bodies, and the two collide
 * methods apply damage each way. load must run before update or paintAll, since both index the
 * body and missile arrays it creates. While the hero's reference pixel is at y 100 or less, the
 * boss sits in state 2 firing aimed missiles; lower down it picks state 3, 4, 5 or 6 from
 * RandomUtil.randomBelow(4). Health at or below zero starts the defeat animation in state 7, which
 * pays the reward and frees the arrays, and ends in state 8.
 */
package com.alrivia.dragonknight.source;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import unnamed.ImageUtil;
import unnamed.RandomUtil;

public final class EntangleBoss extends BossBase {
   /**
    * When set, the top of the next update picks a new pattern and resets step; each state's exit
    * test sets it, and the constructor sets it so the first update picks at once.
    */
   private boolean stateChange;
   private ActiveSprite[] bodies;
   private ActiveSprite[] missiles;
   /**
    * x and y movement per update for the missile at the same index; written at launch and kept
    * until that slot is launched again.
    */
   private int[][] missileVelocity;
   /**
    * hitTimer counts 0 to 5, the collidePlayer call that finds 5 sets hitPending, and the call
    * after runs the check, so from a fresh start checks run on calls 7, 14, 21 and so on.
    */
   private boolean hitPending;
   /**
    * Scratch value holding the distance from a just-launched missile to its target, used only to
    * scale that launch's velocity.
    */
   private double lastDistance = 0.0D;
   /**
    * How many times frameTimer has run out in the current state; the exit tests want 1 in state 3,
    * 2 in state 4 and 3 in states 5 and 6, and defeat ends at 7.
    */
   private int step;
   private int hitTimer;
   private int state;
   /**
    * Countdown in updates; a reload to n happens on the update that finds 0, so each step lasts n
    * + 1 updates, for example 71 in state 3.
    */
   private int frameTimer;
   private Image entangleImage = null;
   private Image entangleFrame = null;
   private Image entangle2Image = null;
   private Image entangle2Frame = null;
   private Image hitImage = null;
   /**
    * Fixed points for state 3, one row per missile slot; the fifteen rows match the fifteen
    * missiles load creates.
    */
   private int[][] targets;

   public EntangleBoss(Image image, int frameWidth, int frameHeight) {
      super(image, frameWidth, frameHeight);
      this.state = 1;
      this.stateChange = true;
      this.frameTimer = 5;
      this.targets = new int[][]{{10, 84}, {25, 112}, {52, 97}, {13, 145}, {33, 166}, {51, 137}, {81, 115}, {68, 161}, {92, 144}, {109, 169}, {109, 94}, {120, 133}, {149, 144}, {151, 85}, {137, 112}};
   }

   protected final void load() {
      // Bodies start on entangleFrame and get the sheet of their pattern when the picker in update
      // places them.
      this.setPosition(18, 0);
      this.entangleImage = ImageUtil.loadImage("/pic/boss/boss2/boss2_entangle1.png");
      this.entangleFrame = ImageUtil.loadRegion("/pic/boss/boss2/boss2_entangle1.png", 0, 0, 110, 54);
      this.entangle2Image = ImageUtil.loadImage("/pic/boss/boss2/boss2_entangle2.png");
      this.entangle2Frame = ImageUtil.loadRegion("/pic/boss/boss2/boss2_entangle2.png", 0, 0, 110, 54);
      this.hitImage = ImageUtil.loadImage("/pic/boss/boss2/boss2_hit.png");
      this.bodies = new ActiveSprite[4];
      this.missiles = new ActiveSprite[15];

      for(int i = this.bodies.length - 1; i >= 0; --i) {
         this.bodies[i] = new ActiveSprite(this.entangleFrame, 55, 54);
      }

      int index = this.missiles.length - 1;
      this.missileVelocity = new int[this.missiles.length][2];

      for(; index >= 0; --index) {
         this.missiles[index] = new ActiveSprite(ImageUtil.loadImage("/pic/boss/boss2/boss2_missile1.png"), 11, 11);
      }

      // While outOfPlay is true, bullet and contact checks are skipped. Load clears it so the fight
      // can start, and the defeat animation sets it again.
      this.setOutOfPlay(false);
   }

   /**
    * After this both arrays are null. paintAll only draws them before state 7, and update enters
    * state 7 before calling this.
    */
   protected final void unload() {
      this.bodies = null;
      this.missiles = null;
   }

   /**
    * Painting order is boss, hit overlay, missiles, bodies, so bodies cover missiles and both
    * cover the boss.
    */
   protected final void paintAll(Graphics graphics) {
      this.paint(graphics);
      // Clearing the flag here means the overlay at 20,0 shows for one paint, however many bullets
      // landed since the last paint.
      if(this.isHit()) {
         ImageUtil.drawImage(graphics, this.hitImage, 20, 0);
         this.setHit(false);
      }

      if(this.state < 7) {
         int i;
         for(i = this.missiles.length - 1; i >= 0; --i) {
            if(this.missiles[i].isActive()) {
               this.missiles[i].paint(graphics);
            }
         }

         for(i = this.bodies.length - 1; i >= 0; --i) {
            if(this.bodies[i].isActive()) {
               this.bodies[i].paint(graphics);
            }
         }

      }
   }

   /**
    * Each call runs in order: the defeat check, the pattern picker, a switch of exit tests, a
    * switch that advances timers and frames, a switch that launches and moves missiles, and a loop
    * that moves the rest. Because exit tests come first, a state reaching its last step is left on
    * the following update.
    */
   protected final void update() {
      // The state < 7 test makes the defeat setup run only once, also in state 8.
      if(this.getHealth() <= 0 && this.state < 7) {
         this.state = 7;
         this.setImage(ImageUtil.loadImage("/pic/boss/boss2/boss2_action2.png"), 140, 78);
         this.setFrame(0);
         this.frameTimer = 10;
         this.step = 0;
         // The boss reward is paid in gold, capped at 999999999.
         GameView.gold += this.getReward();
         if(GameView.gold > 999999999) {
            GameView.gold = 999999999;
         }

         // Clearing stateChange after unload keeps the picker below, which writes into bodies, off
         // the arrays that were just set to null.
         this.unload();
         this.stateChange = false;
      }

      if(this.stateChange) {
         // a new attack pattern is only chosen while the hero is in the lower part of the screen
         if(GameView.hero.getRefPixelY() > 100) {
            // Bodies go at fixed offsets from the hero's top-left corner, so each pattern closes
            // in where the hero stands; with the hero at 60,150, body 0 in state 4 lands at
            // 57,110.
            int heroX = GameView.hero.getX();
            int heroY = GameView.hero.getY();
            // Cases 0 to 2 place three bodies (state 4) or four (states 5 and 6) and set the frame
            // delay; case 3 starts the missile spread with a 70-update delay. Any other value
            // leaves state and bodies unchanged.
            switch(RandomUtil.randomBelow(4)) {
            case 0:
               this.state = 4;
               this.bodies[0].setImage(this.entangle2Frame, 55, 54);
               this.bodies[0].setFrame(0);
               this.bodies[0].setActive(true);
               this.bodies[0].setPosition(heroX - 3, heroY - 40);
               this.bodies[1].setImage(this.entangle2Frame, 55, 54);
               this.bodies[1].setFrame(0);
               this.bodies[1].setActive(true);
               this.bodies[1].setPosition(heroX - 40, heroY + 7);
               this.bodies[2].setImage(this.entangle2Frame, 55, 54);
               this.bodies[2].setFrame(0);
               this.bodies[2].setActive(true);
               this.bodies[2].setPosition(heroX + 36, heroY + 19);
               this.frameTimer = 8;
               break;
            case 1:
               this.state = 5;
               this.bodies[0].setImage(this.entangle2Image, 55, 54);
               this.bodies[0].setFrame(0);
               this.bodies[0].setActive(true);
               this.bodies[0].setPosition(heroX - 2, heroY - 33);
               this.bodies[1].setImage(this.entangle2Image, 55, 54);
               this.bodies[1].setFrame(0);
               this.bodies[1].setActive(true);
               this.bodies[1].setPosition(heroX + 27, heroY + 3);
               this.bodies[2].setImage(this.entangle2Image, 55, 54);
               this.bodies[2].setFrame(0);
               this.bodies[2].setActive(true);
               this.bodies[2].setPosition(heroX - 32, heroY - 21);
               this.bodies[3].setImage(this.entangle2Image, 55, 54);
               this.bodies[3].setFrame(0);
               this.bodies[3].setActive(true);
               this.bodies[3].setPosition(heroX - 3, heroY + 15);
               this.frameTimer = 6;
               break;
            case 2:
               this.state = 6;
               this.bodies[0].setImage(this.entangleImage, 55, 54);
               this.bodies[0].setFrame(0);
               this.bodies[0].setActive(true);
               this.bodies[0].setPosition(heroX + 19, heroY - 29);
               this.bodies[1].setImage(this.entangleImage, 55, 54);
               this.bodies[1].setFrame(0);
               this.bodies[1].setActive(true);
               this.bodies[1].setPosition(heroX + 27, heroY + 14);
               this.bodies[2].setImage(this.entangleImage, 55, 54);
               this.bodies[2].setFrame(0);
               this.bodies[2].setActive(true);
               this.bodies[2].setPosition(heroX - 20, heroY - 29);
               this.bodies[3].setImage(this.entangleImage, 55, 54);
               this.bodies[3].setFrame(0);
               this.bodies[3].setActive(true);
               this.bodies[3].setPosition(heroX - 9, heroY + 16);
               this.frameTimer = 6;
               break;
            case 3:
               this.state = 3;
               this.frameTimer = 70;
               break;
            default:
               break;
            }

            this.stateChange = false;
         } else {
            // In the upper area only aimed missiles are used, and state 2 rechecks the hero's
            // height each update to come back here.
            this.state = 2;
            this.stateChange = false;
         }

         this.step = 0;
      }

      switch(this.state) {
      case 1:
         this.stateChange = true;
         break;
      case 2:
         if(GameView.hero.getRefPixelY() > 100) {
            this.stateChange = true;
         }
         break;
      case 3:
         if(this.step == 1) {
            this.stateChange = true;
         }
         break;
      // Step reaches 2 on the 18th update of state 4; the 19th hides the three bodies and the 20th
      // picks the next pattern. Missiles already fired keep flying.
      case 4:
         if(this.step == 2) {
            this.step = 0;
            this.bodies[0].setActive(false);
            this.bodies[1].setActive(false);
            this.bodies[2].setActive(false);
            this.stateChange = true;
         }
         break;
      // With frameTimer 6, step reaches 3 on the 21st update and the four bodies are hidden on the
      // 22nd.
      case 5:
      case 6:
         if(this.step == 3) {
            this.step = 0;
            this.bodies[0].setActive(false);
            this.bodies[1].setActive(false);
            this.bodies[2].setActive(false);
            this.bodies[3].setActive(false);
            this.stateChange = true;
         }
         break;
      // While step is 3 the second defeat sheet is set and held on frame 0. State 8 follows once
      // the step 7 branch below sets outOfPlay; no branch handles state 8, so the boss stays on
      // its last frame.
      case 7:
         if(this.step == 3) {
            this.setImage(ImageUtil.loadImage("/pic/boss/boss2/boss2_action3.png"), 140, 78);
            this.setFrame(0);
         }

         if(this.isOutOfPlay()) {
            this.state = 8;
         }
      }

      int i;
      switch(this.state) {
      // State 1 moves to the next boss frame every 6 updates.
      case 1:
         if(this.frameTimer == 0) {
            this.nextFrame();
            this.frameTimer = 5;
            break;
         }

         --this.frameTimer;
         break;
      // States 2 to 6 hold the boss on frame 1 during an attack.
      case 2:
         this.setFrame(1);
         break;
      case 3:
         this.setFrame(1);
         if(this.frameTimer == 0) {
            ++this.step;
            this.frameTimer = 70;
         } else {
            --this.frameTimer;
         }
         break;
      case 4:
         this.setFrame(1);
         if(this.frameTimer == 0) {
            // Bodies advance only on the first expiry, when step is 0, and then hold that frame
            // until hidden.
            for(i = 0; i <= 2; ++i) {
               if(this.step <= 0) {
                  this.bodies[i].nextFrame();
               }
            }

            ++this.step;
            this.frameTimer = 8;
         } else {
            --this.frameTimer;
         }
         break;
      case 5:
         this.setFrame(1);
         if(this.frameTimer == 0) {
            // Here bodies advance on the first two expiries, steps 0 and 1, then hold.
            for(i = 0; i < this.bodies.length; ++i) {
               if(this.step < 2) {
                  this.bodies[i].nextFrame();
               }
            }

            ++this.step;
            this.frameTimer = 6;
         } else {
            --this.frameTimer;
         }
         break;
      case 6:
         this.setFrame(1);
         if(this.frameTimer == 0) {
            for(i = 0; i < this.bodies.length; ++i) {
               if(this.step < 2) {
                  this.bodies[i].nextFrame();
               }
            }

            ++this.step;
            this.frameTimer = 6;
         } else {
            --this.frameTimer;
         }
         break;
      case 7:
         if(this.frameTimer == 0) {
            this.nextFrame();
            ++this.step;
            this.frameTimer = 10;
            // Each defeat frame lasts 11 updates. After the 7th the boss is marked out of play, which
            // ends collisions.
            if(this.step == 7) {
               this.setOutOfPlay(true);
            }
         } else {
            --this.frameTimer;
         }
      }

      int targetX;
      int targetY;
      switch(this.state) {
      case 2:
         // missiles aimed at the hero
         targetX = GameView.hero.getRefPixelX();
         targetY = GameView.hero.getRefPixelY();

         for(i = this.missiles.length - 1; i >= 0; --i) {
            if(this.missiles[i].isActive()) {
               this.missiles[i].move(this.missileVelocity[i][0], this.missileVelocity[i][1]);
               // A missile is retired once its top-left leaves 0 to the screen size on either
               // axis, which frees its slot for a later launch.
               if(this.missiles[i].getY() > DragonKnightMIDlet.screenHeight || this.missiles[i].getY() < 0 || this.missiles[i].getX() < 0 || this.missiles[i].getX() > DragonKnightMIDlet.screenWidth) {
                  this.missiles[i].setActive(false);
               }
            } else if(RandomUtil.randomBelow(7) == 0) {
               this.missiles[i].setPosition(this.getRefPixelX() - 5, this.getRefPixelY());
               this.missiles[i].setActive(true);
               this.lastDistance = Math.sqrt((targetX - this.missiles[i].getX()) * (targetX - this.missiles[i].getX()) + (targetY - this.missiles[i].getY()) * (targetY - this.missiles[i].getY()));
               this.missileVelocity[i][0] = (int)((targetX - this.missiles[i].getX()) / this.lastDistance * 12.0F);
               this.missileVelocity[i][1] = (int)((targetY - this.missiles[i].getY()) / this.lastDistance * 12.0F);
            }
         }
         break;
      case 3:
         // missiles spread towards fixed target points
         for(i = this.missiles.length - 1; i >= 0; --i) {
            if(this.missiles[i].isActive()) {
               this.missiles[i].move(this.missileVelocity[i][0], this.missileVelocity[i][1]);
               if(this.missiles[i].getY() > DragonKnightMIDlet.screenHeight || this.missiles[i].getY() < 0 || this.missiles[i].getX() < 0 || this.missiles[i].getX() > DragonKnightMIDlet.screenWidth) {
                  this.missiles[i].setActive(false);
               }
            } else if(RandomUtil.randomBelow(2) == 0) {
               this.missiles[i].setPosition(this.getRefPixelX() - 5, this.getRefPixelY());
               this.missiles[i].setActive(true);
               this.lastDistance = Math.sqrt((this.targets[i][0] - this.missiles[i].getX()) * (this.targets[i][0] - this.missiles[i].getX()) + (this.targets[i][1] - this.missiles[i].getY()) * (this.targets[i][1] - this.missiles[i].getY()));
               this.missileVelocity[i][0] = (int)((this.targets[i][0] - this.missiles[i].getX()) / this.lastDistance * 12.0F);
               this.missileVelocity[i][1] = (int)((this.targets[i][1] - this.missiles[i].getY()) / this.lastDistance * 12.0F);
            }
         }
         break;
      case 4:
         // each of the three bodies fires one missile at the hero
         if(this.step == 1) {
            targetX = GameView.hero.getRefPixelX();
            targetY = GameView.hero.getRefPixelY();

            // Only during step 1 do missiles 0 to 2 launch, each from the centre of the body with
            // the same index, at speed 5. A slot still flying from an earlier pattern is only
            // moved, and one that goes idle during the step is launched again.
            for(i = 0; i <= 2; ++i) {
               if(this.missiles[i].isActive()) {
                  this.missiles[i].move(this.missileVelocity[i][0], this.missileVelocity[i][1]);
                  if(this.missiles[i].getY() > DragonKnightMIDlet.screenHeight || this.missiles[i].getY() < 0 || this.missiles[i].getX() < 0 || this.missiles[i].getX() > DragonKnightMIDlet.screenWidth) {
                     this.missiles[i].setActive(false);
                  }
               } else {
                  this.missiles[i].setPosition(this.bodies[i].getRefPixelX(), this.bodies[i].getRefPixelY());
                  this.missiles[i].setActive(true);
                  this.lastDistance = Math.sqrt((targetX - this.missiles[i].getX()) * (targetX - this.missiles[i].getX()) + (targetY - this.missiles[i].getY()) * (targetY - this.missiles[i].getY()));
                  this.missileVelocity[i][0] = (int)((targetX - this.missiles[i].getX()) / this.lastDistance * 5.0F);
                  this.missileVelocity[i][1] = (int)((targetY - this.missiles[i].getY()) / this.lastDistance * 5.0F);
               }
            }
         }
      }

      // States 2 and 3 already moved their missiles above. Every other state before 7 only keeps
      // active missiles flying and never launches new ones.
      if(this.state < 7 && this.state != 2 && this.state != 3) {
         for(i = this.missiles.length - 1; i >= 0; --i) {
            if(this.missiles[i].isActive()) {
               this.missiles[i].move(this.missileVelocity[i][0], this.missileVelocity[i][1]);
               if(this.missiles[i].getY() > DragonKnightMIDlet.screenHeight || this.missiles[i].getY() < 0 || this.missiles[i].getX() < 0 || this.missiles[i].getX() > DragonKnightMIDlet.screenWidth) {
                  this.missiles[i].setActive(false);
               }
            }
         }
      }

   }

   /**
    * Bullets are tested with pixel-level checks against an 18 by 29 box at 61,25 inside the boss
    * frame; the box is set on every call because collidePlayer sets it to the whole frame.
    */
   protected final void collideBullets(PlayerSprite player) {
      this.defineCollisionRectangle(61, 25, 18, 29);
      ActiveSprite[] bullets = player.getBullets();

      for(int i = bullets.length - 1; i >= 0; --i) {
         // Health can go below zero here; update reacts to any value at or below zero on its next
         // call.
         if(bullets[i].isActive() && !this.isOutOfPlay() && this.collidesWith(bullets[i], true)) {
            bullets[i].setActive(false);
            // Each bullet removes PlayerSprite.attackPower health and is consumed.
            this.setHealth(this.getHealth() - PlayerSprite.attackPower);
            this.setHit(true);
         }
      }

   }

   /**
    * Damage is taken from GameView.heroHp once for each overlap found in a check, so the boss and
    * two bodies touching the hero in the same check cost three hits.
    */
   protected final void collidePlayer(PlayerSprite player) {
      this.defineCollisionRectangle(0, 0, this.getWidth(), this.getHeight());
      // contact damage is only checked once every few frames
      if(this.hitPending) {
         // In state 8 outOfPlay is true, so this guard also keeps the loops below away from the
         // arrays unload set to null.
         if(this.state != 7 && !this.isOutOfPlay() && !player.isDead()) {
            if(this.collidesWith(player, true)) {
               player.setHurt(true);
               // Damage scales by (1 - damageReduction). For 0.25, the boss body deals 450, bodies deal
               // 300 and missiles deal 225.
               GameView.heroHp = (int)(GameView.heroHp - (600.0F - 600.0F * PlayerSprite.damageReduction));
            }

            int i;
            for(i = this.bodies.length - 1; i >= 0; --i) {
               if(this.bodies[i].isActive() && this.bodies[i].collidesWith(player, true)) {
                  player.setHurt(true);
                  GameView.heroHp = (int)(GameView.heroHp - (400.0F - 400.0F * PlayerSprite.damageReduction));
               }
            }

            // Missiles that hit are spent; bodies stay and can hit again on the next check.
            for(i = this.missiles.length - 1; i >= 0; --i) {
               if(this.missiles[i].isActive() && this.missiles[i].collidesWith(player, true)) {
                  this.missiles[i].setActive(false);
                  player.setHurt(true);
                  GameView.heroHp = (int)(GameView.heroHp - (300.0F - 300.0F * PlayerSprite.damageReduction));
               }
            }

            // heroHp may end below zero; any value at or below zero marks the hero dead, and the
            // guard above then skips further checks.
            if(GameView.heroHp <= 0) {
               player.setDead(true);
            }

            // Pending is cleared only when the check actually ran, so a check deferred while
            // dying, out of play or dead stays pending.
            this.hitPending = false;
         }
      } else if(this.hitTimer == 5) {
         this.hitTimer = 0;
         this.hitPending = true;
      } else {
         ++this.hitTimer;
      }

   }
}
