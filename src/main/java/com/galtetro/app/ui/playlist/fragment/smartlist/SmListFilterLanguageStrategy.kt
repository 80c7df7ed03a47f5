/*
 * Connects the language filter of a smart list configuration to a single-choice list of localized
 * strings. getFilterOptions offers the choices, setFilterFromLabel maps the picked string back to
 * a LanguageSmartListFilter value, and getFilterLabel renders the current value. Since the
 * strategy holds nothing, parceling writes one placeholder int that CREATOR reads back and
 * ignores.
 */
package com.galtetro.app.ui.playlist.fragment.smartlist

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.R
import com.galtetro.app.model.LanguageSmartListFilter
import com.galtetro.app.model.SmartListConfiguration

class SmListFilterLanguageStrategy : SmListFilterStrategy {

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Keeps the parcel non-empty; it must stay in step with the single readInt in CREATOR.
        out.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun setFilterFromLabel(context: Context, configuration: SmartListConfiguration, item: String) {
        // The match uses resolved strings, so item must come from the same locale as
        // getFilterOptions; an unmatched label clears language to null.
        configuration.language = LanguageSmartListFilter.values().firstOrNull { context.getString(it.resource) == item }
    }

    override fun getFilterLabel(appContext: Context, configuration: SmartListConfiguration): String {
        // Null language is shown with the ITEM_DEFAULT text, matching the first entry of
        // getFilterOptions.
        return configuration.language?.run {
            appContext.getString(this.resource)
        } ?: appContext.getString(ITEM_DEFAULT)
    }

    override fun getSubtitle(appContext: Context): String {
        return appContext.getString(R.string.select_language)
    }

    override fun getFilterOptions(context: Context): List<String> {
        return LanguageSmartListFilter.getListAsString(context).toMutableList().also {
            // Prepends the "any" choice at index 0, so selecting it normally resets the filter
            // through setFilterFromLabel.
            it.add(0, context.getString(ITEM_DEFAULT))
        }
    }

    override fun getSelectLabel(appContext: Context): String {
        return appContext.getString(R.string.select)
    }

    override fun getTitle(appContext: Context): String {
        return appContext.getString(R.string.filter_by_language)
    }

    companion object {

        const val ITEM_DEFAULT = R.string.any_language

        @JvmField
        val CREATOR: Parcelable.Creator<SmListFilterLanguageStrategy> = object : Parcelable.Creator<SmListFilterLanguageStrategy> {
            override fun createFromParcel(parcel: Parcel): SmListFilterLanguageStrategy {
                parcel.readInt()
                return SmListFilterLanguageStrategy()
            }

            override fun newArray(size: Int): Array<SmListFilterLanguageStrategy?> {
                return arrayOfNulls(size)
            }
        }
    }
}
