/*
 * Rejects each outgoing OkHttp request with Failure.NoConnectivityException when the device
 * reports no connected active network.
 */
package com.galtetro.app.api

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.galtetro.app.core.exception.Failure
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class NetworkConnectionInterceptor(val context: Context) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // Throwing here stops the chain, so later interceptors and the network never see the
        // request.
        if (!isConnected()) throw Failure.NoConnectivityException

        val builder: Request.Builder = chain.request().newBuilder()
        return chain.proceed(builder.build())
    }

    fun isConnected(): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo

        // A null networkInfo means there is no active network, which counts as disconnected.
        return (networkInfo != null && networkInfo.isConnected)
    }
}
