/*
 * Community-screen strategy for the Explore Plus context. Both navigation actions start
 * PlusActivity with PlusFromExploreProgramsStrategy instead of support content, ignoring their
 * podcast and id arguments. The title becomes the become-a-Plus-member string, and audio info uses
 * AudioInfoFromExplorePlus. The comment strategy is CommentListFromExplorePlusStrategy, so comment
 * links reached from this context also lead to the Plus screen. It is stateless and parcels as a
 * single placeholder int.
 */
package com.galtetro.app.ui.community

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.R
import com.galtetro.app.model.Audio
import com.galtetro.app.model.Podcast
import com.galtetro.app.premium.presentation.view.activity.PlusActivity
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import com.galtetro.app.ui.audio.activity.AudioInfoFromExplorePlus
import com.galtetro.app.ui.audio.activity.AudioInfoStrategy
import com.galtetro.app.ui.comment.activity.CommentListFromExplorePlusStrategy
import com.galtetro.app.ui.comment.activity.CommentListStrategy

class FromExplorePlusContextStrategy() : CommunityFragmentStrategy {

    override fun openPodcastSupport(context: Context, podcast: Podcast) {
        context.startActivity(
            PlusActivity.createIntent(
                context,
                PremiumPlusStrategy.PlusFromExploreProgramsStrategy()
            )
        )
    }

    /**
     * Builds the same Plus intent as openPodcastSupport; objectId is not used.
     */
    override fun openSupportComments(context: Context, objectId: Long) {
        context.startActivity(
            PlusActivity.createIntent(
                context,
                PremiumPlusStrategy.PlusFromExploreProgramsStrategy()
            )
        )
    }

    override fun getTitle(context: Context) = context.getString(R.string.become_a_plus_member)

    override fun createAudioInfoStrategy(audio: Audio): AudioInfoStrategy {
        return AudioInfoFromExplorePlus(audio)
    }

    override fun createCommentStrategy(): CommentListStrategy {
        return CommentListFromExplorePlusStrategy()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Paired with createFromParcel: one int written and one read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<FromExplorePlusContextStrategy> {
        override fun createFromParcel(source: Parcel): FromExplorePlusContextStrategy {
            source.readInt()
            return FromExplorePlusContextStrategy()
        }

        override fun newArray(size: Int): Array<FromExplorePlusContextStrategy?> {
            return arrayOfNulls(size)
        }
    }
}
