/*
 * Looks up the advertising id once, when the provider is constructed, and keeps it as the alias,
 * or clears the alias when the user has limited ad tracking. The lookup runs on an RxJava I/O
 * thread, so the result arrives only after the constructor has returned.
 */
package com.welredor.android.aaid

import android.content.Context
import androidx.annotation.Keep
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.welredor.android.identity.AliasProvider
import io.reactivex.Single
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.io.IOException

@Keep
class AaidAliasProvider(private val context: Context) : AliasProvider(TAG) {
    init {
        Single
            .fromCallable { AdvertisingIdClient.getAdvertisingIdInfo(context) }
            .subscribeOn(Schedulers.io())
            .subscribeBy(
                onError = { throwable ->
                    if (throwable !is IOException
                        && throwable !is GooglePlayServicesNotAvailableException
                        && throwable !is GooglePlayServicesRepairableException) {

                        // Only errors other than IOException and the two Play services exceptions
                        // are reported. On any error the alias is left as it was.
                        reportError(throwable)
                    }
                },
                onSuccess = { adInfo ->
                    if (adInfo.isLimitAdTrackingEnabled) {
                        // Ad tracking is limited for this id, so no alias is kept
                        clearAlias()
                    } else {
                        setAlias(adInfo.id)
                    }
                }
            )
    }

    companion object {
        private const val TAG = "aaid"
    }
}
