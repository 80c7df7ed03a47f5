/*
 * Holds an analytics event as a name plus a Bundle of parameters, filled through Builder's chained
 * put methods. Both the event and the Builder are Parcelable: each writes the name and then the
 * Bundle, and each creator reads them back in that same order. A partly built event can therefore
 * be passed through a Parcel as well.
 */
package com.galtetro.app.util.analytics

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

class AnalyticEvent(
    val name: String,
    val params: Bundle

) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Equality and hashCode rest on the name and on the Bundle's own equals and hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AnalyticEvent) return false
        if (name != other.name) return false
        if (params != other.params) return false
        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + params.hashCode()
        return result
    }

    override fun toString(): String {
        return "AnalyticEvent(name=$name, params=$params)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeBundle(params)
    }

    class AnalyticEventCreator : Parcelable.Creator<AnalyticEvent> {

        override fun createFromParcel(parcel: Parcel): AnalyticEvent {
            // Reads must follow writeToParcel's order of name then Bundle; the class loader lets
            // the Bundle restore its values.
            return AnalyticEvent(parcel.readString()!!, parcel.readBundle(AnalyticEvent::class.java.classLoader)!!)
        }

        override fun newArray(length: Int): Array<AnalyticEvent?> {
            return arrayOfNulls(length)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AnalyticEvent> = AnalyticEventCreator()
    }

    class Builder(
        private val name: String,
        private val bundle: Bundle = Bundle()
    ) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        fun putFloat(name: String, value: Float): Builder {
            bundle.putFloat(name, value)
            return this
        }

        fun putInt(name: String, value: Int): Builder {
            bundle.putInt(name, value)
            return this
        }

        /**
         * A null value is stored under the given name as is.
         */
        fun putString(name: String, value: String?): Builder {
            bundle.putString(name, value)
            return this
        }

        /**
         * The event takes the builder's Bundle itself, not a copy, so puts made after build also
         * show up in the built event.
         */
        fun build(): AnalyticEvent {
            return AnalyticEvent(name, bundle)
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(name)
            out.writeBundle(bundle)
        }

        class BuilderCreator : Parcelable.Creator<Builder> {
            override fun createFromParcel(parcel: Parcel): Builder {
                return Builder(parcel.readString()!!, parcel.readBundle(Builder::class.java.classLoader)!!)
            }

            override fun newArray(length: Int): Array<Builder?> {
                return arrayOfNulls(length)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Builder> = BuilderCreator()
        }
    }
}
