/*
 * Exports audio events through the repository only while the user preference says progress has not
 * yet been exported; otherwise it completes at once.
 */
package app.audio.usecase

import app.audio.repository2.AudioRepository
import app.presenter2.UseCase
import com.galtetro.core.user.UserPreferences
import io.reactivex.Completable
import javax.inject.Inject

class SyncUserDataUseCase : UseCase() {

    override fun createCompletable(): Completable {
        return if (!userPreferences.isAudioProgressExported) repository.exportAudioEvents() else Completable.complete()
    }

    @Inject lateinit var userPreferences: UserPreferences
    @Inject lateinit var repository: AudioRepository
}
