/*
 * Carries a notification message and an optional custom payload through an Android Parcel.
 * writeToParcel writes the message, then a presence flag, then the payload, and CREATOR reads them
 * back in that same order.
 */
package com.galtetro.app.data.pushtoken.model

import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.gcm.data.model.NotificationCustom

internal data class Notification(
    var message: String?,
    var custom: NotificationCustom?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(message)
        val custom = this.custom
        // The 0/1 flag tells the reader whether a payload follows, since it must know before
        // handing the parcel to NotificationCustom.CREATOR.
        if (custom == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            custom.writeToParcel(out, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<Notification> {
        override fun createFromParcel(parcel: Parcel): Notification {
            return Notification(
                parcel.readString(),
                if (parcel.readInt() == 0) null else {
                    NotificationCustom.CREATOR.createFromParcel(parcel)
                }
            )
        }

        override fun newArray(size: Int): Array<Notification?> {
            return arrayOfNulls(size)
        }
    }
}
