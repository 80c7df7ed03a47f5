package app.state

import com.welredor.android.common.model.RequestError
import com.squareup.moshi.JsonAdapter
import okio.buffer
import okio.source
import retrofit2.HttpException
import arrow.core.None
import arrow.core.NonFatal
import arrow.core.Some
import arrow.core.getOrElse
import arrow.core.toOption

/**
 * The result is ApiException only if the response exists, has an error body, and that body parses
 * to a non-null RequestError. At every other step the original throwable comes back unchanged.
 */
internal fun Throwable.mapHttpError(
        errorAdapter: JsonAdapter<RequestError>
): Throwable = when (this) {
    is HttpException -> response().toOption()
            .flatMap(ErrorBodyMapper)
            .flatMap { body ->
                try {
                    Some(errorAdapter.fromJson(body.byteStream().source().buffer()))
                } catch (e: Throwable) {
                    // Fatal throwables are rethrown. Only non-fatal parse failures become an empty
                    // result.
                    if (!NonFatal(e)) throw e
                    None
                }
            }
            .flatMap(RequestErrorMapper)
            .map { error -> ApiException(code(), error) }
            .getOrElse { this }
    else -> this
}
