/*
 * Opens a category screen for a category id. navigate resolves the id either as a subcategory or
 * as a parent category through StaticCategoriesEnum. A category with an id is shown in one of two
 * fragments, chosen by a user preference and legacyView. A category whose id is null is reported
 * to CrashReporter instead. The four constructor values are parcelled in a fixed order that
 * CREATOR reads back.
 */
package com.galtetro.app.ui

import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.amplitude.data.model.MediaType
import com.galtetro.app.model.StaticCategoriesEnum
import com.galtetro.app.topic.data.model.Category
import com.galtetro.core.user.UserPreferences
import crash.CrashReporter
import app.alsaria.AlsaRiaFragment
import app.explore.ExploreCategoryFragment
import javax.inject.Inject

class NavigatorMainActivityGoToCategory(
    private val categoryId: Long,
    private val expanded: Boolean,
    private val subcategory: Boolean,
    private val legacyView: Boolean
) : NavigatorMainActivityStrategy {

    /**
     * Read only to decide which fragment navigate shows.
     */
    @Inject
    lateinit var userPreferences: UserPreferences

    init {
        // Fills userPreferences before navigate can use it.
        GaltetroApplication.instance().appComponent().inject(this)
    }

    override fun navigate(mainActivity: MainActivity) {
        try {
            // When subcategory is true, the subcategory lookup is followed by
            // getCategory(mainActivity). Either lookup can yield null, and then run is skipped and
            // nothing is shown.
            val category: Category? =
                if (subcategory) StaticCategoriesEnum.getSubcategory(categoryId)
                    ?.getCategory(mainActivity) else StaticCategoriesEnum.getParentCategory(
                    mainActivity,
                    categoryId
                )

            category?.run {
                // The flag starts as true and is cleared only inside apply, which runs only when
                // id is non-null.
                var isNullCategoryIdException = true
                this.id?.apply {
                    isNullCategoryIdException = false
                    // AlsaRiaFragment needs both the preference enabled and legacyView
                    // false. expanded reaches only ExploreCategoryFragment.
                    mainActivity.replaceFragment(if(userPreferences.isExploreTopicsWithEditorialContent && !legacyView)  AlsaRiaFragment.newInstance(category) else ExploreCategoryFragment.newInstance(category, expanded))
                }
                // When id is null, no fragment is shown. Three custom keys are set, then a named
                // exception is recorded.
                if(isNullCategoryIdException){
                    CrashReporter.setCustomKey("class", "NavigationMainActivityStrategy NavigatorMainActivityGoToCategory")
                    CrashReporter.setCustomKey("category.id",category.id.toString())
                    CrashReporter.setCustomKey("category.data",category.toString())
                    CrashReporter.recordException(Exception("NullCategoryIdInNavigationComponentException"))
                }
            }
        } catch (nF: NumberFormatException) {
            // A NumberFormatException thrown anywhere in the try block is printed and the
            // navigation is dropped.
            nF.printStackTrace()
        }
    }

    override fun getScreenTag(): String = "ExploreCategoryFragment"
    override val type: MediaType? get() = null
    /**
     * The description is the category id as text, e.g. "17".
     */
    override fun getDescription(): String? = categoryId.toString()

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order is one long followed by three int flags. It must match the four reads in
     * createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(categoryId)
        dest.writeInt(if (expanded) 1 else 0)
        dest.writeInt(if (subcategory) 1 else 0)
        dest.writeInt(if (legacyView) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NavigatorMainActivityGoToCategory> =
            object : Parcelable.Creator<NavigatorMainActivityGoToCategory> {
                override fun createFromParcel(source: Parcel): NavigatorMainActivityGoToCategory {
                    return NavigatorMainActivityGoToCategory(
                        source.readLong(),
                        source.readInt() != 0,
                        source.readInt() != 0,
                        source.readInt() != 0
                    )
                }

                override fun newArray(size: Int): Array<NavigatorMainActivityGoToCategory?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
