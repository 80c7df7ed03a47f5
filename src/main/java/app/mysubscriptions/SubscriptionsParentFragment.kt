/*
 * Top-level subscriptions screen: a toolbar, a child content area, and a floating add button.
 * SubscriptionsParentPresenter decides what appears, through showList (tabs of subscriptions),
 * showPlaceholder (recommendations) or showPaywall (a separate screen). PageTrackerViewModel
 * follows the screen's life: onResume on resume, onPause on pause, onBack and onBackFromPlayer on
 * the refresh callbacks, and close when the view is destroyed. Child fragments call
 * hideAddSubscriptionButton and showAddSubscriptionButton while their lists scroll.
 */
package app.mysubscriptions

import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.galtetro.app.R
import app.binding.ParentSubscriptionsBinding
import app.di.session.PageTrackerViewModel
import app.ext.getAttrColor
import app.listing.RefreshListener
import app.screen.ScreenView
import com.galtetro.app.ui.MainActivity
import app.ui.audio.BaseAudioFragment
import playback.BasePlayer as Presenter
import com.galtetro.app.ui.subscription.presenter.SubscriptionsParentPresenter
import com.galtetro.app.util.AbTestStrings
import com.galtetro.app.util.AppLog
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.applyToolbarTopMargin
import com.galtetro.app.util.getFragmentComponent
import torvenor.bajoca.lib.visible
import javax.inject.Inject

class SubscriptionsParentFragment : BaseAudioFragment(), SubscriptionsParentPresenter.View, RefreshListener, ScreenView {

    private var _binding: ParentSubscriptionsBinding? = null
    private val binding: ParentSubscriptionsBinding
        get() = _binding!!

    @Inject
    lateinit var subscriptionsPresenter: SubscriptionsParentPresenter

    /**
     * The safe cast returns null rather than throwing if the presenter is not a BasePlayer.
     */
    override fun getPresenter(): Presenter<Any>? = subscriptionsPresenter as? Presenter<Any>

    /**
     * requireContext throws if the fragment is not attached.
     */
    override val screenTitle: String
        get() = requireContext().getString(R.string.myGaltetro_subscriptions)

    override fun initPresenter() {
        getFragmentComponent().inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needs subscriptionsPresenter to be injected already; it passes the launch argument on to
        // the presenter.
        subscriptionsPresenter.setResumed(initWithNewEpisodes)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ParentSubscriptionsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setHasOptionsMenu(true)
        setupToolbar()

        // The tint is applied only on API 23 and above; older devices keep the button's default
        // tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            binding.addSubscriptionButton.imageTintList = ColorStateList.valueOf(requireContext().getAttrColor(R.attr.colorComThemeOnAccentPrimary))
        }
        binding.addSubscriptionButton.setOnClickListener { subscriptionsPresenter.showSubscriptions() }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Removes every item already in the menu and adds none of its own.
        menu.clear()
    }

    /**
     * The viewModels delegate is lazy, so using factory, which is declared on the next line, works
     * as long as viewModel is first read after construction.
     */
    private val viewModel: PageTrackerViewModel by viewModels { factory }
    private val factory: ViewModelProvider.Factory by lazy { getFragmentComponent().viewModelFactory() }

    override fun onStart() {
        super.onStart()
        resetNavigation()
        AppUtils.trackScreenView(getHostActivity(), getString(R.string.my_galtetro_subscriptions))
    }

    override fun onResume() {
        super.onResume()
        loadSubscriptions()
    }

    private fun setupToolbar() {
        // The title is set on the toolbar's own text view; the action bar title is blanked further
        // down so it does not show twice.
        binding.toolbarContainer.toolbarTitle.text = resources.getString(AbTestStrings.getAbTestStringId(R.string.myGaltetro_subscriptions))

        resetNavigation()
        (getHostActivity() as? MainActivity)?.setSupportActionBar(binding.toolbarContainer.toolbar)

        // Unlike the safe cast above, this cast throws if the host is not an AppCompatActivity.
        val actionBar = (getHostActivity() as AppCompatActivity).supportActionBar
        actionBar?.setTitle("")
        context?.let { binding.toolbarContainer.toolbar.overflowIcon = ContextCompat.getDrawable(it, R.drawable.ic_menu_overflow) }
        binding.toolbarContainer.toolbar.applyToolbarTopMargin()
    }

    private fun loadSubscriptions() {
        viewModel.withTitle(screenTitle).onResume(this, getHostActivity())
    }

    private val initWithNewEpisodes: Boolean
        get() = arguments?.getBoolean(INIT_WITH_NEW_EPISODES) ?: false

    // Updates the status bar only while this fragment is the topmost one in the activity.
    private fun resetNavigation() {
        val main = getHostActivity() as? MainActivity
        val transactions = main?.supportFragmentManager?.fragments
        // last() throws on an empty fragment list, and only the exact SubscriptionsParentFragment
        // class matches, not a subclass.
        val topFragment = transactions?.last()
        if (topFragment?.javaClass == SubscriptionsParentFragment::class.java) {
            (getHostActivity() as? MainActivity)?.let { it.updateStatusBar(true) }
        }
    }

    fun hideAddSubscriptionButton() {
        // Only changes the button when its state actually changes, because scrolling calls this
        // many times in a row.
        if (binding.addSubscriptionButton.visible) {
            binding.addSubscriptionButton.hide()
        }
    }

    fun showAddSubscriptionButton() {
        if (!binding.addSubscriptionButton.visible) {
            binding.addSubscriptionButton.show()
        }
    }

    override fun showList() {
        val transaction = childFragmentManager.beginTransaction()
        // commitAllowingStateLoss lets the swap go through even after state is saved, but the
        // change may then be lost if the state is restored.
        transaction.replace(R.id.content, SearchPodcastTabsFragment.newInstance(initWithNewEpisodes))
        transaction.commitAllowingStateLoss()
    }

    override fun showPlaceholder() {
        val transaction = childFragmentManager.beginTransaction()
        transaction.replace(R.id.content, RecommendedSubscriptionsFragment())
        transaction.commitAllowingStateLoss()
    }

    /**
     * Unlike the two calls above, this replaces the whole screen through MainActivity instead of
     * the child content area.
     */
    override fun showPaywall() {
        MainActivity.getInstance()?.replaceFragment(SubscriptionsFragment())
    }

    /**
     * On return to this screen it re-runs setupToolbar, which sets this toolbar as the support
     * action bar again, and invalidates the menu so onCreateOptionsMenu runs again.
     */
    override fun onRefresh() {
        AppLog.debug("onback")
        viewModel.onBack()
        setupToolbar()
        getHostActivity()?.invalidateOptionsMenu()
    }

    override fun refresh() {
        viewModel.onBackFromPlayer()
    }

    override fun onPause() {
        super.onPause()
        viewModel.onPause()
    }

    override fun onStop() {
        super.onStop()
        AppUtils.trackActivityStop(getHostActivity())
    }

    override fun onDestroyView() {
        // Closes the tracker before the view is torn down; the binding is released only after
        // super.onDestroyView.
        viewModel.close()
        super.onDestroyView()
        _binding = null
    }

    companion object {
        private const val INIT_WITH_NEW_EPISODES = "INIT_WITH_NEW_EPISODES"
        fun newInstance(initWithNewEpisodes: Boolean): SubscriptionsParentFragment = app.mysubscriptions.SubscriptionsParentFragment().apply {
            arguments = Bundle().apply {
                putBoolean(INIT_WITH_NEW_EPISODES, initWithNewEpisodes)
            }
        }
    }
}
