/*
 * Shows a context menu for a podcast: reset2 puts its name and a square, resized image on the
 * view. Both actions log an analytics event and dismiss, and only seePodcast passes performAction
 * true.
 */
package contextmenu

import android.content.Context
import imageloader.ImageLoader
import app.util.dimenToString
import com.galtetro.app.R
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.Podcast
import com.galtetro.core.user.UserPreferences
import playback.BasePlayer
import javax.inject.Inject

class PodcastContextMenu : BasePlayer<PodcastContextMenu.View>() {

    //region VARS

    @Inject lateinit var mContext: Context
    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var userPreferences: UserPreferences

    var podcast: Podcast? = null

    //endregion

    //region ACTIONS

    fun exploreApp() {
        item?.trackEvent(
            Analytics.CONTEXT,
            R.string.explore_app_from_podcast_context
        )
        item?.dismiss()
    }

    fun seePodcast() {
        item?.trackEvent(
            Analytics.CONTEXT,
            R.string.see_podcast_from_podcast_context
        )
        // performAction true is the one difference from exploreApp's dismissal apart from the
        // tracked string.
        item?.dismiss(true)
    }

    //endregion

    override fun reset2() {
        super.reset2()
        podcast?.let { podcast ->
            item?.run {
                // The name is passed without a null check, unlike the optional title in the audio
                // menu.
                showTitle(podcast.name)
                // Width and height both come from the same dimension resource, giving a square
                // image, in WebP when the user preference asks for it.
                val url = podcast.getResizableImageUrl(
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
