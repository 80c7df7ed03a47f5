package com.galtetro.app.model.tracking.podcast;

import ha.b_2;

/**
 * Define the different podcast tracking error types
 */
public enum PodcastTrackingError {

    /**
     * Codes 0001 to 0004 overlap TrackingError's codes but mean different things. For example,
     * 0004 here is INVALID_TIMESTAMP, while in TrackingError it is INVALID_MODULE.
     */
    @b_2("0001")
    INVALID_USER,
    @b_2("0002")
    INVALID_GLOBAL_POSITION,
    @b_2("0003")
    INVALID_ELEMENTS,
    @b_2("0004")
    INVALID_TIMESTAMP
}
