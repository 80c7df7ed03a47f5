/*
 * Header row for suggested playlists that takes no data and has no presenter; it only supplies its
 * layout id.
 */
package app.rows

import adapter.BaseViewHolder
import android.view.View
import com.galtetro.app.R

class SuggestedHeaderViewHolder(containerView: View) : BaseViewHolder<Void>(containerView) {

    override var presenter: Nothing? = null

    companion object Constants {
        val layoutId: Int
            get() = R.layout.header_playlist_suggested
    }
}
