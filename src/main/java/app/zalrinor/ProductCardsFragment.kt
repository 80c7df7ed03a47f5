/*
 * Shows a horizontal pager of purchasable product cards and starts a billing flow for the card the
 * user picks. Its behaviour comes from fragment arguments (a strategy, an only-premium flag and a
 * deep-link flag), which are read lazily. onCreate sets origin and asks the view model for data,
 * and onViewCreated wires the page listener, LiveData observers and pager styling in that order.
 * Each product list from the view model builds a new adapter, and card taps or an OK login result
 * call launchBillingFlow, whose spinner stays up until a success, cancel or error LiveData hides
 * it.
 */
package app.zalrinor

import android.app.Activity
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2

import app.binding.PremiumPlusBinding
import app.ext.getAttrColor
import logging.Logger
import premium.PremiumOffer
import app.premium.presentation.PremiumPlusViewModel
import app.premium2.ProductCommonConfig
import app.premium3.PurchaseProductAdapter

import com.galtetro.app.R
import com.galtetro.app.features.FeatureFlag
import com.galtetro.app.premium.presentation.model.PurchaseTypeEnum
import com.galtetro.app.premium.presentation.view.activity.PremiumSuccessActivity
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import com.galtetro.app.ui.misario.PlusPurchaseSuccessActivity
import com.galtetro.app.ui.login.activity.LoginMainActivity
import com.galtetro.app.ui.login.activity.LoginSuccessClose
import com.galtetro.app.util.BatchHelper
import com.galtetro.app.util.setupToolbarWithTitle
import com.galtetro.app.util.getFragmentComponent
import com.galtetro.app.util.showSnackbarMessage

import torvenor.bajoca.lib.after

import recyclerdecoration.SpacingItemDecoration

import theme.FeatureRegistry

class ProductCardsFragment : Fragment() {

    private var _binding: PremiumPlusBinding? = null
    /**
     * Non-null view of _binding, valid only between onCreateView and onDestroyView; reading it
     * outside that window throws a NullPointerException.
     */
    private val binding get() = _binding!!
    /**
     * Stays null until the first product list arrives, so the page callback and billingLauncher
     * check it before use.
     */
    private var adapter: PurchaseProductAdapter? = null

    private val viewModelFactory by lazy { getFragmentComponent().viewModelFactory() }
    private val viewModel: PremiumPlusViewModel by viewModels { viewModelFactory }

    /**
     * Falls back to false when the fragment was built without arguments.
     */
    private val onlyPremium by lazy {
        arguments?.getBoolean(FRAGMENT_ARGUMENT_ONLY_PREMIUM) ?: false
    }

    private val strategy: PremiumPlusStrategy by lazy {
        // Without arguments or without an ARG_STRATEGY entry, the plain home strategy is used,
        // which carries no deep-link purchase type.
        arguments?.getParcelable<PremiumPlusStrategy>(ARG_STRATEGY) ?: PremiumPlusStrategy.PremiumHomeStrategy()
    }

    private val fromDeeplink by lazy {
        arguments?.getBoolean(FROM_DEEPLINK_OR_CONTEXT) ?: false
    }


    /**
     * Reads the lateinit origin, so it throws if used before onCreate has assigned it.
     */
    private val isPromoOnboarding: Boolean
        get() = origin == PROMO_ONBOARDING

    /**
     * Passed to the view model as the analytics origin: "onboarding_categories" for promo
     * onboarding and an empty string otherwise.
     */
    private val analyticsOrigin: String
        get() = if (isPromoOnboarding) {
             ONBOARDING_CATEGORIES
        } else {
            EMPTY_STRING
        }

    private lateinit var origin: String


    /**
     * Only the deep-link strategy yields a type; every other strategy gives null, which makes
     * onViewCreated fall back to the annual screen name.
     */
    private val initialPurchaseType: PurchaseTypeEnum?
        get() {
            val deepLinkStrategy = strategy as? PremiumPlusStrategy.PremiumHomeFromDeepLinkStrategy
            return deepLinkStrategy?.getPurchaseType()
        }

