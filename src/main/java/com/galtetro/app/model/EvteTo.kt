/*
 * Stores per-subscription download and delete settings plus a last id as an ActiveAndroid table
 * row, and lets the same object travel through a Parcel. Every column is nullable, and the
 * read-only accessors turn a missing value into a default: 0 for the ids and NO_DELETE for the
 * delete setting. In the parcel the subscription comes first, then each nullable field as an int
 * presence flag followed by its value. createFromParcel must read fields in exactly the order
 * writeToParcel writes them.
 */
package com.galtetro.app.model

import android.os.Parcel
import android.os.Parcelable
import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table

@Table(id = "_id", name = "EvteTo")
data class EvteTo(
        @Column(name = SUBSCRIPTION, onUpdate = Column.ForeignKeyAction.SET_NULL, onDelete = Column.ForeignKeyAction.SET_NULL, index = true)
        var _subscription: Subscription? = null,
        @Column(name = "subscriptionId")
        var _subscriptionId: Long? = null,
        @Column(name = "downloadSettings")
        var _downloadSettings: DownloadSettings? = null,
        @Column(name = "deleteSettings")
        var _deleteSettings: DeleteSettings? = null,
        @Column(name = "lastId")
        var _lastId: Long? = null
) : Model(), Parcelable {

    companion object {

        const val SUBSCRIPTION = "subscription"

        @JvmField
        val CREATOR: Parcelable.Creator<EvteTo> = object : Parcelable.Creator<EvteTo> {
            override fun createFromParcel(`in`: Parcel): EvteTo {
                return EvteTo(
                        `in`.readParcelable(EvteTo::class.java.classLoader),
                        `in`.readInt().takeIf { it != 0 }?.let { `in`.readLong() },
                        `in`.readInt().takeIf { it != 0 }?.let { DownloadSettings.valueOf(`in`.readString()!!) },
                        `in`.readInt().takeIf { it != 0 }?.let { DeleteSettings.valueOf(`in`.readString()!!) },
                        `in`.readInt().takeIf { it != 0 }?.let { `in`.readLong() }
                )
            }

            override fun newArray(size: Int): Array<EvteTo?> {
                return arrayOfNulls(size)
            }
        }
    }

    val subscription: Subscription?
        get() = _subscription
    val subscriptionId: Long
        get() = _subscriptionId ?: 0L
    val downloadSettings: DownloadSettings?
        get() = _downloadSettings
    val deleteSettings: DeleteSettings
        get() = _deleteSettings ?: DeleteSettings.NO_DELETE
    val deleteValue: Int
        get() = when (deleteSettings) {
            DeleteSettings.NO_DELETE -> 0
            DeleteSettings.KEEP_15 -> 15
            DeleteSettings.KEEP_5 -> 5
            DeleteSettings.KEEP_3 -> 3
        }
    val lastId: Long
        get() = _lastId ?: 0L

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The Model row id is not written, so a copy rebuilt from the parcel does not carry the
     * database id.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(_subscription, flags)
        if (_subscriptionId == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(_subscriptionId!!)
        }
        if (_downloadSettings == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(_downloadSettings!!.name)
        }
        if (_deleteSettings == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(_deleteSettings!!.name)
        }
        if (_lastId == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(_lastId!!)
        }
    }

}
