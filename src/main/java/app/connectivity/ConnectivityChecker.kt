/*
 * Reports whether the device has connectivity by delegating to the context.
 */
package app.connectivity

import android.content.Context
import torvenor.bajoca.lib.hasConnectivity

class ConnectivityChecker(private val context: Context) {

    fun isConnected(): Boolean = context.hasConnectivity()
}
