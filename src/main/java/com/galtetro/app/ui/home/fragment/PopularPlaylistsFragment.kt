/*
 * Grid screen of popular playlists built on GridFragment. The presenter is injected in
 * initPresenter; initPlaylists then builds a GenericAdapter of PlaylistViewHolder items and loads
 * pages from the service, configured with the first-page-cached flag read from arguments, together
 * with the local playlist source. A PageTrackerViewModel from a fragment-scoped factory is told
 * the page is visible on each resume, paused in onPause and closed in onDestroy, which also posts
 * FeaturedGalleryReset on the default EventBus.
 */
package com.galtetro.app.ui.home.fragment

import android.os.Bundle
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModelProvider
import com.galtetro.app.R
import adapter.GenericAdapter
import app.analytics3.AssociatedContent
import app.data.audio.LocalPlaylistDataSource
import com.galtetro.app.data.home.api.PopularPlaylistsService
import app.di.consent.spanishLocale
import app.di.session.PageTrackerViewModel
import app.home.presenter.ViewMorePlaylistsPresenter
import app.home2.PlaylistViewHolder
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.FeaturedGalleryReset
import com.galtetro.app.model.Origin
import app.screen.ScreenView
import playback.BasePlayer as Presenter
import com.galtetro.app.util.getFragmentComponent
import com.galtetro.app.util.getLocalizedText
import javax.inject.Inject
import de.greenrobot.event.EventBus

class PopularPlaylistsFragment : GridFragment<AudioPlaylist, AudioPlaylist>(),
        ViewMorePlaylistsPresenter.ViewMorePlaylistsView, ScreenView {

    /**
     * The component lookup is deferred until the view model is first requested.
     */
    private val viewModelFactory: ViewModelProvider.Factory by lazy {
        getFragmentComponent(this).viewModelFactory()
    }

    /**
     * Scoped to this fragment's own viewModelStore, so the view model lives as long as this
     * fragment.
     */
    private val viewModel: PageTrackerViewModel by this.createViewModelLazy(
        PageTrackerViewModel::class,
        { viewModelStore },
        { viewModelFactory }
    )

    @Inject
    lateinit var mPresenter: ViewMorePlaylistsPresenter

    companion object {
        const val ARG_FIRST_PAGE_CACHED = "ARG_FIRST_PAGE_CACHED"

        /**
         * The flag goes into the arguments Bundle, which the framework restores when it recreates
         * the fragment.
         */
        fun newInstance(isFirstPageCached: Boolean): PopularPlaylistsFragment {
            val args = Bundle()
            args.putBoolean(ARG_FIRST_PAGE_CACHED, isFirstPageCached)
            val fragment = PopularPlaylistsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutResId(): Int = R.layout.fragment_view_more_grid

    override fun getItemLayoutResId()
            = itemLayoutRes

    override fun getSectionItem(position: Int): AssociatedContent? {
        // No position has associated section content.
        return null
    }

    /**
     * Uses the locale from spanishLocale() for the tracked title, while getTitle uses the
     * context's own resources and returns an empty string when detached.
     */
    override val screenTitle: String
        get() = requireContext().getLocalizedText(requireContext(), R.string.popular_lists, spanishLocale())

    override fun getTitle(): String
        = context?.getString(R.string.popular_lists) ?: ""

    private val itemLayoutRes = R.layout.adapter_playlist_item

    /**
     * Read once; false when there are no arguments or the key is missing.
     */
    private val isFirstPageCached: Boolean by lazy {
        arguments?.getBoolean(ARG_FIRST_PAGE_CACHED, false) ?: false
    }

    override fun getOrigin(): Origin {
        return Origin.VIEW_MORE_PLAYLIST_FRAGMENT
    }

    override fun refresh() {
        // Refreshing only reports a return from the player to the view model.
        viewModel.onBackFromPlayer()
    }

    override fun initPlaylists(service: PopularPlaylistsService,
                               cache: LocalPlaylistDataSource) {
        val adapter = GenericAdapter(PlaylistViewHolder::class.java, getItemLayoutResId())
        // If cleanRecyclerView is null, no adapter is set and nothing is loaded.
        cleanRecyclerView?.let { it.loadPaged(adapter,
            service.with(isFirstPageCached), cache) }
    }

    override fun getPresenter(): Presenter<Any> {
        return mPresenter as Presenter<Any>
    }

    override fun initPresenter() {
        // mPresenter is lateinit and stays unset until this injection runs.
        getFragmentComponent(this).inject(this)
    }

    override fun onDestroy() {
        // The view model is notified before super.onDestroy, and a FeaturedGalleryReset is then
        // passed to EventBus.getDefault().i.
        viewModel.close()
        EventBus.getDefault().post(FeaturedGalleryReset())
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        viewModel.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume with the current screenTitle, pairing with the onPause
        // notification.
        observePlaylists()
    }

    private fun observePlaylists() {
        viewModel.withTitle(screenTitle).onPageVisible(this, activity)
    }
}
