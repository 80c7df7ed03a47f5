/*
 * Connects the duration filter of a smart list configuration to a single-choice list of localized
 * strings. getFilterOptions builds the choices, setFilterFromLabel turns the chosen string back
 * into an AudioDurationSmartListFilter value on the configuration, and getFilterLabel turns the
 * stored value back into text. The strategy keeps no state, so its parcel form is one placeholder
 * int.
 */
package com.galtetro.app.ui.playlist.fragment.smartlist

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.R
import com.galtetro.app.model.AudioDurationSmartListFilter
import com.galtetro.app.model.SmartListConfiguration

class SmListFilterDurationStrategy : SmListFilterStrategy {

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Placeholder value: CREATOR reads and discards exactly one int, so writing and reading
        // must change together.
        out.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun setFilterFromLabel(context: Context, configuration: SmartListConfiguration, item: String) {
        // Compares item with each value's string in the current locale; a label that matches no
        // value sets duration to null, which getFilterLabel then shows as the ITEM_DEFAULT text.
        configuration.duration = AudioDurationSmartListFilter.values().firstOrNull { context.getString(it.resource) == item }
    }

    override fun getFilterLabel(appContext: Context, configuration: SmartListConfiguration): String {
        // A null duration means no duration filter and falls through to the default label.
        return configuration.duration?.run {
            appContext.getString(this.resource)
        } ?: appContext.getString(ITEM_DEFAULT)
    }

    override fun getSubtitle(appContext: Context): String {
        return appContext.getString(R.string.subtitle_filter_by_duration_sm)
    }

    override fun getFilterOptions(context: Context): List<String> {
        return AudioDurationSmartListFilter.getListAsString(context).toMutableList().also {
            // The default entry goes first, so each enum-derived option sits one position later
            // than in getListAsString.
            it.add(0, context.getString(ITEM_DEFAULT))
        }
    }

    override fun getSelectLabel(appContext: Context): String {
        return appContext.getString(R.string.select)
    }

    override fun getTitle(appContext: Context): String {
        return appContext.getString(R.string.filter_by_duration)
    }

    companion object {

        const val ITEM_DEFAULT = R.string.any_duration

        @JvmField
        val CREATOR: Parcelable.Creator<SmListFilterDurationStrategy> = object : Parcelable.Creator<SmListFilterDurationStrategy> {
            override fun createFromParcel(parcel: Parcel): SmListFilterDurationStrategy {
                parcel.readInt()
                return SmListFilterDurationStrategy()
            }

            override fun newArray(size: Int): Array<SmListFilterDurationStrategy?> {
                return arrayOfNulls(size)
            }
        }
    }
}
