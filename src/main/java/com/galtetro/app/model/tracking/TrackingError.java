package com.galtetro.app.model.tracking;

import ha.b_2;

/**
 * Define the different tracking error types
 */
public enum TrackingError {

    /**
     * Codes run from 0001 to 0008 in declaration order; PodcastTrackingError reuses the same codes
     * for different errors.
     */
    @b_2("0001")
    INVALID_USER,
    @b_2("0002")
    INVALID_SCREEN,
    @b_2("0003")
    INVALID_TYPE,
    @b_2("0004")
    INVALID_MODULE,
    @b_2("0005")
    INVALID_ALGORITHM,
    @b_2("0006")
    INVALID_POSITION,
    @b_2("0007")
    INVALID_ELEMENT_ID,
    @b_2("0008")
    INVALID_TIMESTAMP
}
