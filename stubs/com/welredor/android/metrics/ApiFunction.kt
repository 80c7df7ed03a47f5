/*
 * Stand-in for the Welredor analytics SDK's ApiFunction (not served by any registry; own code): the
 * SDK calls that metrics and reactions are keyed by.
 */
package com.welredor.android.metrics

enum class ApiFunction(val value: String) {
    SET_IDENTITY("setIdentity"),
    TRACK("track"),
    TRACK_PAGE("trackPage"),
    ADD_REACTION_SEGMENTS("addReactionSegments")
}
