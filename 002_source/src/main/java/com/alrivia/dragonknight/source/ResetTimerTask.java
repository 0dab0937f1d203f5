package com.alrivia.dragonknight.source;

import java.util.TimerTask;

// Clears the timed flags, resets the player and stops its own timer.
final class ResetTimerTask
extends TimerTask
{

	private GameScreen owner;

    private ResetTimerTask(GameScreen game, byte tag)
    {
        owner = game;
    }

    public final void run()
    {
        GameScreen.getFlags(owner)[1] = false;
        GameScreen.getFlags(owner)[2] = false;
        Player.reset(GameScreen.getPlayer(owner));
        // The slot is nulled after cancel, so a second run of this task would throw a
        // NullPointerException here.
        owner.bonusTimers[0].cancel();
        owner.bonusTimers[0] = null;
    }

    ResetTimerTask(GameScreen game)
    {
        this(game, (byte) 0);
    }
}
