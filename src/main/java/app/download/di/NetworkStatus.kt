/*
 * Reports whether the device has an active network, whether it is mobile and whether it is Wi-Fi,
 * by reading the active network from the system ConnectivityManager on each call. The class keeps
 * no state. isOnline gets the service through the application-wide context, while the other two
 * checks use the injected one. isOnline and isMobileConnected turn any exception into false;
 * isWifiConnected does not catch.
 */
package app.download.di

import android.content.Context
import android.net.ConnectivityManager
import com.galtetro.app.GaltetroApplication

class NetworkStatus(private val context: Context) {

    suspend fun isOnline(): Boolean {
        return try {
            val cm = GaltetroApplication.appContext.getSystemService(
                Context.CONNECTIVITY_SERVICE
            ) as ConnectivityManager
            // A network that is still connecting also counts as online here.
            cm.activeNetworkInfo != null && cm.activeNetworkInfo!!.isConnectedOrConnecting
        } catch (e: Exception) {
            false
        }
    }

    //Mobile
    suspend fun isMobileConnected(): Boolean {
        return try {
            val cm =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            cm.activeNetworkInfo?.let {
                it.type == ConnectivityManager.TYPE_MOBILE || it.type == ConnectivityManager.TYPE_MOBILE_DUN || it.type == ConnectivityManager.TYPE_MOBILE_HIPRI || it.type == ConnectivityManager.TYPE_MOBILE_MMS || it.type == ConnectivityManager.TYPE_MOBILE_SUPL
            } ?: false
        } catch (e: Exception) {
            false
        }
    }

    suspend fun isWifiConnected(): Boolean {
        val cm =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.activeNetworkInfo?.let {
            it.type == ConnectivityManager.TYPE_WIFI
        } ?: false
    }
}
