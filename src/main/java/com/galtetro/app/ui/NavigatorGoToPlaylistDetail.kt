/*
 * Navigation strategy that loads a playlist by its id and, once the use case delivers it, replaces
 * MainActivity's content with a PlaylistFragment for that playlist. The use case is field-injected
 * in init, so an instance rebuilt by CREATOR from the parcelled id gets its dependency again. Only
 * playlistId itself travels through the parcel.
 */
package com.galtetro.app.ui

import android.os.Parcel
import android.os.Parcelable
import app.playlist2.PlaylistByIdUseCase
import app.ui.audiolist.PlaylistFragment
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.amplitude.data.model.MediaType
import javax.inject.Inject

class NavigatorGoToPlaylistDetail(private val playlistId: Long) : NavigatorMainActivityStrategy {

    @Inject
    lateinit var getPlayListCase: PlaylistByIdUseCase

    init {
        GaltetroApplication.getInstance().component().injectPlaylistDetailNavigator(this)
    }

    override fun navigate(mainActivity: MainActivity) {
        // The fragment is replaced only inside the success callback, after dispose has been called
        // on the use case.
        getPlayListCase.withPlaylistId(playlistId).execute({ audioPlaylist ->
            getPlayListCase.dispose()
            mainActivity.replaceFragment(PlaylistFragment.newInstanceWithFollow(audioPlaylist))
        })
    }

    override fun getScreenTag(): String = "list_detail"

    override val type: MediaType? get() = MediaType.LIST

    /**
     * Reports the id as text; for example, playlistId 42 gives "42", the same value writeToParcel
     * stores as a long.
     */
    override fun getDescription(): String? = playlistId.toString()

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(playlistId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NavigatorGoToPlaylistDetail> = object : Parcelable.Creator<NavigatorGoToPlaylistDetail> {
            override fun createFromParcel(parcel: Parcel): NavigatorGoToPlaylistDetail {
                return NavigatorGoToPlaylistDetail(parcel.readLong())
            }

            override fun newArray(size: Int): Array<NavigatorGoToPlaylistDetail?> {
                return arrayOfNulls(size)
            }
        }
    }
}
