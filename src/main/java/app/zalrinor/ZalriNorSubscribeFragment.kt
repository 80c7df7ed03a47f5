/*
 * Shows a subscription screen that offers two paid products and an accept-all option, and lets the
 * user restore earlier purchases or log in; it closes its host activity with a result once a
 * choice succeeds. onCreate starts product loading through the premium view model. onViewCreated
 * then wires the observers and click handlers, and the product list that arrives through LiveData
 * binds the product rows and reveals the scroll view. Purchases and login run in other activities
 * through two result launchers, whose callbacks either finish the host or hand off to the
 * strategy. The strategy and the first-install flag are read from the bundle built by newInstance.
 */
package app.zalrinor

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import customtab.CustomTabsHelper
import com.facebook.R as FacebookR
import com.galtetro.app.R
import com.galtetro.app.features.FeatureFlag
import com.galtetro.app.premium.presentation.model.ProductVo
import com.galtetro.app.premium.presentation.model.PurchaseTypeEnum
import com.galtetro.app.premium.presentation.view.activity.PlusActivity
import com.galtetro.app.premium.presentation.view.activity.PremiumActivity
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.login.activity.LoginMainActivity
import com.galtetro.app.ui.login.activity.LoginSuccessClose
import com.galtetro.app.util.BatchHelper
import com.galtetro.app.util.getFragmentComponent
import com.galtetro.app.util.getNoticeText
import com.galtetro.app.util.setupToolbarWithTitle
import com.galtetro.app.util.showSnackbarResource
import torvenor.bajoca.lib.pxToDp
import app.ext.setOnClickListenerDebounce
import io.didomi.sdk.Didomi
import logging.Logger
import app.premium.presentation.PremiumPlusViewModel
import app.premium.presentation.RecoverPurchasesViewModel
import theme.FeatureRegistry

class ZalriNorSubscribeFragment : Fragment() {

    // Services
    private val didomi by lazy { Didomi.getInstance() }


    // Views
    private val listToolbar by lazy { requireView().findViewById<Toolbar>(R.id.listToolbar) }
    /**
     * These views are found lazily through requireView, so none may be touched before onCreateView
     * returns, and the first lookup is kept for the fragment's lifetime.
     */
    private val progressBar by lazy { requireView().findViewById<View>(R.id.progressBar) }
    /**
     * This id comes from the aliased R class rather than the app's own.
     */
    private val scrollView by lazy { requireView().findViewById<View>(FacebookR.id.scrollView) }
    private val recoverPurchaseButton by lazy { requireView().findViewById<Button>(R.id.recoverPurchaseButton) }
    private val acceptButton by lazy { requireView().findViewById<Button>(R.id.acceptButton) }

    /**
     * The screen height in dp is read once, in onCreateView, to pick between the two layouts.
     */
    private val screenHeightDp by lazy { resources.displayMetrics.heightPixels.pxToDp(requireContext()) }
    private val premiumButton by lazy { requireView().findViewById<Button>(R.id.premiumButton) }
    private val itemPremium by lazy { requireView().findViewById<View>(R.id.item_premium) }
    private val pricePremiumTextView by lazy { requireView().findViewById<TextView>(R.id.pricePremiumTextView) }

    private val plusButton by lazy { requireView().findViewById<Button>(R.id.plusButton) }
    private val itemPlus by lazy { requireView().findViewById<View>(R.id.item_plus) }
    /**
     * The label of this view also acts as state: onLoginResult swaps it to the close-session
     * title, and setupCloseSession compares against that text to decide what a tap does.
     */
    private val goToLoginButton by lazy { requireView().findViewById<AppCompatTextView>(R.id.mainSubtitleCtaTextView) }

    private val pricePlusTextView by lazy { requireView().findViewById<TextView>(R.id.pricePlusTextView) }
    private val cmpBottomDescriptionTextView by lazy { requireView().findViewById<TextView>(R.id.cmpBottomDescriptionTextView) }
    private val termsTextView by lazy { requireView().findViewById<TextView>(R.id.termsTextView) }

    private val viewModelFactory by lazy { getFragmentComponent(this).viewModelFactory() }
    /**
     * Both view models come from the same factory supplied by the fragment component.
     */
    private val premiumViewModel by viewModels<PremiumPlusViewModel> { viewModelFactory }

    private val cmpViewModel by viewModels<RecoverPurchasesViewModel> { viewModelFactory }
    private val strategy: PremiumPlusStrategy by lazy {
        // Falls back to the default strategy when there are no arguments or no parcelable stored
        // under the key.
        arguments?.getParcelable<PremiumPlusStrategy>(ARG_STRATEGY) ?: PremiumPlusStrategy.PremiumZalriNorSubscribeStrategy()
    }
    private val isFromFirstInstall by lazy { arguments?.getBoolean(ARG_FROM_FIRST_INSTALL) ?: false }
    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var origin: String

