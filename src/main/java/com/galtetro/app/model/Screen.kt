/*
 * Lists eight named app screens as plain enum constants.
 */
package com.galtetro.app.model

enum class Screen {
    HOME,
    SUBSCRIPTIONS,
    PODCAST,
    STORIES,
    DAILY_MIX,
    PLAYLISTS,
    PLAYER,
    EXPLORE_PLUS
}
