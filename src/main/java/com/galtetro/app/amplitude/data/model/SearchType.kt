/*
 * Search kinds, serialized by Gson as annotated strings; SUGGESTIONS is written as
 * "search_suggestions".
 */
package com.galtetro.app.amplitude.data.model

import com.google.gson.annotations.SerializedName

enum class SearchType {
    @SerializedName("full_search") FULL_SEARCH,
    @SerializedName("last_searches") LAST_SEARCHES,
    @SerializedName("popular_searches") POPULAR_SEARCHES,
    @SerializedName("search_suggestions") SUGGESTIONS
}
