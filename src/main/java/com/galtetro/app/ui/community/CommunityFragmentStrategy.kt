/*
 * Contract for the community screen. It supplies the title, the audio-info and comment-list
 * strategies, and the support actions. It is Parcelable so a chosen implementation can be carried
 * in a Parcel.
 */
package com.galtetro.app.ui.community

import android.content.Context
import android.os.Parcelable
import com.galtetro.app.model.Audio
import com.galtetro.app.model.Podcast
import com.galtetro.app.ui.audio.activity.AudioInfoStrategy
import com.galtetro.app.ui.comment.activity.CommentListStrategy

interface CommunityFragmentStrategy : Parcelable {

    fun getTitle(context: Context): String

    fun createAudioInfoStrategy(audio: Audio): AudioInfoStrategy

    fun openSupportComments(context: Context, objectId: Long)

    fun openPodcastSupport(context: Context, podcast: Podcast)

    /**
     * Each shown implementation returns the comment strategy for its own context; the default one
     * returns CommentListDefaultStrategy and the Explore Plus one returns
     * CommentListFromExplorePlusStrategy.
     */
    fun createCommentStrategy(): CommentListStrategy

}
