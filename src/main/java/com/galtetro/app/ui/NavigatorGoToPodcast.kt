/*
 * Navigation strategy that fetches a podcast by id and shows it in a PodcastFragment with the
 * default fragment strategy. The use case is injected in init, so instances created directly or by
 * CREATOR both have it before navigate runs. On success it disposes the use case and replaces
 * MainActivity's content. On failure it only logs the error, and the current screen stays.
 */
package com.galtetro.app.ui

import android.os.Parcel
import android.os.Parcelable
import app.di.podcast.PodcastFragment
import app.usecase2.PodcastByIdUseCase
import logging.Logger
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.amplitude.data.model.MediaType
import com.galtetro.app.ui.podcast.fragment.PodcastFragmentStrategyDefault
import javax.inject.Inject

class NavigatorGoToPodcast(private val podcastId: Long) : NavigatorMainActivityStrategy {

    @Inject
    lateinit var getPodcastCase: PodcastByIdUseCase

    init {
        GaltetroApplication.getInstance().component().injectPodcastNavigator(this)
    }

    override fun navigate(mainActivity: MainActivity) {
        getPodcastCase.configure(podcastId, true).execute({ podcast ->
            getPodcastCase.dispose()
            mainActivity.replaceFragment(
                    PodcastFragment.create(podcast, strategy = PodcastFragmentStrategyDefault()))
        }, error = { Logger.error(it, "Error retrieving podcast from short deeplink") })
    }

    /**
     * The tag comes from PodcastFragment itself rather than from a fixed string.
     */
    override fun getScreenTag(): String = PodcastFragment.getScreenNameFor()

    override val type: MediaType? get() = MediaType.PODCAST

    override fun getDescription(): String? = podcastId.toString()

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Only the id is written. createFromParcel reads it back with readLong, so the write and
        // the read must keep the same order and type.
        out.writeLong(podcastId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NavigatorGoToPodcast> = object : Parcelable.Creator<NavigatorGoToPodcast> {
            override fun createFromParcel(parcel: Parcel): NavigatorGoToPodcast {
                return NavigatorGoToPodcast(parcel.readLong())
            }

            override fun newArray(size: Int): Array<NavigatorGoToPodcast?> {
                return arrayOfNulls(size)
            }
        }
    }
}
