/*
 * Shows recommended radios in a paged grid. The presenter calls initRadios with a
 * GetRecommendsRadioService and a RadioCache, which builds a GenericAdapter of RadioViewHolder
 * rows, turns on the header placeholder and starts paged loading. The service is asked for a
 * cached first page when the newInstance flag was set. Tapping a row starts that radio through
 * PlayerManager after a short delay. Resume, pause, refresh and destroy drive a
 * PageTrackerViewModel, and onDestroy also posts FeaturedGalleryReset on the default EventBus.
 */
package com.galtetro.app.ui.home.fragment

import android.os.Bundle
import adapter.DataAdapter
import adapter.GenericAdapter
import androidx.fragment.app.viewModels
import app.context.di.RadioCache
import com.galtetro.app.R
import com.galtetro.app.api.radio.GetRecommendsRadioService
import com.galtetro.app.model.FeaturedGalleryReset
import com.galtetro.app.model.Origin
import com.galtetro.app.model.Radio
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.fragmentComponent
import app.analytics3.AssociatedContent
import torvenor.bajoca.lib.after
import app.home2.RadioViewHolder
import playback.Presenter
import app.radio2.RadioItem
import javax.inject.Inject
import de.greenrobot.event.EventBus
import app.playback3.PlayerManager
import app.home.presenter.ViewMoreRadiosPresenter
import app.screen.ScreenView
import app.di.session.PageTrackerViewModel

class ViewMoreRadiosFragment : GridFragment<RadioItem, Radio>(), ViewMoreRadiosPresenter.ViewMoreRadiosView, ScreenView {

    companion object {
        private const val ARG_FIRST_PAGE_CACHED = "ARG_FIRST_PAGE_CACHED"

        /**
         * Stores the flag in the arguments Bundle so it is still there after the fragment is
         * recreated.
         */
        fun newInstance(firstPageCached: Boolean) = ViewMoreRadiosFragment().apply {
            arguments = Bundle().apply {
                putBoolean(ARG_FIRST_PAGE_CACHED, firstPageCached)
            }
        }
    }

    @Inject
    lateinit var mPresenter: ViewMoreRadiosPresenter

    private val component by lazy { fragmentComponent().viewModelFactory() }
    private val viewModel by viewModels<PageTrackerViewModel> { component }

    override fun getItemLayoutResId() = R.layout.adapter_generic_item
    override fun getLayoutResId(): Int = R.layout.fragment_view_more_grid
    override val screenTitle: String
        get() = getTitle()
    override fun getTitle(): String
        = context?.getString(R.string.home_radios_title) ?: ""

    /**
     * Falls back to false when there are no arguments or the key is absent.
     */
    private val firstPageCached by lazy {
        arguments?.getBoolean(ARG_FIRST_PAGE_CACHED, false) ?: false
    }

    /**
     * Always null, so no grid position is reported as associated content.
     */
    override fun getSectionItem(i: Int): AssociatedContent? {
        return null
    }

    override fun getOrigin(): Origin
        = Origin.VIEW_MORE_RADIOS_FRAGMENT

    @Suppress("UNCHECKED_CAST")
    override fun getPresenter(): Presenter<Any>?
        = mPresenter as Presenter<Any>

    /**
     * Builds a new adapter on each call; the header placeholder is switched on before loading, and
     * both steps are skipped if cleanRecyclerView is null.
     */
    override fun initRadios(service: GetRecommendsRadioService, cache: RadioCache) {
        val adapterRadios: DataAdapter<RadioItem> = GenericAdapter(RadioViewHolder::class.java, getItemLayoutResId())
        cleanRecyclerView?.setShowHeaderWithPlaceholder(true)
        cleanRecyclerView?.loadPaged(adapterRadios, service.with(firstPageCached), cache)
        // The second callback argument is ignored; only the tapped RadioItem's radio is played.
        adapterRadios.setOnItemClick { radio, _ ->
            // Read at the tap: the fragment may be gone when the delayed play runs.
            val playedFrom = getString(R.string.play_radio_from_home)
            // The host activity is looked up only when the delayed block runs, not at the time of
            // the tap.
            after(200L) {
                PlayerManager.getInstance(getHostActivity())
                        .playRadio(radio.radio, playedFrom)
            }
        }
    }

    override fun refresh() {
        viewModel.onBackFromPlayer()
    }

    override fun initPresenter() {
        fragmentComponent().inject(this)
    }

    /**
     * Closes the tracker and posts the reset before the base class destroys the fragment.
     */
    override fun onDestroy() {
        viewModel.close()
        EventBus.getDefault().post(FeaturedGalleryReset())
        super.onDestroy()
    }

    override fun onPause() {
        super<GridFragment>.onPause()
        viewModel.onPause()
    }

    override fun onResume() {
        super<GridFragment>.onResume()
        loadRadios()
    }

    /**
     * Runs on every resume, so each return to this screen reports the page as visible again.
     */
    private fun loadRadios() {
        viewModel.withTitle(screenTitle)
                .onPageVisible(this, getHostActivity())
    }

    override fun onStart() {
        super<GridFragment>.onStart()
        AppUtils.trackScreenView(getHostActivity(), getString(R.string.recommended_radios))
    }

    override fun onStop() {
        super<GridFragment>.onStop()
        AppUtils.trackActivityStop(getHostActivity())
    }
}
