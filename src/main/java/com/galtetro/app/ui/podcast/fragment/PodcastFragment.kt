/*
 * Shows one podcast as a screen with a header child fragment, a two-tab ViewPager (audios, then
 * community) and a header toolbar that stands in for the activity's toolbar while the screen is
 * shown. newInstance packs the podcast, an optional object id and type, and several flags into the
 * arguments bundle, and later lifecycle methods read them back from there. The injected presenter
 * drives the screen through the PodcastPresenter.View callbacks: title, loading dialog, menus,
 * sharing, filtering and opening the audio activity. A static counter shared by every instance
 * decides when the activity toolbar comes back.
 */
package com.galtetro.app.ui.podcast.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.data.filter.model.Filter
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.Audio
import com.galtetro.app.model.Comment
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.Subscription
import com.galtetro.app.model.EvteTo
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.fragment.ParentFragment
import com.galtetro.app.ui.myGaltetro.subscriptions.view.fragment.SubscriptionNotificationDialog
import com.galtetro.app.ui.podcast.adapter.PodcastPagerAdapter
import com.galtetro.app.ui.podcast.util.EvteToLauncher
import com.galtetro.app.ui.podcast.presenter.PodcastPresenter
import com.galtetro.app.ui.view.audio.AudioActivity
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.DialogUtils
import com.vicpin.kpresenteradapter.extensions.inflate
import javax.inject.Inject

class PodcastFragment : ParentFragment(), HeaderPodcastFragment.HeaderCallback, PodcastPresenter.View {

    // Counts fragment views from onCreateView to onDestroyView. The shared activity toolbar is shown again
    // only when this count drops back to zero.
    companion object {
        private var instanceCount = 0

        fun getActiveFragmentCount() = instanceCount

        /**
         * objectId is stored only when positive, and openAudioActivity reads it back with a
         * default of 0, so 0 means no object. The type is stored as its enum name so that
         * Comment.Type.valueOf can turn it back. The three booleans are always written.
         */
        fun newInstance(podcast: Podcast, objectId: Long = 0, plusIconId: Comment.Type? = null, fromUserContext: Boolean = false, fromPendingComment: Boolean = false, showCommunity: Boolean = false): PodcastFragment {
            val fragment = PodcastFragment()

            fragment.arguments = Bundle()
            fragment.arguments?.putParcelable("PODCAST", podcast)
            if (objectId > 0) {
                fragment.arguments?.putLong("OBJECT_ID", objectId)
            }
            plusIconId?.let {
                fragment.arguments?.putString("OBJECT_TYPE", it.name)
            }
            fragment.arguments?.putBoolean("SHOW_COMMUNITY", showCommunity)
            fragment.arguments?.putBoolean("FROM_USER_CONTEXT", fromUserContext)
            fragment.arguments?.putBoolean("FROM_PENDING_COMMENT", fromPendingComment)
            return fragment

        }

        /**
         * Passes 0 and null, so no OBJECT_ID or OBJECT_TYPE is stored, and fromPendingComment and
         * showCommunity are false.
         */
        fun newInstanceFromUserContext(podcast: Podcast, fromUserContext: Boolean): PodcastFragment {
            return newInstance(podcast, 0, null, fromUserContext, false)
        }
    }

    @Inject
    lateinit var subscriptionNotificationDialog : SubscriptionNotificationDialog

    /**
     * Holds the dialog from the latest showLoading call, which is the one hideLoading dismisses.
     */
    private var loadingDialog : AlertDialog? = null

    @Inject
    lateinit var mPresenter : PodcastPresenter

    private var toolbar: Toolbar? = null

    // The screen's views (fragment_podcast).
    private val pager: ViewPager get() = requireView().findViewById(R.id.pager)
    /**
     * Like pager above, these getters call findViewById through requireView on every access, so
     * they throw if used before onCreateView returns or after onDestroyView.
     */
    private val tabLayout: TabLayout get() = requireView().findViewById(R.id.tabLayout)
    private val toolbarTitle: TextView get() = requireView().findViewById(R.id.toolbarTitle)

    override fun getBaseActivity(): Activity? = activity

