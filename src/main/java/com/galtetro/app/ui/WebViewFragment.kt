/*
 * Hosts a WebView for in-app pages, including a payment flow for supporting a podcast. The
 * factories in the companion object build an arguments bundle, readArguments copies it into flags
 * during onCreate, and onActivityCreated then configures the web view and the toolbar from those
 * flags. In payment mode WebViewClientImpl watches each page URL to track checkout, mark the
 * podcast as supported, or leave the flow. Outside payment mode, tapped links may be handed to
 * MainActivity instead of loading. Back navigation either steps back through the web history or
 * closes the host.
 */
package com.galtetro.app.ui

import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import app.analytics3.AnalyticsTracker
import app.premium.billing.BillingManager
import app.analytics4.ScreenCache
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.features.FeatureFlag
import com.galtetro.app.model.Analytics
import com.galtetro.app.player.Action
import com.galtetro.app.util.AppLog
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.DeepLinkRouter
import com.galtetro.app.util.DialogFactory
import com.galtetro.app.util.setupToolbarForFragment
import com.galtetro.app.util.analytics.AnalyticEvent
import com.galtetro.app.util.analytics.PredefinedEventFactory
import com.galtetro.app.util.analytics.custom.CustomEventFactory.PurchaseSupportPodcast
import com.galtetro.core.user.UserPreferences
import app.binding.WebViewBinding
import theme.FeatureRegistry
import flavor.AppFlavor
import logging.Logger
import de.greenrobot.event.EventBus
import app.listing.BackPressHandler
import app.util.stripUrlQueryAndPath
import app.di.support.PodcastSupportUseCase

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Implements BackPressHandler so the host can pass back presses here; onBackPressed always reports
 * the press as consumed.
 */
class WebViewFragment : Fragment(), BackPressHandler {
    /**
     * Copied from the arguments in readArguments. payment changes the user agent, the analytics
     * and the URL watching; gallery adds screen tracking; noRedirect keeps every link inside the
     * web view.
     */
    private var payment = false
    private var gallery = false
    private var pendingComment = false
    private var noRedirect = false

    // URL that should be opened inside the web view
    private var url: String? = null

    // Payment confirmed
    private var paymentConfirmed = false

    // Condition to see if the toolbar is shown or not

    private var showToolbar = false



    /**
     * Screen that opened the payment flow. It decides whether the offer is tracked and which
     * purchase event is sent. It is null when the key is absent or holds no Origin.
     */
    private var origin: Origin? = null

    private var webViewBinding: WebViewBinding? = null
    /**
     * Throws outside the onCreateView to onDestroyView window, because onDestroyView clears
     * webViewBinding.
     */
    private val binding get() = webViewBinding!!
    /** The web view as WebViewFragment_ViewBinding binds it. */
    @JvmField var mWebView: WebView? = null

    /**
     * Both trackers share a type. appAnalytics gets offer, checkout and purchase events;
     * customAnalytics gets the origin-specific purchase event with billing properties.
     */
    @Inject lateinit var appAnalytics: AnalyticsTracker
    @Inject lateinit var customAnalytics: AnalyticsTracker
    @Inject lateinit var mMarkPodcastSupported: PodcastSupportUseCase
    @Inject lateinit var userPreferences: UserPreferences
    @Inject lateinit var screenCache: ScreenCache


    /**
     * Runs after onCreateView, so binding is already set when the web view and toolbar are
     * configured.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setupWebView()
        setupToolbarState()

        if (payment) {
            trackPodcastOffer()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection has to happen before any lateinit @Inject field is read; reading one earlier
        // throws.
        GaltetroApplication.getInstance().getAppComponent().inject(this)

        // Reading the arguments in onCreate sets every flag before the view is configured.
        readArguments()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        webViewBinding = WebViewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the screen view that setupToolbarState tracks when gallery is set.
        if (gallery) {
            AppUtils.trackActivityStop(activity)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        webViewBinding = null
    }

    /**
     * Showing the fragment again repeats the toolbar setup, and with it the gallery screen-view
     * tracking.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            setupToolbarState()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        super.onOptionsItemSelected(item)
        // The toolbar home button uses the same back logic as the system back key.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Writes the screen name on the IO dispatcher, off the main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            screenCache.put("WebViewFragment")
        }
    }

    override fun onBackPressed(): Boolean {
        // Once paymentConfirmed is set, back leaves at once instead of walking back through the
        // payment pages.
        if (paymentConfirmed || !binding.webView.canGoBack()) {
            if (payment) {
                AppUtils.trackAnalyticsLabel(context, Analytics.FAN_SUBSCRIPTIONS, R.string.exit_FS, "")
            }
            // Inside WebViewActivity the activity finishes with a fade/slide animation; in any
            // other host this fragment is popped from the back stack.
            if (activity is WebViewActivity) {
                activity?.run {
                    this.finish()
                    this.overridePendingTransition(R.anim.fade_in, R.anim.slide_out_right)
                }
            } else {
                (activity as? FragmentActivity)?.supportFragmentManager?.popBackStackImmediate()
            }
        } else {
            binding.webView.goBack()
        }
        return true
    }

    /**
     * A missing key leaves its flag false and origin null.
     */
    private fun readArguments() {
        arguments?.run {
            payment = getBoolean("payment", false)
            gallery = getBoolean("gallery", false)
            showToolbar = getBoolean("show_toolbar", false)
            noRedirect = getBoolean("NO_REDIRECT", false)
            pendingComment = getBoolean("pending_comment", false)
            origin = getSerializable("origin_screen") as? Origin
        }

        // Logged on every onCreate in payment mode, recreation included.
        if (payment) {
            AppUtils.trackAnalyticsLabel(context, Analytics.FAN_SUBSCRIPTIONS, R.string.FS_payment_start, "")
        }
        // url ends up non-null, falling back to an empty string when the argument is missing.
        url = arguments?.getString(URL_EXTRA) ?: ""
    }

