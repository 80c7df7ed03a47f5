package either

import android.content.Context
import android.net.ConnectivityManager
import app.connectivity.ConnectivityChecker
import com.galtetro.app.core.exception.Failure
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Timeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

/** Either's combinators and the request helpers' mapping of answers and errors to failures. */
@RunWith(RobolectricTestRunner::class)
class EitherTest {

    private class FixedCall<T>(private val answer: () -> Response<T>) : Call<T> {
        var executed = false
        override fun execute(): Response<T> { executed = true; return answer() }
        override fun enqueue(callback: Callback<T>) = throw UnsupportedOperationException()
        override fun isExecuted() = executed
        override fun cancel() {}
        override fun isCanceled() = false
        override fun clone(): Call<T> = FixedCall(answer)
        override fun request(): Request = Request.Builder().url("http://127.0.0.1/").build()
        override fun timeout(): Timeout = Timeout.NONE
    }

    private fun errorBody(code: Int, json: String) =
        Response.error<String>(code, json.toResponseBody("application/json".toMediaType()))

    @Test
    fun mapAndFlatMapRunOnlyOnSuccessAndPassFailuresThrough() {
        // Rule of every repository call: map and flatMap run only on success and pass failures through.
        var ran = false
        val failed: Either<Failure, Int> = Either.Error(Failure.NotFound)
        assertEquals(Either.Error(Failure.NotFound), failed.map { ran = true; it + 1 })
        assertEquals(Either.Error(Failure.NotFound), failed.flatMap { ran = true; Either.Success(it) })
        assertFalse(ran)

        val ok: Either<Failure, Int> = Either.Success(2)
        assertEquals(Either.Success(3), ok.map { it + 1 })
        assertEquals(Either.Error(Failure.Timeout), ok.flatMap { Either.Error(Failure.Timeout) })
        assertEquals(7, failed.getOrElse(7))
        assertEquals(Either.Success(7), failed.recover(7))
        assertEquals("L", failed.either({ "L" }, { "R" }))
    }

    @Test
    fun fromCallGivesDefaultForEmptyBodyAndNotFoundForHttpOrIoErrors() {
        // Rule of every repository call: an empty body gives the default, an HTTP or I/O error gives NotFound.
        assertEquals(Either.Success("none"), Either.fromCall(null, FixedCall { Response.success<String>(null) }, "none"))
        assertEquals(Either.Error(Failure.NotFound), Either.fromCall(null, FixedCall { errorBody(500, "{}") }, "none"))
        assertEquals(Either.Error(Failure.NotFound), Either.fromCall(null, FixedCall<String> { throw IOException("reset") }, "none"))
    }

    @Test
    fun noConnectivityGivesNetworkFailureWithoutCalling() {
        // Rule of every repository call, error path: with no connectivity nothing is sent and a network failure comes back.
        val context: Context = RuntimeEnvironment.getApplication()
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(manager).setActiveNetworkInfo(null)
        val call = FixedCall { Response.success("x") }

        val result = Either.fromCall(ConnectivityChecker(context), call, "none")

        assertTrue(result is Either.Error && result.failure is Failure.Network)
        assertFalse(call.executed)
    }

    @Test
    fun errorBodyIsReadAsServerErrorAndUnreadableBodyAsNotFound() = runBlocking {
        // Rule of every repository call, error path: a readable error body is a server error, an unreadable one NotFound.
        val server = Either.requestWithBodyError { errorBody(400, """{"code":200000002,"message":"expired"}""") }
        assertEquals(200000002, ((server as Either.Error).failure as Failure.ServerError).error.code)

        val garbage = Either.requestWithBodyError { errorBody(400, "<html>") }
        assertEquals(Either.Error(Failure.NotFound), garbage)

        val emptyOk = Either.request { Response.success<String>(null) }
        assertEquals(Either.Error(Failure.Cancelled), emptyOk)
    }

    @Test
    fun fromFunctionWrapsTheException() {
        // Rule of the local repositories, error path: a thrown exception becomes a failure.
        val boom = IllegalStateException("boom")
        assertEquals(Either.Error(Failure.Exception(boom)), Either.fromFunction<Int> { throw boom })
        assertEquals(Either.Success(1), Either.fromFunction { 1 })
    }
}
