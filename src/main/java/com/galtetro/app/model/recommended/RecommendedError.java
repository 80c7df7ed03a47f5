/*
 * Gson reads the error code strings into these constants through their SerializedName values.
 */
package com.galtetro.app.model.recommended;

import com.google.gson.annotations.SerializedName;

enum RecommendedError {

    @SerializedName(value = "0001")
    INVALID_USER,

    @SerializedName(value = "0002")
    INVALID_ID_COUNTRY,

    @SerializedName(value = "0003")
    INVALID_CONTENT_COUNTRY,

    @SerializedName(value = "0004")
    ERROR_DATABASE
}
