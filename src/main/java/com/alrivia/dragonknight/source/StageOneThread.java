/*
 * Background loader that frees cover images and then loads shop, digit and game UI images, raising
 * the load progress by 20 after each step. It then switches state to 4, resets the shop tab and
 * menu row, sets stage 6, zeroes the progress, resumes music and releases unused images.
 */
package com.alrivia.dragonknight.source;

final class StageOneThread extends Thread {

	private GameView screen;

	StageOneThread(GameView gameView) {
		screen = gameView;
	}

	public final void run() {
		GameView.releaseCoverImages(screen);
		GameView.setLoadProgress(screen, GameView.getLoadProgress(screen) + 20);
		GameView.loadShopImages(screen);
		GameView.setLoadProgress(screen, GameView.getLoadProgress(screen) + 20);
		GameView.loadDigitImages(screen);
		GameView.setLoadProgress(screen, GameView.getLoadProgress(screen) + 20);
		GameView.loadGameUiImages(screen);
		GameView.setLoadProgress(screen, GameView.getLoadProgress(screen) + 20);
		GameView.setState(screen, 4);
		GameView.resetShopTab(screen, 0);
		GameView.resetMenuRow(screen, 0);
		GameView.setStage(screen, 6);
		GameView.setLoadProgress(screen, 0);
		GameView.resumeMusic(screen);
		GameView.releaseUnusedImages(screen);
	}

}
