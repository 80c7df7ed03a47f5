/*
 * Loads liked audios from the repository for a chosen data source, which defaults to CLOUD;
 * setSource returns the same instance for chaining.
 */
package app.audio.usecase

import app.audio.repository2.AudioRepository
import app.presenter2.SingleUseCase
import com.galtetro.app.model.Audio
import com.galtetro.app.model.DataSource
import io.reactivex.Single
import javax.inject.Inject

class CloudAudioListUseCase : SingleUseCase<List<Audio>>() {

    override fun createSource(): Single<List<Audio>> {
        return repository.getLikedAudios(source)
    }

    private var source: DataSource = DataSource.CLOUD
    /**
     * Reading this field before injection throws, so the source can only be built afterwards.
     */
    @Inject lateinit var repository: AudioRepository

    fun setSource(source: DataSource): CloudAudioListUseCase {
        this.source = source
        return this
    }
}
