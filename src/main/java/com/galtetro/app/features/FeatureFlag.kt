/*
 * Lists the app's toggleable features, each with a storage key, a display title and an
 * explanation, and exposes them through the Feature interface.
 */
package com.galtetro.app.features

import theme.Feature

enum class FeatureFlag(
        val key: String,
        val title: String,
        val explanation: String,
        override val defaultValue: Boolean = true
) : Feature {
    /**
     * No entry passes a fourth argument, so every flag here defaults to enabled.
     */
    DARK_MODE("feature.darkmode", "Dark theme", "Enabled dark mode"),
    LIGHT_MODE("feature.lightmode", "Light theme", "Enabled light mode"),
    LIGHT_STATUS_BAR("feature.lightstatusbar", "Light Status bar", "Enabled light status bar"),
    SEARCH_ENABLED(
            "feature_is_search_visible",
            "Search enabled",
            "Is search in podcast / " +
                    "search in subscription and " +
                    "search in subscription episodes enabled"
    ),
    IMA_ADS(
            "feature_ima_ads",
            "Enable ads ima",
            "Enable or disable ads ima this flag is provided in get init data"
    )
}
