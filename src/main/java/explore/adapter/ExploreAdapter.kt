/*
 * Picks the view holder class and layout for each related item by its kind, podcast or playlist.
 * The when has no else branch, so every kind of RelatedItem needs a case here.
 */
package explore.adapter

import adapter.DataAdapter
import app.injection.members.RelatedPlaylistViewHolder
import app.injection.members.RelatedPodcastViewHolder
import app.related.item.RelatedItem
import app.view.ViewHolderInfo

class ExploreAdapter : DataAdapter<RelatedItem>() {

    override fun getViewHolderInfo(position: Int): ViewHolderInfo<RelatedItem> = when (val item = getItem(position)) {
        is RelatedItem.RelatedPodcastItem -> ViewHolderInfo(RelatedPodcastViewHolder::class, RelatedPodcastViewHolder.getLayoutRes())
        is RelatedItem.RelatedPlaylistItem -> ViewHolderInfo(RelatedPlaylistViewHolder::class, RelatedPlaylistViewHolder.layoutResource)
    }
}
