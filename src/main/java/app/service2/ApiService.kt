package app.service2

import com.amplitude.api.AmplitudeClient
import com.amplitude.api.Identify
import com.galtetro.app.core.exception.Failure
import com.galtetro.core.user.UserPreferences
import com.google.gson.Gson
import com.google.gson.JsonElement
import either.Either
import org.json.JSONObject

/**
 * The app's Amplitude service: events, user properties (Identify) and the user/device ids go to
 * the Amplitude client. Every call answers Success once the client took it, or the Failure that
 * kept it from the client (e.g. properties that are no JSON object).
 */
class ApiService(
    private val amplitudeClient: AmplitudeClient,
    private val userPreferences: UserPreferences
) {

    private val gson = Gson()

    /**
     * Logs one event. The properties may be a JSONObject, a Map, an event object (sent as its
     * JSON fields) or a single value (sent as "value"); null sends the event without properties.
     */
    fun sendEvent(eventName: String?, properties: Any?): Either<Failure, Unit> = attempt {
        if (eventName.isNullOrEmpty()) throw Failure.Invalid
        amplitudeClient.logEvent(eventName, toJson(properties))
    }

    /** Login, registration and session events: logged as any other event. */
    fun sendLoginEvent(eventName: String?, properties: Any?): Either<Failure, Unit> =
        sendEvent(eventName, properties)

    fun trackEvent(eventName: String?, properties: Any?): Either<Failure, Unit> =
        sendEvent(eventName, properties)

    /** The event sent when a use case has nothing of its own to add: the user and the session. */
    fun sendDefaultEvent(): Either<Failure, Unit> = attempt {
        val properties = JSONObject()
        properties.put("galtetro_user_id", userPreferences.id)
        properties.put("galtetro_session_id", userPreferences.session)
        amplitudeClient.logEvent(DEFAULT_EVENT, properties)
    }

    fun sendIdentify(identify: Identify): Either<Failure, Unit> = attempt {
        amplitudeClient.identify(identify)
    }

    fun setUserId(userId: String?): Either<Failure, Unit> = attempt {
        amplitudeClient.setUserId(userId)
    }

    fun setDeviceId(deviceId: String) {
        amplitudeClient.setDeviceId(deviceId)
    }

    private fun toJson(properties: Any?): JSONObject? = when (properties) {
        null -> null
        is JSONObject -> properties
        is Map<*, *> -> JSONObject(properties.entries.associate { (k, v) -> k.toString() to v })
        is String, is Number, is Boolean, is Enum<*> -> JSONObject().put("value", properties.toString())
        else -> {
            val tree: JsonElement = gson.toJsonTree(properties)
            if (tree.isJsonObject) JSONObject(tree.toString())
            else JSONObject().put("value", tree.toString())
        }
    }

    private inline fun attempt(block: () -> Unit): Either<Failure, Unit> = try {
        block()
        Either.Success(Unit)
    } catch (failure: Failure) {
        Either.Error(failure)
    } catch (e: Exception) {
        Either.Error(Failure.Exception(e))
    }

    companion object {
        const val DEFAULT_EVENT = "default_event"
    }
}
