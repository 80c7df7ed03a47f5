/*
 * Builds a navigation step that starts the ObriTraNavigator flow for one podcast. It carries the
 * podcast id as its only state. Unlike the steps that return null for both, it reports
 * MediaType.PODCAST as its type and the raw id as its description.
 */
package com.galtetro.app.ui

import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.amplitude.data.model.MediaType
import app.solvedex.ObriTraNavigator

class NavigatorMainActivityGoToPaymentDialog(
    private val podcastId: String
) : NavigatorMainActivityStrategy {
    /**
     * podcastId is stored as a string and parsed only here. A non-numeric id only prints the stack
     * trace, and startObriTra is never called.
     */
    override fun navigate(mainActivity: MainActivity) {
        try {
            ObriTraNavigator.startObriTra(mainActivity, podcastId.toLong())
        } catch (nfe: NumberFormatException) {
            nfe.printStackTrace()
        }
    }

    override fun describeContents(): Int = 0

    override val type: MediaType? get() = MediaType.PODCAST

    /**
     * Returns the id exactly as stored, even when it is not numeric and navigate would skip the
     * call.
     */
    override fun getDescription(): String? = podcastId

    override fun getScreenTag(): String = "ObriTraActivity"

    override fun writeToParcel(out: Parcel, flag: Int) = with(out) {
        writeString(podcastId)
    }

    @Suppress("unused")
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NavigatorMainActivityGoToPaymentDialog> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<NavigatorMainActivityGoToPaymentDialog> {
        /**
         * A null string in the Parcel throws a NullPointerException here. An id such as "abc"
         * passes this point and fails only later, in navigate's parse.
         */
        override fun createFromParcel(parcel: Parcel) = NavigatorMainActivityGoToPaymentDialog(parcel.readString()!!)

        override fun newArray(size: Int) = arrayOfNulls<NavigatorMainActivityGoToPaymentDialog?>(size)
    }
}
