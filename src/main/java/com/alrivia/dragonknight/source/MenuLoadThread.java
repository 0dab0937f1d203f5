/*
 * Loads the map screen on a separate thread: intro images are released, map and UI images loaded,
 * and the game moved to state 18 with stage 1 set.
 */
package com.alrivia.dragonknight.source;

/**
 * Background loader that fills progress to 100 and moves to state 18 at stage 1.
 */
final class MenuLoadThread extends Thread {
   private GameView game;

   public final void run() {
      GameView.releaseIntroImages(this.game);
      // The three additions, 40, 30 and 30, total 100 from a start of 0.
      GameView.setLoadProgress(this.game, GameView.getLoadProgress(this.game) + 40);
      GameView.loadMapImages(this.game);
      GameView.setLoadProgress(this.game, GameView.getLoadProgress(this.game) + 30);
      GameView.loadGameUiImages(this.game);
      GameView.setLoadProgress(this.game, GameView.getLoadProgress(this.game) + 30);
      GameView.setState(this.game, 18);
      GameView.setStage(this.game, 1);
      GameView.setLoadProgress(this.game, 0);
      GameView.resumeMusic(this.game);
      GameView.releaseUnusedImages(this.game);
   }

   MenuLoadThread(GameView game) {
      this.game = game;
   }
}
