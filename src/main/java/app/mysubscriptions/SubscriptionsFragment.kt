/*
 * Hosts the add-subscription screen, which has a toolbar, a podcast-only search bar and a child
 * container that SearchPresenter switches. Typed queries go to the presenter, which answers
 * through the SearchView callbacks. It can swap a SearchPodcastFragment or a
 * NewSubscriptionFragment into subscriptionsContainer, toast the outcome, or show and hide a
 * progress dialog. The view binding exists only between onCreateView and onDestroyView, so every
 * callback that touches it must run inside that window.
 */
package app.mysubscriptions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import app.explore.SearchPodcastFragment
import app.listing.RefreshListener
import app.ui.audio.BaseAudioFragment
import com.galtetro.app.R
import com.galtetro.app.features.FeatureFlag
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.util.AbTestStrings
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.DialogFactory
import com.galtetro.app.util.getFragmentComponent
import com.galtetro.app.util.setupToolbar
import app.binding.NewSubscriptionParentBinding
import torvenor.bajoca.lib.after
import torvenor.bajoca.lib.hideKeyboard
import torvenor.bajoca.lib.toast
import playback.Presenter
import javax.inject.Inject
import subscription.presenter.SearchPresenter
import theme.FeatureRegistry

class SubscriptionsFragment : BaseAudioFragment(), RefreshListener, SearchPresenter.SearchView {

    @Inject
    lateinit var subscriptionPresenter: SearchPresenter

    private var _binding: NewSubscriptionParentBinding? = null
    /**
     * Throws if read while _binding is null, that is before onCreateView or after onDestroyView.
     */
    private val binding: NewSubscriptionParentBinding
        get() = _binding!!

    /**
     * Holds the dialog from the latest showLoading so that hideLoading can dismiss it.
     */
    private var loadingDialog2: AlertDialog? = null

    override fun getPresenter(): Presenter<Any>? = subscriptionPresenter as? Presenter<Any>

    override fun initPresenter() {
        getFragmentComponent().inject(this)
    }

    /**
     * Runs after onCreateView, so binding is already set when the toolbar and search bar are
     * configured here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val darkModeEnabled = FeatureRegistry.isEnabled(FeatureFlag.DARK_MODE)
        binding.toolbarContainer.toolbar?.setupToolbar(getString(AbTestStrings.getAbTestStringId(R.string.new_subscription)), requireActivity(), darkModeEnabled, true)
        (requireActivity() as? MainActivity)?.updateStatusBar(true)
        setupSearchBar()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = NewSubscriptionParentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the destroyed view hierarchy be released while the fragment
        // itself may live on.
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        AppUtils.trackScreenView(requireActivity(), getString(R.string.subscription_add))
    }

    override fun onStop() {
        super.onStop()
        AppUtils.trackActivityStop(requireActivity())
    }

    private fun setupSearchBar() {
        binding.searchBar.showOnlyPodcast = true
        binding.searchBar.removeTextAfterSearch = false

        binding.searchBar.searchListener = { event -> subscriptionPresenter.search(event.query) }
        // Clearing resets the presenter at once, but the keyboard is hidden only when the delayed
        // after(100) block runs.
        binding.searchBar.clearSearchListener = {
            subscriptionPresenter.resetView()
            after(100) {
                // The delayed block can run after the view was destroyed or the fragment was
                // detached, so it returns early instead of reaching the null binding.
                if (!isAdded || _binding == null) return@after
                binding.searchBar.hideKeyboard()
            }
        }
    }

    /**
     * This method and showInitialState replace the same container, so whichever runs last decides
     * which child fragment is visible.
     */
    override fun showSearchFor(search: String) {
        childFragmentManager.beginTransaction()
            .replace(R.id.subscriptionsContainer, SearchPodcastFragment.createInstance(
                search = search,
                showToolbar = false
            ))
            .commit()
    }

    override fun showSearchResults() {
        toast(R.string.subscription_feed_ok)
    }

    override fun showSearchError() {
        toast(R.string.subscription_feed_error)
    }

    override fun showInitialState() {
        childFragmentManager.beginTransaction().replace(R.id.subscriptionsContainer, NewSubscriptionFragment()).commit()
    }

    override fun showLoading() {
        loadingDialog2 = DialogFactory.showProgressDialog(requireActivity(), R.string.dialog_loading)
    }

    override fun hideLoading() {
        loadingDialog2?.dismiss()
    }

    override fun onRefresh() {
        (requireActivity() as? MainActivity)?.updateStatusBar(true)
    }
}
