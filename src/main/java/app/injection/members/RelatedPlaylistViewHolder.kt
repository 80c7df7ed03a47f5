/*
 * Renders one related-playlist group as a row: a title and a nested vertical list of playlists,
 * with a button that opens the full list. Dependencies are injected from the application component
 * in init. The presenter pushes state into the row through the RelatedPlaylistView calls.
 * showLoading builds the inner adapter and layout manager the first time it runs and reuses them
 * afterwards. showRelatedPlaylist sets the title, starts tracking and replaces the inner items,
 * but the items are shown only once showLoading has created the adapter. The show-more button
 * opens RelatedPlaylistFragment with the group the presenter currently holds.
 */
package app.injection.members

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapter.BaseViewHolder
import adapter.BasePresenter
import adapter.GenericAdapter
import app.analytics3.TrackingEventHandler
import app.di.controller.RelatedPlaylistPresenter
import app.injection.bindings.PlaylistViewHolder
import app.player.injection.SelectionListener
import app.related.item.RelatedItem
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.related.presentation.model.RelatedPlaylistVo
import com.galtetro.app.ui.MainActivity
import com.vicpin.cleanrecycler.view.LinearLayoutManagerWrapper
import javax.inject.Inject

/**
 * Acts as the presenter's view for playlist data and as a SelectionListener, so it can be told to
 * clear its selected state.
 */
class RelatedPlaylistViewHolder(containerView: View) : BaseViewHolder<RelatedItem.RelatedPlaylistItem>(containerView), RelatedPlaylistPresenter.RelatedPlaylistView, SelectionListener {

    /**
     * Set by the inject call in init; reading it earlier would throw.
     */
    @Inject
    lateinit var presenterPlaylists: RelatedPlaylistPresenter

    @Inject
    lateinit var trackingEventHandler: TrackingEventHandler

    /**
     * Null until the first showLoading, then kept for later binds of this holder.
     */
    private var adapter: GenericAdapter<AudioPlaylist>? = null
    /**
     * Each view is looked up once per holder and cached, since itemView never changes.
     */
    private val recyclerView: RecyclerView by lazy { itemView.findViewById(R.id.recyclerView) }
    private val showMoreButton: ImageView by lazy { itemView.findViewById(R.id.showMoreButton) }
    private val rivImagePodcast: ImageView by lazy { itemView.findViewById(R.id.rivImagePodcast) }
    private val recyclerViewTitle: TextView by lazy { itemView.findViewById(R.id.recyclerViewTitle) }

    /**
     * Hands the injected presenter to BaseViewHolder as its generic presenter.
     */
    override val presenter: BasePresenter<RelatedItem.RelatedPlaylistItem, *> get() = presenterPlaylists

    override fun deselectItem() {
        rivImagePodcast.isSelected = false
    }

    override fun destroy() {
        trackingEventHandler.release()
    }

    override fun showLoading() {
        // First call only: creates the adapter, attaches a vertical layout manager and wires the
        // show-more click; later calls skip this setup.
        if (adapter == null) {
            adapter = GenericAdapter<AudioPlaylist>(PlaylistViewHolder::class, PlaylistViewHolder.getLayoutId()).apply { setCustomListener(object {}) }
            recyclerView.layoutManager = LinearLayoutManagerWrapper(context, LinearLayoutManager.VERTICAL, false)
            recyclerView.adapter = adapter
            showMoreButton.setOnClickListener { onShowMoreClick(it) }
            resetItemState()
        } else {
            resetItemState()
        }
    }

    override fun showRelatedPlaylist(data: RelatedPlaylistVo) {
        recyclerViewTitle.text = data.name
        trackingEventHandler.startTracking()
        // Does nothing while adapter is still null, meaning data that arrives before showLoading
        // is not displayed.
        adapter?.items = data.playlistList
    }

    private fun resetItemState() {}

    private fun onShowMoreClick(view: View) {
        val activity = MainActivity.getInstance()
        // Reads relatedPlaylist at click time, and nothing opens if getInstance returns null.
        activity?.replaceFragment(RelatedPlaylistFragment.newInstance(presenterPlaylists.relatedPlaylist))
    }

    init {
        // Runs after the property initialisers above, so the injected fields are set once the
        // constructor returns.
        GaltetroApplication.getInstance()
            .getComponent(context)
            .inject(this)
    }

    companion object {
        val layoutResource: Int
            get() = R.layout.view_playlists_related_content
    }
}
