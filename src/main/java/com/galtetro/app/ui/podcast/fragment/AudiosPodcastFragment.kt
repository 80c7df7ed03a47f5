/*
 * Shows one podcast's audios and acts as the view of PodcastAudiosPresenter. The presenter pushes
 * data and state through showAudios, the loading calls and the placeholder calls. The fragment
 * forwards user input back to it: touches, pull-to-refresh, load-more, the filter menu item and
 * the my-audios button. The podcast travels in the argument bundle from newInstance to
 * injectDependencies, which builds the component that injects the presenter. The filter screen is
 * started for result with request code 15, and its answer returns through onActivityResult into
 * applyFilters.
 */
package com.galtetro.app.ui.podcast.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.adapters.AudioListAdapter
import com.galtetro.app.interfaces.AudioListController
import com.galtetro.app.data.filter.model.Filter
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.AudioListMode
import com.galtetro.app.model.AudioView
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.Section
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.audio.AudioTracksListFragment
import com.galtetro.app.ui.filter.activity.FilterActivity
import com.galtetro.app.ui.fragment.ParentListFragment
import com.galtetro.app.ui.myGaltetro.subscriptions.view.fragment.SubscriptionNotificationDialog
import com.galtetro.app.ui.podcast.presenter.PodcastAudiosPresenter
import com.galtetro.app.ui.presenter.BasePresenter
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.SwipeRefreshHelper
import com.vicpin.presenteradapter.PresenterAdapter
import com.vicpin.kpresenteradapter.extensions.inflate

import torvenor.bajoca.lib.hide
import torvenor.bajoca.lib.show

import javax.inject.Inject


