/*
 * Ends support for one podcast through the repository as a Completable. The id is read when the
 * Completable is created, and a missing id produces an error Completable instead of a thrown
 * exception.
 */
package app.di.support

import app.audio.repository.SupportRepository
import app.presenter2.UseCase
import io.reactivex.Completable
import javax.inject.Inject

class PodcastSupportUseCase : UseCase() {

    @Inject
    lateinit var supportRepository: SupportRepository

    private var podcastId: Long? = null

    override fun createCompletable(): Completable {
        return podcastId?.let { podcastSupportId ->
            supportRepository.finishSupportPodcast(podcastSupportId)
        } ?: Completable.error(IllegalStateException("The podcastId param cannot be null"))
    }

    fun setPodcastId(podcastId: Long): PodcastSupportUseCase {
        this.podcastId = podcastId
        return this
    }

}
