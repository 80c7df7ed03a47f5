/*
 * Drives a radio description header. On bind, it shows the radio's description or hides it, and it
 * shows the title and play button only when podcast models exist. Scroll position and toggle taps
 * switch the view between its expand and collapse buttons.
 */
package app.radio.similar2

import adapter.BasePresenter
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.Radio

class RadioDescriptionPresenter : BasePresenter<Podcast, RadioDescriptionPresenter.DescriptionView>() {

    private var expanded = false

    override fun onBind() {
        val radio = view?.radio

        // The radio comes from the view, not from models. A null, empty or whitespace-only
        // description hides both the text and its expand button.
        if (radio != null && radio.description?.isNotBlank() == true) {
            view?.setDescription(radio.description ?: "")
        } else {
            view?.hideExpandButton()
            view?.hideDescription()
        }

        // With no podcast models, the title is not set at all and only the play button is hidden.
        if (models.isNotEmpty()) {
            view?.showTitle(radio?.title ?: "")
            view?.showPlayButton(true)
        } else {
            view?.showPlayButton(false)
        }
    }

    fun onScrolled(position: Int) {
        // Positions 0 to 5 hide the expand button, and 6 and above show it.
        if (position <= 5) {
            view?.hideExpandButton()
        } else {
            view?.showExpandButton()
        }
    }

    /**
     * expanded starts false, so the first call shows the collapse button and the second shows the
     * expand button again.
     */
    fun toggleExpanded() {
        if (expanded) {
            view?.showExpandButton()
        } else {
            view?.showCollapseButton()
        }
        expanded = !expanded
    }

    interface DescriptionView {

        val radio: Radio?

        fun setDescription(description: String)

        fun showTitle(title: String)

        fun showPlayButton(visible: Boolean)

        fun hideExpandButton()

        fun showExpandButton()

        fun hideDescription()

        fun showCollapseButton()
    }
}
