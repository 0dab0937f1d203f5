/*
 * Thread body that frees the ending images, loads the shop, digit and game UI images while raising
 * load progress, then enters state 4 at stage 6 with the shop tab and menu row set to 0, resets
 * progress and resumes music.
 */
package com.alrivia.dragonknight.source;

final class FinalSequenceThread extends Thread {
    private GameView game;

    @Override
    public final void run() {
        GameView.releaseEndImages(game);
        // The four increments add 20+20+30+30 = 100 before progress is set back to 0 after the
        // state switch.
        GameView.setLoadProgress(game, GameView.getLoadProgress(game) + 20);
        GameView.loadShopImages(game);
        GameView.setLoadProgress(game, GameView.getLoadProgress(game) + 20);
        GameView.loadDigitImages(game);
        GameView.setLoadProgress(game, GameView.getLoadProgress(game) + 30);
        GameView.loadGameUiImages(game);
        GameView.setLoadProgress(game, GameView.getLoadProgress(game) + 30);
        GameView.setState(game, 4);
        GameView.resetShopTab(game, 0);
        GameView.resetMenuRow(game, 0);
        GameView.setStage(game, 6);
        GameView.setLoadProgress(game, 0);
        GameView.resumeMusic(game);
        GameView.releaseUnusedImages(game);
    }

    FinalSequenceThread(GameView game) {
        this.game = game;
    }
}
