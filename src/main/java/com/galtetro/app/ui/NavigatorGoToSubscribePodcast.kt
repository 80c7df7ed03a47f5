/*
 * Deep-link navigation that loads a podcast by id and replaces the main activity's fragment with a
 * podcast screen that uses the default strategy. The podcast id and the openPlayer flag are the
 * state carried across a Parcel. Init fills the injected use case on construction, so instances
 * rebuilt by CREATOR can navigate too.
 */
package com.galtetro.app.ui

import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.amplitude.data.model.MediaType
import com.galtetro.app.ui.podcast.fragment.PodcastFragmentStrategyDefault
import javax.inject.Inject
import logging.Logger
import app.usecase2.PodcastByIdUseCase
import app.di.podcast.PodcastFragment

/**
 * Navigation to podcast
 */
class NavigatorGoToSubscribePodcast(
    private val podcastId: Long,
    val openPlayer: Boolean
) : NavigatorMainActivityStrategy {
    @Inject
    lateinit var getPodcastCase: PodcastByIdUseCase

    init {
        GaltetroApplication.getInstance().getAppComponent().inject(this)
    }

    override fun navigate(mainActivity: MainActivity) {
        // The use case is configured with the id and a fixed true flag. On success it is disposed
        // before the fragment is built and swapped in. On failure only an error is logged and the
        // current screen stays as it is.
        getPodcastCase.configure(podcastId, true).execute({
            getPodcastCase.dispose()
            val fragment =
                PodcastFragment.create(
                    it,
                    strategy = PodcastFragmentStrategyDefault(),
                    openPlayer = openPlayer
                )
            mainActivity.replaceFragment(fragment)
        }, error = {
            Logger.error(it, "Error retrieving podcast from short deeplink")
        })
    }

    override fun getScreenTag(): String {
        return PodcastFragment.getDefaultScreenName()
    }

    override val type: MediaType get() {
        return MediaType.PODCAST
    }

    override fun getDescription(): String {
        return podcastId.toString()
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(podcastId)
        // The boolean is stored as an int, 1 for true and 0 for false. createFromParcel treats any
        // non-zero value as true and must read in this same order, the long first and then the
        // int.
        out.writeInt(if (openPlayer) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<NavigatorGoToSubscribePodcast> {
            override fun createFromParcel(parcel: Parcel): NavigatorGoToSubscribePodcast {
                return NavigatorGoToSubscribePodcast(parcel.readLong(), parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<NavigatorGoToSubscribePodcast?> {
                return arrayOfNulls(size)
            }
        }
    }
}
