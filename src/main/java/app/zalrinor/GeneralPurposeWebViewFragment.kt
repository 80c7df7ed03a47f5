/*
 * Shows a web checkout or support page inside a WebView and lets that page trigger native actions
 * through a JavaScript bridge. `newInstance` stores the base URL, the access method and the origin
 * as arguments. `onViewCreated` reads them, wires the buttons and LiveData observers, and loads
 * the base URL with session query parameters added. Page messages arrive in `JsBridge.sendMessage`
 * and are dispatched by type: success screens, dialogs, sharing, analytics, login and snackbars.
 * Share results and the login result come back through view-model LiveData and `loginLauncher`.
 * Do-not-disturb is switched on when the view is created and off in `onDestroy`.
 */
package app.zalrinor

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.binding.GeneralWebviewBinding
import premium.EndpointEvent
import customtab.CustomTabsHelper
import app.dialogs.ConfirmBottomSheet
import app.listing.BackPressHandler
import logging.Logger
import app.premium.presentation.PremiumPlusViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.dynamiccontent.presentation.model.ShareActionVo
import com.galtetro.app.features.FeatureFlag
import com.galtetro.app.premium.presentation.model.PurchaseTypeEnum
import com.galtetro.app.premium.presentation.model.WebViewActionData
import com.galtetro.app.premium.presentation.view.activity.PremiumSuccessActivity
import com.galtetro.app.premium.presentation.view.strategy.IWebViewAccessMethod
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import com.galtetro.app.premium.presentation.view.strategy.SupportFansAccess
import com.galtetro.app.premium.presentation.viewmodel.GeneralPurposeWebViewViewModel
import com.galtetro.app.shoppingwebview.PurchaseLoginMainActivity
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.misario.PlusPurchaseSuccessActivity
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.BatchHelper
import com.galtetro.app.util.DialogFactory
import com.galtetro.app.util.getFragmentComponent
import com.galtetro.app.util.showSnackbarMessage
import theme.FeatureRegistry
import java.io.File
import java.io.FileOutputStream

