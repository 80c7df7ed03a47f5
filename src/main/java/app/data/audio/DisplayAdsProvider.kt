/*
 * Builds display-ad maps from user preferences, and returns an empty map when the user lacks the
 * DISPLAY ad type.
 */
package app.data.audio

import com.galtetro.app.data.ads.model.DisplayAd
import com.galtetro.core.user.UserPreferences
import com.galtetro.app.model.UserInfoAdType
import javax.inject.Inject

class DisplayAdsProvider {

    @Inject lateinit var userPreferences: UserPreferences

    fun getDisplayAds(): Map<Int, DisplayAd> =
        if (userPreferences.hasAdType(UserInfoAdType.DISPLAY)) {
            // Each preference entry becomes DisplayAd(value, key) under its original key.
            userPreferences.nativeAdDisplayMap.mapValues { DisplayAd(it.value, it.key) }
        } else {
            emptyMap()
        }

    fun getSingleDisplayAd(): Map<Int, DisplayAd> =
        if (userPreferences.hasAdType(UserInfoAdType.DISPLAY)) {
            // Always one entry, at key 1, built from searchAdDisplay.
            mutableMapOf<Int, DisplayAd>().apply { put(1, DisplayAd(userPreferences.searchAdDisplay, 1)) }
        } else {
            emptyMap()
        }
}
