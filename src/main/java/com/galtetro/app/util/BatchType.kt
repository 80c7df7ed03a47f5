/*
 * Lists attribute types covering listening, downloads, consent, subscriptions and trial history,
 * each mapped to a string key.
 */
package com.galtetro.app.util

enum class BatchType {
    CONTINUE_LISTENING,
    DOWNLOADS,
    IS_REGISTERED,
    ACCEPTED_GDPR,
    ACCEPTED_PUSH,
    ACCEPTED_CONTENT_PUSH,
    IS_PREMIUM,
    IS_PLUS,
    NPS_VALUE,
    FAVORITE_TOPICS,
    FAVORITE_RADIOS,
    SUBSCRIBED_PODCASTS,
    LISTEN_LATER,
    PENDING_EPISODES,
    FOLLOWED_PLAYLISTS,
    IS_CPC,
    HASBEEN_FAN,
    SUPPORTING_PODCASTS,
    PAST_SUPPORTING_PODCASTS,
    HAS_PREMIUMTRIAL,
    HASBEEN_PREMIUMTRIAL,
    HASBEEN_PREMIUM,
    HAS_PLUSTRIAL,
    HASBEEN_PLUSTRIAL,
    HASBEEN_PLUS;

    /**
     * Lowercases the constant name, so IS_PREMIUM gives is_premium.
     */
    fun getKey(): String {
        return name.lowercase()
    }
}
