package com.galtetro.app.interfaces;

/** Told when the multi-selection manager has opened the player screen. */
public interface OnPlayerActivityStartedListener {
    void onPlayerActivityStarted();
}
