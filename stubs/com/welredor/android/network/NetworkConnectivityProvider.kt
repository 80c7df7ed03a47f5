/*
 * Stand-in for the Welredor analytics SDK's NetworkConnectivityProvider (not served by any registry;
 * own code): the stream of the device's connectivity that app.network.ConnectivityProvider implements,
 * and its status, which app.statesync.IsConnectedPredicate names.
 */
package com.welredor.android.network

import io.reactivex.Observable

interface NetworkConnectivityProvider {
    fun observeStatus(): Observable<Status>

    enum class Status { NOT_CONNECTED, WIFI, MOBILE }
}
