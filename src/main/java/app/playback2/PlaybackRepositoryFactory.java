/*
 * Builds a RelatedContentViewModel from seven dependencies: a ScreenCache, then three pairs of a
 * related service and its cache, for podcasts, for generic related content and items, and for
 * playlists. Each dependency has its own provider. get reads all seven and passes them to
 * newInstance, which calls the view model constructor. The argument order is the same in the
 * constructor, create, get and newInstance, and adding or removing a dependency means changing all
 * four lists in step.
 */
package app.playback2;

import app.analytics4.ScreenCache;
import app.inject.service.RelatedItemCache;
import app.inject.service.RelatedPlaylistCache;
import app.inject.service.RelatedPodcastCache;
import related.PlaylistRelatedService;
import related.PodcastRelatedService;
import related.RelatedContentService;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * A creation factory
 */
public final class PlaybackRepositoryFactory implements Factory<RelatedContentViewModel> {
    /**
     * Supplies the ScreenCache, the first argument of the view model constructor.
     */
    private final Provider<ScreenCache> screenCacheProvider;

    /**
     * The podcast service and its cache form the second and third arguments.
     */
    private final Provider<PodcastRelatedService> podcastRelatedServiceProvider;

    private final Provider<RelatedPodcastCache> relatedPodcastCacheProvider;

    /**
     * The related-content service and the item cache form the fourth and fifth arguments.
     */
    private final Provider<RelatedContentService> relatedContentServiceProvider;

    private final Provider<RelatedItemCache> relatedItemCacheProvider;

    /**
     * The playlist service and its cache form the sixth and seventh arguments.
     */
    private final Provider<PlaylistRelatedService> playlistRelatedServiceProvider;

    private final Provider<RelatedPlaylistCache> relatedPlaylistCacheProvider;

    public PlaybackRepositoryFactory(Provider<ScreenCache> screenCacheProvider,
            Provider<PodcastRelatedService> podcastRelatedServiceProvider,
            Provider<RelatedPodcastCache> relatedPodcastCacheProvider,
            Provider<RelatedContentService> relatedContentServiceProvider,
            Provider<RelatedItemCache> relatedItemCacheProvider,
            Provider<PlaylistRelatedService> playlistRelatedServiceProvider,
            Provider<RelatedPlaylistCache> relatedPlaylistCacheProvider) {
        this.screenCacheProvider = screenCacheProvider;
        this.podcastRelatedServiceProvider = podcastRelatedServiceProvider;
        this.relatedPodcastCacheProvider = relatedPodcastCacheProvider;
        this.relatedContentServiceProvider = relatedContentServiceProvider;
        this.relatedItemCacheProvider = relatedItemCacheProvider;
        this.playlistRelatedServiceProvider = playlistRelatedServiceProvider;
        this.relatedPlaylistCacheProvider = relatedPlaylistCacheProvider;
    }

    public static PlaybackRepositoryFactory create(Provider<ScreenCache> screenCacheProvider,
            Provider<PodcastRelatedService> podcastRelatedServiceProvider,
            Provider<RelatedPodcastCache> relatedPodcastCacheProvider,
            Provider<RelatedContentService> relatedContentServiceProvider,
            Provider<RelatedItemCache> relatedItemCacheProvider,
            Provider<PlaylistRelatedService> playlistRelatedServiceProvider,
            Provider<RelatedPlaylistCache> relatedPlaylistCacheProvider) {
        return new PlaybackRepositoryFactory(
          screenCacheProvider, podcastRelatedServiceProvider, relatedPodcastCacheProvider, relatedContentServiceProvider, relatedItemCacheProvider, playlistRelatedServiceProvider, relatedPlaylistCacheProvider);
    }

    @Override
    public RelatedContentViewModel get() {
        // Reads every provider once per call, in constructor order, so each call yields a new view
        // model built from whatever each provider returns at that moment.
        return newInstance(screenCacheProvider.get(), podcastRelatedServiceProvider.get(), relatedPodcastCacheProvider.get(), relatedContentServiceProvider.get(), relatedItemCacheProvider.get(), playlistRelatedServiceProvider.get(), relatedPlaylistCacheProvider.get());
    }

    /**
     * Builds the view model from dependencies that are already resolved; the parameter order must
     * stay in step with the RelatedContentViewModel constructor.
     */
    public static RelatedContentViewModel newInstance(ScreenCache screenCache,
            PodcastRelatedService podcastRelatedService, RelatedPodcastCache relatedPodcastCache,
            RelatedContentService relatedContentService, RelatedItemCache relatedItemCache,
            PlaylistRelatedService playlistRelatedService,
            RelatedPlaylistCache relatedPlaylistCache) {
        return new RelatedContentViewModel(screenCache, podcastRelatedService, relatedPodcastCache, relatedContentService, relatedItemCache, playlistRelatedService, relatedPlaylistCache);
    }
}
