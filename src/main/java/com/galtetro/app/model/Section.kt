/*
 * Lists twenty-two section identifiers, from podcast and playlist views to search, history and
 * dynamic ones; the constants carry no data or behavior of their own.
 */
package com.galtetro.app.model

enum class Section {
    PODCAST,
    PLAYLIST,
    SUBSCRIPTION,
    MY_DOWNLOADED_SECTION,
    EXPLORE_AUDIOS,
    EXPLORE_AUDIOS_PLUS,
    HOME,
    SEARCH_RESULT,
    SURPRISE_AUDIOS_SECTION,
    SEARCH_AUDIOS_FRAGMENT,
    SEARCH_AUDIOS_IN_PODCAST_FRAGMENT,
    SEARCH_AUDIOS_IN_SUBSCRIPTIONS,
    MAGAZINE,
    SUBSCRIPTION_AUDIOS,
    MY_GALTETRO,
    NEW_AUDIOS,
    AUDIO_CATEGORY_SECTION,
    AUDIO_LOCAL_SECTION,
    FEATURED_TODAY_SECTION,
    MY_HISTORY_AUDIO_SECTION,
    DYNAMIC_LANDING,
    DYNAMIC_CATEGORY
}
