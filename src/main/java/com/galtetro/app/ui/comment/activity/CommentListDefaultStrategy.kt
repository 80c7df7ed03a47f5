/*
 * Default comment-list strategy: openComments passes the object id to
 * ObriTraNavigator.startObriTraAlternate. It has no state, so it parcels as one placeholder int
 * that CREATOR reads back before returning a new instance.
 */
package com.galtetro.app.ui.comment.activity

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.solvedex.ObriTraNavigator

class CommentListDefaultStrategy() : CommentListStrategy {

    override fun openComments(context: Context, objectId: Long) {
        ObriTraNavigator.startObriTraAlternate(context, objectId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Must stay paired with createFromParcel. One int is written and one is read, which keeps the
     * parcel position aligned for later values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<CommentListDefaultStrategy> {
        override fun createFromParcel(source: Parcel): CommentListDefaultStrategy {
            source.readInt()
            return CommentListDefaultStrategy()
        }

        override fun newArray(size: Int): Array<CommentListDefaultStrategy?> {
            return arrayOfNulls(size)
        }
    }
}
