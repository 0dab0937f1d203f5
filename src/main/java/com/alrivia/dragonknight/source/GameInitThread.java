/*
 * Prepares a stage on a separate thread: run releases shop and map images, loads HUD, digit, UI,
 * background, explosion, item effect and special attack images, creates the stage enemies, sets up
 * the hero and scroll, then zeroes counters and switches play on. Each step is a static GameView
 * helper applied to the one view stored by the constructor, and progress rises between steps.
 */
package com.alrivia.dragonknight.source;

import unnamed.ImageUtil;

/**
 * Background loader for a stage start. It adds 10 ten times to reach 100.
 */
final class GameInitThread extends Thread {
   /**
    * The view every helper call in run acts on, set once in the constructor.
    */
   private GameView game;

   public final void run() {
      GameView.releaseShopImages(this.game);
      GameView.releaseMapImages(this.game);
      GameView.loadHudImages(this.game);
      // The ten additions reach 100 only from a start of 0, which each loader thread here leaves
      // behind by resetting progress at its end.
      GameView.setLoadProgress(this.game, GameView.getLoadProgress(this.game) + 10);
      GameView.setLoadProgress(this.game, GameView.getLoadProgress(this.game) + 10);
      GameView.loadDigitImages(this.game);
      GameView.setLoadProgress(this.game, GameView.getLoadProgress(this.game) + 10);
      GameView.loadGameUiImages(this.game);
      GameView.setLoadProgress(this.game, GameView.getLoadProgress(this.game) + 10);
      GameView.setLoadProgress(this.game, GameView.getLoadProgress(this.game) + 10);
      GameView.loadStageBackground(this.game);
      GameView.setLoadProgress(this.game, GameView.getLoadProgress(this.game) + 10);
      GameView.loadExplosionImages(this.game);
      GameView.loadItemEffectImages(this.game);
      GameView.loadSpecialAttackImages(this.game);
      GameView.setLoadProgress(this.game, GameView.getLoadProgress(this.game) + 10);
      GameView.createStageEnemies(this.game);
      GameView.setLoadProgress(this.game, GameView.getLoadProgress(this.game) + 10);
      GameView.initHero(this.game);
      GameView.setLoadProgress(this.game, GameView.getLoadProgress(this.game) + 10);
      GameView.resetScroll(this.game);
      GameView.setCursorImage(this.game, ImageUtil.loadImage("/pic/gameui/mouse.png"));
      GameView.setLoadProgress(this.game, GameView.getLoadProgress(this.game) + 10);
      // Counters are zeroed before updating, key polling, collision and spawning are switched on,
      // so the loop starts from a clean stage.
      GameView.setState(this.game, 0);
      // Cleared right after the state change so the next loader adds from 0.
      GameView.setLoadProgress(this.game, 0);
      GameView.resetHitCount(this.game, 0);
      GameView.resetEffectFrame1(this.game, 0);
      GameView.resetEffectFrame2(this.game, 0);
      GameView.resetEffectFrame3(this.game, 0);
      GameView.resetEffectFrame4(this.game, 0);
      GameView.resetEnemyCount(this.game, 0);
      GameView.resetEffectFrame5(this.game, 0);
      GameView.setStageStarted(this.game, true);
      GameView.setKeyPollEnabled(this.game, true);
      GameView.setCollisionEnabled(this.game, true);
      GameView.setSpawnEnabled(this.game, true);
      // The pending flag is set before resumeMusic is called.
      this.game.musicPending = true;
      GameView.resumeMusic(this.game);
      GameView.releaseUnusedImages(this.game);
   }

   /**
    * Only stores the view; nothing loads until the thread is started and run executes.
    */
   GameInitThread(GameView game) {
      this.game = game;
   }
}