    /**
     * getLong gives 0 for a missing id. The offer is tracked for a null origin too; only
     * Origin.OTHER skips it.
     */
    private fun trackPodcastOffer() {
        val podcastId = arguments?.getLong("podcast_id", 0)
        val podcastName = arguments?.getString("podcast_name", null)

        val preparedTracking = PredefinedEventFactory.PresentOfferSupport
            .withItemId(podcastId)
            .withItemName(podcastName)
            .withOrigin(origin)
            .getBuilder()

        if (origin != Origin.OTHER) appAnalytics.trackEvent(preparedTracking.build())
    }

    private fun setupToolbarState() {
        // The toolbar is only made visible when show_toolbar was passed; otherwise it keeps its
        // layout visibility.
        if (showToolbar) {
            binding.toolbarLayout.toolbar.run {
                visibility = View.VISIBLE
                setNavigationOnClickListener { onBackPressed() }
            }
        }
        // newInstance may store a null title, which getString returns as null, so the fallback
        // applies: the payment title in payment mode, else the app name.
        val title = arguments?.getString("title") ?: when (payment) {
            true -> getString(R.string.webview_payment_title)
            else -> getString(R.string.galtetro_app_name)
        }

        val isDarkModeEnabled = FeatureRegistry.isEnabled(FeatureFlag.DARK_MODE)
        binding.toolbarLayout.toolbar?.setupToolbarForFragment(
            title,
            this,
            isDarkModeEnabled,
            true,
            Gravity.START,
            true
        )

        if (gallery) {
            // A missing title is concatenated as "webview null".
            AppUtils.trackScreenView(activity, "webview " + arguments?.getString("title"))
        }
    }

    private fun setupWebView() {
        // The user agent is logged before and after the override so the two can be compared.
        AppLog.debug("User-agent 1: " + binding.webView.settings.userAgentString)
        if (payment) {
            // Payment pages get a fixed mobile Safari user agent; every other page gets the
            // app-built one.
            binding.webView.settings.userAgentString = "Mozilla/5.0 (iPhone; CPU iPhone OS 9_3 like Mac OS X) AppleWebKit/601.1.46 (KHTML, like Gecko) Version/9.0 Mobile/13E233 Safari/601.1"
        } else {
            binding.webView.settings.userAgentString = AppUtils.buildUserAgent(GaltetroApplication.getInstance())
        }
        AppLog.debug("User-agent 2: " + binding.webView.settings.userAgentString)
        binding.webView.settings.javaScriptEnabled = true
        url?.let { binding.webView.loadUrl(it) }
        binding.webView.webViewClient = WebViewClientImpl()
    }

