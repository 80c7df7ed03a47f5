/*
 * Maps the payload of a dynamic content response: header attributes, the list of sections, and the
 * current and last page numbers, all nullable.
 */
package com.galtetro.app.dynamiccontent.data.model

import com.google.gson.annotations.SerializedName

data class DynamicContentDataResponse(
    @SerializedName("screenAttribute")
    var screenAttribute: DynamicHeaderResponse?,
    @SerializedName("sections")
    var sections: List<DynamicSectionResponse>?,
    @SerializedName("page")
    var page: Int?,
    @SerializedName("last")
    var lastPage: Int?
)
