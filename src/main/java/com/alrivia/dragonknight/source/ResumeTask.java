package com.alrivia.dragonknight.source;

import java.util.TimerTask;

/**
 * When its Timer fires, this calls Boss6.requestSideSwitch with true on the timer's thread.
 */
final class ResumeTask extends TimerTask {

	private Boss6 boss;

	public final void run() {
		Boss6.requestSideSwitch(boss, true);
	}

	ResumeTask(Boss6 boss) {
		this.boss = boss;
	}

}
