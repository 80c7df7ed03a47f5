/*
 * Observable use case that emits the podcast repository's isDonationPodcast result for the podcast
 * passed to withPodcast.
 */
package app.usecase2

import app.data.podcast.PodcastRepository
import app.presenter2.ObservableUseCase
import com.galtetro.app.model.Podcast
import io.reactivex.Observable
import javax.inject.Inject

class IsPodcastSubscribedUseCase : ObservableUseCase<Boolean>() {

    @Inject lateinit var mRepository: PodcastRepository

    lateinit var podcast: Podcast

    fun withPodcast(podcast: Podcast): IsPodcastSubscribedUseCase = apply {
        this.podcast = podcast
    }

    /**
     * withPodcast must be called first, since reading the unset lateinit podcast throws.
     */
    override fun createSource(): Observable<Boolean> = mRepository.isDonationPodcast(podcast)
}
