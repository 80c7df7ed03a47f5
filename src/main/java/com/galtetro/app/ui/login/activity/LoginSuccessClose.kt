/*
 * Default post-login strategy: it marks home pagination for refresh, sets RESULT_OK and finishes
 * the activity it runs in. It is Parcelable so it can travel as an intent extra. The parcel holds
 * one int, which the creator reads and discards before building a fresh instance.
 */
package com.galtetro.app.ui.login.activity

import android.app.Activity
import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.model.AppPreferences
import logging.Logger

open class LoginSuccessClose() : LoginSuccessStrategy {

    override fun describeContents(): Int {
        return 0
    }

    override fun execute(activity: Activity) {
        Logger.log("Pagination loginSuccess inside strategy loginSuccessful")
        AppPreferences(activity).setShouldUpdateHomePagination(true)
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LoginSuccessClose> = ParcelCreator()
    }

    class ParcelCreator: Parcelable.Creator<LoginSuccessClose> {
        override fun createFromParcel(parcel: Parcel): LoginSuccessClose {
            parcel.readInt()
            return LoginSuccessClose()
        }

        override fun newArray(size: Int): Array<LoginSuccessClose?> {
            return arrayOfNulls(size)
        }
    }
}
