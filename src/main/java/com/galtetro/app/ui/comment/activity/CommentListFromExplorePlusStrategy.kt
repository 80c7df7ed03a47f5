/*
 * Comment-list strategy for the Explore Plus context. Instead of showing comments, openComments
 * starts PlusActivity with PlusFromExploreProgramsStrategy and ignores objectId. It is stateless
 * and parcels as one placeholder int, so it can travel as CommentActivity's EXTRA_STRATEGY extra.
 */
package com.galtetro.app.ui.comment.activity

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.premium.presentation.view.activity.PlusActivity
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy

class CommentListFromExplorePlusStrategy() : CommentListStrategy {

    override fun openComments(context: Context, objectId: Long) {
        context.startActivity(
            PlusActivity.createIntent(context,
                PremiumPlusStrategy.PlusFromExploreProgramsStrategy()
            )
        )
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Paired with createFromParcel: one int written, one read, so the parcel stays aligned.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<CommentListFromExplorePlusStrategy> {
        override fun createFromParcel(source: Parcel): CommentListFromExplorePlusStrategy {
            source.readInt()
            return CommentListFromExplorePlusStrategy()
        }

        override fun newArray(size: Int): Array<CommentListFromExplorePlusStrategy?> {
            return arrayOfNulls(size)
        }
    }
}
