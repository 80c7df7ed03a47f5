/*
 * Opens the daily mix screen and fetches the playlist only when no copy is cached. load()
 * prefetches the mix by its fixed playlist id and stores it in dailyMix. openDailyMix() then
 * reuses that copy. If the prefetch has not delivered yet, it builds one from the user preferences
 * and caches it through onDailyMixLoaded. onDestroy releases both the use case's work and the
 * fallback subscription.
 */
package app.di.misc

import adapter.BasePresenter
import android.content.Context
import app.playlist2.PlaylistByTypeUseCase
import app.ui.audiolist.DailyMixFragment
import com.galtetro.app.R
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.PlayListView
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.util.AppUtils
import com.galtetro.core.user.UserPreferences
import io.reactivex.disposables.Disposable
import app.audiolist.PlaylistRepository
import javax.inject.Inject

class DailyMixPresenter : BasePresenter<PlayListView, Any>() {
    @Inject lateinit var userPreferences: UserPreferences
    @Inject lateinit var context: Context
    @Inject lateinit var getDailyMixCase: PlaylistByTypeUseCase

    /**
     * Shared cache filled by either load() or onDailyMixLoaded; null means neither has delivered a
     * playlist yet.
     */
    private var dailyMix: AudioPlaylist? = null
    private var disposable: Disposable? = null

    fun openDailyMix() {
        AppUtils.trackAnalyticsLabel(context, Analytics.PLAYLIST, R.string.open_from_playlist_screen, context.getString(R.string.daily_playlist))
        val mix = dailyMix
        if (mix == null) {
            // The error handler is empty, so a failed build leaves dailyMix null and opens
            // nothing; the next call tries again.
            disposable = AudioPlaylist.createDailyMix(userPreferences).subscribe({ onDailyMixLoaded(it) }, { })
        } else {
            MainActivity.getInstance()?.replaceFragment(DailyMixFragment.newInstance(mix))
        }
    }

    private fun onDailyMixLoaded(audioPlaylist: AudioPlaylist?) {
        dailyMix = audioPlaylist
        audioPlaylist?.let { MainActivity.getInstance()?.replaceFragment(DailyMixFragment.newInstance(it)) }
    }

    override fun onDestroy() {
        super.onDestroy()
        getDailyMixCase.clearDisposables()
        disposable?.dispose()
    }

    override fun load() {
        // On success the use case's disposables are cleared and the result replaces any cached
        // mix; no failure handler is passed, so on failure dailyMix stays as it was.
        getDailyMixCase.withPlaylistId(PlaylistRepository.IDS.dailyMixId).execute(success = { audioPlaylist ->
            getDailyMixCase.clearDisposables()
            dailyMix = audioPlaylist
        })
    }
}
