package com.alrivia.dragonknight.source;

import java.util.TimerTask;

/**
 * One-shot timer job: clears flags 1 and 2, then sets the attack power for the weapon level.
 */
final class StopSequenceTask extends TimerTask {
    private GameView game;

    @Override
    public final void run() {
        GameView.getEffectPlaying(game)[1] = false;
        GameView.getEffectPlaying(game)[2] = false;
        PlayerSprite.setAttackPowerForLevel(GameView.getWeaponLevel(game));
        // One-shot task: cancel and release its own timer slot
        game.itemTimers[0].cancel();
        game.itemTimers[0] = null;
    }

    StopSequenceTask(GameView game) {
        this.game = game;
    }
}
