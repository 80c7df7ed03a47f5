package com.galtetro.app.dynamiccontent.data.model

import json.JsonKey

/**
 * Screen header. pullRefresh is a nullable Boolean, so callers choose the default.
 */
data class DynamicHeaderResponse(
    @JsonKey("title")
    var title: String?,
    @JsonKey("description")
    var description: String?,
    @JsonKey("image")
    var image: String?,
    @JsonKey("shareInfo")
    var shareInfo: DynamicShareAction?,
    @JsonKey("pullRefresh")
    var pullRefresh: Boolean?,
    @JsonKey("alerts")
    var alerts: List<DynamicItemResponse>?
)
