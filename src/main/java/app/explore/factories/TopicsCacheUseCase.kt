/*
 * Exposes the explore topic cache as an ongoing Flowable. It keeps emitting cache updates, unlike
 * the single snapshot taken by ExploreTopicsUseCase.
 */
package app.explore.factories

import com.galtetro.app.topic.data.cache.ExploreTopicCache
import com.galtetro.app.topic.data.model.ExploreTopicDto
import app.usecase3.FlowableUseCase
import io.reactivex.Flowable

class TopicsCacheUseCase(private val cache: ExploreTopicCache) : FlowableUseCase<List<ExploreTopicDto>>() {

    override fun createFlowable(): Flowable<List<ExploreTopicDto>> = cache.observeExploreTopics()
}
