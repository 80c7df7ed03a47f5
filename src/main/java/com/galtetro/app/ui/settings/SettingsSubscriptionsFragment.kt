package com.galtetro.app.ui.settings

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.galtetro.app.R
import com.galtetro.app.resources.ViewIds
import com.galtetro.app.data.subscription.service.SubscriptionService
import com.galtetro.app.data.subscription.cache.SubscriptionCache
import com.galtetro.app.model.Subscription
import com.galtetro.app.ui.fragment.ParentFragment
import com.galtetro.app.ui.presenter.BasePresenter
import com.galtetro.app.ui.presenter.adapter.SubscriptionItemHolder
import com.galtetro.app.ui.presenter.settings.SubscriptionsPresenter
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.Injector
import com.vicpin.presenteradapter.PresenterAdapter
import com.vicpin.presenteradapter.SimplePresenterAdapter
import com.vicpin.cleanrecyclerview.repository.datasource.CacheDataSource
import com.vicpin.cleanrecyclerview.repository.datasource.CloudDataSource
import com.vicpin.cleanrecyclerview.view.CleanRecyclerView
import com.vicpin.cleanrecyclerview.view.SimpleCleanRecyclerView
import com.vicpin.cleanrecyclerview.view.interfaces.CollectionMapper
import torvenor.bajoca.lib.after

/**
 * Fragment for subscription settings
 */
class SettingsSubscriptionsFragment : ParentFragment(), SubscriptionsPresenter.SubscriptionsView {

    lateinit var presenter: SubscriptionsPresenter
    private var adapter: SimplePresenterAdapter<Subscription>? = null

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
        // The view is not attached here because the fragment manager adds it to the container.
        return inflater.inflate(R.layout.fragment_settings_subscriptions, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The host must be an AppCompatActivity with a support action bar, or this throws.
        val supportActionBar = (activity as AppCompatActivity).supportActionBar
        supportActionBar!!.setTitle(R.string.settings_notifications_title)
    }

    override fun onStart() {
        super.onStart()
        AppUtils.startScreen(activity, resources.getString(R.string.new_episodes))
    }

    override fun onStop() {
        super.onStop()
        // This pairs with startScreen in onStart.
        AppUtils.stopScreen(activity)
    }

    override fun loadSubscriptions(service: SubscriptionService, cache: SubscriptionCache) {
        // If the list view is not available yet, nothing is loaded and the adapter stays unset.
        getCachedView(ViewIds.list)?.let {
            val subscriptionList = it as SimpleCleanRecyclerView<Subscription>
            adapter = SimplePresenterAdapter(SubscriptionItemHolder::class.java,
                    R.layout.adapter_settings_subscription)
            adapter?.setCustomListener(this)
            // The service and cache must also be a CloudDataSource and a CacheDataSource, or these
            // casts throw.
            subscriptionList.load(adapter as PresenterAdapter<Subscription>, service as CloudDataSource,
                    cache as CacheDataSource, SubscriptionMapper())
            subscriptionList.setEventListener(RefreshOnLoadListener(subscriptionList))
        }
    }

    class RefreshOnLoadListener(private val view: SimpleCleanRecyclerView<*>) : (CleanRecyclerView.Event) -> Unit {
        override fun invoke(it: CleanRecyclerView.Event) {
            when(it) {
                // After either load event, pull-to-refresh is turned off 500 ms later. Other
                // events are ignored.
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
        // Entries are cleared in onDestroyView so that a recreated view never gets views from the
        // old hierarchy.
        if (viewCache == null)
            viewCache = HashMap<Int, View?>()

        var view: View? = viewCache?.get(id)
        if (view == null) {
            // Before the view exists or after it is gone, this returns null and caches nothing.
            view = getView() ?: return null
            view = view?.findViewById(id)
            // A missing id is stored as null, so the next call searches again.
            viewCache?.put(id, view)
        }
        return view
    }

    fun clearCachedViews() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCachedViews()
    }

    class SubscriptionMapper : CollectionMapper<Subscription, Subscription> {
        override fun transform(dataEntityCollection: List<out Subscription>): List<Subscription> {
            // Subscriptions are ordered by podcast name. A null podcast or null name sorts first,
            // so names [null, "B", "A"] become [null, "A", "B"].
            return dataEntityCollection.sortedWith(compareBy { it.podcast?.name })
        }
    }
}