    /**
     * Inner class so it can read the fragment's flags and arguments and set paymentConfirmed.
     */
    inner class WebViewClientImpl : WebViewClient() {
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // URLs are only inspected in payment mode. They are matched by substring, and the
            // first matching branch wins, so a URL containing both "fansSubscription-step-4" and
            // "_sq_f1" takes the confirmation branch.
            if (payment)
                when {
                    url.contains("fansSubscription-step-4") -> {
                        // The progress dialog is dismissed on both success and failure. On success
                        // a sticky PODCAST_PAYED is posted, so subscribers that register later
                        // still receive it.
                        val progressDialog = DialogFactory
                            .showProgressDialog(context, R.string.dialog_loading)
                        val podcastId = arguments?.getLong("podcast_id", 0) ?: 0
                        mMarkPodcastSupported.setPodcastId(podcastId)
                            .execute({
                                progressDialog?.dismiss()
                                EventBus.getDefault().postSticky(Action.PODCAST_PAYED)
                            }, {
                                progressDialog?.dismiss()

                            })
                        // Set right away, without waiting for the use case result, so that back
                        // now closes the flow.
                        paymentConfirmed = true
                        AppUtils.trackAnalyticsLabel(
                            activity,
                            Analytics.FAN_SUBSCRIPTIONS,
                            R.string.FS_payment_OK,
                            ""
                        )

                        // Ecommerse
                        appAnalytics.trackEvent(
                            PredefinedEventFactory.EcommercePurchase
                                .withTransactionId("apoyar_$podcastId")
                                .build()
                        )

                        // Sending payment tracking event
                        if ((
                                origin == Origin.AUDIO_INFO ||
                                    origin == Origin.PODCAST_LIST_HEADER ||
                                    origin == Origin.PLAYER_AD ||
                                    origin == Origin.PREVIEW
                                )
                        ) {
                            val event: AnalyticEvent.Builder
                            // The surrounding check makes origin non-null here. The else branch is
                            // reached only by PREVIEW.
                            when (origin!!) {
                                Origin.PODCAST_LIST_HEADER -> {
                                    event = PurchaseSupportPodcast.fromPodcastList(podcastId.toString())
                                }
                                Origin.PLAYER_AD -> {
                                    event = PurchaseSupportPodcast.fromPlayerAd(podcastId.toString())
                                }
                                Origin.AUDIO_INFO -> {
                                    event = PurchaseSupportPodcast.fromAudioInfo(podcastId.toString())
                                }
                                else -> {
                                    event = PurchaseSupportPodcast.fromPreview(podcastId.toString())
                                }
                            }
                            // Adding properties
                            for ((key, value) in BillingManager.getBillingInfo()) {
                                // Each billing entry is added to the event as a string property.
                                event.putString(key, value)
                            }
                            customAnalytics.trackEvent(event.build())
                        } else {
                            // STORIES, OTHER and a null origin reach this branch, which only logs.
                            Logger.log("Origin not recognized or null")
                        }
                    }
                    // Opens the podcast deep link only when currentApp() is 0, then leaves the web
                    // view in every case. The id is formatted as text, e.g. 42 becomes "42".
                    url.contains("_sq_f1") -> {
                        if (AppFlavor.currentApp() == 0) {
                            startActivity(
                                DeepLinkRouter.podcastIntent(
                                    context,
                                    "${arguments?.getLong("podcast_id", 0)}",
                                    false
                                )
                            )
                        }
                        onBackPressed()
                    }
                    // Marks the start of checkout; no state changes here.
                    url.contains("purchase_1") -> {
                        val podcastId = arguments?.getLong("podcast_id", 0) ?: 0

                        appAnalytics.trackEvent(
                            PredefinedEventFactory.BeginCheckout
                                .withTransactionId("apoyar_$podcastId")
                                .build()
                        )
                    }
                }
        }

        /**
         * With payment and noRedirect both off, a link is turned into an app intent from its
         * stripped path. When that yields an intent and MainActivity is running, MainActivity
         * handles it and returning true stops the WebView from loading it. Otherwise the default
         * handling applies.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {

            if (!payment && !noRedirect) {
                context?.run {
                    var intent = OpenUrlActivity
                        .getIntentForPath(
                            this,
                            url.stripUrlQueryAndPath(),
                            false,
                            true,
                            url,
                            userPreferences
                        )

                    if (intent != null && MainActivity.getInstance() != null) {
                        MainActivity.getInstance()?.handleLaunchIntent(intent)
                        return true
                    }
                }
            }

            return super.shouldOverrideUrlLoading(view, url)
        }

    }

    /**
     * Passed through the bundle with putSerializable, which works because enums are serializable.
     */
    enum class Origin {
        PODCAST_LIST_HEADER,
        STORIES,
        AUDIO_INFO,
        PLAYER_AD,
        PREVIEW,
        OTHER
    }

    companion object {
        private val URL_EXTRA = "url_extra"

        /**
         * Builds a payment-capable fragment. show_toolbar, NO_REDIRECT and gallery are not set, so
         * each reads as false.
         */
        fun newInstance(
            title: String?,
            url: String,
            podcastId: Long,
            podcastName: String?,
            payment: Boolean,
            pendingComment: Boolean,
            origin: Origin?
        ): WebViewFragment {

            // The also block returns the new fragment from newInstance, with the bundle as its
            // arguments.
            Bundle().apply {
                putString("title", title)
                putBoolean("payment", payment)
                putString(urlKey(), url)
                putString("podcast_name", podcastName)
                putLong("podcast_id", podcastId)
                putBoolean("pending_comment", pendingComment)
                putSerializable("origin_screen", origin)
            }.also {
                return WebViewFragment().apply {
                    arguments = it
                }
            }
        }

        /**
         * Exposes the URL key so callers can build compatible bundles.
         */
        fun urlKey(): String = URL_EXTRA

        /**
         * Opens a plain page that is never in payment mode. The title is only stored when it is
         * non-null.
         */
        fun openUrl(
            caller: Fragment,
            url: String,
            title: String? = null,
            showToolbar: Boolean = false,
            noRedirect: Boolean = false
        ) {
            val extras = Bundle().apply {
                putString(urlKey(), url)
                title?.run { putString("title", this) }
                putBoolean("show_toolbar", showToolbar)
                putBoolean("NO_REDIRECT", noRedirect)
            }

            WebViewFragment().apply { arguments = extras }.attachToMainActivity(caller)
        }

        /**
         * The fragment is attached only when the caller's activity is MainActivity; otherwise
         * nothing is shown.
         */
        private fun Fragment.attachToMainActivity(caller: Fragment) {
            if (caller.activity is MainActivity) {
                (caller.activity as MainActivity).replaceFragmentInternal(caller, this)
            }
        }
    }
}
