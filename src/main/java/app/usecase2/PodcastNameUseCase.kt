/*
 * Observable use case that emits the repository's slug for the podcast id set through
 * setPodcastId, which defaults to 0.
 */
package app.usecase2

import app.data.podcast.PodcastRepository
import app.presenter2.ObservableUseCase
import io.reactivex.Observable
import javax.inject.Inject

class PodcastNameUseCase : ObservableUseCase<String>() {

    @Inject lateinit var mPodcastRepository: PodcastRepository

    private var podcastId = 0L

    fun setPodcastId(podcastId: Long) = apply { this.podcastId = podcastId }

    override fun createSource(): Observable<String> = mPodcastRepository.getPodcastSlug(podcastId)
}
