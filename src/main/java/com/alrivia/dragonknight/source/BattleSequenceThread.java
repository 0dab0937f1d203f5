package com.alrivia.dragonknight.source;

/**
 * Swaps the game images for game-over images and enters state 13; progress reaches only 30 before
 * being reset to 0.
 */
final class BattleSequenceThread extends Thread {
    private GameView game;

    @Override
    public final void run() {
        GameView.releaseGameImages(game);
        GameView.loadGameOverImages(game);
        GameView.setLoadProgress(game, GameView.getLoadProgress(game) + 30);
        GameView.resetTypeTick(game, 0);
        GameView.resetTypedChars(game, 0);
        GameView.disableInput(game, false);
        GameView.setState(game, 13);
        GameView.setLoadProgress(game, 0);
        GameView.resumeMusic(game);
        GameView.releaseUnusedImages(game);
    }

    BattleSequenceThread(GameView game) {
        this.game = game;
    }
}
