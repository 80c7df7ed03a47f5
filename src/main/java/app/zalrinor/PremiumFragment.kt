/*
 * Shows a premium offer screen with an annual and a monthly product, starts the chosen purchase
 * and reacts to purchase, recovery, error and network results. A PremiumPlusStrategy from the
 * arguments supplies the origin, is passed to the view model for attribution, and decides how the
 * screen finishes. onCreate loads the products, and onViewCreated registers observers that fill
 * the two product layouts and handle every outcome. The current choice lives only in the
 * isSelected flags of the two layouts, which startPurchase and selectedProduct read. The view
 * binding is usable only between onCreateView and onDestroyView.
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
import app.binding.PremiumFragmentBinding
import app.premium.billing.BillingManager
import app.premium.presentation.PremiumPlusViewModel
import app.premium.presentation.RecoverPurchasesViewModel
import com.galtetro.app.R
import com.galtetro.app.premium.presentation.model.ProductVo
import com.galtetro.app.premium.presentation.model.PurchaseTypeEnum
import com.galtetro.app.premium.presentation.view.activity.PremiumSuccessActivity
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.login.activity.LoginMainActivity
import com.galtetro.app.ui.login.activity.LoginSuccessClose
import com.galtetro.app.util.BatchHelper
import com.galtetro.app.util.getFragmentComponent
import com.galtetro.app.util.showSnackbarMessage
import logging.Logger

class PremiumFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; all access goes through requireBinding,
     * which throws outside that window.
     */
    private var binding: PremiumFragmentBinding? = null
    private val factory by lazy { getFragmentComponent().viewModelFactory() }
    private val premiumViewModel: PremiumPlusViewModel by viewModels { factory }
    private val recoverViewModel: RecoverPurchasesViewModel by viewModels { factory }

    /**
     * Falls back to PremiumHomeStrategy when the fragment was created without newInstance or the
     * argument is missing.
     */
    private val strategy: PremiumPlusStrategy by lazy {
        arguments?.getParcelable<PremiumPlusStrategy>(ARG_STRATEGY) ?: PremiumPlusStrategy.PremiumHomeStrategy()
    }
    /**
     * Assigned in onCreate; reading it before then throws, and startPurchase and every offer event
     * depend on it.
     */
    private lateinit var origin: String
    /**
     * Used after an active subscription is found during recovery; only RESULT_OK lets the strategy
     * finish the screen, and any other result leaves the user here.
     */
    private val loginLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                activity?.let { strategy.onPurchaseFinished(it) }
            }
        }

    /**
     * Used after a network error; once login succeeds, a user who is already premium finishes
     * through the strategy, otherwise the purchase is retried with the current selection.
     */
    private val monthlyLoginLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            if (premiumViewModel.isPremiumUser(true)) {
                activity?.let { strategy.onPurchaseFinished(it) }
            } else {
                startPurchase()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PremiumFragmentBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screen is kept in portrait.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        origin = strategy.getOrigin()
        // The strategy is handed to the view model before products are requested.
        premiumViewModel.setAttributable(strategy)
        premiumViewModel.loadPremiumProducts()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Turned back off in onDestroy, so the two calls bracket the fragment's life.
        BatchHelper.setDoNotDisturb(true)
        requireBinding.closeButtonImageView.setOnClickListener { requireActivity().onBackPressed() }
        observeViewModel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        premiumViewModel.trackCurrentScreen(SCREEN_NAME)
    }

    override fun onDestroy() {
        // Runs before super.onDestroy so the view model and helper are reset while the fragment is
        // still being torn down.
        premiumViewModel.resetPresentOfferFromGdpr()
        BatchHelper.setDoNotDisturb(false)
        super.onDestroy()
    }

    private fun observeViewModel() {
        premiumViewModel.apply {
            // Offer events use selectedProduct before bindAnnualProduct runs, so on first delivery
            // neither layout is selected yet and the annual product is reported.
            getPremiumAnnualLiveData().observe(viewLifecycleOwner) {
                requireBinding.progressBarContainer.progressBar.visibility = View.GONE
                requireBinding.titleTextView.text = it.screenTitle
                requireBinding.subtitleTextView.text = getString(R.string.premium_screen_main_subtitle)
                requireBinding.productsLayout.visibility = View.VISIBLE
                requireBinding.purchaseButton.setOnClickListener {
                    startPurchase()
                }
                requireBinding.recoverPurchaseButton.setOnClickListener {
                    recoverViewModel.recoverPurchases(parentFragmentManager)
                }
                premiumViewModel.sendPresentOfferEvents(selectedProduct.sku, origin)
                bindAnnualProduct(it)
            }
            // Hides the progress bar independently of the annual observer, since either product
            // may arrive first.
            getPremiumMonthlyLiveData().observe(viewLifecycleOwner) {
                requireBinding.progressBarContainer.progressBar.visibility = View.GONE
                bindMonthlyProduct(it)
            }
            getErrorMessageIdLiveData().observe(viewLifecycleOwner) {
                requireBinding.progressBarContainer.progressBar.visibility = View.GONE
                showSnackbarMessage(requireContext().getString(it))
            }
            getErrorMessageLiveData().observe(viewLifecycleOwner) {
                requireBinding.progressBarContainer.progressBar.visibility = View.GONE
                showSnackbarMessage(requireContext().getString(R.string.purchases_error, it))
            }
            // The host activity's result is set to OK before the success activity starts, and the
            // purchased productId is passed along.
            getPurchaseActionSuccessLiveData().observe(viewLifecycleOwner) {
                Logger.log("PurchaseBug -> PremiumFragment purchaseActionSuccess")
                requireBinding.progressBarContainer.progressBar.visibility = View.GONE
                val intent = PremiumSuccessActivity.createIntent(
                    requireContext(),
                    strategy,
                    it.productId
                )
                requireActivity().setResult(Activity.RESULT_OK)
                startActivity(intent)
            }
            getPurchaseCanceledLiveData().observe(viewLifecycleOwner) {
                requireBinding.progressBarContainer.progressBar.visibility = View.GONE
            }
            // Finishes through the strategy, the same path as a successful login.
            getShowPrivacyScreenLiveData().observe(viewLifecycleOwner) {
                activity?.let { strategy.onPurchaseFinished(it) }
            }
        }

        recoverViewModel.apply {
            // Opens login in logout mode with a close-on-success strategy; its result is handled
            // by loginLauncher.
            getSubscriptionActive().observe(viewLifecycleOwner) {
                requireBinding.progressBarContainer.progressBar.visibility = View.GONE
                val intent =  LoginMainActivity.IntentFactory.createLogoutIntentWithStrategy(
                    requireContext(), LoginSuccessClose()
                )
                loginLauncher.launch(intent)
            }

            // Registered on premiumViewModel even though it sits inside the recoverViewModel
            // block; its login result goes to monthlyLoginLauncher.
            premiumViewModel.getNetworkErrorLiveData().observe(viewLifecycleOwner) {
                requireBinding.progressBarContainer.progressBar.visibility = View.GONE
                val intent =  LoginMainActivity.IntentFactory.createLogoutIntentWithStrategy(
                    requireContext(), LoginSuccessClose()
                )
                monthlyLoginLauncher.launch(intent)
            }
            // A null or false value hides the progress bar; only true shows it.
            getLoading().observe(viewLifecycleOwner) { loading ->
                requireBinding.progressBarContainer.progressBar.visibility = when (loading) {
                    true -> View.VISIBLE
                    else -> View.GONE
                }
            }
            // Launches the main activity without finishing this one.
            getPurchasesRestored().observe(viewLifecycleOwner) {
                requireActivity().startActivity(MainActivity.getLaunchIntent(requireActivity()))
            }
        }
    }

    private fun startPurchase() {
        // Anything other than an explicit annual selection, including no selection, buys the
        // monthly product.
        val purchaseType = when {
            requireBinding.annualProductLayout.isSelected -> PurchaseTypeEnum.PREMIUM_ANNUAL
            else -> PurchaseTypeEnum.PREMIUM_MONTHLY
        }
        requireBinding.progressBarContainer.progressBar.visibility = View.VISIBLE
        // The billing flow is launched only if the fragment is still attached to an activity;
        // otherwise the callback does nothing and the progress bar stays visible.
        premiumViewModel.startPurchase(purchaseType, origin) { client, params ->
            getActivity()?.let {
                client.launchBillingFlow(it, params)
            }
        }
    }

    private fun bindAnnualProduct(vo: ProductVo) {
        requireBinding.apply {
            annualTitleTextView.text = vo.title
            annualSubtitleTextView.text = vo.subtitle
            annualBottomTextView.text = vo.terms
            // Annual by default
            annualProductLayout.isSelected = true
            // Selection is exclusive: the other layout is cleared, and an offer event is sent with
            // the annual SKU on every tap.
            annualProductLayout.setOnClickListener {
                annualProductLayout.isSelected = true
                monthlyProductLayout.isSelected = false
                premiumViewModel.sendPresentOfferEvents(BillingManager.premiumAnnual.sku, origin)
            }
        }
    }

    private fun bindMonthlyProduct(vo: ProductVo) {
        requireBinding.apply {
            monthlyTitleTextView.text = vo.title
            monthlySubtitleTextView.text = vo.subtitle
            monthlyBottomTextView.text = vo.terms
            // Starting unselected keeps annual as the default whichever product observer fires
            // first.
            monthlyProductLayout.isSelected = false
            // Mirrors the annual listener, so at most one layout is selected after any tap.
            monthlyProductLayout.setOnClickListener {
                annualProductLayout.isSelected = false
                monthlyProductLayout.isSelected = true
                premiumViewModel.sendPresentOfferEvents(BillingManager.premiumMonthly.sku, origin)
            }
        }
    }


    /**
     * Throws IllegalStateException when used before onCreateView or after onDestroyView.
     */
    private val requireBinding get() = checkNotNull(binding)

    /**
     * Falls back to the annual product when neither layout is selected.
     */
    private val selectedProduct get() = when {
        requireBinding.annualProductLayout.isSelected -> BillingManager.premiumAnnual
        requireBinding.monthlyProductLayout.isSelected -> BillingManager.premiumMonthly
        else -> BillingManager.premiumAnnual
    }

    companion object {
        private const val ARG_STRATEGY = "ARG_STRATEGY"
        private const val SCREEN_NAME = "premium_products_offer_list"

        /**
         * The strategy is stored as a Parcelable in the arguments, so it is restored with the
         * fragment after recreation.
         */
        fun newInstance(strategy: PremiumPlusStrategy): PremiumFragment {
            return PremiumFragment().apply {
                arguments = Bundle().apply { putParcelable(ARG_STRATEGY, strategy) }
            }
        }
    }
}
