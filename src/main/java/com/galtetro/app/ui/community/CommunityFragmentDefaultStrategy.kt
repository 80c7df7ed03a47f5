/*
 * Default community-screen strategy. It uses the podcast-support title and builds
 * AudioInfoStrategyDefault for audio. Both support comments and podcast support go to
 * ObriTraNavigator.startObriTra, with the object id or podcast.id. createCommentStrategy pairs
 * this context with CommentListDefaultStrategy. The class has no fields, so it parcels as one
 * placeholder int and CREATOR returns a fresh instance.
 */
package com.galtetro.app.ui.community

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.R
import app.solvedex.ObriTraNavigator
import com.galtetro.app.model.Audio
import com.galtetro.app.model.Podcast
import com.galtetro.app.ui.audio.activity.AudioInfoStrategy
import com.galtetro.app.ui.audio.activity.AudioInfoStrategyDefault
import com.galtetro.app.ui.comment.activity.CommentListDefaultStrategy
import com.galtetro.app.ui.comment.activity.CommentListStrategy

class CommunityFragmentDefaultStrategy() : CommunityFragmentStrategy {

    override fun getTitle(context: Context) = context.getString(R.string.podcast_support)

    override fun createAudioInfoStrategy(audio: Audio): AudioInfoStrategy {
        return AudioInfoStrategyDefault(audio)
    }

    override fun openSupportComments(context: Context, objectId: Long) {
        // Uses startObriTra, while the matching comment strategy uses
        // startObriTraAlternate.
        ObriTraNavigator.startObriTra(context, objectId)
    }

    /**
     * Uses the same navigator call as openSupportComments, keyed by podcast.id.
     */
    override fun openPodcastSupport(context: Context, podcast: Podcast) {
        ObriTraNavigator.startObriTra(context, podcast.id)
    }

    override fun createCommentStrategy(): CommentListStrategy {
        return CommentListDefaultStrategy()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Paired with createFromParcel: exactly one int each way keeps the parcel position in step.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<CommunityFragmentDefaultStrategy> {
        override fun createFromParcel(source: Parcel): CommunityFragmentDefaultStrategy {
            source.readInt()
            return CommunityFragmentDefaultStrategy()
        }

        override fun newArray(size: Int): Array<CommunityFragmentDefaultStrategy?> {
            return arrayOfNulls(size)
        }
    }
}
