/*
 * Applies user setting changes. Most setters call the remote settings service first and then
 * update the local preference cache through andThen. The cache is therefore written only after the
 * remote call completes, and it is left untouched if that call fails. Storage limit, downloader
 * engine and playback engine are stored only in the cache.
 */
package app.di.settings

import com.galtetro.app.data.settings.api.SettingsService
import com.galtetro.app.model.purchases.ContractResponse
import com.galtetro.core.common.model.DownloaderEngine
import com.galtetro.core.common.model.PlaybackEngine
import io.reactivex.Completable
import io.reactivex.Single
import app.preferences.inject.PreferencesUpdater
import com.galtetro.app.model.UserCountry
import javax.inject.Inject

class SettingsUpdater {
    @Inject lateinit var service: SettingsService

    @Inject lateinit var cache: PreferencesUpdater

    fun fetchContract(): Single<ContractResponse> {
        // This delegates to the service's cancelPremiumContract call.
        return service.cancelPremiumContract()
    }

    fun setBadgeEnabled(enabled: Boolean): Completable {
        // The cache Completable is created at once but subscribed only after the service call
        // completes.
        return service.setBadgeEnabled(enabled)
            .andThen(cache.updateBadgeEnabled(enabled))
    }

    fun setCountry(userCountry: UserCountry): Completable {
        return service.setUserCountry2(userCountry)
            .andThen(cache.updateCountry(userCountry))
    }

    fun setStorageLimit(limit: Int): Completable {
        // Local only: no service call is made for this setting.
        return cache.updateDataSize(limit)
    }

    fun setDownloaderEngine(downloadEngine: DownloaderEngine): Completable {
        return cache.updateDownloaderEngine(downloadEngine)
    }

    fun setNotifyComments(enable: Boolean): Completable {
        return service.setCommentPushNotifications(enable)
            .andThen(cache.updateComments(enable))
    }

    /**
     * The service method is named for batch settings, while the cache entry holds accepted content
     * push.
     */
    fun setNotifyPopularContent(enabled: Boolean): Completable {
        return service.setBatchEnabled(enabled)
            .andThen(cache.updateBatchAcceptedContentPush(enabled))
    }

    fun setPlaybackEngine(playbackEngine: PlaybackEngine): Completable {
        return cache.updatePlaybackEngine(playbackEngine)
    }
}