    /**
     * mPresenter is lateinit and is read here, so injectDependencies must already have run or this
     * throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter.setFromPendingComment(arguments?.getBoolean("FROM_PENDING_COMMENT", false) ?: false )
        arguments?.getString("OBJECT_TYPE")?.let {
            if (it.isNotBlank()) {
                // valueOf throws on a name that is not a Comment.Type constant; newInstance writes
                // it.name, so its own values match.
                mPresenter.setObjectType(Comment.Type.valueOf(it))
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Paired with the decrement in onDestroyView. It runs even if inflation yields null.
        instanceCount++

        var view = container?.inflate(R.layout.fragment_podcast)

        // Hides the activity's shared toolbar and makes the inflated headerToolbar the support
        // action bar, so the title and options menu go to the header instead.
        toolbar = activity?.findViewById(R.id.toolbar)
        toolbar?.visibility = View.GONE

        view?.let {
            (activity as AppCompatActivity).setSupportActionBar(it.findViewById<Toolbar>(R.id.headerToolbar))
        }

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true)

        //Init pager
        pager.adapter = PodcastPagerAdapter(childFragmentManager, mPresenter.getPodcast(), listOf(getString(R.string.podcast_audios), getString(R.string.community_tab)))
        // The title list puts audios at index 0 and community at index 1, the index that
        // SHOW_COMMUNITY and showCommunityTab select.
        tabLayout.setupWithViewPager(pager)

        //Init header
        val transaction = childFragmentManager.beginTransaction()
        if (transaction != null) {
            // The header gets the same PODCAST parcel. The cast throws if the argument is missing.
            transaction.replace(R.id.headerContainer, HeaderPodcastFragment.newInstance(arguments?.getParcelable<Podcast>("PODCAST") as Podcast))
            transaction.commit()
        }

        // Runs after the pager and header are set up, so presenter callbacks such as setTitle or
        // showFilteredAudios find the views in place.
        mPresenter.onViewCreated()

        // Attached before SHOW_COMMUNITY is handled, so setting currentItem to 1 below also
        // reaches mPresenter.onPageSelected(1).
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                mPresenter.onPageSelected(position)
            }

        })

        // scroll to community page if requested
        arguments?.let {
            if (it.getBoolean("SHOW_COMMUNITY", false)) {
                pager.currentItem = 1
            }
        }
    }

    override fun onStart() {
        super.onStart()
        AppUtils.trackScreenView(activity, getString(R.string.on_demand_podcast_list))
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hides the activity toolbar again each time this fragment becomes visible after being
        // hidden.
        if(!hidden){
            toolbar?.visibility = View.GONE
        }
    }

    override fun onStop() {
        super.onStop()
        AppUtils.trackActivityStop(activity)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Example: with two podcast screens stacked the count is 2. Destroying one leaves 1 and
        // the toolbar stays hidden. Destroying the last gives 0 and shows it again. In both cases
        // the activity toolbar is set back as the support action bar.
        instanceCount--
        if (instanceCount == 0)
            toolbar?.let {
                it.visibility = View.VISIBLE
            }

        (activity as AppCompatActivity).setSupportActionBar(toolbar)
    }

    override fun injectDependencies() {
        // The component is built from the activity and this podcast, so the injected presenter
        // belongs to this podcast.
        val podcast = arguments?.getParcelable<Podcast>("PODCAST") as Podcast
        GaltetroApplication.getInstance().appGraph.component(requireActivity(), podcast).inject(this)
    }

    override fun getPresenter() = mPresenter

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // A null subscription picks menu_podcast, any other value picks menu_subscriptions.
        // invalidateMenu makes this run again after the subscription changes.
        when (mPresenter.getSubscription()) {
            null -> inflater.inflate(R.menu.menu_podcast, menu)
            else -> inflater.inflate(R.menu.menu_subscriptions, menu)
        }
    }

    /**
     * Each known item hands off to the presenter and consumes the event. Other ids go to the
     * superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            item.itemId == R.id.action_download_settings -> {
                mPresenter.onDownloadSettingsClicked()
                return true
            }
            item.itemId == R.id.action_notifications -> {
                mPresenter.onNotificationsClicked()
                return true
            }
            item.itemId == R.id.action_markAsRead -> {
                mPresenter.onMarkAsReadClicked()
                return true
            }
            item.itemId == R.id.action_share -> {
                mPresenter.onShareClicked()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // Only a result with requestCode 15, RESULT_OK and non-null data is used. Its
            // "filters_extra" list goes to the presenter and is then tracked as an analytics
            // event.
            requestCode == 15 && resultCode == Activity.RESULT_OK && data != null -> {
                mPresenter.applyFilters(data.getParcelableArrayListExtra<Filter>("filters_extra"))
                AppUtils.trackAnalyticsEvent(activity, Analytics.PODCAST, R.string.apply_filter)
            }
        }
    }

    override fun setTitle(title: String) {
        // The title is written both to the support action bar and to the toolbarTitle view in the
        // layout.
        val actionBar: ActionBar? = (activity as AppCompatActivity).supportActionBar
        actionBar?.title = title
        toolbarTitle.text = title
    }

    override fun isSubscribed(): Boolean? {
        // Returns null only when there are no arguments. After onSupportClicked removes the key,
        // it returns the default false.
        return arguments?.getBoolean("FROM_USER_CONTEXT", false)
    }

    override fun onSupportClicked() {
        arguments?.apply {
            remove("FROM_USER_CONTEXT")
        }
    }

    override fun showLoading() {
        loadingDialog = DialogUtils.showLoadingDialog(context, R.string.dialog_loading)
    }

    override fun hideLoading() {
        loadingDialog?.dismiss()
    }

    override fun sharePodcast(podcast: Podcast) {
        AppUtils.trackAnalyticsEvent(activity, Analytics.PODCAST, R.string.share_page)
        AppUtils.sharePodcast(activity, podcast)
    }

    override fun showSubscriptionNotification(podcast: Podcast) {
        // showDialog is called before buildAlert, in that order.
        subscriptionNotificationDialog.showDialog(activity, podcast, activity?.layoutInflater, true)
        subscriptionNotificationDialog.buildAlert()
    }

    override fun showEvteTo(evteTo: EvteTo, audio: Audio?, subscription: Subscription?) {
        // Does nothing while the fragment is not attached to a context.
        context?.let {
            EvteToLauncher.showEvteTo(it, evteTo, audio ,subscription)
        }
    }

    override fun isExpanded(): Boolean {
        // Both this and setSubscribed simply delegate to the presenter, which keeps that state.
        return mPresenter.isExpanded()
    }

    override fun setSubscribed(subscribed: Boolean) {
        mPresenter.setSubscribed(subscribed)
    }

    /**
     * Takes effect only when the current page is an AudiosPodcastFragment. On the community page
     * nothing happens.
     */
    override fun showFilteredAudios(filters: ArrayList<Filter>) {
        ((pager.adapter as? PodcastPagerAdapter)?.getCurrentFragment() as? AudiosPodcastFragment)?.applyFilters(filters)
    }

