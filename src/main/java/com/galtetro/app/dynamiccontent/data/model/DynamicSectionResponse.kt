package com.galtetro.app.dynamiccontent.data.model

import com.google.gson.annotations.SerializedName

/**
 * Base object representing the most basic information about a section here.
 */
data class DynamicSectionResponse(

    @SerializedName(value = "id")
    var sectionId: String?,
    @SerializedName(value = "name")
    var name: String?,
    @SerializedName(value = "description")
    var description: String?,
    @SerializedName(value = "format")
    var sectionFormat: DynamicSectionFormat?,
    @SerializedName(value = "action")
    var navigation: DynamicNavigation?,
    @SerializedName(value = "tracking")
    var tracking: DynamicTrackingResponse?,
    @SerializedName(value = "contents")
    var itemList: List<DynamicItemResponse>?,
    @SerializedName(value = "itemsPerPage")
    var itemsPerPage: Int?
)
