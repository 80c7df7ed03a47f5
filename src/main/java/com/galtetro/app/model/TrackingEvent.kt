/*
 * Stores a tracking record as an ActiveAndroid table row and lets it be passed through an Android
 * Parcel. Every column lives in a nullable backing field, and the getters below turn null into a
 * fixed default. The first four fields also carry Gson serialized names. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same order with the same null flags, or
 * reading back shifts every later value.
 */
package com.galtetro.app.model

import android.os.Parcel
import android.os.Parcelable

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table

import com.google.gson.annotations.SerializedName

@Table(name = "TrackingEvent", id = "_id")
data class TrackingEvent(
        @Column(name = "requestId")
        @SerializedName("requestId")
        var _requestId: String? = null,
        @Column(name = "impressionURL")
        @SerializedName("impressionURL")
        var _impressionURL: String? = null,
        @Column(name = "clickURL")
        @SerializedName("clickURL")
        var _clickURL: String? = null,
        @Column(name = "source")
        @SerializedName("source")
        var _source: TrackingSource? = null,

        @Column(name = "origin")
        var _origin: Origin? = null,
        @Column(name = "associatedID")
        var _associatedID: String? = null,
        @Column(name = "wasHandledImpression")
        var _wasHandledImpression: Boolean? = null,
        @Column(name = "wasHandledClick")
        var _wasHandledClick: Boolean? = null,

        @Column(name = "dynamicTrackingHash")
        var _dynamicTrackingHash: String? = null,
        @Column(name = "dynamicTrackingClick")
        var _dynamicTrackingClick: Boolean? = null,
        @Column(name = "dynamicTrackingImpression")
        var _dynamicTrackingImpression: Boolean? = null,
        @Column(name = "dynamicPageOrigin")
        var _dynamicPageOrigin: String? = null,
        @Column(name = "timeSaved")
        var _timeSaved: Long? = null
) : Model(), Parcelable {

    /**
     * Fills only the four dynamic-tracking columns and leaves every other field null. For example,
     * ("h1", true, false, "page") gives getDynamicTrackingHash() "h1",
     * getDynamicTrackingImpression() true and getDynamicTrackingClick() false, while
     * getRequestId() returns "" and getSource() returns FEATURED_PLAN.
     */
    constructor(
            editorHash: String?,
            editorWasHandledImpression: Boolean?,
            editorWasHandledClick: Boolean?,
            editorSource: String?) : this() {

        _dynamicTrackingHash = editorHash

        _dynamicTrackingImpression = editorWasHandledImpression
        _dynamicTrackingClick = editorWasHandledClick

        _dynamicPageOrigin = editorSource
    }

    /**
     * Each getter hides null behind a default: "" for strings, false for flags, FEATURED_PLAN and
     * FEATURED_TODAY_FRAGMENT for the enums. A caller therefore can't tell a missing value from a
     * stored default, so check the backing field directly when that difference matters.
     */
    fun getRequestId(): String = _requestId ?: ""
    fun getImpressionURL(): String = _impressionURL ?: ""
    fun getClickURL(): String = _clickURL ?: ""
    fun getSource(): TrackingSource = _source ?: TrackingSource.FEATURED_PLAN
    fun getOrigin(): Origin = _origin ?: Origin.FEATURED_TODAY_FRAGMENT
    fun getAssociatedID(): String = _associatedID ?: ""
    fun getWasHandledImpression(): Boolean = _wasHandledImpression ?: false
    fun getWasHandledClick(): Boolean = _wasHandledClick ?: false
    fun getDynamicTrackingHash(): String = _dynamicTrackingHash ?: ""
    fun getDynamicTrackingClick(): Boolean = _dynamicTrackingClick ?: false
    fun getDynamicTrackingImpression(): Boolean = _dynamicTrackingImpression ?: false
    fun getDynamicPageOrigin(): String = _dynamicPageOrigin ?: ""
    /**
     * Gives 0 when no save time has been set.
     */
    fun getTimeSaved(): Long = _timeSaved ?: 0


    /**
     * Compares only the thirteen constructor fields, including their nulls, and never the Model
     * row id. So two rows holding the same values count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TrackingEvent) return false

        if (_requestId != other._requestId) return false
        if (_impressionURL != other._impressionURL) return false
        if (_clickURL != other._clickURL) return false
        if (_source != other._source) return false
        if (_origin != other._origin) return false
        if (_associatedID != other._associatedID) return false
        if (_wasHandledImpression != other._wasHandledImpression) return false
        if (_wasHandledClick != other._wasHandledClick) return false
        if (_dynamicTrackingHash != other._dynamicTrackingHash) return false
        if (_dynamicTrackingClick != other._dynamicTrackingClick) return false
        if (_dynamicTrackingImpression != other._dynamicTrackingImpression) return false
        if (_dynamicPageOrigin != other._dynamicPageOrigin) return false
        if (_timeSaved != other._timeSaved) return false

        return true
    }

    /**
     * Hashes the same thirteen fields as equals, so equal events give equal hashes. Each step
     * multiplies by 31 and adds the next field's hash, and a null field adds 0.
     */
    override fun hashCode(): Int {
        var result = _requestId?.hashCode() ?: 0
        result = 31 * result + (_impressionURL?.hashCode() ?: 0)
        result = 31 * result + (_clickURL?.hashCode() ?: 0)
        result = 31 * result + (_source?.hashCode() ?: 0)
        result = 31 * result + (_origin?.hashCode() ?: 0)
        result = 31 * result + (_associatedID?.hashCode() ?: 0)
        result = 31 * result + (_wasHandledImpression?.hashCode() ?: 0)
        result = 31 * result + (_wasHandledClick?.hashCode() ?: 0)
        result = 31 * result + (_dynamicTrackingHash?.hashCode() ?: 0)
        result = 31 * result + (_dynamicTrackingClick?.hashCode() ?: 0)
        result = 31 * result + (_dynamicTrackingImpression?.hashCode() ?: 0)
        result = 31 * result + (_dynamicPageOrigin?.hashCode() ?: 0)
        result = 31 * result + (_timeSaved?.hashCode() ?: 0)
        return result
    }

    /**
     * Shows only a few fields, and it reads them through the getters, so a null field prints as an
     * empty string or false.
     */
    override fun toString(): String {
        return "${getRequestId()}, ${getAssociatedID()}, \nOLD: ${getImpressionURL()}\nNEW: origin:${getDynamicPageOrigin()} hash:${getDynamicTrackingHash()}, wasHandledImpression:${getWasHandledImpression()}"
    }

    override fun describeContents() = 0

    /**
     * Writes strings straight away, since Parcel.writeString accepts null. Each nullable enum,
     * Boolean or Long is written as a flag int first: 0 for null and nothing more, or 1 followed
     * by the value. For example, _wasHandledClick = true writes 1 then 1, and null writes a single
     * 0.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(_requestId)
        out.writeString(_impressionURL)
        out.writeString(_clickURL)
        // Writes enums by constant name, so renaming a constant makes valueOf fail when the parcel
        // is read.
        if (_source == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeString(_source!!.name)
        }
        if (_origin == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeString(_origin!!.name)
        }
        out.writeString(_associatedID)
        if (_wasHandledImpression == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(if (_wasHandledImpression!!) 1 else 0)
        }
        if (_wasHandledClick == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(if (_wasHandledClick!!) 1 else 0)
        }
        out.writeString(_dynamicTrackingHash)
        if (_dynamicTrackingClick == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(if (_dynamicTrackingClick == true) 1 else 0)
        }
        if (_dynamicTrackingImpression == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(if (_dynamicTrackingImpression == true) 1 else 0)
        }
        out.writeString(_dynamicPageOrigin)
        // A present save time goes out as a long after its flag, and createFromParcel reads it
        // back with readLong.
        if (_timeSaved == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeLong(_timeSaved!!)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TrackingEvent> = object : Parcelable.Creator<TrackingEvent> {
            // Reads the fields in exactly the order writeToParcel wrote them. Each flag int
            // decides whether a value follows, and a nonzero int becomes true. Arguments are
            // evaluated left to right, so moving one named argument changes which parcel value it
            // receives.
            override fun createFromParcel(`in`: Parcel): TrackingEvent {
                return TrackingEvent(
                        _requestId = `in`.readString(),
                        _impressionURL = `in`.readString(),
                        _clickURL = `in`.readString(),
                        _source = if (`in`.readInt() == 0) null else TrackingSource.valueOf(`in`.readString()!!),
                        _origin = if (`in`.readInt() == 0) null else Origin.valueOf(`in`.readString()!!),
                        _associatedID = `in`.readString(),
                        _wasHandledImpression = if (`in`.readInt() == 0) null else `in`.readInt() != 0,
                        _wasHandledClick = if (`in`.readInt() == 0) null else `in`.readInt() != 0,
                        _dynamicTrackingHash = `in`.readString(),
                        _dynamicTrackingClick = if (`in`.readInt() == 0) null else `in`.readInt() != 0,
                        _dynamicTrackingImpression = if (`in`.readInt() == 0) null else `in`.readInt() != 0,
                        _dynamicPageOrigin = `in`.readString(),
                        _timeSaved = if (`in`.readInt() == 0) null else `in`.readLong()
                )
            }

            // Returns an array of nulls, which the Parcelable.Creator contract uses for typed
            // arrays.
            override fun newArray(size: Int): Array<TrackingEvent?> {
                return arrayOfNulls(size)
            }
        }
    }

}
