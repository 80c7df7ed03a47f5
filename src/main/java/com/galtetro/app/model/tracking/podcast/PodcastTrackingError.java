/*
 * Error codes a podcast tracking request can report; Gson matches each code string to its constant
 * through SerializedName.
 */
package com.galtetro.app.model.tracking.podcast;

import com.google.gson.annotations.SerializedName;

/**
 * Define the different podcast tracking error types
 */
public enum PodcastTrackingError {

    @SerializedName("0001")
    INVALID_USER,
    @SerializedName("0002")
    INVALID_GLOBAL_POSITION,
    @SerializedName("0003")
    INVALID_ELEMENTS,
    @SerializedName("0004")
    INVALID_TIMESTAMP
}
