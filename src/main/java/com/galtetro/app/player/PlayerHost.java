package com.galtetro.app.player;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * The screen that holds the player panel of the older screens: whether audio plays, and the
 * sliding panel the player shows in (open, expanded, collapsed). Fragments find it with
 * {@link com.galtetro.app.util.FragmentNavigator#findParent}; where none is found, nothing plays.
 */
public interface PlayerHost {

    boolean isPlaying();

    boolean isPlayerOpen();

    boolean isPlayerExpanded();

    void expandPlayer();

    void collapsePlayer();

    SlidingUpPanelLayout getSlidingPanel();

    SlidingUpPanelLayout getSlidingLayout();
}
