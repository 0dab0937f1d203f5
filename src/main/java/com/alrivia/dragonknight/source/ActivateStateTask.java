/*
 * When a timer runs it, sets the static boss phase to 2 and activates the boss.
 */
package com.alrivia.dragonknight.source;

import java.util.TimerTask;

final class ActivateStateTask extends TimerTask {

	ActivateStateTask(Boss3Sprite boss) {
	}

	public final void run() {
		Boss3Sprite.bossPhase = 2;
		Boss3Sprite.bossActive = true;
	}

}
