/*
 * Lists the user's podcast subscriptions in a clean recycler view, sorted by podcast name. The
 * presenter hands over the subscription service and repository through showSubscriptions, which
 * builds the adapter, loads the data with the sorter and turns off pull-to-refresh shortly after
 * loading. The action bar title is set once the activity is created, and screen start and stop are
 * tracked with AppUtils.
 */
package app.settings.appearance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import adapter.GenericAdapter
import app.binding.SettingsSubscriptionsBinding
import app.notification.subscription.SubscriptionsPresenter
import app.subscription.SubscriptionRepository
import app.subscription.holder.SubscriptionViewHolder
import app.ui.audio.BaseAudioFragment
import com.galtetro.app.R
import com.galtetro.app.data.subscription.api.SubscriptionsService
import com.galtetro.app.model.Subscription
import playback.BasePlayer as Presenter
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.getFragmentComponent
import com.vicpin.cleanrecycler.view.CleanRecyclerView
import com.vicpin.cleanrecycler.view.SimpleCleanRecyclerView
import torvenor.bajoca.lib.after
import javax.inject.Inject
import transformer.ListTransformer

class SubscriptionNotificationsFragment : BaseAudioFragment(), SubscriptionsPresenter.SubscriptionsView {

    @Inject
    lateinit var mPresenter: SubscriptionsPresenter

    private var adapter: GenericAdapter<Subscription>? = null
    private var _binding: SettingsSubscriptionsBinding? = null
    private val binding get() = _binding!!

    /**
     * The cast is unchecked, and mPresenter must already be injected by initPresenter when this is
     * called.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getPresenter() = mPresenter as Presenter<Any>

    override fun initPresenter() {
        getFragmentComponent().inject(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The host must be an AppCompatActivity with a support action bar, or the cast or the !!
        // throws.
        val actionbar: ActionBar = (getHostActivity() as AppCompatActivity).supportActionBar!!
        actionbar.setTitle(R.string.settings_notifications_title)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = SettingsSubscriptionsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Each call builds a new adapter that replaces any earlier one, sets this fragment as its
     * custom listener, and loads through the service and repository with SubscriptionSorter
     * applied.
     */
    @Suppress("UNCHECKED_CAST")
    override fun showSubscriptions(service: SubscriptionsService, cache: SubscriptionRepository) {
        (binding.list as SimpleCleanRecyclerView<Subscription>?)?.let { rv ->
            adapter = GenericAdapter(
                SubscriptionViewHolder::class.java,
                R.layout.adapter_settings_subscription
            )
            adapter?.let { theAdapter ->
                theAdapter.setCustomListener(this)
                rv.load(theAdapter, service, cache, SubscriptionSorter())
            }
            rv.setEventListener { event ->
                when (event) {
                    CleanRecyclerView.Event.DATA_LOADED, CleanRecyclerView.Event.VIEW_LOADED -> {
                        // Refresh is disabled 500 ms after each DATA_LOADED or VIEW_LOADED event;
                        // all other events are ignored.
                        after(500L) {
                            rv.setRefreshEnabled(false)
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        AppUtils.trackScreenView(getHostActivity(), resources.getString(R.string.new_episodes))
    }

    override fun onStop() {
        super.onStop()
        AppUtils.trackActivityStop(getHostActivity())
    }

    /**
     * Returns a new list sorted by podcast name and leaves the input list as it was.
     */
    class SubscriptionSorter : ListTransformer<Subscription, Subscription>() {
        override fun transform(dataEntityCollection: List<Subscription>): List<Subscription> {
            return dataEntityCollection.sortedWith(NameComparator())
        }

        class NameComparator : Comparator<Subscription> {
            override fun compare(o: Subscription, o1: Subscription): Int {
                // compareValues puts null names first, then uses case-sensitive String order:
                // null, 'Zeta', 'alpha', because 'Z' sorts before 'a'. A null podcast counts as a
                // null name.
                return compareValues(o.podcast?.name, o1.podcast?.name)
            }
        }
    }
}
