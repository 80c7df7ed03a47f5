/*
 * Shows the companion creative of a VAST banner as HTML, an iframe or a linked static image, and
 * routes clicks on it. bindCompanion stores the banner, sets the view height and loads the first
 * content kind present, then fires the creativeView tracking URL. The WebViewClient intercepts
 * every navigation: premium promos fire tracking and open the main activity's premium tab, and
 * other links open in an external app. scheduleClose hides the view after a fixed delay and can be
 * cancelled through its Disposable.
 */
package com.galtetro.app.widget

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import com.google.gson.Gson
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.api.BaseService
import com.galtetro.app.model.vast.VastBanner
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.NavigatorMainActivityGoToPremiumTab
import com.galtetro.app.util.AppUtils
import com.galtetro.core.user.UserPreferences
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import io.reactivex.schedulers.Schedulers
import crash.CrashReporter
import retrofit2.http.GET
import retrofit2.http.Url

class CompanionWebView @JvmOverloads constructor (context: Context, attrs: AttributeSet? = null, defStyleAttr : Int = 0) : WebView(context, attrs, defStyleAttr) {

    // region Variables
    // --------------------------------------------------------------------------------------------------------------------------------------------

    private var vastBanner: VastBanner? = null

    // --------------------------------------------------------------------------------------------------------------------------------------------
    // endregion

    init {
        initWebView()
    }

    // region Initializations
    // --------------------------------------------------------------------------------------------------------------------------------------------

