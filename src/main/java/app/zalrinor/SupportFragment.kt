/*
 * Presents a full-screen offer that lets the user back a podcast through a support product or,
 * when the strategy allows, buy a Plus product, and routes the chosen purchase to the matching
 * flow. The strategy passed through newInstance drives everything: onCreate reads it to seed both
 * view models and decide whether the Plus card appears, and onViewCreated lays out the screen,
 * wires clicks, observes LiveData and fills in the texts. A tap on the purchase button shows the
 * progress bar and either launches the billing flow or asks the support view model for a URL. Each
 * outcome arrives through an observer that hides the bar and then navigates, shows a snackbar or
 * opens login. A successful login returns through purchaseLauncher, which either reports
 * completion to the host or retries the purchase.
 */
package app.zalrinor

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import callback.OnActionListener
import com.galtetro.app.R
import com.galtetro.app.premium.presentation.model.ProductVo
import com.galtetro.app.premium.presentation.model.PurchaseTypeEnum
import com.galtetro.app.ui.WebViewActivity
import com.galtetro.app.ui.WebViewFragment
import com.galtetro.app.ui.misario.PlusPurchaseSuccessActivity
import com.galtetro.app.ui.login.activity.LoginMainActivity
import com.galtetro.app.ui.login.activity.LoginSuccessClose
import com.galtetro.app.ui.login.activity.LoginSuccessCloseUpdate
import com.galtetro.app.ui.settings.activity.ObriTraStrategy
import com.galtetro.app.util.BatchHelper
import com.galtetro.app.util.appendQueryParam
import com.galtetro.app.util.getFragmentComponent
import com.galtetro.app.util.getPlaceholderImage
import com.galtetro.app.util.showSnackbarMessage
import com.galtetro.core.navigation.data.model.NavigationType
import com.galtetro.core.navigation.presentation.model.NavigationVo
import app.binding.SupportFragmentBinding
import app.ext.navigateTo
import logging.Logger
import app.premium.billing.BillingManager
import app.premium.presentation.PremiumPlusViewModel
import app.premium.presentation.SupportViewModel
import app.util.dimenToString

class SupportFragment : Fragment() {

    /**
     * Resolved lazily on first use of either view model below, which only happens from lifecycle
     * callbacks after attachment, and the same factory then serves both.
     */
    private val activityFactory: ViewModelProvider.Factory by lazy {
        getFragmentComponent().viewModelFactory()
    }

    private val premiumViewModel: PremiumPlusViewModel
            by viewModels { activityFactory }

    private val supportViewModel: SupportViewModel
            by viewModels { activityFactory }
    /**
     * Null when the fragment was created without arguments or without this key; newInstance stores
     * it under the same key. The value is cached on first read.
     */
    private val strategy: ObriTraStrategy? by lazy {
        arguments?.getParcelable("ARG_STRATEGY_SUPPORT")
    }
    /**
     * Null when the host context does not implement OnActionListener, in which case the completion
     * calls in onLoginResult do nothing.
     */
    private var listener: OnActionListener? = null

    /**
     * Valid only between onCreateView and onDestroyView; every observer uses viewLifecycleOwner,
     * so callbacks stop before this is cleared.
     */
    private var binding: SupportFragmentBinding? = null

    /**
     * Assigned only in initStrategy when a strategy exists; passed as the location for purchases
     * and offer events.
     */
    private lateinit var locationId: String

    /**
     * Mirrors strategy.isPaidOnly(). It decides whether the Plus card is shown, whether Plus
     * products are loaded, and which product load reveals productsLayout.
     */
    private var plusCardsEnabled = false