class AudiosPodcastFragment: ParentListFragment(),
                            SwipeRefreshLayout.OnRefreshListener,
                            AudioListController,
                            PodcastAudiosPresenter.PodcastAudiosView {

    /**
     * Set by injectDependencies from a component built for this fragment's podcast.
     */
    @Inject
    lateinit var mPresenter: PodcastAudiosPresenter
    /**
     * Created with the fragment rather than its view, so it keeps its data across view recreation
     * and is reattached in setupRecyclerView.
     */
    private val adapter = AudioListAdapter()
    lateinit var subscriptionDialog: SubscriptionNotificationDialog

    // The page's views (fragment_audios_podcast); null without a view.
    private val audioList: RecyclerView? get() = view?.findViewById(R.id.audioList)
    private val swipeRefreshLayout: SwipeRefreshLayout? get() = view?.findViewById(R.id.swipeRefreshLayout)
    private val touchableContainer: View? get() = view?.findViewById(R.id.touchableContainer)
    private val loadingContent: View? get() = view?.findViewById(R.id.loadingContent)
    private val placeholder: View? get() = view?.findViewById(R.id.placeholder)
    private val noConnectionPlaceholder: View? get() = view?.findViewById(R.id.noConnectionPlaceholder)

    companion object Factory {
        // The podcast is stored under "PODCAST", the key injectDependencies reads back.
        fun newInstance(podcast: Podcast): AudiosPodcastFragment {
            val fragment = AudiosPodcastFragment()
            fragment.arguments = Bundle().apply {
                putParcelable("PODCAST", podcast)
            }
            return fragment
        }
    }

    fun onAudioSelected(audio: AudioView?) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // With a null container the safe call returns null, the fragment has no view, and every
        // view getter above yields null.
        return container?.inflate(R.layout.fragment_audios_podcast)
    }

    /**
     * Wires touch reporting, the options menu, the list, pull-to-refresh and the my-audios button;
     * a missing button, or one that is not a TextView, just leaves it without a listener.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        touchableContainer?.setOnTouchListener(object : View.OnTouchListener {
            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                mPresenter.onUserTouch()
                // Returning false leaves the touch unconsumed, so children still receive it; the
                // presenter is only told the user is active.
                return false
            }
        })
        // Without this call onCreateOptionsMenu and onPrepareOptionsMenu are never invoked for
        // this fragment.
        setHasOptionsMenu(true)
        setupRecyclerView()
        SwipeRefreshHelper.setup(this, swipeRefreshLayout)
        (view?.findViewById<View>(R.id.myAudiosButton) as? TextView)?.setOnClickListener { mPresenter.onMyAudiosClicked() }
    }

    override fun injectDependencies() {
        // The cast throws if no podcast was stored, so the fragment has to be created through
        // newInstance.
        val podcast = arguments?.getParcelable<Podcast>("PODCAST") as Podcast
        GaltetroApplication.getInstance().appGraph.component(requireActivity(), podcast).inject(this)
    }

    override fun getPresenter(): BasePresenter<*> {
        return mPresenter
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun onEmptyAction() {
    }


    private fun setupRecyclerView() {
        // The fragment itself is the adapter's listener, through AudioListController.
        adapter.setCustomListener(this)
        audioList?.layoutManager = LinearLayoutManager(context)
        audioList?.adapter = adapter
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_filter, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // The presenter decides visibility each time the menu is prepared, and
        // invalidateOptionsMenu below triggers that again.
        menu.findItem(R.id.filter_screen)?.isVisible = mPresenter.isFilterVisible()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(item.itemId == R.id.filter_screen) {
            mPresenter.onFilterClicked()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    fun onAudioPlayStateChanged() {
        // The whole list is rebound so every row shows the current play state.
        adapter.notifyDataSetChanged()
        // Also sets the refresh flag on AudioTracksListFragment.
        AudioTracksListFragment.setNeedsRefresh(true)
    }

    override fun getAdapter(): PresenterAdapter<AudioView> {
        return adapter
    }

    override fun getRecyclerView(): RecyclerView {
        // Throws if called while the fragment has no view.
        return audioList!!
    }

    override fun onRefresh() {
        mPresenter.refresh()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Filters apply only for request code 15, the one openFilterScreen uses, with RESULT_OK
        // and an intent; a cancel leaves the current filters in place.
        if(requestCode == 15 && resultCode == Activity.RESULT_OK && data != null){
            val filters = data.getParcelableArrayListExtra<Filter>("filters_extra")
            applyFilters(filters)
            AppUtils.trackAnalyticsEvent(activity, Analytics.PODCAST, R.string.apply_filter)
        }
    }

    override fun showAudios(data: List<AudioView>) {
        // The list is passed in so the adapter can keep the scroll position while the data is
        // replaced.
        adapter.setDataKeepScroll(data, audioList)
        // Load-more is switched on with the first data and stays on until disableLoadMore, so
        // later pages do not register it again.
        if(!adapter.isLoadMoreEnabled){
            adapter.enableLoadMore { mPresenter.loadMore() }
        }
    }

    override fun disableLoadMore() {
        adapter.disableLoadMore()
    }

    override fun setListMode(mode: AudioListMode?) {
        // A null mode is ignored.
        mode?.let { mPresenter.setAudioListMode(it) }
    }

    override fun getListMode(): AudioListMode {
        return mPresenter.getAudioListMode()
    }

    override fun resetSelection() {
        super.resetSelection()
        // After the base class clears the selection, the presenter's mode is put back to NORMAL.
        mPresenter.setAudioListMode(AudioListMode.NORMAL)
    }

    override fun hideRefreshing() {
        // Ends both the swipe spinner and the full-screen loading view started by showLoading.
        swipeRefreshLayout?.isRefreshing = false
        loadingContent?.hide()
    }

    override fun getSection(): Section {
        // Having a subscription reports SUBSCRIPTION, otherwise PODCAST.
        return if (mPresenter.getSubscription() != null) Section.SUBSCRIPTION else Section.PODCAST
    }

    override fun refreshAdapterViews() {
        // A fresh animator is installed before the views are refreshed.
        audioList?.itemAnimator = DefaultItemAnimator()
        adapter.refreshViews(audioList)
    }

    override fun setPlaceholderVisible(visible: Boolean) {
        // The two placeholders are exclusive: true shows the empty placeholder and hides the
        // no-connection one, and false does the reverse.
        placeholder?.visibility = if(visible) View.VISIBLE else View.GONE
        noConnectionPlaceholder?.visibility = if(visible) View.GONE else View.VISIBLE
    }

    override fun hidePlaceholders() {
        placeholder?.hide()
        noConnectionPlaceholder?.hide()
    }

    /**
     * Both placeholders are hidden while loading; hideRefreshing later hides the loading view.
     */
    override fun showLoading() {
        placeholder?.hide()
        loadingContent?.show()
        noConnectionPlaceholder?.hide()
    }

    override fun setAdapterLoading(loading: Boolean) {
        adapter.setLoading(loading)
    }

    /** The filters chosen on the filter screen (here or from the podcast screen). */
    fun applyFilters(filters: ArrayList<Filter>?) {
        mPresenter.applyFilters(filters)
    }

    fun resetList() {
        mPresenter.reset()
    }

    /**
     * This method and the two below cast the host to MainActivity, so any other host throws.
     */
    override fun showHomeTab() {
        (activity as MainActivity).showHome()
    }

    override fun showToast(resId: Int) {
        Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show()
    }

    /**
     * The suppression covers the restricted-API lint check raised by the action bar's
     * invalidateOptionsMenu call.
     */
    @SuppressLint("RestrictedApi")
    override fun invalidateOptionsMenu() {
        (activity as MainActivity).supportActionBar?.invalidateOptionsMenu()
    }

    override fun showMyContent() {
        (activity as MainActivity).selectMenuItem(R.id.menu_my_content)
    }

    /**
     * The filter screen gets the current filters, and its result comes back through
     * onActivityResult under the same code 15.
     */
    override fun openFilterScreen(filters: ArrayList<Filter>) {
        AppUtils.trackAnalyticsEvent(activity, Analytics.AUDIO, R.string.filter)
        val intent = FilterActivity.createIntent(activity, filters)
        startActivityForResult(intent, 15)
    }

    override fun hideList() {
        audioList?.hide()
    }

    override fun showList() {
        // show is called only when the list is not already visible.
        if(audioList?.visibility != View.VISIBLE){
            audioList?.show()
        }
    }
}
