package usecase

import com.galtetro.core.user.UserPreferences
import io.reactivex.Completable

/**
 * Written for this build (the class was missing): after a fan-support checkout in the web view
 * succeeds, adds the podcast to the user's supported podcasts (UserPreferences.supportedPodcasts),
 * so the podcast screens show it as supported before the next init data arrives.
 */
class MarkPodcastSupported(private val userPreferences: UserPreferences) {

    fun mark(podcastId: Long): Completable = Completable.fromAction {
        val supported = userPreferences.supportedPodcasts
        if (!supported.contains(podcastId)) {
            supported.add(podcastId)
            userPreferences.supportedPodcasts = supported
        }
    }
}
