/*
 * Maps each PlayListView variant in data to the view holder class and layout that the shared
 * DataAdapter inflates for that row.
 */
package audio.adapter

import adapter.DataAdapter
import app.rows.MyPlaylistViewHolder
import app.rows.SuggestedHeaderViewHolder
import app.view.ViewHolderInfo
import com.galtetro.app.model.PlayListView

class PlayListAdapter : DataAdapter<PlayListView>() {

    override fun getViewHolderInfo(position: Int): ViewHolderInfo<PlayListView> {
        // Owned and suggested playlists both use MyPlaylistViewHolder, and only the suggested
        // header differs. With no else branch, any new PlayListView subtype needs its own case
        // here.
        return when (data[position]) {
            is PlayListView.AudioPlayListView -> ViewHolderInfo(
                MyPlaylistViewHolder::class,
                MyPlaylistViewHolder.layoutId
            )
            is PlayListView.SuggestedPlayListView -> ViewHolderInfo(
                MyPlaylistViewHolder::class,
                MyPlaylistViewHolder.layoutId
            )
            is PlayListView.HeaderSuggestedPlayListView -> ViewHolderInfo(
                SuggestedHeaderViewHolder::class,
                SuggestedHeaderViewHolder.layoutId
            )
        }
    }
}
