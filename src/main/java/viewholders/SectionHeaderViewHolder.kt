/*
 * Shows a queue section header whose title text and top padding come from resource IDs given to
 * its setters. Its HeaderItemPresenter is created directly instead of being injected.
 */
package viewholders

import android.view.View
import android.widget.TextView
import adapter.BaseViewHolder
import app.player.presenter.HeaderItemPresenter
import app.queue.model.AudioQueueItem
import com.galtetro.app.R

class SectionHeaderViewHolder(containerView: View) : BaseViewHolder<AudioQueueItem.HeaderItem>(containerView), HeaderItemPresenter.HeaderItemView {

    override val presenter = HeaderItemPresenter()

    private val sectionTitle: TextView by lazy { itemView.findViewById<TextView>(R.id.sectionTitle) }


    override fun setTitle(titleRes: Int) {
        sectionTitle.text = context.getString(titleRes)
    }

    override fun setPadding(dimen: Int) {
        // Converts the dimension to whole pixels and replaces only the top padding; the other
        // three sides keep their current values.
        val paddingTop = context.resources.getDimensionPixelSize(dimen)
        sectionTitle.setPadding(sectionTitle.paddingLeft, paddingTop, sectionTitle.paddingRight, sectionTitle.paddingBottom)
    }

}