class GeneralPurposeWebViewFragment :
    Fragment(),
    BackPressHandler {

    /**
     * Read lazily from the arguments and null when no method was passed. It decides the screen
     * name, whether the share button is hidden, and whether exit is tracked.
     */
    private val accessMethod: IWebViewAccessMethod? by lazy {
        arguments?.getParcelable<IWebViewAccessMethod>(COMPRA_ACCESS_METHOD)
    }

    private var pageTitle: String? = null
    @Volatile
    private var currentPageUrl: String? = null
    /**
     * Assigned in `onViewCreated`, which always runs before `onResume` reads it.
     */
    private lateinit var screenName: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only sets portrait for the host activity; nothing in this fragment restores the previous
        // orientation.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    private val sharedFactory by lazy { getFragmentComponent().viewModelFactory() }
    private val analyticsViewModel: PremiumPlusViewModel by viewModels { sharedFactory }
    private val webViewModel: GeneralPurposeWebViewViewModel by viewModels { sharedFactory }
    private val gson by lazy { Gson() }
    private var loggedIn: Boolean = false
    /**
     * Falls back to an empty string when the argument is missing. With an empty base,
     * `isBaseOrigin` rejects every bridge message.
     */
    private val baseUrl: String by lazy {
        val url: String = arguments?.getString(COMPRA_ARG_BASE_URL)
            ?: ""
        url
    }
    /**
     * Built on first use in `setupWebView`, and the map keeps insertion order. For example, a
     * timestamp of 42 with dark mode enabled yields device=android&session=42&mode=dark.
     */
    private val sessionParams: Map<String, String> by lazy {
        mutableMapOf<String, String>(
            "device" to "android",
            "session" to analyticsViewModel.getLastSubscriptionTimestamp().toString()
        ).apply {
            if (isDarkMode()) put("mode", "dark")
        }
    }

    private var _binding: GeneralWebviewBinding? = null
    /**
     * Valid only between `onCreateView` and `onDestroyView`; any other access throws because
     * `_binding` is null.
     */
    private val binding: GeneralWebviewBinding get() = _binding!!
    /**
     * Registered when the fragment is constructed, as the Activity Result API requires
     * registration before the fragment is started. Results go to `onLoginResult`.
     */
    private val loginLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { onLoginResult(it) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = GeneralWebviewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val webKey = accessMethod?.getWebKey()
        // Uses the access method's web key, or "web_purchase" when there is no method or it
        // returns null.
        screenName = webKey ?: "web_purchase"

        BatchHelper.setDoNotDisturb(true)
        // The observer in `observeViewModel` reacts to this id. LiveData delivers the current
        // value when the observer becomes active, so setting it before observing still reaches
        // `setOriginToModel`.
        webViewModel.setPodcastId(baseUrl)
        bindClickListeners()
        observeViewModel()
        hideShareIfAccessMethodSays()
        setupWebView()
        analyticsViewModel.setFirstLoad(false)
        analyticsViewModel.trackCurrentScreen(screenName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        analyticsViewModel.trackCurrentScreen(screenName)
    }

    private fun bindClickListeners() {
        binding.closeButton.setOnClickListener { onCloseClicked(it) }
        binding.shareButton.setOnClickListener { onShareClicked(it) }
    }

    private fun observeViewModel() {
        webViewModel.getImageUriLiveData().observe(viewLifecycleOwner) { uri ->
            AppUtils.shareImage(requireContext(), uri)
        }
        webViewModel.getTextToShareLiveData().observe(viewLifecycleOwner) { text ->
            AppUtils.shareText(requireContext(), text)
        }
        webViewModel.getAnalyticEventLiveData().observe(viewLifecycleOwner) { event ->
            webViewModel.sendAnalyticEvent(event)
        }

        // Each id emission re-sends the purchase origin taken from the arguments.
        webViewModel.getPodcastIdLiveData().observe(viewLifecycleOwner) {
            setOriginToModel()
        }
    }

    private fun setOriginToModel() {
        webViewModel.setOriginScreen(arguments?.getString(COMPRA_ARG_PURCHASE_ORIGIN))
    }

    private fun onCloseClicked(view: View?) {
        // `loggedIn` becomes true only in `onLoginResult` for a premium user. After that, closing
        // opens `MainActivity` instead of going back.
        if (loggedIn) {
            requireActivity().startActivity(MainActivity.getLaunchIntent(requireContext()))
        } else {
            requireActivity().onBackPressed()
        }
    }

    private fun onShareClicked(view: View?) {
        // `pageTitle` is set only in `onPageFinished`, so sharing does nothing until a page has
        // finished loading.
        if (pageTitle != null && baseUrl != null) {
            val shareActionVo = ShareActionVo(pageTitle ?: "", baseUrl)
            AppUtils.shareActionMessage(requireContext(), shareActionVo)
        }
    }

    private fun onLoginResult(result: ActivityResult) {
        // Accepts either the standard OK code or the custom code 10013.
        if (result.resultCode == Activity.RESULT_OK || result.resultCode == LOGIN_REQUEST_CODE) {

            // With a timestamp of 42 this builds '{"session":"42"}', single-quoted, so the page's
            // `setLogin` receives a JSON string rather than an object.
            val sessionJson =
                "'{\"session\":\"" + analyticsViewModel.getLastSubscriptionTimestamp() + "\"}'"
            val jsCommand = "javascript: window.webviewCommunication.setLogin($sessionJson)"

            Logger.debug("jsCommand Send-> window.webviewCommunication.setLogin")

            binding.webView.evaluateJavascript(jsCommand) {
                logJsResult(it)
            }

            if (analyticsViewModel.isPremiumUser(false)) {
                loggedIn = true
            }
        }
    }

    private fun logJsResult(valueCallback: String?) {
        Logger.debug("jsCommand ValueCallback-> $valueCallback")

    }

    private fun hideShareIfAccessMethodSays() {
        // Hidden only when `requiresPremium` returns true. A null access method leaves the button
        // visible.
        if (accessMethod?.requiresPremium() == true) binding.shareButton.visibility = View.GONE
    }

    private fun setupWebView() {
        binding.webView.settings.userAgentString =
            AppUtils.buildUserAgent(GaltetroApplication.getInstance())
        binding.webView.settings.javaScriptEnabled = true
        // Page scripts reach `JsBridge.sendMessage` as `JSBridge.sendMessage(json)`. Only the
        // method annotated with `@JavascriptInterface` is exposed.
        binding.webView.addJavascriptInterface(JsBridge(), "JSBridge")
        val url = buildUrl(baseUrl, sessionParams)
        Logger.debug("loadUrl Url-> $baseUrl")

        binding.webView.loadUrl(url)

        binding.webView.webViewClient = PageClient()
        binding.webView.webChromeClient = ProgressChromeClient()
        binding.webView.settings.domStorageEnabled = true
    }

    private fun isDarkMode(): Boolean =
        FeatureRegistry.isEnabled(FeatureFlag.DARK_MODE)

    private fun isBaseOrigin(url: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        val base = Uri.parse(baseUrl.replace("galtetro://", "https://"))
        val page = Uri.parse(url)
        val baseHost = base.host ?: return false
        return page.scheme.equals(base.scheme, ignoreCase = true) &&
            page.host.equals(baseHost, ignoreCase = true)
    }

    fun buildUrl(url: String, parameters: Map<String, String>): String {
        val fixUrl = url.replace("galtetro://", "https://")
        val urlBuilder = StringBuilder(fixUrl)
        if (fixUrl.contains("?")) urlBuilder.append("&")
        else urlBuilder.append("?")
        urlBuilder.append(parameters.map { "${it.key}=${it.value}" }.joinToString("&"))
        return urlBuilder.toString()
    }

    private inner class JsBridge() {
        @JavascriptInterface
        fun sendMessage(request: String) {
            Logger.debug("JSBridge Receive-> $request")

            // Messages are dropped unless the most recently started page shares the base URL's
            // scheme and host.
            if (!isBaseOrigin(currentPageUrl)) {
                Logger.error("JSBridge ignored message from-> $currentPageUrl")
                return
            }

            try {
                // Gson maps the JSON onto `EndpointEvent`. Unknown types fall through the `when`
                // untouched. Parse failures and any exception thrown by a handler are caught below
                // and logged.
                val endpoint = gson.fromJson(request, EndpointEvent::class.java)
                when (endpoint.type) {
                    "checkoutSuccess" -> openPurchaseSuccess(endpoint.data)
                    "errorDialogue" -> showErrorDialog(endpoint.data)
                    "shareUrl" -> handleShareUrl(endpoint.data)
                    "sendEvent" -> dispatchSendEvent(endpoint.data)
                    "close" -> requireActivity().onBackPressed()
                    "login" -> openLogin(endpoint.data)
                    "toast" -> showToast(endpoint.data)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.error("JSBridge ERROR parsing-> $request")
            }
        }
    }

    private fun dispatchSendEvent(data: WebViewActionData) {
        // Only events whose custom product is "support" are handled; all others are ignored.
        if (data.customData?.product == "support") handleAction(data)
    }

    private fun handleAction(data: WebViewActionData) {
        // "begin_checkout" and "present_offer" only record analytics. "end_checkout" passes on the
        // checkout result, and other events are ignored.
        when (data.event) {
            "begin_checkout" -> webViewModel.trackEventType(WebViewActionData.EventType.BEGIN_CHECKOUT)
            "present_offer" -> {
                webViewModel.trackFanSubscriptions(requireContext(), R.string.FS_payment_start, "")
                webViewModel.trackEventType(WebViewActionData.EventType.PRESENT_OFFER)
            }
            "end_checkout" -> handleCheckoutEnd(data.customData?.result)
        }
    }


    private fun handleCheckoutEnd(result: String?) {
        // Only the exact result "success" marks the podcast as supported and records the completed
        // checkout.
        if (result == "success") {
            val dialog =
                DialogFactory.showProgressDialog(context, R.string.dialog_loading)
            // Uses 0 as the podcast id when the LiveData has no value yet.
            webViewModel.markPodcastAsSupported(webViewModel.getPodcastIdLiveData().value ?: 0L, dialog?.dismiss())
            webViewModel.trackFanSubscriptions(requireContext(), R.string.FS_payment_OK, "")
            webViewModel.trackEventType(WebViewActionData.EventType.END_CHECKOUT)

            webViewModel.trackPurchaseSupportOrigin()
        }
    }

    private fun handleShareUrl(webViewActionData: WebViewActionData) {
        // Without an image, the text is the message and URL joined by a space, shared through the
        // text LiveData observer.
        if (webViewActionData.image.isNullOrEmpty()) {
            val textToShare = webViewActionData.messageText + " " + webViewActionData.url
            webViewModel.setTextToShare(textToShare)
        } else {
            // With an image, the action data is stored and the image is downloaded. The share then
            // completes through `saveImageToCache`, then `setImageUri`, then the image observer,
            // then `AppUtils.shareImage`.
            webViewModel.setWebviewActionData(webViewActionData)
            webViewActionData.image?.let { loadShareImage(it) }
        }
    }

    private fun openPurchaseSuccess(data: WebViewActionData) {
        // Does nothing when there is no product number. Monthly and annual premium products open
        // `PremiumSuccessActivity`; every other product opens `PlusPurchaseSuccessActivity`.
        data.productNumber?.toInt()?.let { productNumber ->
            val purchaseType = PurchaseTypeEnum.fromProductNumber(productNumber)
            val intent = if (purchaseType == PurchaseTypeEnum.PREMIUM_MONTHLY ||
                purchaseType == PurchaseTypeEnum.PREMIUM_ANNUAL
            ) {
                PremiumSuccessActivity.createIntent(
                    requireContext(),
                    PremiumPlusStrategy.SettingsStrategy(),
                    purchaseType.productId
                )
            } else {
                PlusPurchaseSuccessActivity.createIntent(requireContext())
            }
            startActivity(intent)
        }
    }

    private fun showErrorDialog(data: WebViewActionData) {
        // Missing title, text or button label become empty strings.
        ConfirmBottomSheet()
            .setTitle(data.messageTitle ?: "")
            .setDescription(data.messageText ?: "")
            .setConfirmText(data.messageButton ?: "").show(parentFragmentManager, "")
    }

    private fun openLogin(data: WebViewActionData) {
        val intent = PurchaseLoginMainActivity
            .createIntent(requireContext(), productInfo = data)
        // The login screen's result returns through `loginLauncher` to `onLoginResult`.
        loginLauncher.launch(intent)
    }

    private fun showToast(data: WebViewActionData) {
        showSnackbarMessage(data.messageText ?: "")
    }

    private inner class ProgressChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // Hides the progress bar once loading reaches 100, and only while the fragment is
            // still added.
            if (newProgress == 100 && isAdded) binding.progressBar.root?.visibility = View.GONE
        }
    }

    fun loadShareImage(image: String) {
        // Glide ties the request to this fragment's lifecycle. `onLoadCleared` does nothing
        // because the bitmap is not kept after it is saved.
        Glide.with(this)
            .asBitmap()
            .load(image)
            .into(object : CustomTarget<Bitmap>() {
                override fun onLoadCleared(placeholder: Drawable?) {}
                override fun onResourceReady(image: Bitmap, transition: Transition<in Bitmap>?) {
                    saveImageToCache(image)
                }
            })
    }

    /**
     * Always writes to image.png in the external cache directory, replacing any earlier share
     * image. PNG is lossless, so the quality value of 100 has no effect.
     */
    fun saveImageToCache(image: Bitmap) {
        try {
            val path = requireContext().externalCacheDir?.absolutePath
            val f = File(path, "image.png")
            val fos = FileOutputStream(f)
            image.compress(Bitmap.CompressFormat.PNG, 100, fos)
            fos.flush()
            fos.close()
            // `getUriForFile` throws when the file is outside the paths configured for this
            // provider authority. The catch below then skips emitting a URI.
            val authority = requireContext().getString(R.string.provider_authority)
            val uri =
                FileProvider.getUriForFile(requireContext(), authority, f)
            webViewModel.setImageUri(uri)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private inner class PageClient : WebViewClient() {

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // Stores the finished page's title for `onShareClicked`.
            pageTitle = view?.title
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            // Recorded before the default handling, so bridge messages from the new page are
            // checked against its URL.
            currentPageUrl = url
            super.onPageStarted(view, url, favicon)
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            Logger.debug("shouldOverrideUrlLoading Url-> $url")

            // URLs containing "_il_" open in a Custom Tab. Returning true stops the WebView from
            // loading them itself.
            if (url?.contains("_il_") == true) {
                CustomTabsHelper.openUrl(requireContext(), url)
                return true
            }
            return super.shouldOverrideUrlLoading(view, url)
        }


    }

    /**
     * Always finishes the host activity and reports the back press as consumed. Exit is tracked
     * first only for the `SupportFansAccess` method.
     */
    override fun onBackPressed(): Boolean {
        if (accessMethod is SupportFansAccess) trackExit()
        requireActivity().finish()
        return true
    }

    fun trackExit() {
        webViewModel.trackFanSubscriptions(requireContext(), R.string.exit_FS, "")
    }

    override fun onDestroy() {
        // Cleared before `super.onDestroy` so do-not-disturb does not outlive the fragment.
        BatchHelper.setDoNotDisturb(false)
        super.onDestroy()
    }

    companion object {
        /**
         * Accepted in `onLoginResult` alongside `RESULT_OK`.
         */
        private const val LOGIN_REQUEST_CODE = 10013
        private const val COMPRA_ARG_BASE_URL = "ARG_BASE_URL"
        private const val COMPRA_ACCESS_METHOD = "ACCESS_METHOD"
        private const val COMPRA_ARG_PURCHASE_ORIGIN = "ORIGIN"

        /**
         * Null arguments are stored as they are. A null base URL later reads as an empty string
         * through `baseUrl`.
         */
        fun newInstance(
            baseUrl: String?,
            method: IWebViewAccessMethod?,
            origin: String?
        ): GeneralPurposeWebViewFragment {
            val args = Bundle().apply {
                putString(COMPRA_ARG_BASE_URL, baseUrl)
                putParcelable(COMPRA_ACCESS_METHOD, method)
                putString(COMPRA_ARG_PURCHASE_ORIGIN, origin)
            }

            return GeneralPurposeWebViewFragment().apply { arguments = args }
        }
    }
}
