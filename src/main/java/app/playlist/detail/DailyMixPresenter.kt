/*
 * Adapts the shared playlist detail presenter to the daily mix. It supplies the title, menu,
 * analytics tag, injected cache and service through property overrides. On resume it records the
 * current screen name.
 */
package app.playlist.detail

import com.galtetro.app.R
import app.audiolist.DailyMixAudioRepository
import com.galtetro.app.data.playlist.api.DailyMixService
import com.galtetro.app.model.Analytics
import kotlinx.coroutines.launch
import javax.inject.Inject

class DailyMixPresenter : PlaylistDetailPresenter() {
    @Inject lateinit var dailyMixService: DailyMixService

    @Inject lateinit var dailyMixCache: DailyMixAudioRepository

    override val titleRes: Int
        get() = R.string.daily_mix
    override val analytics: Analytics
        get() = Analytics.DAILY_MIX
    override val playlistCache: DailyMixAudioRepository
        get() = dailyMixCache
    override val playlistService: DailyMixService
        get() = dailyMixService
    override val menuRes: Int
        get() = R.menu.menu_dailymix

    override fun resume() {
        // The screen name is written inside a coroutine on the presenter's scope, so resume
        // returns before the write finishes.
        scope.launch {
            screenCache.setCurrentScreen("DailyMixFragment")
        }
    }
}
