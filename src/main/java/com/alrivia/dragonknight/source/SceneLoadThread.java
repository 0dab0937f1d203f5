/*
 * Releases game images, loads map and UI images, then moves to state 18 at stage 1, all on a
 * separate thread through GameView helpers given the constructor's view.
 */
package com.alrivia.dragonknight.source;

/**
 * Background loader that moves to state 18 at stage 1. Progress only reaches 30 before it is
 * reset.
 */
final class SceneLoadThread extends Thread {
   private GameView game;

   public final void run() {
      GameView.releaseGameImages(this.game);
      GameView.loadMapImages(this.game);
      GameView.setLoadProgress(this.game, GameView.getLoadProgress(this.game) + 20);
      GameView.loadGameUiImages(this.game);
      // The two additions, 20 and 10, give 30 before progress is reset.
      GameView.setLoadProgress(this.game, GameView.getLoadProgress(this.game) + 10);
      GameView.setState(this.game, 18);
      GameView.setStage(this.game, 1);
      GameView.setLoadProgress(this.game, 0);
      GameView.resumeMusic(this.game);
      GameView.releaseUnusedImages(this.game);
   }

   SceneLoadThread(GameView game) {
      this.game = game;
   }
}
