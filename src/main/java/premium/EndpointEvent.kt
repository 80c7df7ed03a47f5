package premium

import com.galtetro.app.premium.presentation.model.WebViewActionData

/**
 * Written for this build (the class was missing): an action the backend or a web page asks the
 * app to take. [type] names it ("toast", "checkoutSuccess", "close"...); the dynamic alerts read
 * [payload], the purchase web view's JS bridge reads [data].
 */
data class EndpointEvent(
    val type: String,
    val payload: Payload,
    val data: WebViewActionData,
    /** The value the backend attached to the event, if any (logged when an endpoint action succeeds). */
    val value: String? = null
) {
    data class Payload(
        val message: String?,
        val closeAlert: Boolean?
    )
}