    private fun initWebView() {
        // Returning true at the end means the WebView never loads a clicked URL itself; every
        // click is handed to another activity or dropped.
        webViewClient = object: WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                var redirectUrl = url
                var banner: String? = ""
                Uri.parse(redirectUrl).apply {
                    // Only hierarchical URIs are queried, because getQueryParameter throws on
                    // opaque ones such as mailto:. For those, banner stays empty and the link
                    // takes the ACTION_VIEW branch.
                    if (this.isHierarchical) banner = getQueryParameter("adurl").orEmpty()
                }

                // The bound banner's click-through replaces the clicked URL whenever it is
                // present. The premium check below still reads adurl from the clicked URL, but
                // both branches then use the click-through.
                if (vastBanner != null && vastBanner?.companionClickThrough != null) redirectUrl = vastBanner?.companionClickThrough

                if (banner.orEmpty().contains("_u7_premium_")) {
                    sendTrackingRequest(redirectUrl)
                    val preferences = UserPreferences(context, Gson())
                    CrashReporter.setCustomKey("startMainActivityFrom", "CompanionWebView")
                    context.startActivity(
                            MainActivity.getSplashLaunchIntent(
                                    context,
                                    true,
                                    NavigatorMainActivityGoToPremiumTab(PremiumPlusStrategy.PremiumHomeAutopromoStrategy(), preferences.hasProContract),
                                    true
                            )
                    )
                } else {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl))
                    // Without a resolving activity, startActivity would throw
                    // ActivityNotFoundException, so the click is silently dropped instead.
                    if (intent.resolveActivity(context.packageManager) != null) context.startActivity(intent)
                }
                return true
            }
        }
        settings.userAgentString = AppUtils.buildUserAgent(GaltetroApplication.getInstance())
        settings.javaScriptEnabled = true
    }

    // --------------------------------------------------------------------------------------------------------------------------------------------
    // endregion

    // region WebView

    private fun loadCompanionHtml(vastBanner: VastBanner) {
        // Requires companionHtml to be non-null, which bindCompanion checks before calling. A
        // fragment without "<html" (case-sensitive match) gets wrapped in a margin-free centered
        // page.
        if (!vastBanner.companionHtml!!.contains("<html")) {
            loadDataWithBaseURL(null, "<html><body style=\"margin:0;padding:0;}\"><center>" + vastBanner.companionHtml + "</center></body></html>", "text/html", "utf-8", null)
        } else {
            loadDataWithBaseURL(null, vastBanner.companionHtml, "text/html", "UTF-8", null)
        }
    }

    private fun loadIFrameCompanion(vastBanner: VastBanner) {
        // Height and width go into the iframe attributes as given, and only the src is
        // HTML-encoded.
        loadDataWithBaseURL(null, "<html><body style=\"margin:0;padding:0;}\"><center><iframe height=\"" + vastBanner.companionHeight +"\" width=\"" + vastBanner.companionWidth + "\" src=\"" + encodeAttribute(vastBanner.companionIFrame) + "\"></iframe></center></body></html>", "text/html", "utf-8", null)
    }

    private fun loadStaticCompanion(vastBanner: VastBanner) {
        loadDataWithBaseURL(null, "<html><body style=\"margin:0;padding:0;}\"><center><a href=\"" + encodeAttribute(vastBanner.companionClickThrough) + "\"><img src=\"" + encodeAttribute(vastBanner.companionStatic) + "\"/></a></center></body></html>", "text/html", "utf-8", null)
    }

    private fun encodeAttribute(value: String?): String {
        // A null value becomes the text "null" before encoding, so the attribute is never left
        // empty.
        return TextUtils.htmlEncode(value.toString())
    }

    private fun sendTrackingRequest(url: String?) {
        // Fire-and-forget GET on the io scheduler. Errors are swallowed by the empty handler and
        // the Disposable is not kept, so nothing cancels or reports the request.
        BaseService().getAdapter(context).create(Service::class.java).sendRequest(url).subscribeOn(Schedulers.io()).subscribe(
                { },
                { })
    }

    // --------------------------------------------------------------------------------------------------------------------------------------------
    // endregion

    // region Publics
    // --------------------------------------------------------------------------------------------------------------------------------------------

    fun isCompanionAvailable(vastBanner: VastBanner?): Boolean {
        // True only for a non-null companion banner carrying at least one of HTML, iframe or
        // static content; it does not look at what is currently bound.
        return !(vastBanner == null || !vastBanner.isCompanion ||
            (vastBanner.companionHtml == null && vastBanner.companionIFrame == null && vastBanner.companionStatic == null))
    }

    /**
     * Content priority is HTML, then iframe, then static image. False comes back either when the
     * banner is not a companion (the view is hidden) or when it has no content (the view keeps its
     * size and shows nothing).
     */
    fun bindCompanion(vastBanner: VastBanner): Boolean {
        this.vastBanner = vastBanner
        if (vastBanner.isCompanion) {
            // Converts dp to pixels, for example 90 dp at density 2.0 gives 180 px. The view must
            // already have layout params, such as those from inflation.
            val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, vastBanner.companionHeight.toFloat(), resources.displayMetrics)
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, vastBanner.companionWidth.toFloat(), resources.displayMetrics)
            layoutParams.height = Math.round(height)
            setBackgroundColor(Color.TRANSPARENT)
            if (vastBanner.companionHtml != null) {
                loadCompanionHtml(vastBanner)
                if (!TextUtils.isEmpty(vastBanner.companion.creativeView)) sendTrackingRequest(vastBanner.companion.creativeView)
                return true
            }
            if (vastBanner.companionIFrame != null) {
                loadIFrameCompanion(vastBanner)
                if (!TextUtils.isEmpty(vastBanner.companion.creativeView)) sendTrackingRequest(vastBanner.companion.creativeView)
                return true
            }
            if (vastBanner.companionStatic != null) {
                loadStaticCompanion(vastBanner)
                if (!TextUtils.isEmpty(vastBanner.companion.creativeView)) sendTrackingRequest(vastBanner.companion.creativeView)
                return true
            }
        } else visibility = View.GONE
        return false

    }

    /**
     * Once the promo has ended the companion stays [CLOSE_DELAY_MS] more, then hides and runs
     * [onClosed] on the main thread; disposing the result cancels the close.
     */
    fun scheduleClose(onClosed: Runnable): Disposable =
        Completable.timer(CLOSE_DELAY_MS, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribe {
                visibility = View.GONE
                onClosed.run()
            }

    // --------------------------------------------------------------------------------------------------------------------------------------------
    // endregion

    interface Service {
        @GET
        fun sendRequest(@Url url: String?) : Completable
    }

    companion object {
        private const val CLOSE_DELAY_MS = 5_000L
    }

}
