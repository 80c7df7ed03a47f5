package viewholder

import adapter.BasePresenter
import adapter.BaseViewHolder
import android.view.View
import android.widget.TextView
import app.podcast.list.ListItem
import com.galtetro.app.R

/**
 * Title row of a podcast list's section (for example "Subscriptions" above the subscribed
 * podcasts): it shows the section's name resource.
 */
class SectionViewHolder(containerView: View) : BaseViewHolder<ListItem.SectionItem>(containerView) {

    private val titleView: TextView by lazy { itemView.findViewById<TextView>(R.id.sectionTitle) }

    override val presenter: BasePresenter<ListItem.SectionItem, *> =
        object : BasePresenter<ListItem.SectionItem, SectionViewHolder>() {
            override fun bind() {
                view?.titleView?.setText(data.nameResId)
            }
        }
}
