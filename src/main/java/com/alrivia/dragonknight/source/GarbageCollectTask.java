/*
 * Timer task that asks the VM for a garbage collection on each run.
 */
package com.alrivia.dragonknight.source;

import java.util.TimerTask;

/** GC任务 定时 **/
final class GarbageCollectTask extends TimerTask {

	GarbageCollectTask(GameView gameView) {
	}

	public final void run() {
		System.gc();
	}

}
