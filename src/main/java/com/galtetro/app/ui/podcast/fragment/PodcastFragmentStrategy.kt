package com.galtetro.app.ui.podcast.fragment

import android.content.Context
import android.os.Parcelable
import androidx.annotation.AttrRes
import com.galtetro.app.interfaces.AudioListProviderStrategy
import com.galtetro.app.model.Podcast
import com.galtetro.app.ui.community.CommunityFragmentStrategy

/**
 * Implementations are Parcelable so they can be written into a Parcel or Bundle. The ones shown
 * hold no state and are rebuilt fresh when read back.
 */
interface PodcastFragmentStrategy : Parcelable {

    /** @return AudioListProviderStrategy */
    fun createAudioListProvider(): AudioListProviderStrategy

    /** @return SupportLabel*/
    fun getSupportLabel(context: Context, podcast: Podcast): String

    /** Opens from the podcast header support view */
    fun openSupport(context: Context, podcast: Podcast)

    /** Support View Text color **/
    @AttrRes
    fun getSupportButtonColor(context: Context, podcast: Podcast): Int

    /** Community Tab Strategy */
    fun createCommunityStrategy(): CommunityFragmentStrategy
}
