/*
 * Returns the radios given to setRadios, sorted so that liked radios come first.
 */
package app.audio.usecase

import app.audio.repository2.AudioRepository
import app.presenter2.SingleUseCase
import com.galtetro.app.model.Radio
import io.reactivex.Single

class LikedRadiosUseCase internal constructor(private val audioDataRepository: AudioRepository) : SingleUseCase<List<Radio>>() {
    private var audio: MutableList<Radio> = mutableListOf()

    override fun createSource(): Single<List<Radio>> =
            Single.just(audio)
                    .map(SortLikedRadiosMapper::invoke)

    /**
     * Copies the given radios into the held list and replaces any earlier set, so later changes to
     * the caller's list do not reach the source.
     */
    fun setRadios(audios: List<Radio>): LikedRadiosUseCase {
        this.audio.clear()
        this.audio.addAll(audios)
        return this
    }
}
