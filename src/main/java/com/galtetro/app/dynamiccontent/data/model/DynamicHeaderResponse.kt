/*
 * Gson model of a screen header with title, description, image, optional share info, a pullRefresh
 * flag and a list of alert items; any field may be null.
 */
package com.galtetro.app.dynamiccontent.data.model

import com.google.gson.annotations.SerializedName

data class DynamicHeaderResponse(
    @SerializedName("title")
    var title: String?,
    @SerializedName("description")
    var description: String?,
    @SerializedName("image")
    var image: String?,
    @SerializedName("shareInfo")
    var shareInfo: DynamicShareAction?,
    @SerializedName("pullRefresh")
    var pullRefresh: Boolean?,
    @SerializedName("alerts")
    var alerts: List<DynamicItemResponse>?
)
