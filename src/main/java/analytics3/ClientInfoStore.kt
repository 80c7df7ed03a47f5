/*
 * Holds page state that arrives through the ClientInfoWriter setters and turns it into a
 * ClientInfo whenever the provider side reads it. Nothing is cached: each read of clientInfo
 * builds a new object from the current fields, so a setter call shows up in the next read.
 */
package analytics3

import android.net.Uri
import app.state.UserAgentProvider
import com.welredor.android.event.api.model.ClientInfo

/**
 * Stores the current page details and builds a [ClientInfo] from them.
 */
class ClientInfoStore(
    private val userAgentProvider: UserAgentProvider,
    private val platformProvider: PlatformProvider
) : ClientInfoProvider, ClientInfoWriter {
    private var title: String? = null
    private var currentUrl: Uri? = null
    private var referrer: Uri? = null
    private var viewId: String? = null

    override val url: String?
        get() = currentUrl?.toString()

    override fun setUrl(url: Uri?) {
        this.currentUrl = url
    }

    override fun setReferrer(referrer: Uri?) {
        this.referrer = referrer
    }

    override val clientInfo: ClientInfo
        get() {
            // Host and referrer are derived from the stored Uri values, so an unset URL gives a
            // null host.
            return ClientInfo(
                url,
                getHost(),
                getReferrer(),
                title,
                platformProvider.platform.nameString,
                userAgentProvider.userAgent()
            )
        }

    fun getHost(): String? {
        return currentUrl?.host
    }

    fun getReferrer(): String? {
        return referrer?.toString()
    }

    override fun setViewId(viewId: String?) {
        this.viewId = viewId
    }

    override fun setTitle(value: String?) {
        // A title longer than 4096 characters keeps only its first 4096, and null stays null.
        title = value?.take(4096)
    }

    override fun viewId(): String? {
        return viewId
    }

    companion object
}
