/*
 * Tests the Amplitude use cases by building the real ApiService over a client that records calls
 * and over Robolectric-backed preferences, then checking what reached the client. Events are
 * checked through their JSON properties. Identify calls are checked through their operations JSON,
 * which is read by reflection.
 */
package app.analytics2

import org.robolectric.RuntimeEnvironment
import app.service2.ApiService
import com.amplitude.api.AmplitudeClient
import com.amplitude.api.Identify
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.model.AmplitudeTestItem
import com.galtetro.core.user.UserPreferences
import com.google.gson.Gson
import either.Either
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Analytics: the Amplitude use cases through the app's ApiService. */
@RunWith(RobolectricTestRunner::class)
class AmplitudeUseCasesTest {

    /** Records what reaches the Amplitude client. */
    private class RecordingClient : AmplitudeClient() {
        val events = mutableListOf<Pair<String, JSONObject?>>()
        val identifies = mutableListOf<Identify>()
        override fun logEvent(eventType: String?, eventProperties: JSONObject?) {
            // Events are kept in call order; the tests use single(), so a second event would fail
            // them.
            events += eventType!! to eventProperties
        }
        override fun identify(identify: Identify?) {
            identifies += identify!!
        }
    }

    private val client = RecordingClient()
    private val prefs = UserPreferences(RuntimeEnvironment.getApplication(), Gson())
    private val service = ApiService(client, prefs)

    /**
     * Reads the private userPropertiesOperations field of Identify, which maps each operation
     * name, such as "$set", to its properties.
     */
    private fun operations(identify: Identify): JSONObject =
        Identify::class.java.getDeclaredField("userPropertiesOperations")
            .apply { isAccessible = true }.get(identify) as JSONObject

    @Test
    fun abTestsReachAmplitudeAsUserProperties() = runBlocking {
        // Analytics (job): the user's A/B tests reach Amplitude as user properties.
        prefs.amplitudeTestList = mapOf(7 to AmplitudeTestItem(7, "home", "A"), 9 to AmplitudeTestItem(9, "player", "B"))

        val result = AbTestUseCase(service, Gson(), prefs).trackAbTests()

        assertTrue(result is Either.Success)
        val ops = operations(client.identifies.single())
        // The two stored tests 7 and 9 give their ids as "[7,9]" and their id-variant pairs as
        // "[7-A,9-B]".
        assertEquals("[7,9]", ops.getJSONObject("\$set").getString("user_visit_ab_test_id"))
        assertEquals("[7-A,9-B]", ops.getJSONObject("\$set").getString("user_visit_ab_test_segment"))
        // The history gets one appended entry per test, so two entries here.
        assertEquals(2, ops.getJSONObject("\$append").getJSONArray("user_visit_ab_test_history").length())
    }

    @Test
    fun withoutTestsTheSummaryKeysAreUnset() = runBlocking {
        // Analytics (job), branch: with no A/B test the summary properties are unset, not left stale.
        AbTestUseCase(service, Gson(), prefs).trackAbTests()

        val ops = operations(client.identifies.single())
        assertFalse(ops.has("\$set"))
        // With no tests stored, the summary keys are unset, so a value left over from an earlier
        // visit does not stay on the user.
        assertTrue(ops.getJSONObject("\$unset").has("user_visit_ab_test_name"))
    }

    @Test
    fun eventPropertiesAreSentAsJsonAndANamelessEventIsRefused() {
        // Analytics (job): an event reaches Amplitude with its properties; error path: a nameless event is refused.
        assertTrue(service.sendEvent("follow_content", mapOf("podcast_id" to 12L)) is Either.Success)
        assertEquals(12L, client.events.single().second!!.getLong("podcast_id"))

        val refused = service.sendEvent("", mapOf("podcast_id" to 12L))
        assertEquals(Either.Error(Failure.Invalid), refused)
        // The count stays at 1, which shows that the empty event name is refused before anything
        // reaches the client.
        assertEquals(1, client.events.size)
    }
}
