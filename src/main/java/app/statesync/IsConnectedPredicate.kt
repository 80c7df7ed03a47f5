package app.statesync

import com.welredor.android.network.NetworkConnectivityProvider

internal object IsConnectedPredicate : (NetworkConnectivityProvider.Status) -> Boolean {
    /**
     * Every status except NOT_CONNECTED returns true.
     */
    override fun invoke(p1: NetworkConnectivityProvider.Status) =
        p1 != NetworkConnectivityProvider.Status.NOT_CONNECTED
}
