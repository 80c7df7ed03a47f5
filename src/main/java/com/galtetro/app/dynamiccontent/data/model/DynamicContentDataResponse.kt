package com.galtetro.app.dynamiccontent.data.model

import json.JsonKey

/**
 * All fields are nullable. lastPage maps the JSON key "last".
 */
data class DynamicContentDataResponse(
    @JsonKey("screenAttribute")
    var screenAttribute: DynamicHeaderResponse?,
    @JsonKey("sections")
    var sections: List<DynamicSectionResponse>?,
    @JsonKey("page")
    var page: Int?,
    @JsonKey("last")
    var lastPage: Int?
)
