/*
 * Thread body that first passes false to the stage-start, key-poll, collision and spawn setters,
 * then clears enemies, creates the boss and resets the hero's position, adding 50 and then 100 to
 * load progress; it then enters state 6, zeroes progress, resumes music and releases unused
 * images.
 */
package com.alrivia.dragonknight.source;

final class SaveLoadThread extends Thread {
   private GameView game;

   public final void run() {
      GameView.setStageStarted(this.game, false);
      GameView.setKeyPollEnabled(this.game, false);
      GameView.setCollisionEnabled(this.game, false);
      GameView.setSpawnEnabled(this.game, false);
      GameView.clearEnemies(this.game);
      GameView.setLoadProgress(this.game, GameView.getLoadProgress(this.game) + 50);
      GameView.createBoss(this.game);
      GameView.resetHeroPosition(this.game);
      GameView.setLoadProgress(this.game, GameView.getLoadProgress(this.game) + 100);
      GameView.setState(this.game, 6);
      GameView.setLoadProgress(this.game, 0);
      GameView.resumeMusic(this.game);
      GameView.releaseUnusedImages(this.game);
   }

   SaveLoadThread(GameView game) {
      this.game = game;
   }
}