    /**
     * Registered as a property initializer because the Activity Result API requires registration
     * before the fragment is started; both login intents from the network-error observers share
     * it.
     */
    private val purchaseLauncher =
        registerForActivityResult(StartActivityForResult()) { result ->
            onLoginResult(result)
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? OnActionListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Locks the host activity to portrait; nothing here resets it when the fragment goes away.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // Runs before any view exists so loading starts early; the results are picked up by
        // observers registered later in onViewCreated, since LiveData hands its latest value to a
        // new observer.
        initStrategy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SupportFragmentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroy() {
        // Pairs with onViewCreated: clears the present-offer state and turns off the
        // do-not-disturb mode set there.
        premiumViewModel.resetPresentOfferFromGdpr()
        BatchHelper.setDoNotDisturb(false)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including returns from the billing flow or from login.
        premiumViewModel.trackCurrentScreen("exclusive_products_offer_list")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Turns on do-not-disturb for as long as this screen exists; bindStrategyViews runs last
        // so its visibility choices for the Plus card are final.
        BatchHelper.setDoNotDisturb(true)
        applyWideScreenLayout()
        setClickListeners()
        observeViewModels()
        bindStrategyViews()
    }

    /**
     * Without a strategy nothing is loaded, locationId stays unassigned and plusCardsEnabled stays
     * false. With a strategy the support product is always requested, and Plus products are also
     * requested, with a fixed placement tag, only for paid-only strategies.
     */
    private fun initStrategy() {
        if (strategy != null) {
            premiumViewModel.setAttributable(strategy!!)
            supportViewModel.podcast = strategy!!.podcast
            locationId = strategy!!.originKey
            plusCardsEnabled = strategy!!.isPaidOnly()
            supportViewModel.getSupportProduct()
        }
        if (plusCardsEnabled) {
            premiumViewModel.loadPlusSupportProducts("purchase_cart_1st_step_fullpage_cards_version_plus_first")
        }
    }

    /**
     * Only the Plus product can be returned; when the Plus card is not selected this yields null.
     */
    private fun getSelectedProduct(): BillingManager.Product? =
        if (binding!!.plusProductLayout.isSelected) BillingManager.getPlusProduct() else null

    /**
     * Shows the progress bar before dispatching; each response observer in observeViewModels hides
     * it again. A selected Plus card starts the billing flow with the activity as host, skipped if
     * the fragment is detached. Otherwise the support view model is asked for a URL, with the
     * origin defaulting to OTHER when the strategy has none.
     */
    private fun startPurchase() {
        val plusSelected = binding!!.plusProductLayout.isSelected
        val purchaseType = if (plusSelected) PurchaseTypeEnum.PLUS else null
        binding!!.progressBarContainer.progressBar.visibility = View.VISIBLE
        if (purchaseType != null) {
            premiumViewModel.startPurchase(purchaseType, locationId) { billingClient, billingFlowParams ->
                activity?.let {
                    billingClient.launchBillingFlow(it, billingFlowParams)
                }
            }
        } else {
            val origin = strategy?.getOriginType() ?: WebViewFragment.Origin.OTHER
            supportViewModel.initSupportAction(origin, strategy?.getEventFactory())
        }
    }

    /**
     * The podcast artwork is requested square at big_resizable_image_size, in WebP when the user
     * prefers it, with the placeholder shown while loading and on error; no request is made when
     * the podcast yields no URL. Texts become null without a strategy, and the Plus card and its
     * badge show only for paid-only strategies.
     */
    private fun bindStrategyViews() {
        if (strategy != null) {
            strategy!!.podcast?.let { podcast ->
                podcast.getResizableImageUrl(
                    dimenToString(R.dimen.big_resizable_image_size, requireContext()),
                    dimenToString(R.dimen.big_resizable_image_size, requireContext()),
                    premiumViewModel.getUserPreferences().useWebpImages
                )?.let { imageUrl ->
                    supportViewModel.getImageLoader().load {
                        url { imageUrl }
                        placeholder { getPlaceholderImage() }
                        error { getPlaceholderImage() }
                    }.into(binding!!.podcastImageView)
                }
            }
        }
        binding!!.titleTextView.text = strategy?.getTitle(requireContext())
        binding!!.subtitleTextView.text = strategy?.getSubtitle(requireContext())
        binding!!.purchaseButton.text = strategy?.getContinueText(requireContext(), false)
        if (plusCardsEnabled) {
            binding!!.plusProductLayout.visibility = View.VISIBLE
            binding!!.plusProductBadge.visibility = View.VISIBLE
        } else {
            binding!!.plusProductLayout.visibility = View.GONE
            binding!!.plusProductBadge.visibility = View.GONE
        }
    }

    // After logging in, skip the purchase when the user already owns what was selected
    private fun onLoginResult(result: ActivityResult) {
        // Canceled or failed logins leave the screen unchanged. With the Plus card selected and
        // the account now premium, or with the support card selected and the podcast now paid, the
        // host is told via onAction; any other case, such as Plus selected but still not premium,
        // repeats startPurchase with the new session.
        if (result.resultCode == Activity.RESULT_OK) {
            val plusSelected = binding!!.plusProductLayout.isSelected
            if (plusSelected && premiumViewModel.isPremiumUser(true)) {
                listener?.onAction()
            } else if (binding!!.supportProductLayout.isSelected &&
                strategy?.podcast?.isPaid(requireContext()) == true) {
                listener?.onAction()
            } else {
                startPurchase()
            }
        }
    }

    private fun setClickListeners() {
        binding!!.closeButtonImageView.setOnClickListener { onBackClicked(it) }
        binding!!.purchaseButton.setOnClickListener { onBuyClicked(it) }
        binding!!.supportProductLayout.setOnClickListener { selectSupportOption(it) }
        binding!!.plusProductLayout.setOnClickListener { selectPlusOption(it) }
    }

    private fun onBackClicked(view: View) {
        // Leaves through the activity's own back handling rather than removing this fragment
        // directly.
        requireActivity().onBackPressed()
    }

    private fun onBuyClicked(view: View) {
        startPurchase()
    }

    /**
     * The two cards behave as a radio pair: selecting one clears the other, and startPurchase
     * reads plusProductLayout.isSelected to choose the flow.
     */
    private fun selectSupportOption(view: View) {
        binding!!.supportProductLayout.isSelected = true
        binding!!.plusProductLayout.isSelected = false
    }

    private fun selectPlusOption(view: View) {
        binding!!.supportProductLayout.isSelected = false
        binding!!.plusProductLayout.isSelected = true
        // The offer event is sent on every tap, so repeated taps send repeated events.
        premiumViewModel.sendPresentOfferEvents(BillingManager.getPlusProduct().sku, locationId)
    }

    /**
     * The two product observers reveal productsLayout: the Plus one when plusCardsEnabled, the
     * support one otherwise. The list therefore appears only once the products that decide the
     * layout are bound.
     */
    private fun observeViewModels() {
        supportViewModel.getProduct().observe(viewLifecycleOwner, Observer { product ->
            onSupportProductLoaded(product)
        })
        premiumViewModel.getPlusProductLiveData().observe(viewLifecycleOwner, Observer { product ->
            bindPlusProduct(product)
            if (plusCardsEnabled) {
                getSelectedProduct()?.let {
                    premiumViewModel.sendPresentOfferEvents(it.sku, locationId)
                }
                binding!!.progressBarContainer.progressBar.visibility = View.GONE
                binding!!.productsLayout.visibility = View.VISIBLE
            }
        })
        premiumViewModel.getErrorMessageIdLiveData().observe(viewLifecycleOwner, Observer {
            binding!!.progressBarContainer.progressBar.visibility = View.GONE
            showSnackbarMessage(requireContext().getString(it))
        })
        premiumViewModel.getErrorMessageLiveData().observe(viewLifecycleOwner, Observer {
            binding!!.progressBarContainer.progressBar.visibility = View.GONE
            // Raw error text from the view model is inserted into the purchases_error string.
            showSnackbarMessage(requireContext().getString(R.string.purchases_error, it))
        })
        premiumViewModel.getPurchaseActionSuccessLiveData().observe(viewLifecycleOwner, Observer {
            Logger.log("PurchaseBug -> SupportFragment purchaseActionSuccess")
            binding!!.progressBarContainer.progressBar.visibility = View.GONE
            // Opens the success screen on top; this activity is not finished here.
            startActivity(PlusPurchaseSuccessActivity.createIntent(requireContext()))
        })
        premiumViewModel.getPurchaseCanceledLiveData().observe(viewLifecycleOwner, Observer {
            binding!!.progressBarContainer.progressBar.visibility = View.GONE
        })
        premiumViewModel.getShowPrivacyScreenLiveData().observe(viewLifecycleOwner, Observer {
            // Finishes the hosting activity, not just this fragment.
            activity?.finish()
        })
        supportViewModel.getFanSupportUrl().observe(viewLifecycleOwner, Observer { url ->
            binding!!.progressBarContainer.progressBar.visibility = View.GONE
            // The activity is finished first but its reference is still used as the context for
            // navigation. Nothing opens when there is no strategy or no podcast.
            val activity = requireActivity()
            activity.finish()
            strategy?.let { strategy ->
                strategy.podcast?.let { podcast ->
                    lateinit var navigationUrl: String
                    strategy.getOriginType()?.let { origin ->
                        navigationUrl = url.appendQueryParam("origin", origin.name)
                    } ?: let {
                        navigationUrl = url
                    }
                    NavigationVo(podcast.name, NavigationType.DEEPLINK, navigationUrl).navigateTo(activity, true)
                }
            }
        })
        supportViewModel.getDorvoTorUrl().observe(viewLifecycleOwner, Observer { subscriptionUrl ->
            binding!!.progressBarContainer.progressBar.visibility = View.GONE
            val activity = requireActivity()
            // Opens a payment web view carrying the podcast id and name, the strategy's
            // preselection flag and its origin.
            activity.finish()
            strategy?.let { strategy ->
                strategy.podcast?.let { podcast ->
                    startActivity(WebViewActivity.createPaymentIntent(activity,
                        subscriptionUrl, podcast.id, podcast.name, strategy.isPreselected(), strategy.getOriginType()))
                }
            }
        })
        supportViewModel.getNetworkErrorState().observe(viewLifecycleOwner, Observer {
            binding!!.progressBarContainer.progressBar.visibility = View.GONE
            // A support-side network error is handled as a login requirement: a forced login whose
            // result returns to onLoginResult.
            purchaseLauncher.launch(
                LoginMainActivity.createForcedLoginIntent(requireContext(), LoginSuccessCloseUpdate()))
        })
        premiumViewModel.getNetworkErrorLiveData().observe(viewLifecycleOwner, Observer {
            binding!!.progressBarContainer.progressBar.visibility = View.GONE
            // A premium-side network error instead launches the logout-with-strategy login intent,
            // with the same result handling.
            purchaseLauncher.launch(
                LoginMainActivity.createLogoutIntentWithStrategy(requireContext(), LoginSuccessClose()))
        })
        supportViewModel.getError().observe(viewLifecycleOwner, Observer {
            binding!!.progressBarContainer.progressBar.visibility = View.GONE
            showSnackbarMessage(requireContext().getString(it))
        })
    }

    private fun onSupportProductLoaded(product: ProductVo) {
        // Only reveals the list when no Plus products are awaited; otherwise the Plus observer
        // does it.
        bindSupportProduct(product)
        if (!plusCardsEnabled) {
            binding!!.progressBarContainer.progressBar.visibility = View.GONE
            binding!!.productsLayout.visibility = View.VISIBLE
        }
    }

    private fun applyWideScreenLayout() {
        val displayMetrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        // Height over width: 1920x1080 gives about 1.78, below 1.8, so the compact sizes apply,
        // while 2400x1080 gives about 2.22 and keeps the layout defaults. Without an activity the
        // metrics stay zero, the ratio is NaN and the comparison is false, so nothing changes.
        val aspectRatio = displayMetrics.heightPixels.toFloat() / displayMetrics.widthPixels
        context?.let {
            // Screens with a low height/width ratio get a more compact layout
            if (aspectRatio < 1.8f) {
                val resources = it.resources
                binding!!.headerImageView.apply {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    // The existing params are changed and then reassigned so the view requests a
                    // new layout.
                    layoutParams = layoutParams.apply {
                        height = resources.getDimensionPixelSize(R.dimen.wide_ar_support_header_image_height)
                    }
                }
                binding!!.podcastImageView.apply {
                    layoutParams = layoutParams.apply {
                        height = resources.getDimensionPixelSize(R.dimen.wide_ar_support_podcast_image_size)
                        width = resources.getDimensionPixelSize(R.dimen.wide_ar_support_podcast_image_size)
                    }
                }
                // Pixel units are used because getDimension already returns pixels; a scaled unit
                // would convert twice.
                binding!!.titleTextView.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen.wide_ar_support_title_text_size)
                )
                binding!!.subtitleTextView.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen.wide_ar_support_subtitle_text_size)
                )
                binding!!.supportProductLayout.apply {
                    // Casting assumes the parent gives this card margin params; any other type
                    // would throw here.
                    layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                        topMargin =
                            resources.getDimensionPixelSize(R.dimen.wide_ar_support_product_top_margin)
                    }
                }
                binding!!.supportTitleTextView.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen.wide_ar_support_product_title_text_size)
                )
                binding!!.supportSubtitleTextView.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen.wide_ar_support_product_subtitle_text_size)
                )
                binding!!.supportBottomTextView.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen.wide_ar_support_product_bottom_text_size)
                )
                // The Plus card reuses the support card's dimensions so both cards keep matching
                // sizes.
                binding!!.plusTitleTextView.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen.wide_ar_support_product_title_text_size)
                )
                binding!!.plusSubtitleTextView.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen.wide_ar_support_product_subtitle_text_size)
                )
                binding!!.plusBottomTextView.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen.wide_ar_support_product_bottom_text_size)
                )
            }
        }
    }

    private fun bindPlusProduct(product: ProductVo) {
        binding!!.plusTitleTextView.text = product.title
        binding!!.plusSubtitleTextView.text = product.subtitle
        binding!!.plusBottomTextView.text = product.terms
        // With plus cards enabled the Plus card starts unselected, leaving the support card as the
        // default choice; otherwise it is marked selected.
        binding!!.plusProductLayout.isSelected = !plusCardsEnabled
    }

    private fun bindSupportProduct(product: ProductVo) {
        binding!!.supportTitleTextView.text = product.title
        binding!!.supportSubtitleTextView.text = product.subtitle
        binding!!.supportBottomTextView.text = product.terms
        // Marks the support card selected without clearing the Plus card; only the click handlers
        // keep the two exclusive.
        binding!!.supportProductLayout.isSelected = true
    }

    companion object {

        /**
         * Stores the strategy in the fragment arguments under the key the lazy strategy property
         * reads, so it is still there when the fragment is recreated.
         */
        fun newInstance(strategy: ObriTraStrategy): SupportFragment {
            val fragment = SupportFragment()
            val args = Bundle()
            args.putParcelable("ARG_STRATEGY_SUPPORT", strategy)
            fragment.arguments = args
            return fragment
        }
    }

}
