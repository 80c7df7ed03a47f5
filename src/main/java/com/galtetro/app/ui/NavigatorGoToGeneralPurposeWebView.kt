/*
 * Navigation strategy that opens GeneralPurposeWebViewActivity for a url and an optional access
 * method. navigateTo splits off the origin query parameter and passes it separately. When the url
 * carries a numeric p parameter, it first obtains a token from the injected use case and builds a
 * fan-support url from it; otherwise it opens the url with origin removed. Injection runs in the
 * constructor, so instances restored from a parcel can navigate too.
 */
package com.galtetro.app.ui

import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.amplitude.data.model.MediaType
import com.galtetro.app.premium.presentation.view.activity.GeneralPurposeWebViewActivity
import com.galtetro.app.premium.presentation.view.strategy.IWebViewAccessMethod
import com.galtetro.app.util.getQueryParam
import com.galtetro.app.util.removeQueryParam
import javax.inject.Inject
import storage.AppUrls
import app.usecase2.PodcastNameUseCase

class NavigatorGoToGeneralPurposeWebView(private val url: String?, private val accessMethod: IWebViewAccessMethod?) : NavigatorMainActivityStrategy {

    init {
        GaltetroApplication.instance().appComponent().injectGeneralPurposeWebView(this)
    }

    @Inject
    lateinit var getSupportTokenCase: PodcastNameUseCase

    override fun navigate(mainActivity: MainActivity) {
        navigateTo(mainActivity)
    }

    override fun getDescription(): String? {
        return null
    }

    /**
     * Falls back to "web_purchase" when there is no access method or when getWebKey returns null.
     */
    override fun getScreenTag(): String {
        return accessMethod?.getWebKey() ?: "web_purchase"
    }

    override val type: MediaType? get() {
        return null
    }

    override fun describeContents() = 0

    /**
     * The url and the access method are written in this order and read back in the same order, and
     * either one may be null.
     */
    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(url)
        parcel.writeParcelable(accessMethod, i)
    }

    companion object CREATOR : Parcelable.Creator<NavigatorGoToGeneralPurposeWebView> {
        override fun createFromParcel(parcel: Parcel) = NavigatorGoToGeneralPurposeWebView(
                parcel.readString(),
                parcel.readParcelable(NavigatorGoToGeneralPurposeWebView::class.java.classLoader)
        )

        override fun newArray(size: Int): Array<NavigatorGoToGeneralPurposeWebView?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Any failure gives null, including a non-numeric value such as p=abc that makes toLong throw.
     * That null sends navigateTo down the plain-url branch.
     */
    private fun parseId(url: String?): Long? {
        return try {
            url?.getQueryParam("p")?.toLong()
        } catch (e: Throwable) {
            null
        }
    }

    private fun navigateTo(activity: MainActivity) {
        val id = parseId(url ?: "")
        // origin is handed to the web view activity as its own argument and is removed from the
        // url used in the branch that needs no token.
        val utmOrigin = url?.getQueryParam("origin")
        val strippedUrl = url?.removeQueryParam("origin")
        // With a numeric p such as 42, a token is fetched first. The activity then opens
        // WEB_BASE_URL + "wv/fan-support?p=42&token=<token>" only after the token arrives. Without
        // p, the url opens without origin and may be null.
        if (id != null) {
            getSupportTokenCase.setPodcastId(id).execute({ token ->
                val supportUrl = AppUrls.WEB_BASE_URL + "wv/fan-support?p=" + id.toString() + "&token=" + token
                activity.startActivity(GeneralPurposeWebViewActivity.createIntent(activity, supportUrl, accessMethod, utmOrigin))
            })
        } else {
            activity.startActivity(GeneralPurposeWebViewActivity.createIntent(activity, strippedUrl, accessMethod, utmOrigin))
        }
    }
}
