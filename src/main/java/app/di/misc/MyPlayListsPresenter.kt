/*
 * Handles the user's playlist screen by logging analytics, forwarding navigation to a view set
 * through setView, and choosing which smartlist warning or tooltip to show. checkSmartListLimit
 * counts the user's own smart playlists from the disk copy and compares the count to a limit that
 * depends on a user skill. checkSmartlistTooltip reads the cloud copy and shows the tooltip once,
 * then clears its preference flag. Until setView is called, or after it is given null, every view
 * call is skipped.
 */
package app.di.misc

import android.content.Context
import app.analytics3.AnalyticsTracker
import app.analytics4.ScreenCache
import logging.Logger
import app.playlist2.PlaylistsBySourceUseCase
import app.user.containsSkill
import com.galtetro.app.R
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.AudioPlaylistType
import com.galtetro.app.model.DataSource
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.core.user.UserPreferences
import com.galtetro.core.user.model.UserSkill
import kotlinx.coroutines.launch
import playback.BasePlayer as CoroutinePresenter

class MyPlayListsPresenter(
    val context: Context,
    val userPreferences: UserPreferences,
    private val appAnalytics: AnalyticsTracker,
    @field:javax.inject.Inject private val getPlayListCase: PlaylistsBySourceUseCase,
    val appPreferences: AppPreferences,
    val screenCache: ScreenCache
) : CoroutinePresenter<MyPlayListsPresenter.MyPlayListsView>() {

    /**
     * Only setView assigns this field; while it is null each view call below does nothing.
     */
    private var myPlayListsView: MyPlayListsView? = null

    fun createPlaylist() {
        appAnalytics.trackEvent(CustomFirebaseEventFactory.UserList.createList())
        AppUtils.trackAnalyticsEvent(context, Analytics.PLAYLIST, R.string.create_playlist_from_playlist_screen)
        myPlayListsView?.showCreatePlaylistScreen()
    }

    fun checkSmartListLimit() {
        countSmartPlaylists { nPlaylists ->
            // Users with unlimited smartlists get a higher limit than the rest
            if (userPreferences.userSkills2.containsSkill(UserSkill.UNLIMITED_SMARTLISTS)) {
                // With the skill, counts 0 to 19 give the plain warning and 20 or more the
                // unlimited-smartlist warning; for example 20 shows showUnlimitedSmartlistWarning.
                if (nPlaylists < 20) {
                    myPlayListsView?.showSmartlistLimitWarning()
                } else {
                    myPlayListsView?.showUnlimitedSmartlistWarning()
                }
            } else {
                // Without the skill the limit is 3: counts of 0, 1 or 2 show the warning, and 3 or
                // more open the limit dialog.
                if (nPlaylists < 3) {
                    myPlayListsView?.showSmartlistLimitWarning()
                } else {
                    myPlayListsView?.showSmartlistLimitDialog()
                }
            }
        }
    }

    fun openPlaylist(audioPlaylist: AudioPlaylist) {
        myPlayListsView?.showPlaylistDetail(audioPlaylist)
    }

    override fun resume() {
        super.resume()
        // Screen tracking is launched in the presenter's coroutine scope, so resume returns
        // without waiting for it.
        scope.launch { screenCache.trackScreen("MyPlayListsFragment") }
    }

    fun setView(view: MyPlayListsView?) {
        myPlayListsView = view
    }

    fun checkSmartlistTooltip() {
        // Reads the cloud copy; the tooltip needs at least one playlist the user owns, no owned
        // smart playlist, and the stored flag still set, so smartlists owned by others never block
        // it.
        getPlayListCase
            .withDataSource(DataSource.CLOUD)
            .execute(success = { playlists ->
                val hasPlaylists = playlists.any { audioPlaylist -> audioPlaylist.isMine(context) }
                val hasSmartPlaylist = playlists.any { audioPlaylist -> audioPlaylist.isSmartListType && audioPlaylist.isMine(context) }

                if (hasPlaylists && !hasSmartPlaylist && appPreferences.showSmartlistTooltipDialog) {
                    myPlayListsView?.showSmartlistTooltip()
                    // Clearing the flag right after showing keeps the tooltip from appearing on
                    // later checks.
                    appPreferences.setShowSmartlistTooltipDialog(false)
                }
            })
    }

    /**
     * Counts owned playlists of type SMART_SUBSCRIPTION or SMART_SEARCH from the disk copy and
     * passes the count to callback. On error only a log line is written and callback is never
     * called, so checkSmartListLimit shows nothing.
     */
    private fun countSmartPlaylists(callback: (Int) -> Unit) {
        getPlayListCase
            .withDataSource(DataSource.DISK)
            .subscribeWithHandlers({ list ->
                val smartPlaylists = list.filter { it.isMine(context) && (it.type == AudioPlaylistType.SMART_SUBSCRIPTION || it.type == AudioPlaylistType.SMART_SEARCH) }
                callback(smartPlaylists.size)
            }, {
                Logger.error("Error when try to get my play list from cache")
            })
    }

    interface MyPlayListsView {
        fun showCreatePlaylistScreen()
        fun showPlaylistDetail(audioPlaylist: AudioPlaylist)
        fun showSmartlistTooltip()
        fun showSmartlistLimitWarning()
        fun showSmartlistLimitDialog()
        fun showUnlimitedSmartlistWarning()
    }
}
