/*
 * Shows a section header whose title text and top padding are pushed in as resource ids by its own
 * TitlePaddingPresenter.
 */
package app.home.viewholder

import android.view.View
import android.widget.TextView
import adapter.BaseViewHolder
import app.radio.similar2.TitlePaddingPresenter
import app.radio2.RadioSimilarItem
import com.galtetro.app.R

class SectionViewHolder(containerView: View) : BaseViewHolder<RadioSimilarItem.SectionHeader>(containerView), TitlePaddingPresenter.TitlePaddingView {

    private val sectionTitleView : TextView by lazy { itemView.findViewById<TextView>(R.id.sectionTitle) }

    override val presenter = TitlePaddingPresenter()

    @JvmName("sectionTitle")
    private fun getSectionTitleView(): TextView {
        return sectionTitleView
    }

    override fun setContentPadding(padding: Int) {
        // The dimension resource is converted to pixels; only the top padding changes, while left,
        // right and bottom keep their current values.
        val topPadding = context.resources.getDimensionPixelSize(padding)
        getSectionTitleView().setPadding(
                getSectionTitleView().paddingLeft,
                topPadding,
                getSectionTitleView().paddingRight,
                getSectionTitleView().paddingBottom
        )
    }

    override fun setTitle(title: Int) {
        // The title is a string resource id, resolved through the holder's context.
        getSectionTitleView().text = context.getString(title)
    }
}
