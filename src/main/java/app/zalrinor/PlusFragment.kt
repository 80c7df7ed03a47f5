/*
 * The Plus purchase screen. onCreate reads the strategy, fixes the origin and starts the product
 * and podcast loads. onViewCreated wires the buttons and then the LiveData observers.
 * startPurchase checks availability and hands the billing client a callback that opens the billing
 * flow from the host activity. Every outcome comes back through an observer, which hides the
 * progress bar that startPurchase showed. Do-not-disturb is switched on in onViewCreated and off
 * in onDestroy, and the view binding exists only between onCreateView and onDestroyView.
 */
package app.zalrinor

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.PlusFragmentBinding
import app.premium.billing.BillingManager
import app.premium.presentation.PremiumPlusViewModel
import app.premium.presentation.RecoverPurchasesViewModel
import app.premium3.PodcastPlusAdapter
import com.galtetro.app.R
import com.galtetro.app.premium.presentation.model.PurchaseTypeEnum
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import com.galtetro.app.ui.login.activity.LoginMainActivity
import com.galtetro.app.ui.login.activity.LoginSuccessClose
import com.galtetro.app.ui.misario.PlusPurchaseSuccessActivity
import com.galtetro.app.util.BatchHelper
import com.galtetro.app.util.getFragmentComponent
import com.galtetro.app.util.showSnackbarMessage

/**
 * Written for this build (the screen was missing; PlusActivity shows it): the Plus purchase
 * screen, built like PremiumFragment over PremiumPlusViewModel. It shows the Plus product and the
 * top Plus podcasts, and buys Plus through the billing flow; a user who already has Plus is not
 * offered it (PremiumPlusViewModel.isPurchaseAvailable).
 */
class PlusFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; requireBinding throws outside that
     * window.
     */
    private var binding: PlusFragmentBinding? = null
    /**
     * Lazy, so the fragment component is looked up only on first use, in onCreate, when the view
     * models are first read. Both view models share this one factory.
     */
    private val factory by lazy { getFragmentComponent().viewModelFactory() }
    private val premiumViewModel: PremiumPlusViewModel by viewModels { factory }
    private val recoverViewModel: RecoverPurchasesViewModel by viewModels { factory }

    /**
     * Comes from the arguments set by newInstance; a fragment created without them falls back to
     * SettingsStrategy.
     */
    private val strategy: PremiumPlusStrategy by lazy {
        arguments?.getParcelable<PremiumPlusStrategy>(ARG_STRATEGY) ?: PremiumPlusStrategy.SettingsStrategy()
    }
    /**
     * Set in onCreate, before anything reads it: the offer events and startPurchase both run
     * later.
     */
    private lateinit var origin: String

    private val podcastAdapter = PodcastPlusAdapter { }

    /**
     * Registered as a property initializer, so it is in place before the fragment is created, as
     * registerForActivityResult requires. A result other than RESULT_OK, such as backing out of
     * login, does nothing.
     */
    private val loginLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // After logging in, a user who has Plus now is done; anyone else goes on buying.
                if (premiumViewModel.isPurchaseAvailable(PurchaseTypeEnum.PLUS)) startPurchase()
                else activity?.let { strategy.onPurchaseFinished(it) }
            }
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PlusFragmentBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    /**
     * Loads start here rather than in onViewCreated, so they run once per fragment instance. A
     * recreated view's observers receive the latest LiveData values again.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Forces portrait on the host activity, not only on this fragment.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        origin = strategy.getOrigin()
        // The strategy is handed to the view model before the loads below start.
        premiumViewModel.setAttributable(strategy)
        premiumViewModel.loadPlusProducts(null)
        premiumViewModel.loadPodcastsForPlus()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Turned back off in onDestroy, so the two calls span the fragment's whole life.
        BatchHelper.setDoNotDisturb(true)
        // The close button defers to the activity's back handling instead of removing the fragment
        // itself.
        requireBinding.closeButtonImageView.setOnClickListener { requireActivity().onBackPressed() }
        requireBinding.podcastCarouselRecyclerView.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        requireBinding.podcastCarouselRecyclerView.adapter = podcastAdapter
        requireBinding.purchaseButton.setOnClickListener { startPurchase() }
        // Recovery shows its progress through recoverViewModel.getLoading, observed at the end of
        // observeViewModel.
        requireBinding.recoverPurchaseButton.setOnClickListener {
            recoverViewModel.recoverPurchases(parentFragmentManager)
        }
        observeViewModel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Runs on every resume, so returning to the screen tracks it again.
     */
    override fun onResume() {
        super.onResume()
        premiumViewModel.trackCurrentScreen(SCREEN_NAME)
    }

    /**
     * Cleanup runs before super.onDestroy, while the view model is still reachable.
     */
    override fun onDestroy() {
        premiumViewModel.resetPresentOfferFromGdpr()
        BatchHelper.setDoNotDisturb(false)
        super.onDestroy()
    }

    /**
     * Every observer is tied to viewLifecycleOwner, so it is removed with the view and added again
     * when the view is recreated.
     */
    private fun observeViewModel() {
        premiumViewModel.apply {
            getPlusProductLiveData().observe(viewLifecycleOwner) {
                requireBinding.progressBarContainer.progressBar.visibility = View.GONE
                requireBinding.titleHeaderTextView.text = it.title
                requireBinding.subtitleTextView.text = it.subtitle
                requireBinding.termsTextView.text = it.terms
                requireBinding.containerLayout.visibility = View.VISIBLE
                // Fires on each delivery of the product, so a recreated view that receives the
                // same product again sends the offer events again.
                premiumViewModel.sendPresentOfferEvents(BillingManager.plusProduct.sku, origin)
            }
            getPodcastsLiveData().observe(viewLifecycleOwner) {
                podcastAdapter.updateItems(it)
            }
            getErrorMessageIdLiveData().observe(viewLifecycleOwner) {
                requireBinding.progressBarContainer.progressBar.visibility = View.GONE
                showSnackbarMessage(requireContext().getString(it))
            }
            getErrorMessageLiveData().observe(viewLifecycleOwner) {
                requireBinding.progressBarContainer.progressBar.visibility = View.GONE
                // The error text is formatted into the purchases_error string.
                showSnackbarMessage(requireContext().getString(R.string.purchases_error, it))
            }
            getPurchaseActionSuccessLiveData().observe(viewLifecycleOwner) {
                requireBinding.progressBarContainer.progressBar.visibility = View.GONE
                // The host activity's result is set before the success screen opens, so whoever
                // started the host sees RESULT_OK.
                requireActivity().setResult(Activity.RESULT_OK)
                startActivity(PlusPurchaseSuccessActivity.createIntent(requireContext()))
            }
            getPurchaseCanceledLiveData().observe(viewLifecycleOwner) {
                requireBinding.progressBarContainer.progressBar.visibility = View.GONE
            }
            getShowPrivacyScreenLiveData().observe(viewLifecycleOwner) {
                activity?.let { strategy.onPurchaseFinished(it) }
            }
            // An anonymous user who may not buy is asked to log in first.
            getNetworkErrorLiveData().observe(viewLifecycleOwner) {
                requireBinding.progressBarContainer.progressBar.visibility = View.GONE
                loginLauncher.launch(
                    LoginMainActivity.IntentFactory.createLogoutIntentWithStrategy(requireContext(), LoginSuccessClose())
                )
            }
        }
        // Shares the purchase flow's progress bar; a null value counts as not loading and hides
        // it.
        recoverViewModel.getLoading().observe(viewLifecycleOwner) { loading ->
            requireBinding.progressBarContainer.progressBar.visibility = if (loading == true) View.VISIBLE else View.GONE
        }
    }

    private fun startPurchase() {
        // A user who cannot buy Plus finishes through the strategy instead of reaching billing.
        if (!premiumViewModel.isPurchaseAvailable(PurchaseTypeEnum.PLUS)) {
            activity?.let { strategy.onPurchaseFinished(it) }
            return
        }
        // Shown here and hidden by whichever observer reports the outcome.
        requireBinding.progressBarContainer.progressBar.visibility = View.VISIBLE
        // activity?.let skips launching the billing flow if the fragment has left its activity by
        // the time the client is ready.
        premiumViewModel.startPurchase(PurchaseTypeEnum.PLUS, origin) { client, params ->
            activity?.let { client.launchBillingFlow(it, params) }
        }
    }

    /**
     * Throws IllegalStateException when read before onCreateView or after onDestroyView.
     */
    private val requireBinding get() = checkNotNull(binding)

    companion object {
        private const val ARG_STRATEGY = "ARG_STRATEGY"
        private const val SCREEN_NAME = "plus_products_offer"

        // The strategy travels as a Parcelable argument, so it survives the fragment being
        // recreated from saved state.
        fun newInstance(strategy: PremiumPlusStrategy): PlusFragment {
            return PlusFragment().apply {
                arguments = Bundle().apply { putParcelable(ARG_STRATEGY, strategy) }
            }
        }
    }
}
