/*
 * Loads a stage on its own thread: it releases game-over images, then loads map and UI images
 * while raising progress by 30, 30 and 40. It then sets state 18 and stage 1, resets progress and
 * resumes music.
 */
package com.alrivia.dragonknight.source;

final class StartThread extends Thread {
	private GameView game;

	StartThread(GameView game) {
		this.game = game;
	}

	public final void run() {
		GameView.releaseGameOverImages(game);
		GameView.setLoadProgress(game, GameView.getLoadProgress(game) + 30);
		GameView.loadMapImages(game);
		GameView.setLoadProgress(game, GameView.getLoadProgress(game) + 30);
		GameView.loadGameUiImages(game);
		GameView.setLoadProgress(game, GameView.getLoadProgress(game) + 40);
		GameView.setState(game, 18);
		GameView.setStage(game, 1);
		GameView.setLoadProgress(game, 0);
		GameView.resumeMusic(game);
		GameView.releaseUnusedImages(game);
	}
}
