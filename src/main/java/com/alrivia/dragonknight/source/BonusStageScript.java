/*
 * Thread body that swaps the ending images for the credits images, raising load progress by 50
 * twice, then enters state 31, zeroes progress, resumes music and frees unused images.
 */
package com.alrivia.dragonknight.source;

final class BonusStageScript extends Thread {

	private GameView gameView;

	public final void run() {
		GameView.releaseEndImages(gameView);
		GameView.setLoadProgress(gameView, GameView.getLoadProgress(gameView) + 50);
		GameView.loadCreditsImages(gameView);
		GameView.setLoadProgress(gameView, GameView.getLoadProgress(gameView) + 50);
		GameView.setState(gameView, 31);
		GameView.setLoadProgress(gameView, 0);
		GameView.resumeMusic(gameView);
		GameView.releaseUnusedImages(gameView);
	}

	BonusStageScript(GameView gameView) {
		this.gameView = gameView;
	}

}