    /**
     * Registered as a property initializer because the result API requires registration before the
     * fragment is created.
     */
    private val loginLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { result -> onLoginResult(result) }

    private val purchaseLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { result -> onPurchaseResult(result) }


    /**
     * Only RESULT_OK is handled, so a cancelled login leaves the screen unchanged. With premium,
     * the strategy completes the flow; without it, the next tap on the login label logs out.
     */
    private fun onLoginResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            Logger.log("login result user is proContract ${cmpViewModel.hasPremium()} loggedWithPaidUSer:${cmpViewModel.isSubscribed()}")
            if (cmpViewModel.hasPremium()) {
                activity?.let { strategy.onPurchaseFinished(it) }
            } else {
                // user logged but no premium purchase, show error message
                goToLoginButton.setText(R.string.close_session_popup_title)
                showSnackbarResource(R.string.reject_consent_purchase_no_purchases)
            }
        }
    }

    /**
     * On success the host is finished with result code 10; any other result keeps the screen open.
     */
    private fun onPurchaseResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            requireActivity().setResult(10)
            requireActivity().finish()
        }
    }

    /**
     * Besides listeners, this also fills the notice text from the consent SDK and shows and
     * configures the toolbar.
     */
    private fun setOnClickListeners() {
        cmpBottomDescriptionTextView.text = didomi.getNoticeText()

        listToolbar.isVisible = true
        setupToolbar()
        setupTermsLink()
        setupCloseSession()

    }

    private fun setupCloseSession() {
        goToLoginButton.setOnClickListenerDebounce {
            // Logs out only after onLoginResult has swapped the label. Otherwise it marks the
            // subscription active, which the getSubscriptionActive observer turns into a forced
            // login.
            if (goToLoginButton.text == resources.getText(R.string.close_session_popup_title)) {
                cmpViewModel.doLogout(requireContext())
            } else {
                cmpViewModel.markSubscriptionActive()
            }
        }
    }

    private fun setupTermsLink() {
        // OR-ing keeps the existing paint flags and adds the underline.
        termsTextView.paintFlags = termsTextView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        termsTextView.setOnClickListener { openTermsPage() }
    }

    private fun openTermsPage() {
        CustomTabsHelper.openUrl(
            requireContext(),
            "https://www.podcast-app.example/_ix.html",
        )
    }

    private fun setupToolbar() {
        (requireActivity() as AppCompatActivity).apply {
            // The dark-mode flag is passed as the highlight switch, which chooses between the two
            // close icons given.
            listToolbar.setupToolbarWithTitle(
                title = "",
                activity = this,
                backButtonHighlighted = FeatureRegistry.isEnabled(FeatureFlag.DARK_MODE),
                includeBackButton = true,
                backButtonImage = R.drawable.ic_close_black,
                backButtonHighlightedImage = R.drawable.ic_close_white,
            )

            setSupportActionBar(listToolbar)
            // After setSupportActionBar the bar can show the activity's own title, so it is
            // blanked again.
            supportActionBar?.title = ""

            // The close icon behaves like a system back press.
            listToolbar.setNavigationOnClickListener { requireActivity().onBackPressed() }
        }

    }

    private fun observeViewModel() {

        // The product list hides the progress bar itself, in addition to the loading observer
        // below. LiveData hands the latest value to a new observer, so products loaded in onCreate
        // are still delivered.
        premiumViewModel.getProductsLiveData().observe(viewLifecycleOwner) { productList ->
            progressBar.isVisible = false
            bindProducts(productList)
        }
        cmpViewModel.getLoading().observe(viewLifecycleOwner) { processing ->
            progressBar.isVisible = processing
        }
        // A restore marks recovery as done before launching the main activity.
        cmpViewModel.getPurchasesRestored().observe(viewLifecycleOwner) {
            cmpViewModel.markRecoveryDone()
            requireActivity().startActivity(MainActivity.getLaunchIntent(requireActivity()))
        }
        cmpViewModel.getImportDone().observe(viewLifecycleOwner) {
            startActivity(LoginMainActivity.createAnonymousIntent(requireContext()))
        }
        // The forced-login result comes back through loginLauncher into onLoginResult.
        cmpViewModel.getSubscriptionActive().observe(viewLifecycleOwner) {
            progressBar.isVisible = false
            val login = LoginMainActivity.createForcedLoginIntent(requireContext(), LoginSuccessClose())
            loginLauncher.launch(login)
        }
    }

    /**
     * Only PLUS and PREMIUM_MONTHLY are bound. If two products share a type, the later one
     * overwrites the text and listeners of the first. The scroll view is shown even for an empty
     * list.
     */
    private fun bindProducts(products: List<ProductVo>) {
        products.forEach { product ->
            when (product.purchaseType) {
                PurchaseTypeEnum.PLUS -> bindPlusProduct(product)
                PurchaseTypeEnum.PREMIUM_MONTHLY -> bindPremiumProduct(product)
                else -> {}
            }
        }
        scrollView.isVisible = true
    }

    private fun bindPremiumProduct(premium: ProductVo) {
        // The restore and accept buttons are wired only here, so they stay inert if no
        // PREMIUM_MONTHLY product arrives.
        recoverPurchaseButton.setOnClickListenerDebounce {
            cmpViewModel.recoverPurchases(parentFragmentManager)
        }
        acceptButton.setOnClickListenerDebounce { finishWithResultOk() }

        // A highlighted product shows its alternative title; otherwise the button shows the
        // default string.
        premiumButton.text = if (premium.highlighted) {
            premium.alternativeTitle
        } else {
            getString(R.string.gdpr_button_title)
        }
        itemPremium.setOnClickListenerDebounce { openPremium() }
        premiumButton.setOnClickListenerDebounce { openPremium() }

        pricePremiumTextView.text = premium.subtitle
    }

    private fun bindPlusProduct(plus: ProductVo) {
        itemPlus.setOnClickListenerDebounce { openPlus() }
        plusButton.setOnClickListenerDebounce { openPlus() }

        pricePlusTextView.text = plus.subtitle

    }

    /**
     * Both purchase screens receive the same strategy, and their results go to onPurchaseResult.
     */
    private fun openPlus() {
        purchaseLauncher
            .launch(
                PlusActivity.createIntent(
                    requireContext(),
                    strategy,
                ),
            )
    }

    private fun openPremium() {
        purchaseLauncher
            .launch(
                PremiumActivity.createIntent(
                    requireContext(),
                    strategy,
                ),
            )
    }

    /**
     * Agreement is recorded first, then the host finishes with RESULT_OK, unlike the code 10 used
     * after a purchase.
     */
    private fun finishWithResultOk() {
        premiumViewModel.agreeToAllFromRejectScreen()
        // finish activity
        requireActivity().setResult(Activity.RESULT_OK)
        requireActivity().finish()
    }

    private fun trackScreen() {
        // This origin depends only on the first-install flag and is separate from the strategy
        // origin read in onCreate.
        if (isFromFirstInstall) {
            premiumViewModel.setOrigin("splash")
        } else {
            premiumViewModel.setOrigin("home")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Portrait is requested on every creation, before any layout is inflated.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        origin = strategy.getOrigin()
        premiumViewModel.setAttributable(strategy)
        // The products request gets true only when the strategy origin is exactly
        // "promoOnboarding".
        premiumViewModel.loadProducts(origin == "promoOnboarding")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // For example, a height of 640 dp gets the small-screen layout, while 651 dp or more gets
        // the regular one.
        return if (screenHeightDp < 651) inflater
            .inflate(R.layout.fragment_cmp_reject_subscribe_small_screen, container, false)
        else inflater
            .inflate(R.layout.fragment_cmp_reject_subscribe, container, false)
    }

    /**
     * Clears the offer state and turns off the do-not-disturb mode that onViewCreated enabled.
     */
    override fun onDestroy() {
        premiumViewModel.resetPresentOfferFromGdpr()
        BatchHelper.setDoNotDisturb(false)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Tracked on every resume, so it repeats when the user returns from the purchase or login
        // activities.
        premiumViewModel.trackCurrentScreen("consent_rejected")
    }

    /**
     * Observers are attached before the listeners are wired and the origin is set, all after
     * do-not-disturb is enabled.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        BatchHelper.setDoNotDisturb(true)
        observeViewModel()
        setOnClickListeners()
        trackScreen()
    }

    companion object {
        private const val ARG_STRATEGY = "ARG_STRATEGY"
        private const val ARG_FROM_FIRST_INSTALL = "ARG_FROM_FIRST_INSTALL"

        /**
         * Both values go into the arguments bundle, which the strategy and isFromFirstInstall read
         * lazily.
         */
        fun newInstance(
            strategy: PremiumPlusStrategy,
            fromFirstInstall: Boolean,
        ): ZalriNorSubscribeFragment = ZalriNorSubscribeFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_STRATEGY, strategy)
                putBoolean(ARG_FROM_FIRST_INSTALL, fromFirstInstall)
            }
        }
    }
}
