/*
 * Fills a now-playing header row's view with the bound radio's large image and, when present, its
 * title.
 */
package app.radio.similar2

import adapter.BasePresenter
import app.radio2.RadioSimilarItem as RadioHeader

class RadioHeaderPresenter : BasePresenter<RadioHeader.NowPlayingRadio, RadioHeaderPresenter.RadioHeaderView>() {

    override fun onBind() {
        view?.showImage(data.radio.imagexl)
        data.radio.title?.let { view?.setTitle(it) }
    }

    interface RadioHeaderView {

        fun showImage(url: String)

        fun setTitle(title: String)
    }
}
