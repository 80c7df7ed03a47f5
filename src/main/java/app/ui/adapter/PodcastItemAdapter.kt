/*
 * List adapter that picks a view holder and layout from each item's ListItem subtype. Podcast and
 * subscription items share the generic podcast holder and layout, while section items use the
 * section holder and layout.
 */
package app.ui.adapter

import adapter.DataAdapter
import app.home2.PodcastItemHolder
import app.podcast.list.ListItem
import com.galtetro.app.R
import app.view.ViewHolderInfo
import viewholder.SectionViewHolder

class PodcastItemAdapter : DataAdapter<ListItem>() {
    override fun getViewHolderInfo(position: Int): ViewHolderInfo<ListItem> {
        return when (getItem(position)) {
            is ListItem.PodcastItem -> ViewHolderInfo(PodcastItemHolder::class, R.layout.adapter_generic_podcast)
            is ListItem.SubscriptionItem -> ViewHolderInfo(PodcastItemHolder::class, R.layout.adapter_generic_podcast)
            is ListItem.SectionItem -> ViewHolderInfo(SectionViewHolder::class, R.layout.adapter_subscriptions_section)
        }
    }
}
