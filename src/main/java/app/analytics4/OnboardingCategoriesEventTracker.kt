/*
 * Collects onboarding-category answers into one shared SelectOnboardingCategoriesEvent and
 * finishes it with session, device id and elapsed time. The event sits in the companion object, so
 * all tracker instances share it. Each with* call and markStartTime returns the tracker itself, so
 * callers can chain setters before buildEvent. reset drops the event, and the next call to any
 * method starts a fresh one.
 */
package app.analytics4

import app.amplitude.events2.SelectOnboardingCategoriesEvent
import com.galtetro.app.model.AppPreferences
import com.galtetro.core.user.UserPreferences
import logging.Logger

class OnboardingCategoriesEventTracker(
    private val userPreferences: UserPreferences,
    private val appPreferences: AppPreferences
) {

    companion object {
        @Volatile
        private var cachedEvent: SelectOnboardingCategoriesEvent? = null

        private fun getOrCreateEvent(): SelectOnboardingCategoriesEvent {
            // Same double-checked creation as the other trackers; the run block assigns the field
            // first and then reads it back.
            return cachedEvent ?: synchronized(this) {
                cachedEvent ?: run {
                    cachedEvent = createEvent()
                    cachedEvent!!
                }
            }
        }

        private fun createEvent() = SelectOnboardingCategoriesEvent()

        private fun clearCachedEvent() {
            cachedEvent = null
        }
    }

    fun buildEvent(): SelectOnboardingCategoriesEvent {
        val event = getOrCreateEvent()

        event.setSession(userPreferences.session)
        event.setDeviceId(appPreferences.deviceId)
        Logger.i("SelectOnboardingCategoriesEvent SESSION : " + event.getSession() + " " + userPreferences.session)
        Logger.i("SelectOnboardingCategoriesEvent DEVICE_ID : " + event.getDeviceId())

        Logger.i("SelectOnboardingCategoriesEvent START ELAPSED TIME : " + event.startElapsedTime + " ")
        // Elapsed time is set only when markStartTime ran on this same event. For example, a start
        // of 10000 and a current time of 12500 give 2500 ms. After reset the start time is gone,
        // so elapsed time is not written.
        event.startElapsedTime?.toLong()?.let {
            event.setElapsedTime(System.currentTimeMillis() - it)

            Logger.i("SelectOnboardingCategoriesEvent ELAPSED TIME : " + event.elapsedTime + " ")
        }

        return event
    }

    /**
     * Records wall-clock milliseconds and must run before buildEvent for elapsed time to be
     * measured.
     */
    fun markStartTime() = apply {
        getOrCreateEvent().startElapsedTime = System.currentTimeMillis()
    }

    fun withFlag(flag: Boolean?) = apply {
        getOrCreateEvent().lastOnboardingStep = flag
    }

    fun withSelectedCategories(onboardingCategories: List<Long>) = apply {
        getOrCreateEvent().onboardingCategories = onboardingCategories
    }

    fun withCategoryCount(count: Int) = apply {
        getOrCreateEvent().onboardingCategoriesNumber = count
    }

    fun withAutoFlag(flag: Boolean) = apply {
        getOrCreateEvent().onboardingCategoryAlertTooManyCategories = flag
    }

    fun withOriginalOrder(onboardingCategoryOriginalOrder: List<Long>) = apply {
        getOrCreateEvent().onboardingCategoryOriginalOrder = onboardingCategoryOriginalOrder
    }

    fun withPosition(position: Int) = apply {
        getOrCreateEvent().scrollPages = position
    }

    fun withSkipped(skipped: Boolean?) = apply {
        getOrCreateEvent().skipCategories = skipped
    }

    fun withCompleted(completed: Boolean) = apply {
        getOrCreateEvent().userCompletedOnboarding = completed
    }

    fun withUserCategories(userOnboardingCategories: List<Long>) = apply {
        getOrCreateEvent().userOnboardingCategories = userOnboardingCategories
    }

    fun withTotal(total: Int) = apply {
        getOrCreateEvent().userOnboardingCategoriesNumber = total
    }

    fun reset() {
        clearCachedEvent()
    }
}
