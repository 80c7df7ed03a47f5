/*
 * Enumerates the error codes a tracking request can report; Gson turns each code string in the
 * JSON into its constant through the SerializedName annotations.
 */
package com.galtetro.app.model.tracking;

import com.google.gson.annotations.SerializedName;

/**
 * Define the different tracking error types
 */
public enum TrackingError {

    @SerializedName("0001")
    INVALID_USER,
    @SerializedName("0002")
    INVALID_SCREEN,
    @SerializedName("0003")
    INVALID_TYPE,
    @SerializedName("0004")
    INVALID_MODULE,
    @SerializedName("0005")
    INVALID_ALGORITHM,
    @SerializedName("0006")
    INVALID_POSITION,
    @SerializedName("0007")
    INVALID_ELEMENT_ID,
    @SerializedName("0008")
    INVALID_TIMESTAMP
}
