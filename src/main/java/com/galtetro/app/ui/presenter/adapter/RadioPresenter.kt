/*
 * Drives a radio row from its bound Radio. onBind shows the image, title and like state.
 * onLikeClicked checks connectivity, then anonymity, before calling the like use case, whose
 * result updates the same Radio object and then the row.
 */
package com.galtetro.app.ui.presenter.adapter

import app.radio.DownloadState
import com.galtetro.app.R
import com.galtetro.app.model.Radio
import com.galtetro.app.util.checkStatus
import com.galtetro.core.user.UserPreferences
import com.vicpin.presenteradapter.ViewHolderPresenter
import javax.inject.Inject

/**
 * Presenter of a radio row of the older "more radios" list: image, title and the like button;
 * the button likes or unlikes the radio through the app's radio like use case (anonymous users
 * are asked to register).
 */
class RadioPresenter @Inject constructor(
    private val toggleRadioLike: DownloadState,
    private val userPreferences: UserPreferences
) : ViewHolderPresenter<Radio, RadioPresenter.RadioView>() {

    val radio: Radio? get() = data

    override fun onBind() {
        val radio = data ?: return
        val view = view ?: return
        radio.image?.let { view.showImage(it) }
        view.showTitle(radio.name ?: "")
        showLike(view, radio.liked)
    }

    /**
     * A liked radio shows its like button disabled, and an unliked one shows it enabled.
     */
    private fun showLike(view: RadioView, liked: Boolean) {
        if (liked) view.setLikeDisabled() else view.setLikeEnabled()
    }

    fun onLikeClicked() {
        val radio = data ?: return
        val view = view ?: return
        // The offline check comes first, so an offline anonymous user sees the offline message,
        // not the registration dialog.
        if (!checkStatus()) {
            view.showMessage(R.string.like_offline_error)
            return
        }
        if (userPreferences.isAnonymous()) {
            view.showAnonymousDialog()
            return
        }
        view.showLoading()
        // The callbacks look the view up again rather than reusing the one captured above, so a
        // row whose view is gone is skipped. The liked flag is taken from the use case's result,
        // not flipped locally.
        toggleRadioLike.with(radio).execute({ updated ->
            radio.liked = updated.liked
            this.view?.hideLoading()
            this.view?.let { showLike(it, radio.liked) }
        }, {
            this.view?.hideLoading()
            this.view?.showMessage(R.string.player_connection_error)
        })
    }

    interface RadioView {
        fun showImage(img: String)
        fun showTitle(title: String)
        fun showLoading()
        fun hideLoading()
        fun setLikeDisabled()
        fun setLikeEnabled()
        fun showMessage(text: Int)
        fun showAnonymousDialog()
    }
}
