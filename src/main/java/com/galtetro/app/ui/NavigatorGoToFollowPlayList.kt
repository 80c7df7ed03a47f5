/*
 * Navigation strategy that loads a playlist by id and then shows it in PlaylistFragment in follow
 * mode, passing on the autoPlay flag. The use case is injected in the constructor, so instances
 * rebuilt from a parcel get it as well. navigate waits for the use case's success callback, and no
 * fragment is replaced unless that callback runs. The playlist id serves as the description, and
 * the media type is LIST.
 */
package com.galtetro.app.ui

import android.os.Parcel
import android.os.Parcelable
import app.ui.audiolist.PlaylistFragment
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.amplitude.data.model.MediaType
import javax.inject.Inject
import app.playlist2.PlaylistByIdUseCase

class NavigatorGoToFollowPlayList(private val playlistId: Long, private val autoPlay: Boolean) : NavigatorMainActivityStrategy {

    /**
     * Injection must finish before navigate reads the lateinit use case; otherwise that read
     * throws UninitializedPropertyAccessException.
     */
    init {
        GaltetroApplication.instance().appComponent().injectFollowPlayList(this)
    }

    @Inject
    lateinit var getPlayListCase: PlaylistByIdUseCase

    override fun navigate(mainActivity: MainActivity) {
        // Inside the success callback the use case is disposed first, and then the fragment is
        // replaced with the loaded playlist.
        getPlayListCase
                .withPlaylistId(playlistId)
                .execute(success = { playlist ->
                    getPlayListCase.dispose()
                    mainActivity.replaceFragment(
                        PlaylistFragment.newInstanceWithFollow(
                            playlist,
                            autoPlay
                        )
                    )
                })
    }

    override fun getDescription(): String? {
        return playlistId.toString()
    }

    override fun getScreenTag(): String {
        return "list_detail"
    }

    override val type: MediaType? get() {
        return MediaType.LIST
    }

    override fun describeContents() = 0

    /**
     * Writes the id and then the flag as 1 or 0. createFromParcel reads them in the same order and
     * treats any non-zero int as true.
     */
    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeLong(playlistId)
        parcel.writeInt(if (autoPlay) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<NavigatorGoToFollowPlayList> {
        override fun createFromParcel(parcel: Parcel): NavigatorGoToFollowPlayList {
            return NavigatorGoToFollowPlayList(parcel.readLong(), parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<NavigatorGoToFollowPlayList?> {
            return arrayOfNulls(size)
        }
    }
}
