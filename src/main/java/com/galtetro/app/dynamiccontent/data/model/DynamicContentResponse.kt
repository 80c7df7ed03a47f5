/*
 * Top-level JSON envelope that wraps the nullable dynamic content payload under "data".
 */
package com.galtetro.app.dynamiccontent.data.model

import com.google.gson.annotations.SerializedName

data class DynamicContentResponse(
    @SerializedName("data")
    var data: DynamicContentDataResponse?
)
