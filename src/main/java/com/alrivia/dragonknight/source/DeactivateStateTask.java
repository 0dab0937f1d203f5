/*
 * When a timer runs it, sets the static boss phase to 4 and deactivates the boss.
 */
package com.alrivia.dragonknight.source;

import java.util.TimerTask;

final class DeactivateStateTask extends TimerTask {

	DeactivateStateTask(Boss3Sprite boss) {
	}

	public final void run() {
		Boss3Sprite.bossPhase = 4;
		Boss3Sprite.bossActive = false;
	}
}
