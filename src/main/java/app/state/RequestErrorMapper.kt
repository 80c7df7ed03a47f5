package app.state

import app.functional.Either
import com.welredor.android.common.model.RequestError
import tuple.toOption

/**
 * A null from the JSON adapter turns into the empty side, so no ApiException2 is built.
 */
internal object RequestErrorMapper : (RequestError?) -> Either<Any, RequestError> {
    override fun invoke(error: RequestError?): Either<Any, RequestError> = error.toOption()
}
