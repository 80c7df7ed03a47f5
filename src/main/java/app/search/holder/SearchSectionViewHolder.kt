/*
 * Renders a search results section header whose title, count and see-all button are set by an
 * injected AudioSectionPresenter. The button's click goes to the presenter, which answers through
 * openSearch (shown by the holder's AudioListView listener) or showMoreResults (shown through the
 * main activity).
 */
package app.search.holder

import adapter.BaseViewHolder
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.explore.SearchAudiosFragment
import app.listing.AudioListView
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.model.search.SearchItemView
import com.galtetro.app.ui.MainActivity
import torvenor.bajoca.lib.onClick
import torvenor.bajoca.lib.setVisible
import java.text.NumberFormat
import javax.inject.Inject
import search.presenter.AudioSectionPresenter
import search.presenter.AudioSectionPresenter.AudioSectionView

class SearchSectionViewHolder(containerView: View) :
    BaseViewHolder<SearchItemView.AudioSection>(containerView), AudioSectionView {

    @Inject
    override lateinit var presenter: AudioSectionPresenter

    /**
     * Both views are looked up on first use; the click setup in init resolves showMoreButton at
     * construction.
     */
    private val sectionName by lazy { itemView.findViewById<TextView>(R.id.sectionName) }
    private val showMoreButton by lazy { itemView.findViewById<ImageView>(R.id.showMoreButton) }

    init {
        GaltetroApplication.instance.getComponent(context).inject(this)
        showMoreButton.onClick { presenter.onSeeAllClick() }
    }

    override fun showSectionTitle(resource: Int, withCount: Boolean, count: Int) {
        // With a count, the localized number is appended, e.g. "(1,234)" for 1234 in US English.
        sectionName.text = if (withCount)
            context.getString(resource) + " (" + NumberFormat.getInstance().format(count) + ")"
        else
            context.getString(resource)
    }

    override fun hideMoreButton() {
        showMoreButton.setVisible(false)
    }

    /**
     * The safe cast makes this a no-op when the listener is not an AudioListView.
     */
    override fun openSearch(query: String) {
        (customListener as? AudioListView)?.showFragment(
            SearchAudiosFragment.newInstance(
                query, false, false
            )
        )
    }

    /**
     * Uses the one-argument fragment factory and does nothing when no MainActivity instance is
     * available.
     */
    override fun showMoreResults(query: String) {
        MainActivity.getInstance()?.replaceFragment(SearchAudiosFragment.newInstance(query))
    }
}
