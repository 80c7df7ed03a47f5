package com.galtetro.app.model.search

import com.google.gson.annotations.SerializedName

/**
 * A language that audios found for a search are in (getLanguagesBySearch): its [id], shown [name]
 * and language [code] and [flag] image. The search screens add an "all languages" entry with id -1
 * and empty strings.
 */
data class LanguageFilter(
    @SerializedName("id") var id: Int? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("code") var code: String? = null,
    @SerializedName("flag") var flag: String? = null
)
