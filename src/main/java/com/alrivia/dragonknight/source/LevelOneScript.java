/*
 * Thread body that drops the in-game images and reloads the cover, text, game UI, shop and menu
 * background images, raising load progress in steps of 10. It then returns to state 15 with the
 * title row reset, zeroes progress and resumes music.
 */
package com.alrivia.dragonknight.source;

final class LevelOneScript extends Thread {

	private GameView gameView;

	public final void run() {
		GameView.releaseGameImages(gameView);
		GameView.loadCoverImage(gameView);
		GameView.loadTextImages(gameView);
		GameView.setLoadProgress(gameView, GameView.getLoadProgress(gameView) + 10);
		GameView.loadGameUiImages(gameView);
		GameView.loadShopImages(gameView);
		GameView.setLoadProgress(gameView, GameView.getLoadProgress(gameView) + 10);
		GameView.loadMenuBackground(gameView);
		GameView.setLoadProgress(gameView, GameView.getLoadProgress(gameView) + 10);
		GameView.setState(gameView, 15);
		GameView.resetTitleRow(gameView, 0);
		GameView.setLoadProgress(gameView, 0);
		GameView.resumeMusic(gameView);
		GameView.releaseUnusedImages(gameView);
	}

	LevelOneScript(GameView gameView) {
		this.gameView = gameView;
	}

}
