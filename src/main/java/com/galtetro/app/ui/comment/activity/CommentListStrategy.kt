/*
 * Defines the action that opens comments for an object; it is Parcelable so it can ride in Intent
 * extras.
 */
package com.galtetro.app.ui.comment.activity

import android.content.Context
import android.os.Parcelable

interface CommentListStrategy : Parcelable {

    fun openComments(context: Context, objectId: Long)

}
