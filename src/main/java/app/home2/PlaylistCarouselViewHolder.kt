/*
 * Shows one home-screen carousel of playlists as a horizontal list, with a title and an optional
 * show-more button. The injected presenter drives it through the view interface. hideLoading
 * builds the inner adapter and sets up the RecyclerView. showPlaylists then pushes items into that
 * adapter, and showContent decides on the show-more button from presenter.navigation. hideLoading
 * must run before showPlaylists for items to appear, because showPlaylists does nothing while the
 * adapter is null.
 */
package app.home2

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import adapter.BaseViewHolder
import adapter.GenericAdapter
import app.analytics3.AnalyticsTracker
import app.analytics3.AssociatedContent
import app.ext.navigateTo
import app.home.HomeItem
import app.home.presenter.PlaylistCarouselPresenter
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.util.HorizontalSpacingItemDecoration
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.core.user.UserPreferences
import com.vicpin.cleanrecycler.view.LinearLayoutManagerWrapper
import torvenor.bajoca.lib.improveHorizontalScroll
import javax.inject.Inject

class PlaylistCarouselViewHolder(containerView: View) : BaseViewHolder<HomeItem.CarouselPlaylists>(containerView), PlaylistCarouselPresenter.PlaylistCarouselView {
    @Inject override lateinit var presenter: PlaylistCarouselPresenter
    @Inject lateinit var appAnalytics: AnalyticsTracker
    @Inject lateinit var userPreferences: UserPreferences

    /**
     * Null until the first hideLoading call creates it. The null check there keeps the
     * RecyclerView setup from running again when the holder is rebound.
     */
    private var adapter: GenericAdapter<AudioPlaylist>? = null
    private val listView: RecyclerView by lazy { itemView.findViewById<RecyclerView>(R.id.list) }
    private val showMoreButton: ImageView by lazy { itemView.findViewById<ImageView>(R.id.showMoreButton) }
    private val titleView: TextView by lazy { itemView.findViewById<TextView>(R.id.title) }

    init {
        // Injection runs in the constructor, so the lateinit fields are set before any presenter
        // callback reaches this view.
        GaltetroApplication.getInstance().getComponent(context).inject(this)
    }

    override fun showPlaylists(data: List<AudioPlaylist>) {
        // With no adapter yet the call is skipped, and the items are not kept for later.
        adapter?.setItems(data)
    }

    override fun hideLoading() {
        if(adapter == null) {
            // Each child is a PlaylistViewHolder inflated from the larger playlist item layout.
            adapter = GenericAdapter<AudioPlaylist>(PlaylistViewHolder::class.java, R.layout.bigger_adapter_playlist_item)
                .apply {
                    // Only getEventFactory does any work. The remove, click and radio callbacks
                    // are empty, so those actions in a child report nothing back to this holder.
                    customListener = object : PlaylistViewHolder.PlaylistActionListener {
                        override fun onRemoveClick() {}

                        // The factory is rebuilt on each call from the presenter's current
                        // playlistId and carouselPosition, so it matches whichever carousel is
                        // bound at that moment.
                        override fun getEventFactory(): CustomFirebaseEventFactory = CustomFirebaseEventFactory.HomeCarousel(presenter.playlistId,
                            presenter.carouselPosition)

                        override fun onPlaylistClicked(playList: AudioPlaylist, position: Int) {}

                        override fun onRadioSelected(trackable: AssociatedContent) {}
                    }
                }
            listView.layoutManager = LinearLayoutManagerWrapper(context, RecyclerView.HORIZONTAL, false)
            // Both spacing dimensions are converted with toInt, which drops any fraction of a
            // pixel.
            listView.addItemDecoration(HorizontalSpacingItemDecoration(context.resources.getDimension(R.dimen.small_padding).toInt(), context.resources.getDimension(R.dimen.content_spadding).toInt()))
            listView.adapter = adapter
            listView.improveHorizontalScroll()
        }
    }

    override fun setTitle(name: String) {
        titleView.text = name
    }

    override fun showContent() {
        // When the presenter has a navigation target, the button is shown and opens that target.
        // Otherwise it is hidden, so a recycled holder does not keep showing a button from an
        // earlier carousel.
        presenter.navigation?.let { vo->
            showMoreButton.isVisible = true
            showMoreButton.setOnClickListener {
                vo.navigateTo(context)
            }
        } ?: run {
            showMoreButton.isVisible = false
        }
    }
}
