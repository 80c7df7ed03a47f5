/*
 * The contract for a parcelable navigation action that MainActivity runs, along with a screen tag,
 * an optional description and an optional media type.
 */
package com.galtetro.app.ui

import android.os.Parcelable
import com.galtetro.app.amplitude.data.model.MediaType

interface NavigatorMainActivityStrategy : Parcelable {
    fun navigate(mainActivity: MainActivity)
    fun getScreenTag(): String
    fun getDescription(): String?
    val type: MediaType?
}
