/*
 * Keeps a flag from the chainable setEnabled and hands it to SettingsUpdater.setBadgeEnabled when
 * createCompletable runs. If no flag was set, the returned Completable signals
 * IllegalStateException rather than throwing.
 */
package app.injection.members2

import io.reactivex.Completable
import javax.inject.Inject
import app.di.settings.SettingsUpdater
import app.presenter2.UseCase

class SetDownloadEnabledUseCase : UseCase() {

    @Inject
    lateinit var repository: SettingsUpdater
    private var enabled: Boolean? = null

    override fun createCompletable() =
        enabled?.let { repository.setBadgeEnabled(it) }
            ?: Completable.error(IllegalStateException("The enabled param must be not null"))

    fun setEnabled(enabled: Boolean) = apply {
        this.enabled = enabled
    }

}
