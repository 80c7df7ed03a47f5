package com.galtetro.app.data.main.data

import com.galtetro.app.model.DataNews
import com.galtetro.core.common.model.ApiResponse
import com.google.gson.annotations.SerializedName

/** The answer of getAppNews: stat "no news", or the news item to open in [data]. */
class AppNewsResponse : ApiResponse() {
    @SerializedName("data")
    var data: DataNews? = null
}
