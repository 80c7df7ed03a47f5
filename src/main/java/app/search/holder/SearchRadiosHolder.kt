/*
 * Shows the radio block of search results, driven by RadiosPresenter through the RadiosView
 * callbacks that set the title, build the list, fill it and navigate. Construction injects the
 * presenter and wires the see-all button. setGridLayout then creates the adapter once, and
 * setRadios has effect only after that. A tap saves the search at once; after a short pause it
 * refreshes the surrounding AudioListView, reports the click and starts playback through
 * PlayerManager.
 */
package app.search.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import adapter.BaseViewHolder
import adapter.GenericAdapter

import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.model.Radio
import com.galtetro.app.model.search.SearchItemView
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.SpacingItemDecoration
import com.galtetro.app.util.HorizontalSpacingItemDecoration
import com.galtetro.app.util.calculateGridColumns
import com.galtetro.app.util.measureLayoutWidth
import com.vicpin.cleanrecycler.view.GridLayoutManagerWrapper
import com.vicpin.cleanrecycler.view.LinearLayoutManagerWrapper

import torvenor.bajoca.lib.after
import torvenor.bajoca.lib.improveHorizontalScroll
import torvenor.bajoca.lib.onClick
import torvenor.bajoca.lib.setVisible

import java.text.NumberFormat

import javax.inject.Inject

import app.explore.SearchRadioFragment
import app.listing.AudioListView
import app.radio2.RadioItem
import app.home2.RadioViewHolder
import search.presenter.RadiosPresenter
import app.playback3.PlayerManager

class SearchRadiosHolder(containerView: View)
    : BaseViewHolder<SearchItemView.Radios>(containerView), RadiosPresenter.RadiosView {

    @Inject override lateinit var presenter: RadiosPresenter

    private var adapter: GenericAdapter<RadioItem>? = null

    /**
     * These delegates are declared above init because init reads showMoreButton. A delegate
     * declared below init would still be null when init runs.
     */
    private val recyclerView by lazy { itemView.findViewById<RecyclerView>(R.id.list) }

    private val showMoreButton by lazy { itemView.findViewById<ImageView>(R.id.showMoreButton) }

    private val titleView by lazy { itemView.findViewById<TextView>(R.id.title) }

    init {
        // This fills the lateinit presenter that the see-all click and every presenter call depend
        // on.
        GaltetroApplication.appComponent.injector(context).inject(this)

        showMoreButton.onClick {
            presenter.onSeeAllClick()
        }
    }

    override fun hideTitle() {
        titleView.visibility = View.GONE
        showMoreButton.visibility = View.GONE
    }

    override fun setGridLayout(isHorizontal: Boolean, radioColumns: Int) {
        // Everything is built only on the first call. Later calls leave the layout, decorations
        // and click handler as they are.
        if (adapter == null) {
            adapter = GenericAdapter(RadioViewHolder::class.java, radioColumns).apply {
                setCustomListener(object : RadioViewHolder.RadioActionListener {
                    override fun getEventFactory(): CustomFirebaseEventFactory? = CustomFirebaseEventFactory.SearchResultsAllRadios
                    // The item action only asks the surrounding list to refresh, and only when
                    // customListener is an AudioListView.
                    override fun onActionClick() = (this@SearchRadiosHolder.customListener as? AudioListView)?.refresh2() ?: Unit
                })
            }

            adapter?.attachRecyclerView(recyclerView)

            // When true, this builds a grid sized to how many generic item layouts fit across.
            // When false, it builds one horizontal row.
            when (isHorizontal) {
                true -> {
                    val nColImages = context.calculateGridColumns(context.measureLayoutWidth(R.layout.adapter_generic_item))
                    recyclerView.layoutManager = createLayoutManager(nColImages)

                    recyclerView.addItemDecoration(SpacingItemDecoration(context.resources.getDimension(R.dimen.content_padding).toInt(), 20))
                }
                else -> {
                    recyclerView.layoutManager = LinearLayoutManagerWrapper(context, RecyclerView.HORIZONTAL, false)
                    recyclerView.addItemDecoration(HorizontalSpacingItemDecoration(context.resources.getDimension(R.dimen.small_padding).toInt(), context.resources.getDimension(R.dimen.content_spadding).toInt()))
                }
            }

            // With change animations off, item updates rebind in place instead of cross-fading
            // between the old and new views.
            recyclerView.itemAnimator.apply { (this as? SimpleItemAnimator)?.supportsChangeAnimations = false }
            recyclerView.adapter = adapter
            if (!isHorizontal) recyclerView.improveHorizontalScroll()

            // The search is saved immediately. The remaining steps run in the deferred block,
            // using the tapped radio captured here.
            adapter?.setOnItemClick { radioView, view ->
                presenter.saveRadioSearch(radioView.radio)
                // Playback starts after a short delay
                after(200) {
                    (customListener as? AudioListView)?.refresh2()
                    // The presenter receives a one-based position, so the first item is reported
                    // as 1.
                    presenter.onRadioClick(radioView.radio, view.position.inc())
                    PlayerManager.getInstance(context).playRadio(radioView.radio, context.getString(R.string.play_radio_from_search))
                }
            }
        }
    }

    override fun hideMoreButton() {
        showMoreButton.setVisible(false)
    }

    override fun showTitle(overflowTitle: Boolean, resultsCount: Int) {
        var title = context.getString(R.string.home_radios_title)
        if (overflowTitle) title += " (${NumberFormat.getInstance().format(resultsCount)})"
        titleView.text = title

        titleView.visibility = View.VISIBLE
        showMoreButton.visibility = View.VISIBLE
    }

    /**
     * While the adapter is null, the radios are dropped and Unit is returned.
     */
    override fun setRadios(radios: List<Radio>) = adapter?.setData(radios) ?: Unit

    override fun showSearchQuery(query: String) {
        // This replaces the screen only if a MainActivity instance exists.
        MainActivity.getInstance()?.replaceFragment(SearchRadioFragment.createInstance(query, 0))
    }

    /**
     * This shows the fragment only when customListener is an AudioListView.
     */
    override fun openSearch(query: String) {
        (customListener as? AudioListView)?.showFragment(SearchRadioFragment.createInstance(query, 0))
    }

    private fun createLayoutManager(columns: Int): RecyclerView.LayoutManager = GridLayoutManagerWrapper(context, columns)

}
