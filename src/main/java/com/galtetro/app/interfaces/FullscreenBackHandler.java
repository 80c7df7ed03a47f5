package com.galtetro.app.interfaces;

/** A screen that can show content full screen and leaves it on back. */
public interface FullscreenBackHandler {
    default void navigateBack() {
    }
}
