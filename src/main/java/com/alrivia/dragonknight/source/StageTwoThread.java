/*
 * Background loader that frees logo images, loads or creates the save, and loads cover, text, UI,
 * shop and menu background images. Progress rises in steps of 20, 20, 30 and 30, so from 0 it
 * reaches 100. It then sets state 28, resets the title row, zeroes the progress, resumes music and
 * releases unused images.
 */
package com.alrivia.dragonknight.source;

final class StageTwoThread extends Thread {

	private GameView screen;

	StageTwoThread(GameView gameView) {
		screen = gameView;
	}

	public final void run() {
		GameView.releaseLogoImages(screen);
		GameView.setLoadProgress(screen, GameView.getLoadProgress(screen) + 20);
		GameView.loadOrCreateSave(screen);
		GameView.loadCoverImage(screen);
		GameView.loadTextImages(screen);
		GameView.setLoadProgress(screen, GameView.getLoadProgress(screen) + 20);
		GameView.loadGameUiImages(screen);
		GameView.loadShopImages(screen);
		GameView.setLoadProgress(screen, GameView.getLoadProgress(screen) + 30);
		GameView.loadMenuBackground(screen);
		GameView.setLoadProgress(screen, GameView.getLoadProgress(screen) + 30);
		GameView.setState(screen, 28);
		GameView.resetTitleRow(screen, 0);
		GameView.setLoadProgress(screen, 0);
		GameView.resumeMusic(screen);
		GameView.releaseUnusedImages(screen);
	}

}
