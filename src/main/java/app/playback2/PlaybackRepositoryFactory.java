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
     * Providers are only stored here; none is resolved until get() runs.
     */
    private final Provider<ScreenCache> contextProvider;

    private final Provider<PodcastRelatedService> serviceProvider;

    private final Provider<RelatedPodcastCache> cacheProvider;

    private final Provider<RelatedContentService> trackerProvider;

    private final Provider<RelatedItemCache> dataProvider;

    private final Provider<PlaylistRelatedService> listenerProvider;

    private final Provider<RelatedPlaylistCache> downloadProvider;

    public PlaybackRepositoryFactory(Provider<ScreenCache> contextProvider,
            Provider<PodcastRelatedService> serviceProvider,
            Provider<RelatedPodcastCache> cacheProvider,
            Provider<RelatedContentService> trackerProvider,
            Provider<RelatedItemCache> dataProvider,
            Provider<PlaylistRelatedService> listenerProvider,
            Provider<RelatedPlaylistCache> downloadProvider) {
        this.contextProvider = contextProvider;
        this.serviceProvider = serviceProvider;
        this.cacheProvider = cacheProvider;
        this.trackerProvider = trackerProvider;
        this.dataProvider = dataProvider;
        this.listenerProvider = listenerProvider;
        this.downloadProvider = downloadProvider;
    }

    public static PlaybackRepositoryFactory create(Provider<ScreenCache> contextProvider,
            Provider<PodcastRelatedService> serviceProvider,
            Provider<RelatedPodcastCache> cacheProvider,
            Provider<RelatedContentService> trackerProvider,
            Provider<RelatedItemCache> dataProvider,
            Provider<PlaylistRelatedService> listenerProvider,
            Provider<RelatedPlaylistCache> downloadProvider) {
        return new PlaybackRepositoryFactory(
          contextProvider, serviceProvider, cacheProvider, trackerProvider, dataProvider, listenerProvider, downloadProvider);
    }

    @Override
    public RelatedContentViewModel get() {
        return newInstance(contextProvider.get(), serviceProvider.get(), cacheProvider.get(), trackerProvider.get(), dataProvider.get(), listenerProvider.get(), downloadProvider.get());
    }

    /**
     * Parameter order must match the RelatedContentViewModel constructor: screen cache, then
     * podcast service and cache, content service, item cache, playlist service and cache. All
     * seven types differ, so a swap fails to compile rather than mixing up a podcast and a
     * playlist dependency.
     */
    public static RelatedContentViewModel newInstance(ScreenCache screenCache,
            PodcastRelatedService podcastRelatedService, RelatedPodcastCache relatedPodcastCache,
            RelatedContentService relatedContentService, RelatedItemCache relatedItemCache,
            PlaylistRelatedService playlistRelatedService,
            RelatedPlaylistCache relatedPlaylistCache) {
        // Null arguments are passed on unchecked.
        return new RelatedContentViewModel(screenCache, podcastRelatedService, relatedPodcastCache, relatedContentService, relatedItemCache, playlistRelatedService, relatedPlaylistCache);
    }
}
