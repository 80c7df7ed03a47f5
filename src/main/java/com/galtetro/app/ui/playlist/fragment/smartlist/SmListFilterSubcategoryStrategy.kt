/*
 * Connects the subcategory filter of a smart list configuration to a single-choice list of
 * localized category titles. Only StaticCategoriesEnum entries whose parentCategory flag is false
 * can be selected; setFilterFromLabel stores the match in subcategory, and getFilterLabel renders
 * it or the default text. Unlike the other filter strategies, the confirm button reads as save.
 * Parceling writes a single placeholder int.
 */
package com.galtetro.app.ui.playlist.fragment.smartlist

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.R
import com.galtetro.app.model.SmartListConfiguration
import com.galtetro.app.model.StaticCategoriesEnum

class SmListFilterSubcategoryStrategy : SmListFilterStrategy {

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Placeholder value, read and dropped by CREATOR's createFromParcel.
        out.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun setFilterFromLabel(context: Context, configuration: SmartListConfiguration, item: String) {
        // Parent categories are removed before matching, so a label equal to a parent category's
        // title yields null; matching compares the title resource resolved in the current locale.
        configuration.subcategory = StaticCategoriesEnum.values().filter { !it.parentCategory }.firstOrNull { context.getString(it.title) == item }
    }

    override fun getFilterLabel(appContext: Context, configuration: SmartListConfiguration): String {
        return configuration.subcategory?.run {
            // Uses title rather than a resource field, the same property matched in
            // setFilterFromLabel, so a stored value round-trips to its label.
            appContext.getString(this.title)
        } ?: appContext.getString(ITEM_DEFAULT)
    }

    override fun getSubtitle(appContext: Context): String {
        return appContext.getString(R.string.subtitle_filter_by_subcategory_sm)
    }

    override fun getFilterOptions(context: Context): List<String> {
        return StaticCategoriesEnum.getSubcategoriesAsString(context).toMutableList().also {
            // The default entry is added at index 0, ahead of the subcategory titles.
            it.add(0, context.getString(ITEM_DEFAULT))
        }
    }

    override fun getSelectLabel(appContext: Context): String {
        // The confirm label is save here, where the duration and language strategies use select.
        return appContext.getString(R.string.save)
    }

    override fun getTitle(appContext: Context): String {
        return appContext.getString(R.string.filter_by_subcategory)
    }

    companion object {

        const val ITEM_DEFAULT = R.string.any_subcategory

        @JvmField
        val CREATOR: Parcelable.Creator<SmListFilterSubcategoryStrategy> = object : Parcelable.Creator<SmListFilterSubcategoryStrategy> {
            override fun createFromParcel(parcel: Parcel): SmListFilterSubcategoryStrategy {
                parcel.readInt()
                return SmListFilterSubcategoryStrategy()
            }

            override fun newArray(size: Int): Array<SmListFilterSubcategoryStrategy?> {
                return arrayOfNulls(size)
            }
        }
    }
}
