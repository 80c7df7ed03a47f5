/*
 * Creates ExploreTopicsUseCase objects from three dependencies: an ExploreTopicRepository, an
 * ExploreTopicCache and UserPreferences. The constructor and create just keep the three providers.
 * get() resolves each one in field order and hands the results to newInstance, which forwards them
 * by position to the ExploreTopicsUseCase constructor. Every get() yields a new use case.
 */
package app.explore.factories;

import com.galtetro.core.user.UserPreferences;

import api.ExploreTopicRepository;

import com.galtetro.app.topic.data.cache.ExploreTopicCache;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TopicRepositoryFactory implements Factory {
    private final Provider<ExploreTopicRepository> exploreTopicRepositoryProvider;

    private final Provider<ExploreTopicCache> exploreTopicCacheProvider;

    private final Provider<UserPreferences> userPreferencesProvider;

    public TopicRepositoryFactory(Provider<ExploreTopicRepository> exploreTopicRepositoryProvider, Provider<ExploreTopicCache> exploreTopicCacheProvider, Provider<UserPreferences> userPreferencesProvider) {
        this.exploreTopicRepositoryProvider = exploreTopicRepositoryProvider;
        this.exploreTopicCacheProvider = exploreTopicCacheProvider;
        this.userPreferencesProvider = userPreferencesProvider;
    }

    public static TopicRepositoryFactory create(Provider<ExploreTopicRepository> exploreTopicRepositoryProvider, Provider<ExploreTopicCache> exploreTopicCacheProvider, Provider<UserPreferences> userPreferencesProvider) {
        return new TopicRepositoryFactory(exploreTopicRepositoryProvider, exploreTopicCacheProvider, userPreferencesProvider);
    }

    /**
     * Lets callers that already hold all three dependencies build the use case without providers.
     */
    public static ExploreTopicsUseCase newInstance(ExploreTopicRepository exploreTopicRepository, ExploreTopicCache exploreTopicCache, UserPreferences userPreferences) {
        return new ExploreTopicsUseCase(exploreTopicRepository, exploreTopicCache, userPreferences);
    }

    @Override
    public ExploreTopicsUseCase get() {
        // Java evaluates arguments left to right, so the repository is obtained before the cache
        // and the preferences. If an earlier provider throws, the later ones are never asked.
        return newInstance(exploreTopicRepositoryProvider.get(), exploreTopicCacheProvider.get(), userPreferencesProvider.get());
    }
}
