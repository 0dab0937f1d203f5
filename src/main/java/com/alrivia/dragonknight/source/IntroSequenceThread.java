/*
 * Thread body that frees the game-over images, loads or creates the save, then loads the cover,
 * text, shop, game UI and menu background images, and finally enters state 15 with the title row
 * at 0, progress reset and music resumed.
 */
package com.alrivia.dragonknight.source;

final class IntroSequenceThread extends Thread {
    private GameView game;

    @Override
    public final void run() {
        GameView.releaseGameOverImages(game);
        GameView.loadOrCreateSave(game);
        GameView.setLoadProgress(game, GameView.getLoadProgress(game) + 30);
        GameView.loadCoverImage(game);
        GameView.loadTextImages(game);
        GameView.loadShopImages(game);
        GameView.setLoadProgress(game, GameView.getLoadProgress(game) + 30);
        GameView.loadGameUiImages(game);
        GameView.loadMenuBackground(game);
        // This last step brings the increments to 30+30+40 = 100 before the reset to 0.
        GameView.setLoadProgress(game, GameView.getLoadProgress(game) + 40);
        GameView.setState(game, 15);
        GameView.resetTitleRow(game, 0);
        GameView.setLoadProgress(game, 0);
        GameView.resumeMusic(game);
        GameView.releaseUnusedImages(game);
    }

    IntroSequenceThread(GameView game) {
        this.game = game;
    }
}
