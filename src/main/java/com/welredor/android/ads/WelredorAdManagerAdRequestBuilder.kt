/*
 * Wraps one Google Ad Manager request builder so callers can set ordinary request options through
 * chained calls and end with a request that also carries Welredor targeting. The setters only
 * change the private builder. The TrackerContext is not read until build, which hands the builder
 * to buildWithWelredorTargeting.
 */
package com.welredor.android.ads

import android.location.Location
import android.os.Bundle
import androidx.annotation.Keep
import analytics.TrackerContext
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.mediation.MediationExtrasReceiver
import com.google.android.gms.ads.mediation.NetworkExtras
import com.google.android.gms.ads.mediation.customevent.CustomEvent

/**
 * Each setter forwards to one wrapped builder and returns this object for chaining. Only build
 * adds the Welredor targeting.
 */
@Keep
public class WelredorAdManagerAdRequestBuilder(
    private val welredor: TrackerContext
) {

    /**
     * Created with the wrapper and never replaced, so every setter and every build call work on
     * this same instance and earlier options stay in place.
     */
    private val builder = AdManagerAdRequest.Builder()

    public fun addCategoryExclusion(categoryExclusion: String): WelredorAdManagerAdRequestBuilder =
        apply { builder.addCategoryExclusion(categoryExclusion) }

    public fun addCustomEventExtrasBundle(
        adapterClass: Class<out CustomEvent>,
        customEventExtras: Bundle
    ): WelredorAdManagerAdRequestBuilder =
        apply { builder.addCustomEventExtrasBundle(adapterClass, customEventExtras) }

    /**
     * If a caller picks a key that build also writes, such as "welredor" or "puid", build adds its
     * own value for that key after the caller's value.
     */
    public fun addCustomTargeting(key: String, value: String): WelredorAdManagerAdRequestBuilder =
        apply { builder.addCustomTargeting(key, value) }

    /**
     * One key with several values, the same form that build uses for the segment list.
     */
    public fun addCustomTargeting(
        key: String,
        values: List<String>
    ): WelredorAdManagerAdRequestBuilder = apply { builder.addCustomTargeting(key, values) }

    public fun addKeyword(keyword: String): WelredorAdManagerAdRequestBuilder =
        apply { builder.addKeyword(keyword) }

    public fun addNetworkExtras(networkExtras: NetworkExtras): WelredorAdManagerAdRequestBuilder =
        apply { builder.addNetworkExtras(networkExtras) }

    public fun addNetworkExtrasBundle(
        adapterClass: Class<out MediationExtrasReceiver>,
        networkExtras: Bundle
    ): WelredorAdManagerAdRequestBuilder =
        apply { builder.addNetworkExtrasBundle(adapterClass, networkExtras) }

    /**
     * Targeting is read when build is called, not when this object is created, so segments and ids
     * reflect that moment. Caller values go onto the same builder before the Welredor keys.
     */
    public fun build(): AdManagerAdRequest {
        // Nothing here is reset, so calling build again reuses the builder with all the options
        // set so far and reads the tracker afresh.
        return builder.buildWithWelredorTargeting(welredor)
    }

    public fun setContentUrl(contentUrl: String): WelredorAdManagerAdRequestBuilder =
        apply { builder.setContentUrl(contentUrl) }

    public fun setHttpTimeoutMillis(httpTimeoutMillis: Int): WelredorAdManagerAdRequestBuilder =
        apply { builder.setHttpTimeoutMillis(httpTimeoutMillis) }

    public fun setLocation(location: Location): WelredorAdManagerAdRequestBuilder =
        apply { builder.setLocation(location) }

    public fun setNeighboringContentUrls(
        neighboringContentUrls: List<String>
    ): WelredorAdManagerAdRequestBuilder =
        apply { builder.setNeighboringContentUrls(neighboringContentUrls) }

    public fun setPublisherProvidedId(
        publisherProviderId: String
    ): WelredorAdManagerAdRequestBuilder =
        apply { builder.setPublisherProvidedId(publisherProviderId) }

    /**
     * Like every setter here, this returns the wrapper rather than the inner builder, so a chain
     * stays on the wrapper and still ends in the build that adds targeting.
     */
    public fun setRequestAgent(requestAgent: String): WelredorAdManagerAdRequestBuilder =
        apply { builder.setRequestAgent(requestAgent) }
}
