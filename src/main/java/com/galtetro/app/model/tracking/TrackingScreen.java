/*
 * Lists tracked screens, currently only HOME; toString returns the label "home", not the constant
 * name.
 */
package com.galtetro.app.model.tracking;

public enum TrackingScreen {

    HOME("home"),

    ;

    private final String value;

    TrackingScreen(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
