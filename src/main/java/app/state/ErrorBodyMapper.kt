package app.state

import app.functional.Either
import okhttp3.ResponseBody
import retrofit2.Response
import tuple.toOption

/**
 * A null error body turns into the empty side, which ends the mapHttpError chain.
 */
internal object ErrorBodyMapper : (Response<*>) -> Either<Any, ResponseBody> {
    override fun invoke(response: Response<*>): Either<Any, ResponseBody> = response.errorBody().toOption()
}
