package com.galtetro.app.player;

/**
 * What the old screens are told on the event bus besides playback: RELOAD_DRAWER asks the menu
 * to show the user's state again (after the premium state changed).
 */
public enum PlayerAction {
    RELOAD_DRAWER
}
