/*
 * Carries the data of a received push notification. The Bundle constructor reads it from string
 * extras, with fallbacks. The Parcelable members let it be passed between Android components.
 * writeToParcel and ParcelCreator must keep the same field order, because Parcel reads are
 * positional.
 */
package com.galtetro.app.gcm.data.model

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.data.pushtoken.model.NotificationType
import extensions.toStringMap
import logging.Logger
import com.google.gson.annotations.SerializedName

/**
 * Class to insert and retrieve custom notification data when it is
 * received in the app
 */

class NotificationCustom(
    @field:SerializedName("id") var notificationId: Long = 0,
    @field:SerializedName("type") var notificationType: NotificationType = NotificationType.HOME,
    @field:SerializedName("object_id") var objectId: Long = 0,
    @field:SerializedName("groupId") var groupId: String = "",
    @field:SerializedName("deeplink") var deeplink: String = "",
    @field:SerializedName("url") var url: String? = null,
    var objectOrGroupPresent: Boolean = false,
    var utmSource: String? = null,
    var utmMedium: String? = null,
    var utmCampaign: String? = null,
    var utmContent: String? = null,
    var utmTerm: String? = null
) : Parcelable {
    /**
     * Parsing runs in two stages. If the main stage throws, fields assigned before the failure
     * keep their values, the type is reset to HOME and attribution parsing is skipped.
     */
    constructor(bundle: Bundle) : this() {
        // Process the initial data and default of errors
        try {
            val stringMap = bundle.toStringMap()
            // A non-numeric id throws NumberFormatException and jumps to the catch below, unlike
            // objectId, which quietly falls back to 0.
            notificationId = (stringMap["id"] ?: "0").toLong()
            notificationType =
                NotificationType.findByKey(stringMap["type"]) ?: NotificationType.HOME
            // The snake_case key wins, so "object_id" is preferred over "objectId". A missing or
            // non-numeric value yields 0.
            objectId =
                (if (stringMap["object_id"] != null) stringMap["object_id"] else stringMap["objectId"])?.toLongOrNull()
                    ?: 0
            groupId =
                (if (stringMap["group_id"] != null) stringMap["group_id"] else stringMap["groupId"]) ?: ""
            deeplink = stringMap["deeplink"] ?: ""
            // An absent url becomes an empty string here, while the primary constructor's default
            // is null.
            url = stringMap["url"] ?: ""
            // Only the camelCase keys are checked, so a payload with just "object_id" or
            // "group_id" leaves this false.
            objectOrGroupPresent =
                stringMap.containsKey("objectId") || stringMap.containsKey("groupId")
        } catch (e: Exception) {
            e.printStackTrace()
            notificationType = NotificationType.HOME
            return
        }
        // Process the utm params for attribution
        try {
            // For example, "utm_source=push&utm_medium=app" splits into two pairs, giving
            // utmSource "push" and utmMedium "app". Each field takes the first pair containing its
            // name. A pair without "=" leaves that field null.
            val attributions =
                bundle.getString(ATTRIBUTION)?.split("&")
            utmSource =
                attributions?.firstOrNull { it.contains("utm_source") }?.split("=")?.getOrNull(1)
            utmMedium =
                attributions?.firstOrNull { it.contains("utm_medium") }?.split("=")?.getOrNull(1)
            utmCampaign =
                attributions?.firstOrNull { it.contains("utm_campaign") }?.split("=")?.getOrNull(1)
            utmContent =
                attributions?.firstOrNull { it.contains("utm_content") }?.split("=")?.getOrNull(1)
            utmTerm =
                attributions?.firstOrNull { it.contains("utm_term") }?.split("=")?.getOrNull(1)
        } catch (e: Exception) {
            try {
                Logger.e(
                    e,
                    "An error has ocurred when try to catch de notification visit attribution params"
                )
            } catch (e2: Exception) {
                e2.printStackTrace()
                notificationType = NotificationType.HOME
            }

        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(notificationId)
        // The type is written by enum name, which createFromParcel restores with valueOf.
        dest.writeString((NotificationType.values().firstOrNull { it == notificationType } ?: NotificationType.HOME).name)
        dest.writeLong(objectId)
        dest.writeString(groupId)
        dest.writeString(deeplink)
        dest.writeString(url)
        // A Boolean is written as an int, 1 for true and 0 for false, and read back with a
        // non-zero check.
        dest.writeInt(if (objectOrGroupPresent) 1 else 0)
        dest.writeString(utmSource)
        dest.writeString(utmMedium)
        dest.writeString(utmCampaign)
        dest.writeString(utmContent)
        dest.writeString(utmTerm)
    }

    class ParcelCreator : Parcelable.Creator<NotificationCustom> {
        override fun createFromParcel(source: Parcel): NotificationCustom {
            // Arguments are read in exactly the order writeToParcel wrote them. Any change to one
            // side must be mirrored in the other.
            return NotificationCustom(
                source.readLong(),
                NotificationType.valueOf(source.readString()),
                source.readLong(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readInt() != 0,
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString()
            )
        }

        override fun newArray(size: Int): Array<NotificationCustom?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        const val ATTRIBUTION = "attribution"

        @JvmField
        val CREATOR: Parcelable.Creator<NotificationCustom> = ParcelCreator()
    }
}
