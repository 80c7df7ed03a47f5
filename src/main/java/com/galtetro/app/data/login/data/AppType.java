package com.galtetro.app.data.login.data;

/**
 * Defines types of app
 */
public enum AppType {
    /**
     * Declaration order fixes ordinal(), so reordering changes the ordinals any code relies on.
     */
    STANDARD, LITE;
}
