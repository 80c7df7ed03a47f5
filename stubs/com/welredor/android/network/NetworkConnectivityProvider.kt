/*
 * Stand-in for the Welredor analytics SDK's NetworkConnectivityProvider (not served by any registry;
 * own code): only its connection status, the one member that app.statesync.IsConnectedPredicate names.
 */
package com.welredor.android.network

interface NetworkConnectivityProvider {
    enum class Status { WIFI, MOBILE, NOT_CONNECTED }
}
