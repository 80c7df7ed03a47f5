/*
 * Base for create-mode resume strategies: saving calls createSmartList, the action is titled with
 * the create-list string, and a smart-list-created event is logged, so subclasses supply only the
 * source flag and hints.
 */
package com.galtetro.app.ui.playlist.fragment.smartlist

import com.galtetro.app.R
import app.analytics3.FacebookAnalytics
import app.audio.repository.PlaylistRepository
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.SmartListConfiguration
import io.reactivex.Single

abstract class SmFormResumeStrategyCreate : SmFormResumeFragmentStrategy {

    override fun loadPlaylist(smartListConfiguration: SmartListConfiguration, repository: PlaylistRepository): Single<AudioPlaylist> {
        return repository.createSmartList(smartListConfiguration)
    }

    override fun trackEvents(facebookEvents: FacebookAnalytics) {
        facebookEvents.logSmartListCreated()
    }

    override val titleResId: Int
        get() = R.string.create_list
}
