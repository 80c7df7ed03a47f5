package com.galtetro.app.dynamiccontent.data.model

import json.JsonKey

/**
 * Holds the payload found under the JSON "data" key. The field is nullable.
 */
data class DynamicContentResponse(
    @JsonKey("data")
    var data: DynamicContentDataResponse?
)
