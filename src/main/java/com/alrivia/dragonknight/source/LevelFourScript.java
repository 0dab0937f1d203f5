/*
 * Thread body that releases the credits logos, loads or creates the save, and loads the cover,
 * text, shop, game UI and menu background images. Along the way it raises load progress by 30, 30,
 * 20 and 20, a total of 100, before switching to state 15 on stage 1.
 */
package com.alrivia.dragonknight.source;

final class LevelFourScript extends Thread {

	private GameView gameView;

	public final void run() {
		GameView.releaseCreditsLogos(gameView);
		GameView.loadOrCreateSave(gameView);
		GameView.setLoadProgress(gameView, GameView.getLoadProgress(gameView) + 30);
		GameView.loadCoverImage(gameView);
		GameView.loadTextImages(gameView);
		GameView.setLoadProgress(gameView, GameView.getLoadProgress(gameView) + 30);
		GameView.loadShopImages(gameView);
		GameView.loadGameUiImages(gameView);
		GameView.setLoadProgress(gameView, GameView.getLoadProgress(gameView) + 20);
		GameView.loadMenuBackground(gameView);
		GameView.setLoadProgress(gameView, GameView.getLoadProgress(gameView) + 20);
		GameView.setState(gameView, 15);
		GameView.resetTitleRow(gameView, 0);
		GameView.setStage(gameView, 1);
		// Progress is zeroed only after the state change, so the bar is full when the new state
		// starts.
		GameView.setLoadProgress(gameView, 0);
		GameView.resumeMusic(gameView);
		GameView.releaseUnusedImages(gameView);
	}

	LevelFourScript(GameView gameView) {
		this.gameView = gameView;
	}
}
