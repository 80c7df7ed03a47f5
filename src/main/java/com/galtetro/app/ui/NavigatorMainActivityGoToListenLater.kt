/*
 * Builds a navigation step that loads the playlist stored under PlaylistRepository.IDS.pendingId
 * and then shows it in PendingAudioListFragment. The use case is injected during construction. The
 * step carries no data, so its Parcel holds one placeholder Int.
 */
package com.galtetro.app.ui

import android.os.Parcel
import android.os.Parcelable
import app.ui.audiolist.PendingAudioListFragment
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.amplitude.data.model.MediaType
import app.audiolist.PlaylistRepository
import javax.inject.Inject
import app.playlist2.PlaylistByTypeUseCase

class NavigatorMainActivityGoToListenLater : NavigatorMainActivityStrategy {
    @Inject lateinit var getDailyMixCase: PlaylistByTypeUseCase

    /**
     * This block runs on every construction, including the one in createFromParcel. Without it,
     * navigate would throw UninitializedPropertyAccessException when it uses getDailyMixCase.
     */
    init {
        GaltetroApplication.component.appComponent().inject(this)
    }

    override fun navigate(mainActivity: MainActivity) {
        // Navigation is asynchronous. The fragment is replaced only when the playlist arrives, and
        // the use case is disposed first inside that callback.
        getDailyMixCase.withPlaylistId(PlaylistRepository.IDS.pendingId).subscribeWithHandlers({
            getDailyMixCase.dispose()
            mainActivity.replaceFragment(PendingAudioListFragment.newInstance(it))
        })
    }

    override fun describeContents() = 0

    override val type: MediaType? get() = null

    override fun getDescription(): String? = null

    override fun getScreenTag(): String = "PendingAudiosFragment"

    override fun writeToParcel(out: Parcel, flag: Int) = with(out) {
        writeInt(1)
    }

    @Suppress("unused")
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NavigatorMainActivityGoToListenLater> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<NavigatorMainActivityGoToListenLater> {
        override fun createFromParcel(parcel: Parcel): NavigatorMainActivityGoToListenLater {
            // Reads the placeholder Int that writeToParcel wrote, so reading consumes exactly what
            // writing produced.
            parcel.readInt()
            return NavigatorMainActivityGoToListenLater()
        }

        override fun newArray(size: Int) = arrayOfNulls<NavigatorMainActivityGoToListenLater?>(size)
    }
}
