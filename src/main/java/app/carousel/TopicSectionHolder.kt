/*
 * Binds one home carousel row of Category items and serves as the view for a
 * CategoryCarouselPresenter, which is injected when the holder is built. setupCarousel must run
 * before showCategories, because it creates the adapter that showCategories feeds; until then,
 * incoming data is dropped. Tapping a category opens AudioBookPodcastFragment with data built by
 * the presenter. The show-more button opens AudiobookCategoriesFragment. Both screens go through
 * the MainActivity instance, if there is one.
 */
package app.carousel

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import adapter.BaseViewHolder
import app.audiobook.categories.AudioBookPodcastFragment
import app.audiobook.categories.AudiobookCategoriesFragment
import app.home.HomeItem
import app.topic.adapter.CategoryAdapter
import app.topic.listener.CategoryListener
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.topic.data.model.Category
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.util.HorizontalSpacingItemDecoration
import com.vicpin.cleanrecycler.view.LinearLayoutManagerWrapper
import javax.inject.Inject

class TopicSectionHolder(containerView: View) :
    BaseViewHolder<HomeItem.CarouselCategoryAudioBooks>(containerView),
    CategoryCarouselPresenter.CategoryCarouselView {

    /**
     * The lazy delegates look these views up once, on first use, and reuse them for every later
     * bind of this holder.
     */
    private val list: RecyclerView by lazy {
        itemView.findViewById<RecyclerView>(R.id.list)
    }
    private val showMoreButton: ImageView by lazy {
        itemView.findViewById<ImageView>(R.id.showMoreButton)
    }
    private val title: TextView by lazy {
        itemView.findViewById<TextView>(com.facebook.R.id.title)
    }

    @Inject
    override lateinit var presenter: CategoryCarouselPresenter
    private var topicAdapter: CategoryAdapter? = null

    init {
        // Runs in init so that presenter is set before any view callback or click listener reads
        // it; reading it earlier would throw because it is lateinit.
        GaltetroApplication.getInstance().getComponent(context).inject(this)
    }

    override fun showCategories(data: List<Category>) {
        // Safe call: while topicAdapter is still null, this list is ignored rather than queued.
        topicAdapter?.updateList(data)
    }

    override fun setupCarousel() {
        // The guard keeps a rebound holder from building a second adapter and from adding another
        // item decoration, which would stack the spacing again.
        if (topicAdapter == null) {
            topicAdapter = CategoryAdapter(isSelectable = true).apply {
                listener = object : CategoryListener {
                    override fun onMaxReached(message: String) {
                    }
                    override fun onSelectedCountChanged(position: Int) {
                    }
                    override fun onCategoryClick(topic: Category) {
                        MainActivity.getInstance()?.replaceFragment(
                            AudioBookPodcastFragment.newInstance(
                                presenter.buildCategoryBisacVo(
                                    category = topic
                                )
                            )
                        )
                    }
                }
            }

            with(list) {
                // Horizontal and not reversed, so the first category sits at the start edge. The
                // holder's context is named explicitly because inside with(list) the receiver is
                // the RecyclerView.
                layoutManager = LinearLayoutManagerWrapper(this@TopicSectionHolder.context, RecyclerView.HORIZONTAL, false)
                setHasFixedSize(true)
                addItemDecoration(
                    HorizontalSpacingItemDecoration(
                        spacing = this@TopicSectionHolder.context.resources.getDimension(R.dimen.small_padding).toInt(),
                        firstExtraSpacing = this@TopicSectionHolder.context.resources.getDimension(R.dimen.content_spadding).toInt()
                    )
                )
                adapter = topicAdapter
            }
        }

        // Set outside the guard, so every setupCarousel call replaces the listener; this is
        // harmless because each one does the same thing.
        showMoreButton.setOnClickListener {
            MainActivity.getInstance()?.replaceFragment(AudiobookCategoriesFragment())
        }
    }

    override fun setTitle(name: String) {
        title.text = name
    }
}
