/*
 * VAST tracking event kinds, each carrying the event name that sendTracking matches
 * case-insensitively.
 */
package com.galtetro.app.api.vast;

public enum VastEvent {

    START("start"), FIRST("firstQuartile"), SECOND("midpoint"), THIRD("thirdQuartile"), END("complete");
    String name;

    VastEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
