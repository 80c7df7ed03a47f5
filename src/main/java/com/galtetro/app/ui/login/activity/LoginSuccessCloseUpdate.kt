/*
 * Subclass that runs LoginSuccessClose's execute unchanged. Its own CREATOR makes unparcelling
 * produce this subclass rather than the base class, and it writes and reads the same single int.
 */
package com.galtetro.app.ui.login.activity

import android.os.Parcel
import android.os.Parcelable

class LoginSuccessCloseUpdate() : LoginSuccessClose() {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LoginSuccessCloseUpdate> = UpdateParcelCreator()
    }

    class UpdateParcelCreator: Parcelable.Creator<LoginSuccessCloseUpdate> {
        override fun createFromParcel(parcel: Parcel): LoginSuccessCloseUpdate {
            parcel.readInt()
            return LoginSuccessCloseUpdate()
        }

        override fun newArray(size: Int): Array<LoginSuccessCloseUpdate?> {
            return arrayOfNulls(size)
        }
    }

}
