package com.galtetro.app.amplitude.data.model

import serialization.JsonKey

/**
 * SUGGESTIONS is keyed "search_suggestions". The other keys are the constant names in lowercase.
 */
enum class SearchType {
    @JsonKey("full_search") FULL_SEARCH,
    @JsonKey("last_searches") LAST_SEARCHES,
    @JsonKey("popular_searches") POPULAR_SEARCHES,
    @JsonKey("search_suggestions") SUGGESTIONS
}
