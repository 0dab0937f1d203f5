/*
 * Entry point that, on the first startApp call only, gets the display, builds a GameView, starts
 * the game and shows it; later calls find display set and do nothing. quit destroys and exits the
 * app.
 */
package com.alrivia.dragonknight.source;

import com.alrivia.rd.midlet.BaseMIDlet;

import javax.microedition.lcdui.Display;

/** 龙骑士主MIDLET **/
public class DragonKnightMIDlet extends BaseMIDlet {

	/**
	 * Screen size in pixels; PlayerSprite clamps its position against these values.
	 */
	public static int screenWidth = 176;
	public static int screenHeight = 220;

	private Display display;
	private GameView gameScreen;

	public DragonKnightMIDlet() {
	}

	public void startApp() {
		if (display == null) {
			display = Display.getDisplay(this);
			gameScreen = new GameView(this);
			gameScreen.startGame();
			display.setCurrent(gameScreen);
		}
	}

	public final void quit() {
		try {
			destroyApp(true);
			notifyDestroyed();
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}
}
