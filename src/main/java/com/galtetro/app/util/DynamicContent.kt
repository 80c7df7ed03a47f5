/*
 * Runs a Retrofit call synchronously inside a Single, parses the body with Gson into a
 * DynamicContentResponse, and emits either that response or an error. Failures other than IO go
 * through reportError. It sets crash keys, logs the json in chunks with description values masked,
 * and then records the error wrapped according to the calling class.
 */
package com.galtetro.app.util

import com.google.gson.Gson
import app.api.provider.AlsaRiaService
import com.galtetro.app.dynamiccontent.data.model.DynamicContentResponse
import lansarix.LansaRixRepository
import com.galtetro.app.torlanor.data.api.TorlaNorService
import io.reactivex.Single
import java.io.IOException
import okhttp3.ResponseBody
import crash.CrashReporter
import retrofit2.Call

/**
 * Extension Function that executes a Retrofit Call<ResponseBody> to be converted to
 * a Single<DynamicContentResponse> and reports errors
 */
fun Call<ResponseBody>.fetchDynamicContent(className: String, gsonInstance: Gson) = Single.create<DynamicContentResponse> {
    // These are declared outside the try so the catch block can pass on whatever was captured
    // before the failure; both stay null if execute itself throws.
    var raw: String? = null
    var json: String? = null
    try {
        val response = execute()
        val body: ResponseBody?
        if (response.isSuccessful) {
            body = response.body()
            raw = response.raw().toString()
        } else {
            if (response.errorBody() != null)
                // A non-successful response emits an exception whose message is the error body
                // text; tryOnError raises nothing if the subscriber has already disposed.
                it.tryOnError(Exception(response.errorBody()?.string()))
            else
                it.tryOnError(BodyIsNullException())

            return@create
        }

        // Newlines are stripped before parsing, and this same string is what gets logged on
        // failure.
        json = body?.string()?.replace("\n", "")
        val dynamicContentResponse: DynamicContentResponse? = gsonInstance.fromJson(json, DynamicContentResponse::class.java)
        // Gson returns null for an empty body instead of throwing, so that case becomes
        // BodyIsNullException rather than a success.
        if (body != null && dynamicContentResponse != null)
            it.onSuccess(dynamicContentResponse)
        else
            it.tryOnError(BodyIsNullException())

    } catch (e: Exception) {
        // IOExceptions still reach the subscriber but are not sent to CrashReporter.
        if (e !is IOException) {
            reportError(className, raw, e, json)
        }
        it.tryOnError(e)
    }
}

/**
 * Logs the raw json in chunks of 14000 characters
 */
fun logJsonInChunks(json: String?) {
    if (json.isNullOrEmpty()) {
        CrashReporter.setKey("raw Json", "no json available")
        return
    }

    val length = json.length
    val chunkSize = 14_000

    var index = 0
    // Example: 30,000 characters give the chunks 0–14,000, 14,000–28,000 and 28,000–30,000, logged
    // as Json0, Json1 and Json2.
    for (start in 0 until length step chunkSize) {
        val end = minOf(start + chunkSize, length)
        val chunk = json.substring(start, end)
        CrashReporter.log("Json$index $chunk")
        index++
    }
}

/**
 * Replaces every description value in the raw json with a short placeholder
 */
fun removeDescriptionFromJson(json: String?): String? {
    return if (json.isNullOrEmpty()) {
        json
    } else {
        json.replace(Regex("""\"description\"\s*:\s*\"[^\"]*\""""), "\"description\": \"t\"")
    }
}

/**
 * Records the error, wrapped in an exception for the service that failed, along with the endpoint and the json
 */
fun reportError(classType: String, endpoint: String?, error: Throwable, json: String?) {
    CrashReporter.setKey("endpoint", endpoint ?: "no endpoint available")
    logJsonInChunks(removeDescriptionFromJson(json))
    CrashReporter.setKey("Exception", (error.cause ?: error).toString())

    // Only the three listed class names get a wrapper exception; any other name records the
    // original error unchanged.
    val exception: Throwable = when (classType) {
        LansaRixRepository::class.java.name -> LansaRixException(error)
        AlsaRiaService::class.java.name -> AlsaRiaException(error)
        TorlaNorService::class.java.name -> TorlaNorException(error)
        else -> error
    }

    CrashReporter.recordException(exception)
}
