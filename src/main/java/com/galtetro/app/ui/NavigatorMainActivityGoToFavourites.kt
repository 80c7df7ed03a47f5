/*
 * Opens the favourites list. navigate asks the injected playlist use case for the playlist with
 * the reserved id. When that request succeeds, it disposes the use case and shows
 * FavouriteAudioListFragment with the result. There is no state, so the parcel holds only a
 * placeholder int.
 */
package com.galtetro.app.ui

import android.os.Parcel
import android.os.Parcelable
import app.audiolist.PlaylistRepository
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.amplitude.data.model.MediaType
import app.ui.audiolist.FavouriteAudioListFragment
import javax.inject.Inject
import app.playlist2.PlaylistByTypeUseCase

class NavigatorMainActivityGoToFavourites : NavigatorMainActivityStrategy {

    /**
     * Used here only for the reserved playlist id.
     */
    @Inject
    lateinit var getDailyMixCase: PlaylistByTypeUseCase

    init {
        // Injection in init sets getDailyMixCase before navigate can use it, including after the
        // object is rebuilt from a parcel.
        GaltetroApplication.instance().appComponent().inject(this)
    }

    override fun navigate(mainActivity: MainActivity) {
        // Only a success callback is passed, so no fragment is shown unless the playlist loads.
        // The loaded playlist is passed to newInstance unchanged.
        getDailyMixCase.withPlaylistId(PlaylistRepository.IDS.reservedId).execute(success = {
            getDailyMixCase.dispose()
            mainActivity.replaceFragment(
                FavouriteAudioListFragment.newInstance(
                    it
                )
            )
        })
    }

    override fun getScreenTag(): String = "FavouriteAudioListFragment"
    override val type: MediaType? get() = null
    override fun getDescription(): String? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A placeholder with no meaning. createFromParcel reads it and discards it.
        dest.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NavigatorMainActivityGoToFavourites> =
            object : Parcelable.Creator<NavigatorMainActivityGoToFavourites> {
                override fun createFromParcel(source: Parcel): NavigatorMainActivityGoToFavourites {
                    // The placeholder is consumed so reads match writes.
                    source.readInt()
                    return NavigatorMainActivityGoToFavourites()
                }

                override fun newArray(size: Int): Array<NavigatorMainActivityGoToFavourites?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
