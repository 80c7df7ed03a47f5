/*
 * Shows a grid of subscriptions for a smart list and lets the user pick which ones feed it. The
 * presenter is injected in initPresenter and loads subscriptions from the configuration held by
 * the base class. It then drives the screen through showSubscriptions, setSelectAllChecked and
 * saveConfiguration. Each selection change in the adapter makes the presenter recompute the
 * select-all state and save the picks, and the next button hands control to the presenter's
 * applyConfiguration. The view binding exists only between onCreateView and onDestroyView.
 */
package app.ui.audiolist

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import app.adapter2.SubscriptionAdapter
import app.binding.SubsAddListBinding
import torvenor.bajoca.lib.ifNotNull
import app.ext.setOnClickListenerDebounce
import imageloader.ImageLoader
import com.galtetro.app.model.SelectSubscriptionView
import com.galtetro.app.model.SmartListConfiguration
import app.playlist.detail.SubscriptionSelectPresenter
import app.playlist.detail.SubscriptionSelectPresenter.SubscriptionSelectView as SubscriptionSelectionView
import playback.BasePlayer as Presenter
import com.galtetro.app.ui.playlist.activity.SmListFormResumeActivity
import com.galtetro.app.ui.playlist.fragment.smartlist.StrategyFactory
import com.galtetro.app.util.getFragmentComponent
import javax.inject.Inject

class SelectSubscriptionsFragment : BaseSmartListFragment(), SubscriptionSelectionView {

    @Inject
    lateinit var mPresenter: SubscriptionSelectPresenter
    @Inject
    lateinit var imageLoader: ImageLoader
    @Inject
    lateinit var appContext : Context

    /**
     * Configuration reads and writes go through the presenter, so the base class always sees the
     * presenter's current selection.
     */
    override fun getCurrentConfiguration() = mPresenter.getConfiguration()

    override fun applyConfiguration(configuration: SmartListConfiguration) {
        mPresenter.setConfiguration(configuration)
    }

    /**
     * The next button's enabled state follows this flag, so the user cannot continue while it is
     * false.
     */
    override fun setSelectAllChecked(checked: Boolean) {
        binding.mbNext.isEnabled = checked
    }

    private var _binding: SubsAddListBinding? = null
    /**
     * Reading this outside the onCreateView–onDestroyView window throws, because _binding is null
     * there.
     */
    private val binding: SubsAddListBinding
        get() = _binding!!

    /**
     * The adapter is built once and reused each time setupLayoutManager runs after a rotation, so
     * its items survive. Every selection change first refreshes the select-all state and then
     * saves the picks.
     */
    private val adapter by lazy {
        SubscriptionAdapter({
            mPresenter.updateSelectAll()
            mPresenter.saveSelectedPodcasts()
        }, imageLoader, appContext)
    }

    /**
     * The as? cast yields null instead of throwing when the presenter is not a BasePlayer.
     */
    override fun getPresenter(): Presenter<Any>? = mPresenter as? Presenter<Any>

    override fun initPresenter() {
        getFragmentComponent().inject(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setupLayoutManager()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = SubsAddListBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a configuration from the base class nothing is loaded, and the grid stays empty.
        getConfiguration()?.let {
            mPresenter.loadSubscriptions(it)
        }
        setupLayoutManager()

        binding.mbNext.setOnClickListenerDebounce{
            mPresenter.applyConfiguration()
        }
    }

    /**
     * Both a context and a strategy factory are required, and if either is null nothing opens. The
     * request is made through the activity, so the result reaches the activity rather than this
     * fragment.
     */
    override fun saveConfiguration(smartListConfiguration: SmartListConfiguration) {
        ifNotNull(context, this.strategyFactory) { context, strategyFactory->
            val intent = SmListFormResumeActivity.newIntent(context, smartListConfiguration, strategyFactory)
            activity?.startActivityForResult(intent, 36478)
        }

    }

    fun setupLayoutManager() {
        // In portrait there are 3 spans: item 0 fills a row, then items 1–3 share the next one. In
        // landscape, 4 items fit per row.
        val spanCount = if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) 3 else 4
        val layoutManager = GridLayoutManager(context, spanCount, GridLayoutManager.VERTICAL, false)

        layoutManager.spanSizeLookup = GridSpanSizeLookup(spanCount)

        binding.rvSubs.layoutManager = layoutManager

        binding.rvSubs.adapter = adapter
    }

    override fun showSubscriptions(data: List<SelectSubscriptionView>) {
        if (data.isNotEmpty()) {
            binding.rlEmptyPlaceHolder.visibility = View.GONE
            binding.rvSubs.visibility = View.VISIBLE

            adapter.updateItems(data)
        } else {
            // Resetting alpha to 0 lets the placeholder fade in over 500 ms every time an empty
            // list arrives.
            binding.rlEmptyPlaceHolder.alpha = 0f
            binding.rlEmptyPlaceHolder.visibility = View.VISIBLE
            binding.rvSubs.visibility = View.GONE
            binding.rlEmptyPlaceHolder.animate().setDuration(500).alpha(1f).start()
        }
    }

    // The first item fills a whole row.
    private class GridSpanSizeLookup(private val spanCount: Int) : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int) = if (position == 0) spanCount else 1
    }

    companion object {
        fun newInstance(configuration: SmartListConfiguration, strategyFactory: StrategyFactory) : SelectSubscriptionsFragment{
            return SelectSubscriptionsFragment().apply {
                Factory.attachArguments(this, configuration, strategyFactory)
            }
        }
    }
}
