/*
 * Produces a new TopicsCacheUseCase on each get() call, wrapping the ExploreTopicCache the stored
 * provider returns at that moment. create only records the provider, so the cache is looked up
 * lazily.
 */
package app.explore.factories;

import com.galtetro.app.topic.data.cache.ExploreTopicCache;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TopicCacheFactory implements Factory {
    private final Provider<ExploreTopicCache> exploreTopicCacheProvider;

    public TopicCacheFactory(Provider<ExploreTopicCache> exploreTopicCacheProvider) {
        this.exploreTopicCacheProvider = exploreTopicCacheProvider;
    }

    public static TopicCacheFactory create(Provider<ExploreTopicCache> exploreTopicCacheProvider) {
        return new TopicCacheFactory(exploreTopicCacheProvider);
    }

    public static TopicsCacheUseCase newInstance(ExploreTopicCache exploreTopicCache) {
        return new TopicsCacheUseCase(exploreTopicCache);
    }

    @Override
    public TopicsCacheUseCase get() {
        // The provider is asked again on every call, so whether use cases share one cache depends
        // on how that provider is scoped.
        return newInstance(exploreTopicCacheProvider.get());
    }
}
