/*
 * Gives each smart-list filter a string key, and getByKey maps a key back to its filter.
 */
package com.galtetro.app.model

enum class ContentFromSmartListFilter(val key: String) {

    MY_SUBSCRIPTION("SMART_SUBSCRIPTION"),
    ALL_PODCAST_IN_GALTETRO("SMART_SEARCH");

    companion object {

        /**
         * Any key other than MY_SUBSCRIPTION's, including unknown ones, yields
         * ALL_PODCAST_IN_GALTETRO.
         */
        fun getByKey(key: String): ContentFromSmartListFilter {
            // The comparison is exact and case-sensitive, so "smart_subscription" falls through to
            // ALL_PODCAST_IN_GALTETRO.
            return if (key == MY_SUBSCRIPTION.key) {
                MY_SUBSCRIPTION
            } else {
                ALL_PODCAST_IN_GALTETRO
            }
        }
    }
}
