package com.galtetro.app.listener;

/**
 * Scroll direction and scroll start/stop callbacks of a list (ScrollListView reports the
 * direction). Every callback does nothing unless overridden, so a listener implements only what
 * it needs.
 */
public interface ScrollDetectListener {
    default void onScrollUp() {
    }

    default void onScrollDown() {
    }

    default void onScrollStarted() {
    }

    default void onScrollStopped() {
    }
}
