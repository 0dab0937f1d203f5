/*
 * Thread body that swaps the cover images for the intro images, resets the typing counters, calls
 * disableInput with false and enters state 17, then zeroes load progress and resumes music.
 */
package com.alrivia.dragonknight.source;

final class LevelThreeScript extends Thread {

	private GameView gameView;

	public final void run() {
		GameView.releaseCoverImages(gameView);
		GameView.loadIntroImages(gameView);
		GameView.resetProgress(gameView);
		GameView.setLoadProgress(gameView, GameView.getLoadProgress(gameView) + 80);
		GameView.resetTypeTick(gameView, 0);
		GameView.resetTypedChars(gameView, 0);
		GameView.disableInput(gameView, false);
		GameView.setState(gameView, 17);
		GameView.setLoadProgress(gameView, 0);
		GameView.resumeMusic(gameView);
		GameView.releaseUnusedImages(gameView);
	}

	LevelThreeScript(GameView gameView) {
		this.gameView = gameView;
	}

}
