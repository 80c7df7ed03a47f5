/*
 * Fetches explore topics through a Retrofit service, sending the stored session and unwrapping
 * each response to its section list.
 */
package api

import com.galtetro.app.api.RetrofitFactory
import com.galtetro.app.topic.data.api.ExploreTopicApi
import com.galtetro.app.topic.data.model.ExploreTopicDto
import com.galtetro.core.user.UserPreferences
import io.reactivex.Single

class ExploreTopicRepository(
    private val userPreferences: UserPreferences,
    private val retrofitFactory: RetrofitFactory
) {
    /**
     * Lazy, so the v4 adapter builds the service only when a fetch first needs it, not at
     * construction.
     */
    private val exploreTopicApiLazy = lazy { retrofitFactory.adapterV4.create(ExploreTopicApi::class.java) }

    private val exploreTopicApi: ExploreTopicApi
        get() = exploreTopicApiLazy.value

    fun fetchExploreTopics(): Single<List<ExploreTopicDto>> {
        return exploreTopicApi.getExploreTopics(userPreferences.session)
                .map { it.section }
    }
}
