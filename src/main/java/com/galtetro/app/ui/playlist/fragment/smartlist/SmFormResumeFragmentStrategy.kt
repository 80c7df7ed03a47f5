/*
 * Parcelable behaviour for the resume form: the list's source, its title and hint resources, how
 * the configuration is saved through the repository, and which analytics event to log.
 */
package com.galtetro.app.ui.playlist.fragment.smartlist

import android.os.Parcelable
import app.analytics3.FacebookAnalytics
import app.audio.repository.PlaylistRepository
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.SmartListConfiguration
import io.reactivex.Single

interface SmFormResumeFragmentStrategy : Parcelable {
    val isFromSubscriptions: Boolean
    val titleResId: Int
    val hintResId : Int?
    val optionalHintResId : Int?
    fun loadPlaylist(smartListConfiguration: SmartListConfiguration, repository: PlaylistRepository): Single<AudioPlaylist>
    fun trackEvents(facebookEvents: FacebookAnalytics)
}
