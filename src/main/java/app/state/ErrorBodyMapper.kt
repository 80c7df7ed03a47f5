/*
 * Lifts a Retrofit response's error body into an Option, which is empty when the response has no
 * error body.
 */
package app.state

import arrow.core.Option
import okhttp3.ResponseBody
import retrofit2.Response
import arrow.core.toOption

internal object ErrorBodyMapper : (Response<*>) -> Option<ResponseBody> {
    override fun invoke(response: Response<*>): Option<ResponseBody> = response.errorBody().toOption()
}
