/*
 * Loads explore topics cache-first. It takes the cache's first emission and falls back to the
 * network when the cache errors, is empty or is stale. Each successful network result stamps the
 * call time into user preferences and is written back to the cache.
 */
package app.explore.factories

import api.ExploreTopicRepository
import app.presenter2.SingleUseCase
import com.galtetro.app.topic.data.cache.ExploreTopicCache
import com.galtetro.app.topic.data.model.ExploreTopicDto
import com.galtetro.core.user.UserPreferences
import io.reactivex.Single

class ExploreTopicsUseCase(
    private val service: ExploreTopicRepository,
    val cache: ExploreTopicCache,
    val userPreferences: UserPreferences
) : SingleUseCase<List<ExploreTopicDto>>() {
    private var forceRefresh: Boolean = false

    override fun createSource(): Single<List<ExploreTopicDto>> {
        // first(emptyList()) ends the cache stream after one value, or gives an empty list if it
        // completes without emitting.
        return cache.observeExploreTopics().first(emptyList())
            .onErrorResumeNext {
                fetchFromCloud()
            }
            .flatMap {
                if (it.isEmpty() || shouldRefresh()) fetchFromCloud() else Single.just(it)
            }
    }

    /**
     * Chainable setter. The flag stays set for later subscriptions until it is reset.
     */
    fun withForceRefresh(refresh: Boolean) = apply { forceRefresh = refresh }

    private fun fetchFromCloud() = service.fetchExploreTopics().fetchFromCloudAndSave()

    // Cached topics are considered stale one minute after the last cloud call
    private fun shouldRefresh(): Boolean {
        if (forceRefresh) return true
        val timestamp = userPreferences.lastExploreTopicsCall
        // Worked example: with a last call at 100,000 ms, now at 159,999 is fresh and 160,000 is
        // stale.
        return System.currentTimeMillis() - timestamp >= 60_000L
    }

    /**
     * The timestamp and cache are updated only on success, so a failed fetch leaves the old
     * timestamp in place.
     */
    private fun Single<List<ExploreTopicDto>>.fetchFromCloudAndSave() =
        doOnSuccess {
            userPreferences.lastExploreTopicsCall = System.currentTimeMillis()
            cache.saveExploreTopics(it)
        }
}
