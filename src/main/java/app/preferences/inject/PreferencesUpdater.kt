/*
 * Writes single settings to UserPreferences and AppPreferences, each wrapped in a Completable.
 * Nothing is written until the returned Completable is subscribed, and the write runs on whatever
 * thread the subscriber chooses. The three fields are lateinit and must be injected before any
 * method is subscribed, or an UninitializedPropertyAccessException is thrown. Changing the country
 * also clears cached featured galleries.
 */
package app.preferences.inject

import android.content.Context
import com.galtetro.app.model.UserCountry
import com.activeandroid.query.Delete
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.model.Badge
import com.galtetro.app.model.FeaturedGallery
import com.galtetro.app.util.BadgeHelper
import com.galtetro.core.common.model.DownloaderEngine
import com.galtetro.core.common.model.PlaybackEngine
import com.galtetro.core.user.UserPreferences
import io.reactivex.Completable
import javax.inject.Inject

class PreferencesUpdater {

    /**
     * Used only to load the country list in updateCountry.
     */
    @Inject lateinit var context: Context
    @Inject lateinit var userPreferences: UserPreferences
    @Inject lateinit var appPreferences: AppPreferences

    fun updateComments(enable: Boolean): Completable {
        return Completable.fromAction {
            userPreferences.notificationsOnComments = enable
        }
    }

    fun updateBadgeEnabled(enabled: Boolean): Completable {
        // The enabled flag is stored first, and the badge is then redrawn or cleared to match it.
        return Completable.fromAction {
            appPreferences.setBadgeEnabled(enabled)
            if (enabled) {
                // The badge count is the current number of subscriptions, with 0 for the second
                // Badge argument.
                val badge = Badge(appPreferences.numSubscriptions, 0)
                BadgeHelper.updateBadge(badge)
            } else {
                BadgeHelper.clearBadge()
            }
        }
    }

    fun updateCountry(userCountry: UserCountry): Completable {
        return Completable.fromAction {
            userPreferences.userCountry = userCountry.getCode()
            userPreferences.userCountryName = userCountry.getName()
            // indexOf gives -1 when the country is not in the list returned for this context.
            userPreferences.userPreselectedCountryPosition =
                UserCountry.getUserCountries(context)
                    .indexOf(userCountry)
            // Set only after code, name and position are stored, so the flag always describes a
            // complete update.
            userPreferences.setCountryChanged(true)

            // Cached galleries belong to the previous country
            Delete().from(FeaturedGallery::class.java).execute<FeaturedGallery>()
        }
    }

    fun updateDataSize(dataSize: Int): Completable {
        return Completable.fromAction {
            userPreferences.spaceSavingData = dataSize
        }
    }

    fun updateDownloaderEngine(downloadEngine: DownloaderEngine): Completable {
        return Completable.fromAction {
            userPreferences.currentDownloader = downloadEngine
        }
    }

    fun updateBatchAcceptedContentPush(enabled: Boolean): Completable {
        return Completable.fromAction {
            appPreferences.setBatchAcceptedContentPush(enabled)
        }
    }

    fun updatePlaybackEngine(playbackEngine: PlaybackEngine): Completable {
        return Completable.fromAction {
            userPreferences.currentEngine = playbackEngine
        }
    }
}
