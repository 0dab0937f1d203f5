/*
 * Thread body that frees the shop and digit images, loads the map and game UI images, then enters
 * state 18 at stage 1, sets load progress back to 0 and resumes music.
 */
package com.alrivia.dragonknight.source;

final class StorySequenceThread extends Thread {
    private GameView game;

    @Override
    public final void run() {
        GameView.releaseShopImages(game);
        GameView.setLoadProgress(game, GameView.getLoadProgress(game) + 20);
        GameView.releaseDigits(game);
        GameView.setLoadProgress(game, GameView.getLoadProgress(game) + 20);
        GameView.loadMapImages(game);
        GameView.setLoadProgress(game, GameView.getLoadProgress(game) + 20);
        GameView.loadGameUiImages(game);
        // The larger final step makes the four increments 20+20+20+40 = 100.
        GameView.setLoadProgress(game, GameView.getLoadProgress(game) + 40);
        GameView.setState(game, 18);
        GameView.setStage(game, 1);
        GameView.setLoadProgress(game, 0);
        GameView.resumeMusic(game);
        GameView.releaseUnusedImages(game);
    }

    StorySequenceThread(GameView game) {
        this.game = game;
    }
}
