/*
 * Shows a horizontal carousel of campaign items inside search results, driven by an injected
 * CampaignCarouselPresenter through the CampaignCarouselView callbacks. Construction injects
 * dependencies and binds the layout; showCarousel builds the list adapter on its first call, and
 * setCampaigns then pushes items into it. Item clicks arrive through PillClickListener and the
 * show-more button through its click handler, both forwarded to the presenter, which may call back
 * openSearch to open the full campaign list.
 */
package app.search.holder

import adapter.BaseViewHolder
import alert.ui.CarouselPillViewHolder.PillClickListener
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.HomeSectionTypeMapper
import app.analytics3.TrackingEventHandler
import app.binding.ShowMoreListBinding
import app.listing.AudioListView
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.dynamiccontent.data.model.CustomItemDto
import com.galtetro.app.model.search.SearchItemView
import com.galtetro.app.search.presentation.view.ViewMoreCampaignFragment
import com.galtetro.app.util.HorizontalSpacingItemDecoration
import com.vicpin.cleanrecycler.view.LinearLayoutManagerWrapper
import torvenor.bajoca.lib.improveHorizontalScroll
import torvenor.bajoca.lib.onClick
import torvenor.bajoca.lib.setVisible
import java.text.NumberFormat
import javax.inject.Inject
import search.presenter.CampaignCarouselPresenter
import search.presenter.CampaignCarouselPresenter.CampaignCarouselView

class CampaignCarouselViewHolder(override val containerView: View) :
    BaseViewHolder<SearchItemView.CampaignCarousel>(containerView), CampaignCarouselView,
    PillClickListener {

    @Inject
    override lateinit var presenter: CampaignCarouselPresenter

    @Inject
    lateinit var trackingEventHandler: TrackingEventHandler

    /**
     * Stays null until the first showCarousel, so setCampaigns called before that drops its items.
     */
    private var adapter: HomeSectionTypeMapper? = null
    private lateinit var binding: ShowMoreListBinding

    init {
        // Injection must happen here, before the presenter or tracking handler is touched.
        GaltetroApplication.instance.getComponent(context).inject(this)
        binding = ShowMoreListBinding.bind(containerView)
    }

    val view: View?
        get() = containerView

    override fun setCampaigns(data: List<CustomItemDto>) {
        adapter?.setItems(data)
    }

    /**
     * Releases the tracking handler when the holder is torn down.
     */
    override fun destroy() {
        trackingEventHandler.release()
    }

    override fun showCarousel() {
        // Only the first call creates the adapter, layout manager and button listener, so repeated
        // calls do not stack click handlers.
        if (adapter == null) {
            val mapper = HomeSectionTypeMapper(carousel = true)
            adapter = mapper.apply { setCustomListener(this@CampaignCarouselViewHolder) }

            binding.list.layoutManager = LinearLayoutManagerWrapper(context, LinearLayoutManager.HORIZONTAL, false)
            binding.list.adapter = adapter
            binding.list.improveHorizontalScroll()

            binding.showMoreButton.onClick {
                presenter.onSeeAllClick()
            }

            refreshCarousel()
        } else {
            refreshCarousel()
        }

        //Remove the first ItemDecoration
        if (binding.list.itemDecorationCount > 0) binding.list.removeItemDecorationAt(0)
        // Removing index 0 before adding keeps a single spacing decoration when showCarousel runs
        // more than once; otherwise the spacing would add up with every call.
        binding.list.addItemDecoration(
            HorizontalSpacingItemDecoration(
                context.resources.getDimension(R.dimen.normal_xpadding).toInt(),
                context.resources.getDimension(R.dimen.min_padding).toInt(),
                context.resources.getDimension(R.dimen.min_padding).toInt()
            )
        )
    }

    override fun hideMoreButton() {
        binding.showMoreButton.setVisible(false)
    }

    /**
     * The count uses the default locale's number format, so 1234 becomes "(1,234)" in US English.
     * This also makes the show-more button visible again, which undoes an earlier hideMoreButton.
     */
    override fun showTitle(showCount: Boolean, count: Int) {
        val title = if (showCount)
            context.getString(R.string.search_item_collections) + " (" + NumberFormat.getInstance().format(count) + ")"
        else
            context.getString(R.string.search_item_collections)

        binding.title.text = title
        binding.title.visibility = View.VISIBLE
        binding.showMoreButton.visibility = View.VISIBLE
    }

    override fun openSearch(query: String) {
        // Only an AudioListView listener can show the fragment; any other listener leaves the call
        // with no effect.
        when (val listener = customListener) {
            is AudioListView -> {
                val fragment = ViewMoreCampaignFragment.newInstance(query, false, false)
                listener.showFragment(fragment)
            }
        }
    }


    /**
     * Only the position is passed on; the presenter maps it to a campaign.
     */
    override fun onPositionClicked(position: Int) {
        presenter.onCampaignClick(position)
    }

    private fun refreshCarousel() {
    }
}
