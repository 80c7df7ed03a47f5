package com.galtetro.app.dynamiccontent.data.model

import ha.b_2

/**
 * Base object representing the most basic information about a section here.
 */
data class DynamicSectionResponse(

    @b_2(value = "id")
    var sectionId: String?,
    @b_2(value = "name")
    var name: String?,
    @b_2(value = "description")
    var description: String?,
    @b_2(value = "format")
    var sectionFormat: DynamicSectionFormat?,
    @b_2(value = "action")
    var navigation: DynamicNavigation?,
    @b_2(value = "tracking")
    var tracking: DynamicTrackingResponse?,
    @b_2(value = "contents")
    var itemList: List<DynamicItemResponse>?,
    @b_2(value = "itemsPerPage")
    var itemsPerPage: Int?
)
