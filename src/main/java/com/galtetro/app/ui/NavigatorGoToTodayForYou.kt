/*
 * Navigation that loads the daily mix playlist through a use case and replaces the main activity's
 * fragment with a DailyMixFragment built from the result. The use case is injected in init, so
 * both direct construction and CREATOR produce an instance that can navigate. No media type or
 * description is reported, and the parcel carries a single int only.
 */
package com.galtetro.app.ui

import android.os.Parcel
import android.os.Parcelable
import app.audiolist.PlaylistRepository
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.amplitude.data.model.MediaType
import app.ui.audiolist.DailyMixFragment
import javax.inject.Inject
import app.playlist2.PlaylistByTypeUseCase

/**
 * In this navigator we navigate to the daily mix
 */
class NavigatorGoToTodayForYou() : NavigatorMainActivityStrategy {
    @Inject
    lateinit var getDailyMixCase: PlaylistByTypeUseCase

    init {
        GaltetroApplication.getInstance().getAppComponent().inject(this)
    }

    override fun navigate(mainActivity: MainActivity) {
        // The playlist id comes from a fixed constant, so every instance loads the same playlist.
        // Only a success callback is given, so the fragment is replaced only once a result
        // arrives.
        getDailyMixCase.withPlaylistId(PlaylistRepository.IDS.dailyMixId).execute(
            success = {
                getDailyMixCase.dispose()
                mainActivity.replaceFragment(DailyMixFragment.newInstance(it))
            }
        )
    }

    override fun getScreenTag(): String {
        return "DailyMixFragment"
    }

    override val type: MediaType? get() {
        return null
    }

    override fun getDescription(): String? {
        return null
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<NavigatorGoToTodayForYou> {
            override fun createFromParcel(parcel: Parcel): NavigatorGoToTodayForYou {
                parcel.readInt()
                return NavigatorGoToTodayForYou()
            }

            override fun newArray(size: Int): Array<NavigatorGoToTodayForYou?> {
                return arrayOfNulls(size)
            }
        }
    }
}
