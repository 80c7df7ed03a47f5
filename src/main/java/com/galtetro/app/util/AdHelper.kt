/*
 * Loads and shows unified native ads with the Google Mobile Ads SDK. buildAdLoader sets up an
 * AdLoader so that each loaded ad goes through inflateAdInto. inflateAdInto fills a fresh ad view
 * through bindNativeAd, swaps it into the container and then calls onShown. Load failures are
 * logged and passed to onError. createAdRequest applies a fixed test-device configuration before
 * building each plain request.
 */
package com.galtetro.app.util

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.galtetro.app.R
import app.ext.loadImageWithPlaceholder
import logging.Logger
import torvenor.bajoca.lib.inflate

object AdHelper {
    fun getIdPodcastKey(): String {
        return "idpodcast"
    }

    fun getSubcatKey(): String {
        return "subcat"
    }

    fun getPosKey(): String {
        return "pos"
    }

    class NativeAdCallbacks

    fun inflateAdInto(
        context: Context,
        adContainer: ViewGroup,
        callbacks: NativeAdCallbacks?,
        onShown: ((UnifiedNativeAd) -> Unit)?,
        nativeContentAd: UnifiedNativeAd
    ) {
        // The view is inflated unattached so it can be added after the old children are cleared.
        // The cast fails if the layout root is not a UnifiedNativeAdView.
        val adView = adContainer.inflate(R.layout.new_ad_content, false) as UnifiedNativeAdView
        bindNativeAd(context, nativeContentAd, adView)
        // Clearing first keeps only the newest ad in the container.
        adContainer.removeAllViews()
        adContainer.addView(adView)
        // onShown runs only once the ad view is in the container.
        onShown?.invoke(nativeContentAd)
    }

    fun bindNativeAd(context: Context, nativeContentAd: UnifiedNativeAd, adView: UnifiedNativeAdView) {
        // Registers the asset views with adView. The casts below assume each of these IDs exists
        // with the matching widget type.
        adView.headlineView = adView.findViewById(R.id.appinstall_headline)
        adView.bodyView = adView.findViewById(R.id.appinstall_body)
        adView.callToActionView = adView.findViewById(R.id.appinstall_call_to_action)
        adView.iconView = adView.findViewById(R.id.appinstall_app_icon)
        adView.priceView = adView.findViewById(R.id.price)

        (adView.headlineView as TextView).text = nativeContentAd.headline
        (adView.bodyView as TextView).text = nativeContentAd.body
        (adView.callToActionView as Button).text = nativeContentAd.callToAction
        (adView.priceView as TextView).text = nativeContentAd.price

        // Uses the ad's icon, and otherwise the first of its images. A null or empty image list
        // counts as no icon.
        val icon = nativeContentAd.icon ?: nativeContentAd.images?.takeIf { it.isNotEmpty() }?.first()
        // With no image, the icon keeps its layout space but is hidden.
        if (icon == null) {
            adView.iconView?.visibility = View.INVISIBLE
        } else {
            // If the chosen image has no uri, no image is loaded and the visibility is left
            // unchanged.
            icon.uri?.let { iconUri ->
                (adView.iconView as ImageView).loadImageWithPlaceholder(
                    url = iconUri.toString(),
                    placeholder = getPlaceholderImage(),
                )
                adView.iconView?.visibility = View.VISIBLE
            }
        }
        // Called last, after every asset view has been registered and filled.
        adView.setNativeAd(nativeContentAd)
    }

    fun createAdRequest(): AdRequest {
        // Sets the SDK-wide request configuration again on every call.
        configureTestDevices()
        return AdRequest.Builder().build()
    }

    fun configureTestDevices() {
        val requestConfiguration = RequestConfiguration.Builder()
            .setTestDeviceIds(
                listOf(
                    "B9BC8C1379AA49360B903113845DAFB5",
                    "12E1C7BD40A0AEC6A9D9496B9DD9AD1A",
                    "BDC6E2133DA2D653DAAAE76D4DB42019",
                    "0AA25F9B205E942C5E5AE90E518E2D86"
                )
            )
            .build()
        MobileAds.setRequestConfiguration(requestConfiguration)
    }

    class LoadFailureListener(private val callback: (() -> Unit)?) : AdListener() {
        /**
         * error is the SDK's integer error code. onError, if given, runs after the error is
         * logged.
         */
        override fun onAdFailedToLoad(error: Int) {
            super.onAdFailedToLoad(error)
            Logger.error("Failed to load native ad: ${error}")
            callback?.invoke()
        }
    }

    fun buildAdLoader(
        context: Context,
        id: String,
        adContainer: ViewGroup,
        callbacks: NativeAdCallbacks? = null,
        onShown: ((UnifiedNativeAd) -> Unit)? = null,
        onError: (() -> Unit)? = null
    ): AdLoader {
        return AdLoader.Builder(context, id).apply {
            forUnifiedNativeAd { ad -> inflateAdInto(context, adContainer, callbacks, onShown, ad) }
            withAdListener(LoadFailureListener(onError))
        }.build()
    }
}
