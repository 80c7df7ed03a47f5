/*
 * Holds one onboarding analytics event: lists of category ids, their counts, a scroll count and
 * several yes/no flags, each serialized by Gson under its @field:SerializedName key. The transient
 * eventName required by AnalyticsEvent stays out of the JSON. Unlike the nullable flags, the
 * lists, counts and alert flag are non-null with fixed defaults, and hashCode handles the two
 * kinds in different ways.
 */
package app.amplitude.events2

import com.google.gson.annotations.SerializedName

/**
 * Defaults differ by field: lists start empty, counts at 0, the alert flag false and
 * skipCategories true, while the other two flags start null. The Number counts are plain fields
 * rather than values derived from the list sizes, and nothing here keeps them in step with the
 * lists.
 */
class SelectOnboardingCategoriesEvent(
    @field:SerializedName("user_completed_onboarding") var userCompletedOnboarding: Boolean? = null,
    @field:SerializedName("user_onboarding_categories") var userOnboardingCategories: List<Long> = emptyList(),
    @field:SerializedName("user_onboarding_categories_number") var userOnboardingCategoriesNumber: Int = 0,
    @field:SerializedName("skip_categories") var skipCategories: Boolean? = true,
    @field:SerializedName("scroll_pages") var scrollPages: Int = 0,
    @field:SerializedName("onboarding_categories_number") var onboardingCategoriesNumber: Int = 0,
    @field:SerializedName("onboarding_categories") var onboardingCategories: List<Long> = emptyList(),
    @field:SerializedName("onboarding_category_original_order") var onboardingCategoryOriginalOrder: List<Long> = emptyList(),
    @field:SerializedName("onboarding_category_alert_too_many_categories") var onboardingCategoryAlertTooManyCategories: Boolean = false,
    @field:SerializedName("last_onboarding_step") var lastOnboardingStep: Boolean? = null
) : AnalyticsEvent() {
    @Transient
    override val eventName: String = "select_onboarding_categories"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other !is SelectOnboardingCategoriesEvent) return false

        if (userCompletedOnboarding != other.userCompletedOnboarding) return false
        // List equality goes element by element in order, so the same ids in a different order
        // make two events unequal.
        if (userOnboardingCategories != other.userOnboardingCategories) return false
        if (userOnboardingCategoriesNumber != other.userOnboardingCategoriesNumber) return false
        if (skipCategories != other.skipCategories) return false
        if (scrollPages != other.scrollPages) return false
        if (onboardingCategoriesNumber != other.onboardingCategoriesNumber) return false
        if (onboardingCategories != other.onboardingCategories) return false
        if (onboardingCategoryOriginalOrder != other.onboardingCategoryOriginalOrder) return false
        if (onboardingCategoryAlertTooManyCategories != other.onboardingCategoryAlertTooManyCategories) return false
        if (lastOnboardingStep != other.lastOnboardingStep) return false

        return true
    }

    override fun hashCode(): Int {
        var result = userCompletedOnboarding?.hashCode() ?: 0
        // A List hash depends on its elements and their order, matching the order-sensitive
        // comparison in equals.
        result = 31 * result + userOnboardingCategories.hashCode()
        // Non-null Int fields are added as their own value, which is what Int.hashCode() returns
        // anyway.
        result = 31 * result + userOnboardingCategoriesNumber
        result = 31 * result + (skipCategories?.hashCode() ?: 0)
        result = 31 * result + scrollPages
        result = 31 * result + onboardingCategoriesNumber
        result = 31 * result + onboardingCategories.hashCode()
        result = 31 * result + onboardingCategoryOriginalOrder.hashCode()
        // A true flag adds 1 here, whereas the nullable Boolean fields go through
        // Boolean.hashCode(), which on the JVM gives 1231 for true and 1237 for false. Either way,
        // equal flags contribute equal amounts, so hashCode stays consistent with equals.
        result = 31 * result + if (onboardingCategoryAlertTooManyCategories) 1 else 0
        result = 31 * result + (lastOnboardingStep?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SelectOnboardingCategoriesEvent(userCompletedOnboarding=$userCompletedOnboarding, userOnboardingCategories=$userOnboardingCategories, userOnboardingCategoriesNumber=$userOnboardingCategoriesNumber, skipCategories=$skipCategories, scrollPages=$scrollPages, onboardingCategoriesNumber=$onboardingCategoriesNumber, onboardingCategories=$onboardingCategories, onboardingCategoryOriginalOrder=$onboardingCategoryOriginalOrder, onboardingCategoryAlertTooManyCategories=$onboardingCategoryAlertTooManyCategories, lastOnboardingStep=$lastOnboardingStep)"
    }

}
