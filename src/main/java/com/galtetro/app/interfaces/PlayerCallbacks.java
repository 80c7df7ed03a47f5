package com.galtetro.app.interfaces;

/** The player's queue list: a row was dropped in a new place. */
public interface PlayerCallbacks {
    void onDrop();

    /** A queue row is being dragged: the list's scroll is the drag's alone. */
    void onScrollingDisabled();

    /** The list scrolls again. */
    void onScrollingEnabled();
}
