package app.state

import arrow.core.Option
import com.welredor.android.common.model.RequestError
import arrow.core.toOption

/**
 * A null from the JSON adapter turns into the empty side, so no ApiException is built.
 */
internal object RequestErrorMapper : (RequestError?) -> Option<RequestError> {
    override fun invoke(error: RequestError?): Option<RequestError> = error.toOption()
}
