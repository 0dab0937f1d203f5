package com.alrivia.dragonknight.source;

import java.util.TimerTask;

final class PauseTask extends TimerTask {
    /**
     * Each firing reverses Boss4's horizontal direction.
     */
    public final void run() {
		Boss4.setMovingRight(!Boss4.isMovingRight());
    }
}
