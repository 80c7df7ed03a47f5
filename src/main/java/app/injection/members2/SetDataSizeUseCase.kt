/*
 * Stores a size given through the chainable setDataSize and passes it to
 * SettingsUpdater.setStorageLimit when createCompletable runs. Without an earlier setDataSize
 * call, the Completable emits IllegalStateException.
 */
package app.injection.members2

import io.reactivex.Completable
import javax.inject.Inject
import app.di.settings.SettingsUpdater
import app.presenter2.UseCase

class SetDataSizeUseCase : UseCase() {

    @Inject
    lateinit var repository: SettingsUpdater
    private var dataSize: Int? = null

    override fun createCompletable() =
        dataSize?.let { repository.setStorageLimit(it) }
            ?: Completable.error(IllegalStateException("The datasize is a must"))

    fun setDataSize(dataSize: Int) = apply {
        this.dataSize = dataSize
    }

}
