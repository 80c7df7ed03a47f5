/*
 * Shows radio search results in a paged grid, set up in the same way as the podcast search screen.
 * The arguments are stored under private keys that only createInstance writes; initPresenter reads
 * back the query, and num_results as the presenter's page. showRadios builds a fresh adapter on
 * each call. An item click logs a play event with a 1-based position, asks a parent SearchFragment
 * to reset the search, and starts playback inside a delayed block. Dragging the list also resets
 * the search, and onDestroyView clears the scroll listeners added here.
 */
package app.explore

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import adapter.GenericAdapter
import app.analytics3.AssociatedContent
import app.home2.RadioViewHolder
import app.playback3.PlayerManager
import app.radio2.RadioItem
import app.search.cache2.RadioSearchCache
import com.galtetro.app.R
import com.galtetro.app.data.search.api.SearchRadioService
import com.galtetro.app.model.Origin
import com.galtetro.app.model.Radio
import com.galtetro.app.search.presentation.view.SearchFragment
import com.galtetro.app.ui.home.fragment.GridFragment
import playback.BasePlayer as Presenter
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.getFragmentComponent
import torvenor.bajoca.lib.after
import javax.inject.Inject
import search.SearchRadioPresenter

private const val searchArg = "search"
private const val numResultsArg = "num_results"
private const val showToolbarArg = "show_toolbar"
private const val showLoadingArg = "show_loading"

class SearchRadioFragment : GridFragment<RadioItem, Radio>(), SearchRadioPresenter.SearchRadioView {

    override fun getItemLayoutResId(): Int {
        return R.layout.adapter_generic_item
    }

    override fun getLayoutResId() = R.layout.fragment_view_more_grid

    /**
     * The title defaults to shown when the flag or arguments are missing; requireContext throws if
     * the fragment is not attached.
     */
    override fun getTitle() = if (arguments?.getBoolean(showToolbarArg, true) ?: true) {
        requireContext().getString(R.string.explore_tab_radio)
    } else ""

    /**
     * Radio results provide no associated content, so every position gives null.
     */
    override fun getSectionItem(position: Int): AssociatedContent? = null

    override fun getOrigin() = Origin.SEARCH_RADIO_FRAGMENT

    override fun getPresenter(): Presenter<Any> = mPresenter as Presenter<Any>

    /**
     * Read once on first access and defaults to true.
     */
    val showLoading by lazy { arguments?.getBoolean(showLoadingArg, true) ?: true }

    override fun showRadios(service: SearchRadioService, cache: RadioSearchCache) {
        // A new adapter is made on each call, so earlier listeners do not carry over.
        val adapter = GenericAdapter<RadioItem>(RadioViewHolder::class.java,
                R.layout.adapter_generic_item)
        adapter.setCustomListener(object : RadioViewHolder.RadioActionListener {
            override fun getEventFactory(): CustomFirebaseEventFactory {
                return CustomFirebaseEventFactory.SearchResultsAllRadios
            }

            override fun onActionClick() {
                closeParentSearch()
            }
        })
        adapter.setItemClickListener { radioItem, holder ->
            mPresenter.sendPlayRadioEvent(radioItem.radio, holder.position + 1)
            closeParentSearch()
            // The label is resolved at click time, while the fragment is still attached, before
            // the delayed block runs.
            val playedFrom = getString(R.string.play_radio_from_search)
            // The host activity and player are looked up inside the after(200L) block, not at
            // click time.
            after(200L) { PlayerManager.getInstance(getHostActivity()).playRadio(radioItem.radio, playedFrom) }
        }
        cleanRecyclerView?.recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    closeParentSearch()
                }
            }
        })
        cleanRecyclerView?.loadPaged(adapter, service, cache)
        if (!showLoading) {
            cleanRecyclerView?.setRefreshEnabled(false)
        }
    }

    @Inject
    lateinit var mPresenter: SearchRadioPresenter

    override fun initPresenter() {
        // Injection must come first, since mPresenter is lateinit.
        getFragmentComponent().inject(this)
        mPresenter.query = arguments?.getString(searchArg) ?: ""
        // num_results becomes the presenter's page, e.g. createInstance("jazz", 20) gives page 20;
        // a missing bundle gives 0.
        mPresenter.page = arguments?.getInt(numResultsArg) ?: 0
    }

    override fun onDestroyView() {
        // Drops the drag listener added in showRadios before the view is destroyed.
        cleanRecyclerView?.recyclerView?.clearOnScrollListeners()
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        AppUtils.trackScreenView(getHostActivity(), getString(R.string.search_radios_screen))
    }

    override fun onStop() {
        super.onStop()
        AppUtils.trackActivityStop(getHostActivity())
    }

    private fun closeParentSearch() {
        (parentFragment as? SearchFragment)?.resetSearch()
    }

    companion object {

        /**
         * Unlike the podcast version, numResults has no default and must be passed.
         */
        fun createInstance(search: String, numResults: Int, showToolbar: Boolean = true,
                           showLoading: Boolean = true): SearchRadioFragment {
            val args = Bundle()
            args.putString(searchArg, search)
            args.putInt(numResultsArg, numResults)
            args.putBoolean(showLoadingArg, showLoading)
            args.putBoolean(showToolbarArg, showToolbar)

            val fragment = SearchRadioFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
