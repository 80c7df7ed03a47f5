/*
 * Keeps the Explore Plus play and clear-playback behaviour but reports
 * Origin.EXPLORE_AUDIOS_FRAGMENT and opens info through AudioInfoFromExploreEpisodes. Its parcel
 * form is the same single placeholder int as the parent's.
 */
package com.galtetro.app.interfaces

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.model.Audio
import com.galtetro.app.model.Origin
import com.galtetro.app.ui.audio.activity.AudioInfoActivity
import com.galtetro.app.ui.audio.activity.AudioInfoFromExploreEpisodes

class ExplorePlusAudiosFragmentFromEpisodesStrategy : ExplorePlusAudiosFragmentStrategy() {

    override fun getOrigin() = Origin.EXPLORE_AUDIOS_FRAGMENT

    override fun openInfo(context: Context, audio: Audio) {
        // The play is tracked before the activity starts, matching the parent's order.
        trackPlay(audio)
        context.startActivity(AudioInfoActivity.newIntent(context, audio, audioInfoStrategy = AudioInfoFromExploreEpisodes(audio)))
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    companion object {

        /**
         * Unparcelling looks up CREATOR on the concrete class. Without this field the inherited
         * public one would be found and would return a plain ExplorePlusAudiosFragmentStrategy,
         * losing the origin and info overrides.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ExplorePlusAudiosFragmentFromEpisodesStrategy> = ExplorePlusAudiosFragmentFromEpisodesStrategyCreator()
    }

    class ExplorePlusAudiosFragmentFromEpisodesStrategyCreator : Parcelable.Creator<ExplorePlusAudiosFragmentFromEpisodesStrategy> {

        override fun createFromParcel(source: Parcel): ExplorePlusAudiosFragmentFromEpisodesStrategy {
            // The int is read only to keep the read in step with writeToParcel.
            source.readInt()
            return ExplorePlusAudiosFragmentFromEpisodesStrategy()
        }

        override fun newArray(size: Int): Array<ExplorePlusAudiosFragmentFromEpisodesStrategy?> {
            return arrayOfNulls(size)
        }
    }

}
