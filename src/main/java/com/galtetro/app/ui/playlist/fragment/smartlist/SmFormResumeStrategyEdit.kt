package com.galtetro.app.ui.playlist.fragment.smartlist

import com.galtetro.app.R
import app.analytics3.FacebookAnalytics
import app.audio.repository.PlaylistRepository
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.SmartListConfiguration
import io.reactivex.Single

/**
 * Base for edit-mode resume strategies: saving calls editSmartList, and the action is titled with
 * the save string.
 */
abstract class SmFormResumeStrategyEdit : SmFormResumeFragmentStrategy {
    override fun loadPlaylist(smartListConfiguration: SmartListConfiguration, repository: PlaylistRepository): Single<AudioPlaylist> {
        return repository.editSmartList(smartListConfiguration)
    }

    /**
     * Logs no event for edits, unlike the create variant.
     */
    override fun trackEvents(facebookEvents: FacebookAnalytics) {
    }

    override val titleResId: Int
        get() = R.string.save
}
