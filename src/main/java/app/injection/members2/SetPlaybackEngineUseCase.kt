/*
 * Forwards the engine stored by the chainable setPlaybackEngine to
 * SettingsUpdater.setPlaybackEngine. Call setPlaybackEngine first, since createCompletable uses !!
 * and throws NullPointerException directly when no engine is set.
 */
package app.injection.members2

import com.galtetro.core.common.model.PlaybackEngine
import javax.inject.Inject
import app.di.settings.SettingsUpdater
import app.presenter2.UseCase

class SetPlaybackEngineUseCase : UseCase() {

    @Inject
    lateinit var repository: SettingsUpdater
    private var playbackEngine: PlaybackEngine? = null

    override fun createCompletable() = repository.setPlaybackEngine(playbackEngine!!)

    fun setPlaybackEngine(playbackEngine: PlaybackEngine) = apply {
        this.playbackEngine = playbackEngine
    }

}
