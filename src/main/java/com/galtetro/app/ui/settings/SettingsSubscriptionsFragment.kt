/*
 * Shows the user's subscriptions as a list in the settings screen. When loadSubscriptions is
 * called, it builds an adapter and hands the list view the service, the cache and
 * SubscriptionMapper, which sorts results by podcast name. A RefreshOnLoadListener turns off
 * refresh on the list shortly after the view or data loads. View lookups go through an id-keyed
 * cache that is emptied in onDestroyView.
 */
package com.galtetro.app.ui.settings

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.galtetro.app.R
import com.galtetro.app.data.subscription.api.SubscriptionsService as SubscriptionService
import app.subscription.SubscriptionRepository as SubscriptionCache
import com.galtetro.app.model.Subscription
import com.galtetro.app.ui.fragment.ParentFragment
import com.galtetro.app.ui.presenter.BasePresenter
import app.subscription.holder.SubscriptionViewHolder as SubscriptionItemHolder
import com.galtetro.app.ui.presenter.settings.SubscriptionsPresenter
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.Injector
import adapter.GenericAdapter
import com.vicpin.cleanrecycler.view.CleanRecyclerView
import com.vicpin.cleanrecycler.view.SimpleCleanRecyclerView
import transformer.ListTransformer
import javax.inject.Inject
import torvenor.bajoca.lib.after

/**
 * Fragment for subscription settings
 */
class SettingsSubscriptionsFragment : ParentFragment(), SubscriptionsPresenter.SubscriptionsView {

    /**
     * Set by injectDependencies through Injector; as lateinit, reading it before injection throws.
     */
    @Inject
    lateinit var presenter: SubscriptionsPresenter
    private var adapter: GenericAdapter<Subscription>? = null

    /**
     * Created lazily by getCachedView and cleared in onDestroyView, so views from a destroyed
     * layout are not reused.
     */
    private var viewCache: HashMap<Int, View?>? = null

    // Injections
    override fun injectDependencies() {
        Injector.getComponent(this).inject(this)
    }

    // Presenters
    override fun getPresenter(): BasePresenter<*> = presenter

    // Inflates
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_settings_subscriptions, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Throws if the host activity is not an AppCompatActivity or has no support action bar.
        val supportActionBar = (activity as AppCompatActivity).supportActionBar
        supportActionBar!!.setTitle(R.string.settings_notifications_title)
    }

    override fun onStart() {
        super.onStart()
        AppUtils.trackScreenView(activity, resources.getString(R.string.new_episodes))
    }

    override fun onStop() {
        super.onStop()
        AppUtils.trackActivityStop(activity)
    }

    override fun loadSubscriptions(service: SubscriptionService, cache: SubscriptionCache) {
        // If the fragment has no view yet, getCachedView returns null and nothing is loaded.
        getCachedView(R.id.list)?.let {
            val subscriptionList = it as SimpleCleanRecyclerView<Subscription>
            // Each call builds a new adapter, replacing any earlier one; the fragment itself is
            // set as its custom listener.
            adapter = GenericAdapter(SubscriptionItemHolder::class.java,
                    R.layout.adapter_settings_subscription)
            adapter?.setCustomListener(this)
            subscriptionList.load(adapter!!, service, cache, SubscriptionMapper())
            subscriptionList.setEventListener(RefreshOnLoadListener(subscriptionList))
        }
    }

    /**
     * Reacts only to VIEW_LOADED and DATA_LOADED, each time passing a block that disables refresh
     * to 500L.after; all other events are ignored.
     */
    class RefreshOnLoadListener(private val view: SimpleCleanRecyclerView<*>) : (CleanRecyclerView.Event) -> Unit {
        override fun invoke(it: CleanRecyclerView.Event) {
            when(it) {
                CleanRecyclerView.Event.VIEW_LOADED -> {
                    500L.after {
                        view.setRefreshEnabled(false)
                    }
                }
                CleanRecyclerView.Event.DATA_LOADED -> {
                    500L.after {
                        view.setRefreshEnabled(false)
                    }
                }
                else -> { }
            }

        }

    }

    // Looks up a view by id in the fragment's view, caching the result
    fun getCachedView(id: Int): View? {
        if (viewCache == null)
            viewCache = HashMap<Int, View?>()

        var view: View? = viewCache?.get(id)
        // A stored null (id not found) looks the same as a missing entry, so such ids are searched
        // again on every call. If getView() is null, nothing is cached.
        if (view == null) {
            view = getView() ?: return null
            view = view?.findViewById(id)
            viewCache?.put(id, view)
        }
        return view
    }

    fun clearCachedViews() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing after the view is destroyed makes later lookups search the next view hierarchy.
        clearCachedViews()
    }

    class SubscriptionMapper : ListTransformer<Subscription, Subscription>() {
        override fun transform(dataEntityCollection: List<Subscription>): List<Subscription> {
            // Returns a new list. compareBy puts null podcasts or names first and keeps equal keys
            // in input order, so names "b", null, "a" become null, "a", "b".
            return dataEntityCollection.sortedWith(compareBy { it.podcast?.name })
        }
    }
}
