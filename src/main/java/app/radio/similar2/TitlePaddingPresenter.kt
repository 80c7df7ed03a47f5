/*
 * Binds a section header to its view: sets the title resource, and picks the wider content padding
 * for similar sections and the tiny padding for all others.
 */
package app.radio.similar2

import adapter.BasePresenter
import app.radio2.RadioSimilarItem as Header
import com.galtetro.app.R

class TitlePaddingPresenter(): BasePresenter<Header.SectionHeader, TitlePaddingPresenter.TitlePaddingView>() {
    override fun bind() {
        view?.setTitle(item.titleResId)
        view?.setContentPadding(if (item.isSimilar) R.dimen.content_xpadding else R.dimen.tinny_padding)
    }

    interface TitlePaddingView {
        fun setContentPadding(dimen: Int)
        fun setTitle(titleResId: Int)
    }
}
