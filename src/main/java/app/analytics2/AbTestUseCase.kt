/*
 * Reports the user's stored A/B test assignments as Amplitude user properties. When there are
 * assignments, three summary properties are overwritten and a history property is appended to.
 * When there are none, the summaries are removed and the history is left as it is. The built
 * Identify is sent through ApiService.sendIdentify.
 */
package app.analytics2

import app.service2.ApiService
import com.amplitude.api.Identify
import com.google.gson.Gson
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.model.AmplitudeTestItem
import com.galtetro.core.user.UserPreferences
import either.Either
import either.recover

class AbTestUseCase(
    private val service: ApiService,
    private val gson: Gson,
    private val userPreferences: UserPreferences
) {

    suspend fun trackAbTests(): Either<Failure, Unit> {
        val identify = Identify()
        userPreferences.amplitudeTestList.values.let {
            if (it.isNotEmpty()) {
                val ids = it.map(AmplitudeTestItem::testId)
                val tests = it.map { item -> "${item.testId}-${item.testName}" }
                val segments = it.map { item -> "${item.testId}-${item.userCohort}" }
                // Gson writes each list as a JSON array, and stripping the quotes leaves a
                // bracketed list. For example, tests 7/Promo and 9/Intro give [7-Promo,9-Intro].
                identify.set("user_visit_ab_test_id", gson.toJson(ids).replace("\"", ""))
                identify.set("user_visit_ab_test_name", gson.toJson(tests).replace("\"", ""))
                identify.set("user_visit_ab_test_segment", gson.toJson(segments).replace("\"", ""))
                identify.append("user_visit_ab_test_history", segments.toTypedArray())
            } else {
                identify.unset("user_visit_ab_test_id")
                identify.unset("user_visit_ab_test_name")
                identify.unset("user_visit_ab_test_segment")
            }
        }
        return service.sendIdentify(identify).recover(Unit)
    }
}
