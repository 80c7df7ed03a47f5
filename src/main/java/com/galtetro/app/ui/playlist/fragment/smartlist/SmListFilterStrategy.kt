/*
 * Contract for one filter screen of a smart list: a strategy supplies the title, subtitle, button
 * label and option strings, and converts between the configuration's stored filter value and a
 * chosen label.
 */
package com.galtetro.app.ui.playlist.fragment.smartlist

import android.content.Context
import android.os.Parcelable
import com.galtetro.app.model.SmartListConfiguration

interface SmListFilterStrategy : Parcelable {
    fun setFilterFromLabel(context: Context, configuration: SmartListConfiguration, item: String)
    fun getFilterLabel(appContext: Context, configuration: SmartListConfiguration): String
    fun getSubtitle(appContext: Context): String
    fun getFilterOptions(context: Context): List<String>
    fun getSelectLabel(appContext: Context): String
    fun getTitle(appContext: Context): String
}
