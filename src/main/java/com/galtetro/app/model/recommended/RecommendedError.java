package com.galtetro.app.model.recommended;

import json.JsonKey;

/**
 * Server error codes map to constants through these four-digit string keys.
 */
enum RecommendedError {

    @JsonKey(value = "0001")
    INVALID_USER,

    @JsonKey(value = "0002")
    INVALID_ID_COUNTRY,

    @JsonKey(value = "0003")
    INVALID_CONTENT_COUNTRY,

    @JsonKey(value = "0004")
    ERROR_DATABASE
}
