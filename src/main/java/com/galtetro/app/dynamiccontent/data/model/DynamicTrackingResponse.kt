/*
 * Gson-mapped tracking reply holding nullable click and impression flags plus a hash.
 */
package com.galtetro.app.dynamiccontent.data.model

import com.google.gson.annotations.SerializedName

data class DynamicTrackingResponse (

        @SerializedName("click")
        var click: Boolean?,

        @SerializedName("impression")
        var impression: Boolean?,

        @SerializedName("hash")
        var hash: String?

)
