/*
 * Timer task that clears effect flag 3 and GameView.freezeEnemies, then cancels itemTimers[1] and
 * empties that slot.
 */
package com.alrivia.dragonknight.source;

import java.util.TimerTask;

final class StopTimerTask extends TimerTask {
   private GameView game;

   public final void run() {
      GameView.getEffectPlaying(this.game)[3] = false;
      GameView.freezeEnemies = false;
      this.game.itemTimers[1].cancel();
      this.game.itemTimers[1] = null;
   }

   StopTimerTask(GameView game) {
      this.game = game;
   }
}
