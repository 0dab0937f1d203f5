package com.alrivia.dragonknight.source;

import java.util.TimerTask;

final class PauseTask extends TimerTask {
    /**
     * Each firing reverses HandBoss's horizontal direction.
     */
    public final void run() {
		HandBoss.setMovingRight(!HandBoss.isMovingRight());
    }
}
