/*
 * Shows a context menu for a playlist, taking its context and preferences through the constructor.
 * reset2 shows the name when present, then picks the artwork. Daily mixes get one resized image
 * URL, and any other playlist with mosaic entries goes through showMosaic. exploreApp and
 * seePlaylist both log an analytics event, then dismiss with performAction false and true
 * respectively.
 */
package contextmenu

import android.content.Context
import imageloader.ImageLoader
import app.util.dimenToString
import com.galtetro.app.R
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.core.user.UserPreferences
import playback.BasePlayer
import javax.inject.Inject

class PlaylistContextMenu(
    private val context: Context,
    private val userPreferences: UserPreferences
) : BasePlayer<PlaylistContextMenu.View>() {

    //region VARS

    @Inject lateinit var imageLoader: ImageLoader

    var playlist: AudioPlaylist? = null

    //endregion

    //region PRIVATE

    private fun showMosaic(mosaic: List<String>) {
        // 1 to 3 entries show only mosaic[0]; 4 or more pass indices 0..3 in order, so a 6-entry
        // list drops its last two. An empty list matches neither branch and shows nothing.
        when {
            mosaic.size in 1..3 -> {
                item?.showImage(mosaic[0])
            }
            mosaic.size >= 4 -> {
                item?.showFourImages(
                    mosaic[0],
                    mosaic[1],
                    mosaic[2],
                    mosaic[3]
                )
            }
        }
    }

    //endregion

    //region ACTIONS

    fun exploreApp() {
        item?.trackEvent(
            Analytics.CONTEXT,
            R.string.explore_app_from_playlist_context
        )
        item?.dismiss()
    }

    /**
     * Dismissing with performAction true is the only thing that tells this apart from exploreApp
     * apart from the tracked string.
     */
    fun seePlaylist() {
        item?.trackEvent(
            Analytics.CONTEXT,
            R.string.see_playlist_from_playlist_context
        )
        item?.dismiss(true)
    }

    //endregion

    override fun reset2() {
        super.reset2()
        playlist?.let { playlist ->
            playlist.name?.let {
                item?.showTitle(it)
            }
            // Comparing with == true treats a null flag as not a daily mix, so such playlists fall
            // through to the mosaic check.
            if (playlist.isDailyMix == true) {
                val url = playlist.getResizableImageUrl(
                    dimenToString(R.dimen.context_resizable_image_size, context),
                    dimenToString(R.dimen.context_resizable_image_size, context),
                    userPreferences.useWebpImages
                )

                // When the daily mix URL is null, no image is shown and the mosaic is not tried as
                // a fallback.
                url?.let {
                    item?.run {
                        showImage(url)
                    }
                }
            } else if (playlist.playlistMosaic.isNotEmpty()) {
                showMosaic(playlist.playlistMosaic)
            }
        }
    }

    interface View {
        fun showFourImages(
            el11: String, el12: String,
            el21: String, el22: String
        )

        fun dismiss(performAction: Boolean = false)
        fun showTitle(title: String)
        fun showImage(url: String)
        fun trackEvent(
            category: Analytics,
            resId: Int
        )
    }

}
