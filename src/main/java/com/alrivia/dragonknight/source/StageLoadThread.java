/*
 * Thread body that releases map images and loads shop, digit and game UI images, adding 20, 20, 20
 * and 40 to load progress after each step; it then enters state 4, resets shop tab and menu row to
 * 0, zeroes progress, resumes music and releases unused images.
 */
package com.alrivia.dragonknight.source;

final class StageLoadThread extends Thread {
   private GameView game;

   public final void run() {
      GameView.releaseMapImages(this.game);
      GameView.setLoadProgress(this.game, GameView.getLoadProgress(this.game) + 20);
      GameView.loadShopImages(this.game);
      GameView.setLoadProgress(this.game, GameView.getLoadProgress(this.game) + 20);
      GameView.loadDigitImages(this.game);
      GameView.setLoadProgress(this.game, GameView.getLoadProgress(this.game) + 20);
      GameView.loadGameUiImages(this.game);
      GameView.setLoadProgress(this.game, GameView.getLoadProgress(this.game) + 40);
      GameView.setState(this.game, 4);
      GameView.resetShopTab(this.game, 0);
      GameView.resetMenuRow(this.game, 0);
      GameView.setLoadProgress(this.game, 0);
      GameView.resumeMusic(this.game);
      GameView.releaseUnusedImages(this.game);
   }

   StageLoadThread(GameView game) {
      this.game = game;
   }
}
