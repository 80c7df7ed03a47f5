/*
 * Shows the new audios from the user's subscriptions, narrowed by filters the user picks, with
 * menu actions to mark everything as read or to open the filter screen. In onCreate the injected
 * presenter loads the filters, which are then pushed into both the service and the cache. When the
 * filter screen returns, the new filters replace those in the service and the presenter, and the
 * list reloads. The presenter calls back through the view methods here to show or hide loading, to
 * open the filter screen and to act as the retry source.
 */
package app.downloads

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import app.home3.AudioListFragment
import app.listing.AudioListView
import app.ext.showDownloadLimitDialog
import app.solvedex.ObriTraNavigator
import app.subscription.AudioSubscriptionRepository
import app.subscriptions.SubscribedAudioTransformer
import com.galtetro.app.R
import com.galtetro.app.data.filter.model.Filter
import com.galtetro.app.data.subscription.api.AudioSubscriptionsService
import com.galtetro.app.interfaces.AudioListProviderStrategy
import com.galtetro.app.interfaces.NewAudiosStrategy
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.Audio
import com.galtetro.app.model.Origin
import com.galtetro.app.model.Section
import com.galtetro.app.premium.presentation.view.activity.PlusActivity
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.WebViewFragment
import com.galtetro.app.ui.filter.activity.FilterActivity
import playback.BasePlayer as Presenter
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.DialogFactory
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.getFragmentComponent
import subscription.presenter.SubscriptionsAudioPresenter
import javax.inject.Inject

/**
 * Fragment to show in a list the user subscriptions audios
 */
class NewAudiosFragment : AudioListFragment<Audio>(),
        SubscriptionsAudioPresenter.SubscriptionsAudioView, AudioListView {

    override fun showFragment(fragment: androidx.fragment.app.Fragment) {}

    companion object {}

    /**
     * service and cache override base-class members and are filled by injection, so they may only
     * be read after initPresenter has run; before that the lateinit access throws.
     */
    @Inject override lateinit var service: AudioSubscriptionsService
    @Inject override lateinit var cache: AudioSubscriptionRepository

    @Inject lateinit var mPresenter: SubscriptionsAudioPresenter

    private var spanCount = 3

    override fun getProviderStrategy(): AudioListProviderStrategy = NewAudiosStrategy()

    override val title: String
        get() = getString(R.string.settings_new_episodes)

    override val titleGravity
        get() = spanCount

    override fun trackEvent(position: Int, customFirebaseEventFactory: CustomFirebaseEventFactory) {}

    /**
     * createMapper and createAudioAdsTransformer both hand back the same injected
     * subscriptionMapper, so items are mapped by SubscribedAudioTransformer either way.
     */
    override fun createAudioAdsTransformer() = subscriptionMapper

    override fun createMapper() = createAudioAdsTransformer()

    override fun refresh2() {
        // No implement
    }

    /**
     * Opens the podcast for the given objectEvent value through ObriTraNavigator, tagging it with
     * the PodcastAudioList event and the AUDIO_INFO origin.
     */
    override fun openPodcast(objectEvent: Long) {
        ObriTraNavigator.startObriTraTracked(
                requireContext(),
                objectEvent,
                CustomFirebaseEventFactory.PodcastAudioList,
                WebViewFragment.Origin.AUDIO_INFO)
    }

    /**
     * Separate the initialization of the cache from onCreate call
     */
    private fun init() {
        // loadFilters must run before the two assignments, which both take whatever
        // mPresenter.filters holds at that moment; init reads three injected fields, so injection
        // must already have happened when onCreate calls it.
        mPresenter.loadFilters()
        service.filters = mPresenter.filters
        cache.filters = mPresenter.filters
    }

    override val origin: Origin
        get() = Origin.NEW_AUDIOS_FRAGMENT

    override val section: Section
        get() = Section.NEW_AUDIOS

    override fun setPosition(position: Int) {
        showDownloadLimitDialog(position)
    }

    override fun getRetryObservable(): Presenter<Any> {
        return mPresenter as Presenter<Any>
    }

    /*** UI */

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setHasOptionsMenu(true)
        cache.origin = Origin.NEW_AUDIOS_FRAGMENT

        // The empty layout holds the goFilters button, so an empty result still offers a way into
        // the filter screen through the presenter.
        recycler?.setEmptyLayout(R.layout.placeholder_empty_filter)
        recycler?.findViewById<Button>(R.id.goFilters)?.setOnClickListener { mPresenter.openFilters() }

        (activity as? MainActivity)?.title = ""
        (activity as? MainActivity)?.setSupportActionBar(toolbar)
    }

    /**
     * Called back by the presenter after openFilters; the request code must equal the 15 checked
     * in onActivityResult or the chosen filters are ignored.
     */
    override fun showFilters(filters: ArrayList<Filter>) {
        // 15 is the request code of the filter screen
        startActivityForResult(FilterActivity.createIntent(activity, filters), 15)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // All three conditions must hold: a cancelled filter screen (RESULT_CANCELED) or a result
        // without data leaves the filters and the list untouched.
        if (requestCode == 15 && resultCode == Activity.RESULT_OK && data != null) {
            // When the filters_extra list is missing, the let block is skipped but the list still
            // reloads and the event is still tracked.
            data.getParcelableArrayListExtra<Filter>("filters_extra")?.let {
                // The new list goes to the service and the presenter; cache.filters is not
                // assigned here.
                service.filters = it
                mPresenter.updateFilters(it)
            }
            recycler?.reloadData()
            AppUtils.trackAnalyticsEvent(activity, Analytics.AUDIO, R.string.apply_filter)
        }
    }

    @Inject lateinit var subscriptionMapper: SubscribedAudioTransformer

    override fun initPresenter() {
        getFragmentComponent().inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clearing first drops any items added by super or other contributors, so the menu shows
        // only the menu_new_audios_subscriptions entries.
        menu.clear()
        inflater.inflate(R.menu.menu_new_audios_subscriptions, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Marking all as read is handed to the presenter, yet the return value still comes
            // from super, so this branch does not itself report the item as consumed;
            // filter_screen instead returns true.
            R.id.action_markAsRead -> {
                mPresenter.markAllAsRead()
                super.onOptionsItemSelected(item)
            }
            R.id.filter_screen -> {
                mPresenter.openFilters()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        mPresenter.trackCurrentScreen("NewAudiosFragment")
    }

    override fun onStart() {
        super.onStart()
        AppUtils.trackScreenView(activity, getString(R.string.subscription_view_audios))
    }

    override fun onStop() {
        super.onStop()
        AppUtils.trackActivityStop(activity)
    }

    /**
     * Holds only the most recent dialog from showLoading; hideLoading does nothing when none was
     * shown.
     */
    private var loadingDialog: AlertDialog? = null

    override fun showLoading() {
        loadingDialog = DialogFactory.showProgressDialog(context, R.string.dialog_loading)
    }

    override fun hideLoading() {
        loadingDialog?.dismiss()
    }

    /**
     * Opens the Plus screen with the explore-episode strategy and calls no base behaviour.
     */
    override fun onBackPressed2() {
        startActivity(PlusActivity.createIntent(
                requireContext(),
                PremiumPlusStrategy.PlusFromExploreEpisodeStrategy()))
    }
}
