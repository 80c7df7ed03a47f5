/*
 * Collects the answers from the onboarding category screen into a shared
 * OnboardingCategoriesEventTracker, then sends them as one analytics event through ApiService.
 * clearOnboardingCategories starts a new round. The setter methods then write selection state,
 * order, position and chosen IDs into the tracker. sendEvent builds the event from whatever the
 * tracker holds, stamps the screen names on it, tracks it and resets the tracker in onSuccess.
 */
package account

import app.service2.ApiService
import app.analytics4.OnboardingCategoriesEventTracker
import com.galtetro.app.core.exception.Failure
import either.Either
import either.onSuccess
import either.recover

class OnboardingCategoriesManager(private val service: ApiService, private val selectOnboardingCategoriesEventCache: OnboardingCategoriesEventTracker) {

    /**
     * The reset runs first, then the start time is recorded on the emptied tracker.
     */
    fun clearOnboardingCategories() {
        selectOnboardingCategoriesEventCache.reset()
        selectOnboardingCategoriesEventCache.markStartTime()
    }

    /**
     * When the user did not deselect, the tracker gets skipped and completed set to true and flag
     * set to false. A deselect only sets flag to null.
     */
    fun setCategoriesSelectionState(wasUserDeselect: Boolean) {
        if (!wasUserDeselect) {
            selectOnboardingCategoriesEventCache.withSkipped(true)
            selectOnboardingCategoriesEventCache.withCompleted(true)
            selectOnboardingCategoriesEventCache.withFlag(false)
        } else {
            selectOnboardingCategoriesEventCache.withFlag(null)
        }
    }

    fun setOnboardingDone() {
        selectOnboardingCategoriesEventCache.withAutoFlag(true)
    }

    fun setCategoryCount(position: Int) {
        selectOnboardingCategoriesEventCache.withPosition(position)
    }

    fun setCurrentCategories(formattedCategoryList: List<Long>) {
        selectOnboardingCategoriesEventCache.withOriginalOrder(formattedCategoryList)
    }

    /**
     * One list feeds both the selected and the user categories, and its size feeds both the count
     * and the total. For example, [3, 7] records 2 in each.
     */
    fun saveSelections(selections: List<Long>) {
        selectOnboardingCategoriesEventCache.withSelectedCategories(selections)
        selectOnboardingCategoriesEventCache.withCategoryCount(selections.size)
        selectOnboardingCategoriesEventCache.withUserCategories(selections)
        selectOnboardingCategoriesEventCache.withTotal(selections.size)
    }

    fun sendEvent(isUpdate: Boolean, previousScreen: String): Either<Failure, Unit> {
        val builtEvent = selectOnboardingCategoriesEventCache.buildEvent().apply {
            previousScreenName = previousScreen
            screenName = ONBOARDING_CATEGORIES_SCREEN
        }
        // Updates use the fixed update event name. Otherwise the name comes from the built event
        // itself.
        return when (isUpdate) {
            true -> service.trackEvent(UPDATE_ONBOARDING_CATEGORIES_EVENT, builtEvent)
            else -> service.trackEvent(builtEvent.eventName, builtEvent)
        }.recover(Unit).onSuccess { selectOnboardingCategoriesEventCache.reset() }
    }

    companion object {
        private const val ONBOARDING_CATEGORIES_SCREEN = "onboarding_categories"
        private const val UPDATE_ONBOARDING_CATEGORIES_EVENT = "update_onboarding_categories"
    }
}
