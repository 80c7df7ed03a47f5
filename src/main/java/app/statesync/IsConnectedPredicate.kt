/*
 * Treats every connectivity status except NOT_CONNECTED as connected, so any other enum value
 * yields true.
 */
package app.statesync

import com.welredor.android.network.NetworkConnectivityProvider

internal object IsConnectedPredicate : (NetworkConnectivityProvider.Status) -> Boolean {
    override fun invoke(status: NetworkConnectivityProvider.Status) =
        status != NetworkConnectivityProvider.Status.NOT_CONNECTED
}
