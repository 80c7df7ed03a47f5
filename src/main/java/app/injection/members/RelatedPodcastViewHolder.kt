/*
 * Shows a row holding a nested vertical list of related podcasts. Its presenter and tracking
 * handler are injected when the holder is constructed. The presenter drives the row: showLoading
 * builds the inner adapter and click wiring the first time, and showRelatedPodcast sets the title
 * and replaces the rows. The show-more button swaps in RelatedPodcastListFragment for the
 * presenter's current related podcast.
 */
package app.injection.members

import adapter.BasePresenter
import adapter.BaseViewHolder
import adapter.GenericAdapter
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.analytics3.TrackingEventHandler
import app.di.controller.RelatedPodcastPresenter
import app.injection.bindings.RelatedPodcastViewHolder as RelatedPodcastRowViewHolder
import app.player.injection.SelectionListener
import app.related.item.RelatedItem
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.model.Podcast
import com.galtetro.app.related.presentation.model.RelatedPodcastVo
import com.galtetro.app.ui.MainActivity
import com.vicpin.cleanrecycler.view.LinearLayoutManagerWrapper
import javax.inject.Inject

/**
 * Row holding a nested list of related podcasts, with a button that opens the full list in
 * RelatedPodcastListFragment.
 */
class RelatedPodcastViewHolder(containerView: View) :
    BaseViewHolder<RelatedItem.RelatedPodcastItem>(containerView),
    RelatedPodcastPresenter.RelatedPodcastView, SelectionListener {

    /**
     * The framework receives this through getPresenterAsBase.
     */
    @Inject
    lateinit var presenterPodcasts: RelatedPodcastPresenter

    @Inject
    lateinit var trackingEventHandler: TrackingEventHandler

    /**
     * Null until the first showLoading; a showRelatedPodcast before that sets only the title.
     */
    private var adapter: GenericAdapter<Podcast>? = null

    /**
     * Each view lookup runs once per holder and is cached.
     */
    private val recyclerView by lazy {
        itemView.findViewById<RecyclerView>(
            R.id.recyclerView
        )
    }
    private val showMoreButton by lazy {
        itemView.findViewById<ImageView>(
            R.id.showMoreButton
        )
    }

    private val rivImagePodcast by lazy {
        itemView.findViewById<ImageView>(
            R.id.rivImagePodcast
        )
    }

    private val recyclerViewTitle by lazy {
        itemView.findViewById<TextView>(R.id.recyclerViewTitle)
    }

    /**
     * Runs at construction, so the injected fields are set before any presenter callback.
     */
    init {
        GaltetroApplication.getInstance()
            .getComponent(context)
            .inject(this)

    }

    companion object {
        fun getLayoutRes() = R.layout.view_podcasts_related_content
    }

    /**
     * Passed to the inner adapter as its custom listener; it has no members.
     */
    class EmptyListener

    override fun showLoading() {
        // On later calls the existing adapter is kept, and the layout manager, adapter and click
        // listener are not set again.
        adapter?.let { adapter ->
            refreshPlaceholder()
        } ?: run {
            adapter =
                GenericAdapter(
                    RelatedPodcastRowViewHolder::class,
                    R.layout.adapter_related_podcast_row
                )
                    .apply {
                        setCustomListener(
                            EmptyListener()
                        )
                    }
            recyclerView.apply {
                // Vertical and not reversed.
                layoutManager = LinearLayoutManagerWrapper(
                    this@RelatedPodcastViewHolder.context, LinearLayout.VERTICAL,
                    false
                )
                adapter = this@RelatedPodcastViewHolder.adapter
            }

            showMoreButton.setOnClickListener {
                // presenterPodcasts.relatedPodcast is read at click time, so the click opens the
                // podcast shown last; nothing happens if getInstance returns null.
                MainActivity.getInstance()?.replaceFragment(
                    RelatedPodcastListFragment.newInstance(presenterPodcasts.relatedPodcast))
            }

            refreshPlaceholder()
        }
    }

    override fun showRelatedPodcast(data: RelatedPodcastVo) {
        recyclerViewTitle.text = data.name
        // Tracking state is reset each time new data is bound.
        trackingEventHandler.reset()
        adapter?.apply {
            // Replaces the whole item list.
            items = data.podcastList
        }
    }

    override fun getPresenterAsBase(): BasePresenter<RelatedItem.RelatedPodcastItem, *>? {
        return presenterPodcasts
    }

    private fun refreshPlaceholder() {}
    override fun deselectItem() {
        rivImagePodcast.isSelected = false
    }
    /**
     * Releases the tracking handler when the holder is torn down.
     */
    override fun destroy() {
        trackingEventHandler.release()
    }

}
