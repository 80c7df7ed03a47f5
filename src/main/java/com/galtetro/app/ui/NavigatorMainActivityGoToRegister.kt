/*
 * A stateless navigation step that opens the registration form from MainActivity. Since it has no
 * fields, its parcel holds a single int that creation reads and throws away.
 */
package com.galtetro.app.ui

import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.amplitude.data.model.MediaType
import com.galtetro.app.ui.login.activity.RegistrationFormActivity

class NavigatorMainActivityGoToRegister : NavigatorMainActivityStrategy {
    override fun navigate(mainActivity: MainActivity) {
        RegistrationFormActivity.start(mainActivity, false, 21334, null)
    }

    override fun describeContents(): Int = 0

    override fun getScreenTag() = "register"

    /**
     * This screen has no description and no media type.
     */
    override fun getDescription() = null

    override val type: MediaType? = null

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The value is never read back as data; it exists so that createFromParcel's readInt has a
        // matching int to consume.
        out.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NavigatorMainActivityGoToRegister> = GoToRegisterCreator()
    }

    class GoToRegisterCreator : Parcelable.Creator<NavigatorMainActivityGoToRegister> {
        override fun createFromParcel(parcel: Parcel): NavigatorMainActivityGoToRegister {
            parcel.readInt()
            return NavigatorMainActivityGoToRegister()
        }

        override fun newArray(size: Int): Array<NavigatorMainActivityGoToRegister?> =
            arrayOfNulls(size)
    }
}
