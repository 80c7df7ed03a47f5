/*
 * Shows the user's favourite radios in a grid that one lazily created GenericAdapter feeds. The
 * injected FavouriteRadiosPresenter is returned as this screen's presenter, and the view callback
 * showFavourites loads the adapter from the given service and cache. That callback also attaches
 * the adapter to the recycler view and sets the click-to-play handler. PageTrackerViewModel is
 * notified on resume and pause and closed in onDestroy.
 */
package explore

import android.widget.TextView
import androidx.fragment.app.viewModels
import com.galtetro.app.R
import adapter.GenericAdapter
import app.analytics3.AssociatedContent
import app.context.di.RadioLikeRepository
import com.galtetro.app.data.radio.api.RadioFavouriteService
import app.di.consent.spanishLocale
import app.di.session.PageTrackerViewModel
import app.home2.RadioViewHolder
import com.galtetro.app.model.Origin
import com.galtetro.app.model.Radio
import app.playback3.PlayerManager
import app.radio2.RadioItem
import app.screen.ScreenView
import app.surprise2.FavouriteRadiosPresenter
import app.surprise2.FavouriteRadiosPresenter.FavouriteRadiosView
import com.galtetro.app.ui.home.fragment.GridFragment
import playback.BasePlayer as Presenter
import com.galtetro.app.util.getFragmentComponent
import com.galtetro.app.util.getLocalizedText
import torvenor.bajoca.lib.after
import javax.inject.Inject

class FavouriteRadiosFragment : GridFragment<RadioItem, Radio>(),
    FavouriteRadiosView, ScreenView {

    companion object

    private val owner by lazy { getFragmentComponent().viewModelFactory() }

    private val viewModel by viewModels<PageTrackerViewModel> { owner }

    @Inject
    lateinit var mPresenter: FavouriteRadiosPresenter

    override fun getLayoutResId() = R.layout.fragment_view_more_grid

    override fun getItemLayoutResId(): Int = R.layout.adapter_generic_item

    /**
     * One adapter per fragment, shared by showFavourites and getSectionItem.
     */
    val adapter by lazy { GenericAdapter<RadioItem>(RadioViewHolder::class.java, getItemLayoutResId()) }

    /**
     * Looked up on every access, and requireView throws when the fragment has no view.
     */
    val textView get() = requireView().findViewById<TextView>(com.facebook.R.id.text)

    /**
     * Localized with the locale returned by spanishLocale(), not the device locale, unlike
     * getTitle.
     */
    override val screenTitle: String get() =
        requireContext().getLocalizedText(requireContext(), R.string.radio_fav_android_auto, spanishLocale())

    override fun getTitle(): String {
        // Returns an empty string when the fragment is not attached to a context.
        return with(context) {
            this?.let {
                it.getString(R.string.radio_fav_android_auto)
            } ?: ""
        }
    }

    override fun getSectionItem(position: Int): AssociatedContent? {
        // Returns null for a position outside the loaded data.
        return adapter.data.getOrNull(position)?.radio
    }

    override fun getOrigin() = Origin.FAVOURITE_RADIOS_FRAGMENT

    override fun initPresenter() {
        getFragmentComponent().inject(this)
    }

    override fun getPresenter(): Presenter<Any>? {
        return mPresenter as Presenter<Any>
    }

    override fun refresh() {
        viewModel.onBackFromPlayer()
    }

    /**
     * The view model is closed here in onDestroy, so it survives view recreation within this
     * fragment's lifetime.
     */
    override fun onDestroy() {
        viewModel.close()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        loadRadios()
    }

    override fun onPause() {
        super.onPause()
        viewModel.onPause()
    }

    private fun showPlaceholder() {
        textView?.setText(R.string.radio_fav_placeholder)
    }

    private fun loadRadios() {
        // Calls the view model's onResume with the title, where ExploreFragment calls
        // onPageVisible.
        viewModel.withTitle(screenTitle).onResume(this, getParentActivity())
    }

    override fun showFavourites(service: RadioFavouriteService, cache: RadioLikeRepository) {
        // Both calls are skipped when cleanRecyclerView is null, leaving the adapter empty and
        // detached.
        cleanRecyclerView?.load(adapter, service, cache)
        cleanRecyclerView?.recyclerView?.let { adapter.attachTo(it) }
        // Playback starts 200 ms after the click; the source string is read at click time, while
        // the fragment is still attached.
        adapter.setItemClickListener { radio, _ ->
            val source = getString(R.string.play_radio_from_explore)
            after(200) {
                PlayerManager.getInstance(getParentActivity()).playRadio(
                    radio.radio,
                    source
                )
            }
        }
        // Sets the placeholder text each time favourites are shown.
        showPlaceholder()
    }
}
