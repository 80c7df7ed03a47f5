/*
 * Stand-in for Google Analytics v3's Fields (never on a registry; own code): hit field names.
 */
package com.google.analytics.tracking.android;

public final class Fields {
    public static final String SCREEN_NAME = "&cd";

    private Fields() {
    }
}
