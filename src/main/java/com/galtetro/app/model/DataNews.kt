package com.galtetro.app.model

import com.google.gson.annotations.SerializedName

/** One piece of app news: its [id] (each is shown once) and the page [url] that shows it. */
data class DataNews(
    @SerializedName("id") var id: Int = 0,
    @SerializedName("url") var url: String = ""
)
