/*
 * Read side of the current page context: its URL, view id and a built ClientInfo.
 */
package analytics3

import com.welredor.android.event.api.model.ClientInfo

interface ClientInfoProvider {
    val url: String?
    val clientInfo: ClientInfo
    fun viewId(): String?
}
