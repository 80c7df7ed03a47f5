/*
 * Carries tooltip display settings (position, offset, optional background and text colors,
 * timeout) as a Parcelable so they can travel in an Intent or Bundle. writeToParcel and the
 * private creator must handle the same sequence of ints in the same order, or every later field is
 * read from the wrong slot.
 */
package com.galtetro.app.tooltip.presentation.model

import android.os.Parcel
import android.os.Parcelable

class TooltipVo(val position : Int,
                val offset : Int,
                val backgroundColor: Int?,
                val timeout : Int,
                val textColor: Int?) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(position)
        out.writeInt(offset)
        // A nullable color becomes a 0/1 presence flag, and the value follows only when the flag
        // is 1. So null background with textColor 5 writes position, offset, 0, timeout, 1, 5.
        if (backgroundColor == null){
            out.writeInt(0)
        }else{
            out.writeInt(1)
            out.writeInt(backgroundColor)
        }
        out.writeInt(timeout)
        if (textColor == null){
            out.writeInt(0)
        }else{
            out.writeInt(1)
            out.writeInt(textColor)
        }
    }

    private class TooltipVoCreator() : Parcelable.Creator<TooltipVo> {
        override fun createFromParcel(parcel: Parcel): TooltipVo {
            // Kotlin evaluates these arguments left to right, so each flag is read just before its
            // optional value, as writeToParcel wrote it.
            return TooltipVo(parcel.readInt(),
                    parcel.readInt(),
                    if (parcel.readInt() == 0){
                        null
                    }else{
                        parcel.readInt()
                    },
                    parcel.readInt(),
                    if (parcel.readInt() == 0){
                        null
                    }else{
                        parcel.readInt()
                    })
        }

        override fun newArray(size: Int): Array<TooltipVo?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField final val CREATOR: Parcelable.Creator<TooltipVo> = TooltipVoCreator()
    }
}
