/*
 * Throwable carrying an HTTP status code and a parsed RequestError, both shown in its localized
 * message.
 */
package app.state

import com.welredor.android.common.model.RequestError

class ApiException(
        private val statusCode: Int,
        private val error: RequestError
) :
        Throwable() {

    override fun getLocalizedMessage(): String = "Acme error - code: $statusCode, error: $error"
}
