/*
 * Binds a RadioItem to a RadioView and handles its like button. onBind shows the image, the title
 * and a like button styled from isLiked. A click on a liked radio only asks the view to confirm
 * unfollowing. Otherwise toggleLike checks connectivity and login, then sends the follow event,
 * analytics and the like toggle request.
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
import app.radio2.RadioItem
import app.util.dimenToString
import com.galtetro.app.R
import com.galtetro.app.model.NoConnectionGeneric
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.checkStatus
import com.galtetro.core.user.UserPreferences
import javax.inject.Inject

open class RadioPresenter<T : RadioPresenter.RadioView> : BasePresenter<RadioItem, T>() {

    interface RadioView {
        fun setTitle(title: String)

        fun showImage(url: String)

        fun setLikeButton(drawableLeft: Int, drawableBackground: Int)

        fun showUnfollowDialog(radioName: String)

        fun showLoginDialog()

        fun getFirebaseEventFactory(): CustomFirebaseEventFactory?
    }

    var liked: Boolean = false
    @Inject lateinit var toggleRadioLike: DownloadState
    @Inject lateinit var userPrefs: UserPreferences
    @Inject lateinit var context: Context
    @Inject lateinit var appAnalytics: AnalyticsTracker
    @Inject lateinit var facebookEvents: FacebookAnalytics
    @Inject lateinit var executeCoroutineDelegate: ExecuteCoroutineDelegate
    @Inject lateinit var sendFollowRadioEvent: RadioFollowTask

    /**
     * Looked up through PlayerManager.getInstance on every access, so the injected context must be
     * set first.
     */
    val workManager: PlayerManager
        get() = PlayerManager.getInstance(context)

    override fun onBind() {
        // Falls back to the radio's plain image when no resizable URL is produced.
        view?.showImage(
            data.radio.getResizableImageUrl(
                R.dimen.featured_home_item.dimenToString(context),
                R.dimen.featured_home_item.dimenToString(context),
                userPrefs.useWebpImages
            ) ?: data.radio.image
        )
        view?.setTitle(data.radio.name ?: "")
        updateLikeButton()
    }

    private fun updateLikeButton() {
        // Does nothing without an attached view. A liked radio gets the do-not-like icon on grey,
        // and an unliked one the do-like icon on orange.
        view?.let { radioView ->
            data.radio.isLiked.also {
                if (it) {
                    radioView.setLikeButton(
                        R.drawable.ic_action_button_radio_do_not_like,
                        R.drawable.rounded_action_button_grey
                    )
                } else {
                    radioView.setLikeButton(
                        R.drawable.ic_action_button_radio_do_like,
                        R.drawable.rounded_action_button_orange
                    )
                }
            }
        }
    }

    fun onLikeClicked() {
        data.radio.isLiked.let {
            @Suppress("CascadeIf")
            if (it) {
                view?.showUnfollowDialog(data.radio.name)
            } else {
                toggleLike()
            }
        }
    }

    fun toggleLike() {
        // When checkStatus fails, nothing is toggled and NoConnectionGeneric is posted on the
        // default EventBus.
        if (checkStatus()) {
            if (userPrefs.isAnonymous) {
                view?.showLoginDialog()
            } else {
                // The follow event is sent only when the radio is about to become liked, not when
                // it is being unliked.
                if (!data.radio.isLiked) {
                    executeCoroutineDelegate.execute(
                        sendFollowRadioEvent.withRadio(
                            data.radio
                        )
                    )
                }

                // The event is picked from the state before toggling: liked gives unfavoriteRadio,
                // unliked gives favoriteRadio. With no view or factory, a null event is passed.
                appAnalytics.trackEvent(
                    if (data.radio.isLiked) {
                        view?.getFirebaseEventFactory()?.unfavoriteRadio()
                    } else {
                        view?.getFirebaseEventFactory()?.favoriteRadio()
                    }
                )
                // Captured before the request runs, so the callback checks the state at click
                // time. The Facebook favourite is logged only for a like, using the returned
                // item's id as a Long.
                val wasLiked = data.radio.isLiked
                val request = toggleRadioLike.with(data.radio)
                request.execute({
                    if (!wasLiked) {
                        facebookEvents.logFavouriteRadio(it.id.toLong())
                    }
                })
            }
        } else {
            de.greenrobot.event.EventBus.getDefault().post(NoConnectionGeneric)
        }
    }
}
