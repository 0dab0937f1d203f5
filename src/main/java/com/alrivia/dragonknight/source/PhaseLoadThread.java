/*
 * Follows the menu loader's path but releases cover images first, then loads map and UI images and
 * sets state 18 and stage 1 on the shared GameView.
 */
package com.alrivia.dragonknight.source;

/**
 * Background loader that moves to state 18 at stage 1. Progress reaches 80 before it is reset.
 */
final class PhaseLoadThread extends Thread {
   private GameView game;

   public final void run() {
      GameView.releaseCoverImages(this.game);
      GameView.loadMapImages(this.game);
      GameView.setLoadProgress(this.game, GameView.getLoadProgress(this.game) + 40);
      GameView.loadGameUiImages(this.game);
      // Two additions of 40 give 80 from a start of 0.
      GameView.setLoadProgress(this.game, GameView.getLoadProgress(this.game) + 40);
      GameView.setState(this.game, 18);
      GameView.setStage(this.game, 1);
      GameView.setLoadProgress(this.game, 0);
      GameView.resumeMusic(this.game);
      GameView.releaseUnusedImages(this.game);
   }

   PhaseLoadThread(GameView game) {
      this.game = game;
   }
}
