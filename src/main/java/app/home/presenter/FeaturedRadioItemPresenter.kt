/*
 * Presents one featured radio item on the home screen. bind fills the view with an image sized
 * from a dimension resource, the title, and a like button whose icon and background follow the
 * radio's liked flag. Clicks route through toggleLike, which checks connectivity, sends anonymous
 * users to login, and otherwise records analytics, sends a follow event when liking, and runs the
 * like-toggle use case. playFromTorlaNor records the item's one-based position in analytics and
 * starts playback. The view is nullable, so every view call is skipped when no view is attached.
 */
package app.home.presenter

import adapter.BasePresenter
import android.content.Context
import app.analytics3.AnalyticsTracker
import app.analytics3.FacebookAnalytics
import app.library.RadioFollowTask
import app.playback3.ExecuteCoroutineDelegate
import app.playback3.PlayerManager
import app.radio.DownloadState
import app.util.dimenToString
import com.galtetro.app.R
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.NoConnectionGeneric
import com.galtetro.app.model.Radio
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.checkStatus
import com.galtetro.core.user.UserPreferences
import javax.inject.Inject

open class FeaturedRadioItemPresenter<T: FeaturedRadioItemPresenter.FeaturedRadioView>: BasePresenter<Radio, T>() {

    @Inject lateinit var userPrefs: UserPreferences
    /**
     * Not injected, so it must be assigned before toggleLike runs, or the lateinit access throws.
     */
    lateinit var toggleRadioLike: DownloadState
    @Inject lateinit var appAnalytics: AnalyticsTracker
    /**
     * Also not injected; toggleLike reads it when an unliked radio is liked, so it must be set
     * first.
     */
    lateinit var sendFollowRadioEvent: RadioFollowTask

    @Inject lateinit var executeCoroutineDelegate: ExecuteCoroutineDelegate

    @Inject lateinit var facebookEvents: FacebookAnalytics
    @Inject lateinit var context: Context



    //<editor-fold desc="Presentation">
    override fun bind() {
        // The same dimension is passed twice, so the requested image is square, and the WebP
        // choice follows the user preference.
        val image = data.getResizableImage(
        dimenToString(R.dimen.featured_home_item, context),
        dimenToString(R.dimen.featured_home_item, context),
        userPrefs.useWebpImages)
        view?.setImage(image)
        view?.setTitle(data.name ?: "")
        updateLikeButton()
    }

    private fun updateLikeButton() {
        view?.let {
            // A liked radio shows the do-not-like icon on grey; an unliked one shows the do-like
            // icon on orange.
            if (data.isLiked){
                it.setLikeButtonStyle(R.drawable.ic_action_button_radio_do_not_like, R.drawable.rounded_action_button_grey)
            } else {
                it.setLikeButtonStyle(R.drawable.ic_action_button_radio_do_like, R.drawable.rounded_action_button_orange)
            }
        }
    }
    //</editor-fold>

    //<editor-fold desc="User Interactions">
    fun onItemClick(){
        view?.setRadio(data)
        // Clicking an already-liked radio only confirms the follow; clicking an unliked one goes
        // through toggleLike to like it.
        if (data.isLiked){
            view?.showFollowSuccess(data.name)
        } else {
            toggleLike()
        }
    }

    fun playFromTorlaNor() {
        view?.setRadio(data)
        // indexOf is zero-based, so the first item reports position 1; a radio absent from models
        // gives -1 + 1 = 0.
        val position = models.indexOf(data) + 1
        appAnalytics.trackEvent(CustomFirebaseEventFactory.TorlaNor?.selectItem(position))
        AppUtils.trackAnalyticsLabel(context, Analytics.DYNAMIC_LANDING, R.string.hut_radio, "$position | ${context.getString(R.string.featured_radios_home)}")
        PlayerManager.getInstance(context).playRadio(data.radio, context.getString(R.string.play_radio_from_dynamic_landing))
    }

    fun toggleLike() {
        if (checkStatus()) {
            when {
                userPrefs.isAnonymous -> view?.showLoginDialog()
                else -> {
                    // The follow event is only sent when the radio is about to be liked
                    if (!data.isLiked) {
                        executeCoroutineDelegate.execute(sendFollowRadioEvent.withRadio(data))
                    }
                    appAnalytics.trackEvent(if (data.isLiked) {
                        view?.getEventFactory()?.unfavoriteRadio()
                    } else {
                        view?.getEventFactory()?.favoriteRadio()
                    })
                    // The flag is captured before the use case runs, so the callback logs the
                    // Facebook favourite only when the radio was being liked, not unliked.
                    val wasLiked = data.isLiked
                    val useCase = toggleRadioLike.with(data)
                    useCase.execute({ radio -> if (!wasLiked) facebookEvents.logFavouriteRadio(radio.id) })
                }
            }
        } else {
            // Without a connection nothing is toggled; NoConnectionGeneric is posted on the
            // default EventBus instead.
            de.greenrobot.event.EventBus.getDefault().post(NoConnectionGeneric)
        }
    }
    //</editor-fold>

    //<editor-fold desc="Public Interface">
    interface FeaturedRadioView {
        fun setImage(image: String)
        fun setTitle(title: String)
        fun setLikeButtonStyle(stateIconId: Int, drawableId: Int)
        fun setRadio(radio: Radio)
        fun showLoginDialog()
        fun showFollowSuccess(radioName: String)
        /**
         * May return null, in which case toggleLike passes a null event to trackEvent.
         */
        fun getEventFactory(): CustomFirebaseEventFactory?
    }
    //</editor-fold>
}
