package com.galtetro.app.listener;

import com.galtetro.app.player.Action;

/** A view's action (the player's speed control reports its change). */
public interface ActionListener {
    void onAction(Action action);
}
