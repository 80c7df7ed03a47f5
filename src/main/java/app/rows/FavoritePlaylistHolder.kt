/*
 * Header row for favourites. In init it injects the FavouritesPresenter, binds the view and sends
 * debounced container taps to presenter.openFavourites. The companion supplies the layout resource
 * for inflation.
 */
package app.rows

import adapter.BaseViewHolder
import android.view.View
import app.binding.ArrowBadgeBinding
import app.di.misc.FavouritesPresenter
import app.ext.setOnClickListenerDebounce
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.model.PlayListView
import javax.inject.Inject

class FavoritePlaylistHolder(containerView: View) :
    BaseViewHolder<PlayListView>(containerView) {

    @Inject
    override lateinit var presenter: FavouritesPresenter

    private lateinit var binding: ArrowBadgeBinding

    init {
        // Injection comes before the click listener is set, so the lateinit presenter is assigned
        // before a tap can read it.
        GaltetroApplication.getInstance().getComponent(context).inject(this)
        binding = ArrowBadgeBinding.bind(containerView)

        binding.container.setOnClickListenerDebounce {
            presenter.openFavourites()
        }
    }

    companion object {
        val layoutResId: Int get() = R.layout.header_playlist_favorite
    }
}
