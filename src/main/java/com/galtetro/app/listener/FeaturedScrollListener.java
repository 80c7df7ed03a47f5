package com.galtetro.app.listener;

/** The featured gallery's scrolling: scrolling is true while it moves, false once idle. */
public interface FeaturedScrollListener {
    void onScrollChanged(boolean scrolling);
}
