/*
 * Header row for a playlist section in search results, implementing the section presenter's view
 * interface. After injection, the see-all button is wired to the presenter. The presenter then
 * sets the title, with an optional result count formatted for the locale, hides the button, or
 * asks to navigate. Navigation goes either through the MainActivity instance or through an
 * AudioListView listener.
 */
package app.search.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import adapter.BaseViewHolder
import app.explore.SearchListsFragment
import app.listing.AudioListView
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.model.search.SearchItemView
import com.galtetro.app.search.presentation.view.ViewMorePlaylistsFragment
import com.galtetro.app.ui.MainActivity
import torvenor.bajoca.lib.onClick
import torvenor.bajoca.lib.setVisible
import search.presenter.PlaylistSectionPresenter
import java.text.NumberFormat
import javax.inject.Inject

class SearchSectionHolder(containerView: View) :
    BaseViewHolder<SearchItemView.PlaylistSection>(containerView), PlaylistSectionPresenter.PlaylistSectionView {

    @Inject override lateinit var presenter: PlaylistSectionPresenter

    private val sectionName by lazy { itemView.findViewById<TextView>(R.id.sectionName) }
    private val showMoreButton by lazy { itemView.findViewById<ImageView>(R.id.showMoreButton) }

    init {
        GaltetroApplication.getInstance()
            .getComponent(context)
            .inject(this)
        // Injection must come first, since the click handler reads the lateinit presenter.
        showMoreButton.onClick { presenter.onSeeAllClick() }
    }

    /**
     * The title comes from a string resource; with withResultCount true and resultsCount 5 it
     * reads "<title> (5)", and larger counts get locale grouping separators.
     */
    override fun showSectionTitle(resId: Int, withResultCount: Boolean, resultsCount: Int) {
        val text = if (withResultCount) {
            val formattedCount = NumberFormat.getInstance().format(resultsCount)
            context.getString(resId) + " ($formattedCount)"
        } else {
            context.getString(resId)
        }
        sectionName.text = text
    }

    override fun showSearchQuery(query: String) {
        val activity = MainActivity.getInstance()
        activity?.replaceFragment(SearchListsFragment.newInstance(query))
    }

    override fun hideMoreButton() {
        showMoreButton.setVisible(false)
    }

    /**
     * Nothing opens when the holder's listener is not an AudioListView.
     */
    override fun openSearch(query: String) {
        (customListener as? AudioListView)?.showFragment(
            ViewMorePlaylistsFragment.newInstance(query, false, false)
        )
    }


}
