package com.galtetro.app.interfaces;

/** The player's queue list: a row was dropped in a new place. */
public interface PlayerCallbacks {
    void onDrop();
}