    /**
     * As with filtering, the list reset applies only when the audios page is current.
     */
    override fun onDescriptionClicked() {
        (pager.adapter as? PodcastPagerAdapter)?.getCurrentFragment()?.let {
            (it as? AudiosPodcastFragment)?.resetList()
        }
    }

    @SuppressLint("RestrictedApi")
    override fun invalidateMenu() {
        // Casts to MainActivity, so this throws if the fragment is hosted by any other activity.
        val supportActionBar = (activity as MainActivity).supportActionBar
        //to force call to onCreateOptionsMenu(Menu menu, MenuInflater inflater)
        supportActionBar?.invalidateOptionsMenu()
    }

    override fun showCommunityTab(podcast: Podcast) {
        // Jumps to the community tab without animation, and only when the adapter has at least two
        // pages.
        if ((pager.adapter?.count ?: 0) > 1) {
            pager.setCurrentItem(1, false)
        }
    }

    override fun openAudioActivity(podcast: Podcast) {
        // Starts AudioActivity only when both a positive OBJECT_ID and an OBJECT_TYPE were given.
        // For example, newInstance(podcast, 42, type) opens the comment view for object 42, while
        // an id of 0 is never stored and nothing starts.
        val objectId = arguments?.getLong("OBJECT_ID", 0) ?: 0L
        arguments?.getString("OBJECT_TYPE")?.let { objectType ->
            if (objectId > 0) {
                context?.let {
                    it.startActivity(
                        AudioActivity.createCommentIntent(it, objectId, Comment.Type.valueOf(objectType), podcast = podcast)
                    )
                }
            }
        }
    }

}
