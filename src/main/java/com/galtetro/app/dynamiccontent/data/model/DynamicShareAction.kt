/*
 * A Gson-mapped title and URI for a share action; both are null when absent.
 */
package com.galtetro.app.dynamiccontent.data.model

import com.google.gson.annotations.SerializedName

data class DynamicShareAction(
        @SerializedName(value = "title")
        var title: String?,
        @SerializedName(value = "uri")
        var uri: String?
)
