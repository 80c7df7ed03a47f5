/*
 * Passes the engine stored by the chainable setDownloaderEngine to
 * SettingsUpdater.setDownloaderEngine. setDownloaderEngine must be called first, because otherwise
 * the !! in createCompletable throws NullPointerException at once instead of returning a failing
 * Completable.
 */
package app.injection.members2

import com.galtetro.core.common.model.DownloaderEngine
import javax.inject.Inject
import app.di.settings.SettingsUpdater
import app.presenter2.UseCase

class SetDownloaderEngineUseCase : UseCase() {

    @Inject
    lateinit var repository: SettingsUpdater
    private var downloaderEngine: DownloaderEngine? = null

    override fun createCompletable() = repository.setDownloaderEngine(downloaderEngine!!)

    fun setDownloaderEngine(downloadEngine: DownloaderEngine) = apply {
        this.downloaderEngine = downloadEngine
    }

}
