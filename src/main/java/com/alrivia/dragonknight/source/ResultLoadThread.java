/*
 * Thread body that releases game images, loads end images, adds 30 to load progress, resets the
 * typing counters, passes false to disableInput, enters state 22, zeroes progress, resumes music
 * and releases unused images.
 */
package com.alrivia.dragonknight.source;

final class ResultLoadThread extends Thread {
   private GameView game;

   public final void run() {
      GameView.releaseGameImages(this.game);
      GameView.loadEndImages(this.game);
      GameView.setLoadProgress(this.game, GameView.getLoadProgress(this.game) + 30);
      GameView.resetTypeTick(this.game, 0);
      GameView.resetTypedChars(this.game, 0);
      GameView.disableInput(this.game, false);
      GameView.setState(this.game, 22);
      GameView.setLoadProgress(this.game, 0);
      GameView.resumeMusic(this.game);
      GameView.releaseUnusedImages(this.game);
   }

   ResultLoadThread(GameView game) {
      this.game = game;
   }
}
