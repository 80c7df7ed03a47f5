/*
 * Shows a radio's description block with a show-more toggle. The holder is the view for its own
 * RadioDescriptionPresenter: taps on the toggle go to toggleExpanded, and the presenter answers
 * through showExpandButton or showCollapseButton. Once the description text has been laid out, the
 * result is handed to the presenter's onScrolled, and the presenter's show and hide calls then set
 * the line limit and the toggle's text or visibility.
 */
package app.home.viewholder

import android.os.Handler
import android.view.View
import android.widget.TextView
import adapter.BaseViewHolder
import radio2.RadioProvider
import app.radio.similar2.RadioDescriptionPresenter
import com.galtetro.app.R
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.Radio
import com.galtetro.app.util.whenTextLaidOut
import torvenor.bajoca.lib.onClick
import torvenor.bajoca.lib.setVisible

class RadioInfoViewHolder(containerView: View) : BaseViewHolder<Podcast>(containerView), RadioDescriptionPresenter.DescriptionView {

    @get:JvmName("headerTitleViewValue")
    private val headerTitleView : TextView by lazy { itemView.findViewById<TextView>(R.id.headerTitle) }
    @get:JvmName("radioDescriptionViewValue")
    private val radioDescriptionView : TextView by lazy { itemView.findViewById<TextView>(R.id.radioDescription) }
    @get:JvmName("showMoreButtonViewValue")
    private val showMoreButtonView : TextView by lazy { itemView.findViewById<TextView>(R.id.showMoreButton) }
    /**
     * Holds the Handler returned when setDescription registers the layout callback.
     */
    private var handler : Handler? = null

    override val presenter = RadioDescriptionPresenter()

    init {
        showMoreButtonView.onClick { presenter.toggleExpanded() }
    }

    private fun getHeaderTitleView() : TextView {
        return headerTitleView
    }

    private fun getRadioDescriptionView() : TextView {
        return radioDescriptionView
    }

    private fun getShowMoreButtonView() : TextView {
        return showMoreButtonView
    }

    override fun setDescription(text: String) {
        // The description is only set once, while the view is still empty
        if(getRadioDescriptionView().text.isNullOrBlank()) {
            // Because non-blank text is skipped, rebinding neither resets the text nor registers a
            // second layout callback.
            getRadioDescriptionView().text = text
            handler = whenTextLaidOut(getRadioDescriptionView()) { presenter.onScrolled(it) }
        }

    }

    override fun showTitle(title: String) {
        getHeaderTitleView().text = context.getString(R.string.radio_info_header, title)
    }

    override fun showPlayButton(visible: Boolean) {
        getHeaderTitleView().setVisible(visible)
    }

    override fun hideExpandButton() {
        getShowMoreButtonView().setVisible(false)
    }

    override fun showExpandButton() {
        // The collapsed state caps the description at five lines, and showCollapseButton lifts the
        // cap with Int.MAX_VALUE.
        getRadioDescriptionView().maxLines = 5
        getShowMoreButtonView().setText(R.string.read_more_description)
    }

    override fun hideDescription() {
        getRadioDescriptionView().setVisible(false)
    }

    /**
     * Null unless the holder's customListener implements RadioProvider.
     */
    override val radio: Radio? get() = (customListener as? RadioProvider)?.getRadio()

    override fun showCollapseButton() {
        getRadioDescriptionView().maxLines = Int.MAX_VALUE
        getShowMoreButtonView().setText(R.string.read_less_description)
    }
}
