/*
 * The two tracking event kinds, which Gson reads and writes as uppercase names.
 */
package com.galtetro.app.dynamiccontent.data.model

import com.google.gson.annotations.SerializedName

enum class DynamicTrackingType {

    @SerializedName("CLICK")
    CLICK,

    @SerializedName("IMPRESSION")
    IMPRESSION

}