    /**
     * Unlike getProductIdForOnboarding, this ignores promo onboarding and always returns a tab
     * card name; PLUS maps to the plus monthly name and any unlisted type to the annual one.
     */
    private fun getTabCardName(purchaseType: PurchaseTypeEnum): String {
        return when (purchaseType) {
            PurchaseTypeEnum.PLUS -> TAB_CARD_PLUS_MONTHLY
            PurchaseTypeEnum.PREMIUM_ANNUAL -> TAB_CARD_PREMIUM_ANNUAL
            PurchaseTypeEnum.PREMIUM_MONTHLY -> TAB_CARD_PREMIUM_MONTHLY
            else -> TAB_CARD_PREMIUM_ANNUAL
        }
    }

    /**
     * Registered as a property initializer so it exists before the fragment starts. It carries the
     * login screen opened on network errors. On RESULT_OK it finishes through the strategy if the
     * user is already premium, otherwise it retries billing for the card now shown. Other result
     * codes and a missing adapter do nothing.
     */
    private val billingLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val currentAdapter = adapter ?: return@registerForActivityResult
            if (viewModel.isPremiumUser(false)) {
                strategy.onPurchaseFinished(activity ?: return@registerForActivityResult)
            } else {
                launchBillingFlow(currentAdapter.getProduct(binding.viewPager.currentItem).purchaseType)
            }
        }
    }

    companion object {
        private const val FRAGMENT_ARGUMENT_ONLY_PREMIUM = "only_premium"
        private const val ARG_STRATEGY = "ARG_STRATEGY"
        private const val FROM_DEEPLINK_OR_CONTEXT = "FROM_DEEPLINK_OR_CONTEXT"
        private const val PROMO_ONBOARDING = "promoOnboarding"
        private const val ONBOARDING_CATEGORIES = "onboarding_categories"
        private const val GDPR = "gdpr"
        private const val EMPTY_STRING = ""
        private const val TAB_CARD_PLUS_MONTHLY = "tab_card_plus_monthly"
        private const val TAB_CARD_PREMIUM_ANNUAL = "tab_card_premium_annual"
        private const val TAB_CARD_PREMIUM_MONTHLY = "tab_card_premium_monthly"
        private const val PROMO_ONBOARDING_CARD_PREMIUM_ANNUAL = "promo_onboarding_card_premium_annual"
        private const val PROMO_ONBOARDING_CARD_PREMIUM_MONTHLY = "promo_onboarding_card_premium_monthly"
        private const val PROMO_ONBOARDING_CARD_PLUS_MONTHLY = "promo_onboarding_card_plus_monthly"

        /**
         * Same as newInstance with both flags left false.
         */
        fun create(strategy: PremiumPlusStrategy): ProductCardsFragment {
            return newInstance(strategy)
        }

        /**
         * Stores every input in the arguments bundle so that the lazy properties can read them
         * again after the system re-creates the fragment.
         */
        fun newInstance(
            strategy: PremiumPlusStrategy,
            onlyPremium: Boolean = false,
            fromDeeplinkOrContext: Boolean = false,
        ): ProductCardsFragment {
            return ProductCardsFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(FRAGMENT_ARGUMENT_ONLY_PREMIUM, onlyPremium)
                    putParcelable(ARG_STRATEGY, strategy)
                    putBoolean(FROM_DEEPLINK_OR_CONTEXT, fromDeeplinkOrContext)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Forces the host activity into portrait orientation.
        requireActivity().setRequestedOrientation(SCREEN_ORIENTATION_PORTRAIT);

        // Must run before getData and before any view code, because isPromoOnboarding and every
        // analytics name derived from it read origin.
        origin = strategy.getOrigin()
        viewModel.setAttributable(strategy)
        viewModel.getData(isPromoOnboarding, onlyPremium)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = PremiumPlusBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Clears the offer-from-GDPR state and, for non-embedded screens only, turns do-not-disturb
     * back off to match onViewCreated turning it on.
     */
    override fun onDestroy() {
        viewModel.resetPresentOfferFromGdpr()
        if (!strategy.isEmbedded()) BatchHelper.setDoNotDisturb(false)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not held while the fragment lives
        // on.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        viewModel.onScreenShown()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Embedded strategies keep the host's chrome; standalone screens show their own toolbar
        // and hide the title text, and INVISIBLE keeps the space it takes in the layout.
        if (!strategy.isEmbedded()) {
            BatchHelper.setDoNotDisturb(true)
            binding.toolbarContainer.toolbar.visibility = android.view.View.VISIBLE
            binding.titleTextView.visibility = android.view.View.INVISIBLE
            setupToolbar()
        }

        // A deep-link type picks its tab card name; otherwise the annual name is used. For
        // example, promo onboarding without a deep link gives
        // "promo_onboarding_card_premium_annual".
        initialPurchaseType
            ?.let { viewModel.setCurrentScreenName(getTabCardName(it)) }
            ?: viewModel.setCurrentScreenName(getProductIdForOnboarding(PurchaseTypeEnum.PREMIUM_ANNUAL))

        // The page callback is registered before the observers can build the pager, so the
        // setCurrentItem calls in setupPager reach it.
        setupPageChangeListener()
        observeViewModel()
        setupViewPager()
        trackScreenView()
    }

    private fun setupPageChangeListener() {
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // For each selected card: tracks its screen name, recolours the selected dot by
            // product type and sends the present-offer event. Nothing happens while the adapter is
            // null.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                adapter?.let {
                    val product = it.getProduct(position)
                    viewModel.trackCurrentScreen(getProductIdForOnboarding(product.purchaseType))

                    val indicatorColor = when (product.purchaseType) {
                        PurchaseTypeEnum.PREMIUM_MONTHLY -> requireContext().getAttrColor(
                            R.attr.colorComPremiumTabTestAIndicatorSelectedMonthly
                        )

                        PurchaseTypeEnum.PREMIUM_ANNUAL -> requireContext().getAttrColor(
                            R.attr.colorComPremiumTabTestAIndicatorSelectedAnnual
                        )

                        else -> requireContext().getAttrColor(
                            R.attr.colorComPremiumTabTestAIndicatorSelectedPlus
                        )
                    }
                    binding.dotsIndicator.selectedDotColor = indicatorColor

                    viewModel.sendPresentOfferEvents(product.purchaseType.productId, origin)
                }
            }
        })
    }

    private fun setupPager(products: List<PremiumOffer>) {
        // Called on every product emission, each time replacing the adapter; a card's purchase
        // action goes straight to launchBillingFlow.
        adapter = PurchaseProductAdapter(products) { purchaseType ->
            launchBillingFlow(purchaseType)
        }

        binding.viewPager.adapter = adapter
        binding.dotsIndicator.setViewPager2(binding.viewPager)

        if (products.size > 1) {
            // With products [PLUS, PREMIUM_MONTHLY, PREMIUM_ANNUAL] and strategy type
            // PREMIUM_MONTHLY the pager jumps to index 1; a type not in the list gives the last
            // index, 2. The return skips the intro animation below.
            strategy.getPurchaseType()?.let { initialPurchaseType ->
                val initialIndex = products.indexOfFirst { it.purchaseType == initialPurchaseType }
                    .takeIf { it >= 0 }
                    ?: (products.size - 1)
                binding.viewPager.setCurrentItem(initialIndex, false)
                return
            }
            // Without a preset type, the pager starts on the last card and after 1000 ms scrolls
            // back to the first with animation. The isAdded check and _binding?. guard cover a
            // fragment or view that is gone by then.
            binding.viewPager.setCurrentItem(products.size - 1, false)
            1000L.after {
                if (isAdded) {
                    _binding?.viewPager?.setCurrentItem(0, true)

                }
            }


        } else {
            // One card or an empty list hides the dots indicator.
            binding.dotsIndicator.visibility = View.GONE
        }
    }

    private fun setupViewPager() {
        // Keeps one neighbour on each side laid out, which the transformer needs so that the
        // peeking cards are drawn.
        binding.viewPager.offscreenPageLimit = 1
        binding.viewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL

        // How far a neighbour is pulled toward the centre: the visible peek plus the horizontal
        // margin.
        val nextItemVisibleOffset = resources.getDimension(
            R.dimen.viewpager_next_item_visible
        ) + resources.getDimension(R.dimen.premium_plus_pager_horizontal_margin)

        // Pulls neighbouring cards into view and shrinks/fades them by their distance from the centre
        val pageTransformer = ViewPager2.PageTransformer { page: View, position: Float ->
            page.apply {
                translationX = -nextItemVisibleOffset * position
                // At position 1 (the next card) the page moves left by the full offset, is scaled
                // to 0.8 height and gets alpha 0.5; at 0.5 it gets scale 0.9 and alpha 1.0.
                scaleY = 1 - 0.2f * Math.abs(position)
                alpha = (1f - Math.abs(position) + 0.5f)
            }

        }

        binding.viewPager.setPageTransformer(pageTransformer)

        val itemDecoration = SpacingItemDecoration(
            requireContext(),
            R.dimen.premium_plus_pager_horizontal_margin
        )

        // Adds the horizontal margin between cards as item spacing.
        binding.viewPager.addItemDecoration(itemDecoration)
    }

    private fun launchBillingFlow(purchaseType: PurchaseTypeEnum) {
        // The spinner is shown first and is hidden only by the success, cancel, error or
        // network-error observers.
        binding.progressBarContainer.progressBar.visibility = android.view.View.VISIBLE
        // The view model supplies client and params; the flow is launched only if the fragment is
        // still attached to an activity at that moment.
        viewModel.startPurchase(purchaseType, origin) { billingClient, billingFlowParams ->
            activity?.let { activity ->
                billingClient.launchBillingFlow(activity, billingFlowParams)
            }
        }
    }

    private fun observeViewModel() {
        // Observers use viewLifecycleOwner so they stop after onDestroyView, when binding would be
        // null.
        viewModel.getOnboardingProductsLiveData().observe(viewLifecycleOwner) { products ->
            binding.progressBarContainer.progressBar.visibility = android.view.View.GONE
            setupPager(products)
        }

        viewModel.getCommonConfigLiveData().observe(viewLifecycleOwner) {
            updateHeader(it)
        }

        viewModel.getErrorMessageIdLiveData().observe(viewLifecycleOwner) { errorMessageId ->
            binding.progressBarContainer.progressBar.visibility = android.view.View.GONE
            showSnackbarMessage(requireContext().getString(errorMessageId))
        }

        viewModel.getErrorMessageLiveData().observe(viewLifecycleOwner) { errorMessage ->
            binding.progressBarContainer.progressBar.visibility = android.view.View.GONE
            showSnackbarMessage(requireContext().getString(R.string.purchases_error, errorMessage))
        }

        // Premium monthly and annual open PremiumSuccessActivity with the strategy and product id;
        // any other type opens the plus success screen.
        viewModel.getPurchaseActionSuccessLiveData().observe(viewLifecycleOwner) { purchaseType ->
            Logger.log("PurchaseBug -> ProductCardsFragment purchaseActionSuccess")
            binding.progressBarContainer.progressBar.visibility = android.view.View.GONE

            val intent = when (purchaseType) {
                PurchaseTypeEnum.PREMIUM_MONTHLY, PurchaseTypeEnum.PREMIUM_ANNUAL -> PremiumSuccessActivity.createIntent(
                    requireContext(), strategy, purchaseType.productId
                )

                else -> PlusPurchaseSuccessActivity.createIntent(requireContext())
            }
            startActivity(intent)
        }

        viewModel.getPurchaseCanceledLiveData().observe(viewLifecycleOwner) {
            binding.progressBarContainer.progressBar.visibility = android.view.View.GONE
        }

        // Sends the user to a logout-and-login screen through billingLauncher, whose result
        // handler retries or finishes the purchase.
        viewModel.getNetworkErrorLiveData().observe(viewLifecycleOwner) {
            binding.progressBarContainer.progressBar.visibility = android.view.View.GONE

            billingLauncher.launch(
                LoginMainActivity.createLogoutIntentWithStrategy(
                    requireContext(), LoginSuccessClose()
                )
            )
        }

        // Ends the flow through the strategy, the same path billingLauncher takes for an existing
        // premium user.
        viewModel.getShowPrivacyScreenLiveData().observe(viewLifecycleOwner) {
            activity?.let { activity -> strategy.onPurchaseFinished(activity) }
        }
    }

    private fun updateHeader(config: ProductCommonConfig) {
        binding.titleTextView.text = config.screenTitle
        // Night mode is detected from the uiMode night bits; the background changes only when the
        // config has a colour for the current mode.
        val isDarkMode =
            requireContext().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        if (isDarkMode) {
            config.backgroundDark?.let { requireView().setBackgroundColor(it.toInt()) }
        } else {
            config.backgroundLight?.let { requireView().setBackgroundColor(it.toInt()) }
        }
    }

    private fun trackScreenView() {
        when {
            // A deep-link or context launch reports "gdpr" instead of the onboarding-based origin.
            isFromDeeplink() -> viewModel.setOrigin(GDPR)
            else -> viewModel.setOrigin(analyticsOrigin)
        }
    }

    private fun setupToolbar() {
        val activity = requireActivity() as AppCompatActivity
        // Promo onboarding uses close icons instead of back arrows; the highlighted variant is
        // chosen when the DARK_MODE flag is enabled.
        binding.toolbarContainer.toolbar.setupToolbarWithTitle(
            title = getString(R.string.products_screen_premium_plus_main_title),
            activity = activity,
            backButtonHighlighted = FeatureRegistry.isEnabled(FeatureFlag.DARK_MODE),
            includeBackButton = true,
            backButtonImage = if (isPromoOnboarding) R.drawable.ic_close_black else R.drawable.back_arrow_grey,
            backButtonHighlightedImage = if (isPromoOnboarding) R.drawable.ic_close_white else R.drawable.ic_arrow_back_white

        )
        activity.setSupportActionBar(binding.toolbarContainer.toolbar)
        binding.toolbarContainer.toolbarTitle.text =
            getString(R.string.products_screen_premium_plus_main_title)
        // The action bar title is cleared because the title is shown in the toolbar's own text
        // view.
        activity.supportActionBar?.setTitle(EMPTY_STRING)
        binding.toolbarContainer.toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressed()
        }
    }

    /**
     * Chooses the analytics screen name per card: promo onboarding names during promo onboarding,
     * tab card names otherwise, and any type other than the two premium ones maps to the plus
     * monthly name.
     */
    private fun getProductIdForOnboarding(purchaseType: PurchaseTypeEnum): String {
        return when (purchaseType) {
            PurchaseTypeEnum.PREMIUM_ANNUAL -> if (isPromoOnboarding) PROMO_ONBOARDING_CARD_PREMIUM_ANNUAL else TAB_CARD_PREMIUM_ANNUAL
            PurchaseTypeEnum.PREMIUM_MONTHLY -> if (isPromoOnboarding) PROMO_ONBOARDING_CARD_PREMIUM_MONTHLY else TAB_CARD_PREMIUM_MONTHLY
            else -> if (isPromoOnboarding) PROMO_ONBOARDING_CARD_PLUS_MONTHLY else TAB_CARD_PLUS_MONTHLY
        }
    }

    private fun isFromDeeplink(): Boolean {
        return fromDeeplink
    }

}
