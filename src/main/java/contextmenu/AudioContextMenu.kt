/*
 * Shows a context menu for one audio item. reset2 fills the view with the audio's title and a
 * square, resized cover image. Each action first logs an analytics event through the view.
 * exploreApp then dismisses the menu, listenLater hands the audio to a pending-list job, and
 * playNow replaces the play queue with this audio and starts playback. Every view call goes
 * through item with a safe call, so it is skipped while item is null.
 */
package contextmenu

import android.content.Context
import android.widget.Toast
import app.ext.showToast
import imageloader.ImageLoader
import app.playback3.PlayerManager
import app.playqueue.PlayQueueManager
import app.util.dimenToString
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.amplitude.data.model.PlayAuthor
import com.galtetro.app.api.GaltetroJobManager
import com.galtetro.app.api.podcast.AddToPendingJob
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.Audio
import com.galtetro.app.model.PlayerState
import com.galtetro.app.util.AppUtils
import com.galtetro.core.user.UserPreferences
import de.greenrobot.event.EventBus
import playback.BasePlayer
import javax.inject.Inject

class AudioContextMenu : BasePlayer<AudioContextMenu.View>() {

    //region VARS

    @Inject lateinit var mContext: Context
    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var userPreferences: UserPreferences

    /**
     * Must be set before reset2 runs; while it is null reset2 leaves the title and image
     * untouched.
     */
    var audio: Audio? = null

    //endregion

    //region ACTIONS

    fun exploreApp() {
        item?.trackEvent(
            Analytics.CONTEXT,
            R.string.explore_app_from_audio_context
        )
        item?.dismiss()
    }

    /**
     * Unlike the other actions this never dismisses the menu, so it stays open after the job is
     * queued or the offline toast appears.
     */
    fun listenLater() {
        item?.trackEvent(
            Analytics.CONTEXT,
            R.string.listen_later_from_audio_context
        )
        // When offline, only a toast is shown and no job is added, so nothing is retried later.
        if (!AppUtils.isNetworkAvailable(mContext)) {
            mContext.showToast(mContext.getString(R.string.like_offline_error), Toast.LENGTH_SHORT)
        } else {
            GaltetroJobManager.getInstance(mContext).addJob(AddToPendingJob(mContext, audio))
        }
    }

    /**
     * The menu is dismissed with performAction true before the queue is touched, the opposite of
     * exploreApp's plain dismiss.
     */
    fun playNow() {
        item?.trackEvent(
            Analytics.CONTEXT,
            R.string.play_from_audio_context
        )
        item?.dismiss(true)

        val app = GaltetroApplication.Companion
        // Clearing the queue first leaves this audio as the only entry in the list handed to
        // playList.
        PlayQueueManager.getInstance(app.getInstance()).clearPlaylist()
        PlayerManager.getInstance(app.getInstance()).playList(
            app.getInstance(),
            listOf(audio),
            true,
            false,
            true,
            PlayAuthor.USER_MANUAL
        )

        // Removing the old sticky PlayerState before posting leaves SHOWING as the one state
        // delivered to subscribers that register later.
        EventBus.getDefault().removeStickyEvent(PlayerState::class.java)
        EventBus.getDefault().postSticky(PlayerState.SHOWING)
    }

    //endregion

    override fun reset2() {
        super.reset2()
        audio?.let { audio ->
            item?.run {
                // A null title skips showTitle, so whatever the view showed before remains.
                audio.title?.let(this::showTitle)
                // The same dimension resource is used for width and height, so the requested image
                // is square, in WebP when the user preference is on.
                val url = audio.getResizableImageUrl(
                    dimenToString(R.dimen.context_resizable_image_size, mContext),
                    dimenToString(R.dimen.context_resizable_image_size, mContext),
                    userPreferences.useWebpImages
                )
                showImage(url)
            }
        }
    }

    interface View {
        fun dismiss(performAction: Boolean = false)
        fun showTitle(title: String)
        fun showImage(url: String)
        fun trackEvent(
            category: Analytics,
            resId: Int
        )
    }

}
