/*
 * Base class for boss sprites: it centres the reference pixel and holds the state every boss
 * shares, such as health, reward, hit and exploding flags, death position and explosion frame. Its
 * hook methods do nothing here, and a boss subclass such as EntangleBoss overrides the ones it
 * needs. outOfPlay starts true, so a boss takes no hits until its load clears it.
 */
package com.alrivia.dragonknight.source;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class BossBase extends Sprite {
   private int reward;
   private int health;
   private int maxHealth;
   private int explosionFrame;
   /**
    * Starts true; EntangleBoss tests it before every bullet and contact check and clears it in
    * load.
    */
   private boolean outOfPlay = true;
   private boolean exploding;
   /**
    * Holds x then y; getDeathPosition returns this same array, so writes through it change the
    * stored position.
    */
   private int[] deathPosition = new int[2];
   protected boolean holdingHero;
   /**
    * EntangleBoss sets it on a bullet hit and clears it in paintAll, so it lasts until the next
    * paint.
    */
   protected boolean hit;
   protected int phase;
   protected ActiveSprite[] bullets;

   protected BossBase(Image image, int frameWidth, int frameHeight) {
      super(image, frameWidth, frameHeight);
      this.defineReferencePixel(frameWidth / 2, frameHeight / 2);
   }

   protected void update() {
   }

   protected void load() {
   }

   protected void unload() {
   }

   protected void paintAll(Graphics graphics) {
   }

   protected void respawn() {
   }

   protected void collidePlayer(PlayerSprite player) {
   }

   protected void collideBullets(PlayerSprite player) {
   }

   protected final void setHealth(int health) {
      this.health = health;
   }

   protected final int getHealth() {
      return this.health;
   }

   protected final void setMaxHealth(int maxHealth) {
      this.maxHealth = maxHealth;
   }

   protected final int getMaxHealth() {
      return this.maxHealth;
   }

   protected final void setOutOfPlay(boolean outOfPlay) {
      this.outOfPlay = outOfPlay;
   }

   protected final boolean isOutOfPlay() {
      return this.outOfPlay;
   }

   protected final boolean isHoldingHero() {
      return this.holdingHero;
   }

   protected final void setPhase(int phase) {
      this.phase = phase;
   }

   protected final void setReward(int reward) {
      this.reward = reward;
   }

   protected final int getReward() {
      return this.reward;
   }

   protected final void setHit(boolean hit) {
      this.hit = hit;
   }

   protected final boolean isHit() {
      return this.hit;
   }

   protected final ActiveSprite[] getBullets() {
      return this.bullets;
   }

   protected final void setExploding(boolean exploding) {
      this.exploding = exploding;
   }

   protected final boolean isExploding() {
      return this.exploding;
   }

   protected final void setDeathPosition(int x, int y) {
      this.deathPosition[0] = x;
      this.deathPosition[1] = y;
   }

   protected final int[] getDeathPosition() {
      return this.deathPosition;
   }

   protected final void setExplosionFrame(int explosionFrame) {
      this.explosionFrame = explosionFrame;
   }

   protected final int getExplosionFrame() {
      return this.explosionFrame;
   }
}
