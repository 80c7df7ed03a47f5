/*
 * Builds AudioBookCarouselViewModel objects from a ScreenCache, a carousel service and a carousel
 * repository. create stores one provider for each of these. get resolves them and passes the
 * values to newInstance, which calls the view model's constructor. newInstance can also be used
 * directly with ready objects. The factory keeps no built view model, so each get returns a new
 * one.
 */
package app.audiobook;

import app.analytics4.ScreenCache;
import app.audiobook.cache.AudioBookCarouselRepository;
import app.audiobook.service.AudioBookCarouselService;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class CompositeFactory implements Factory<AudioBookCarouselViewModel> {
    private final Provider<ScreenCache> screenCacheProvider;
    private final Provider<AudioBookCarouselService> serviceProvider;
    /**
     * Like the other two providers, it is stored here and first called inside get.
     */
    private final Provider<AudioBookCarouselRepository> repositoryProvider;

    public CompositeFactory(Provider<ScreenCache> screenCacheProvider,
                            Provider<AudioBookCarouselService> serviceProvider,
                            Provider<AudioBookCarouselRepository> repositoryProvider) {
        this.screenCacheProvider = screenCacheProvider;
        this.serviceProvider = serviceProvider;
        this.repositoryProvider = repositoryProvider;
    }

    public static CompositeFactory create(Provider<ScreenCache> screenCacheProvider,
                                          Provider<AudioBookCarouselService> serviceProvider,
                                          Provider<AudioBookCarouselRepository> repositoryProvider) {
        return new CompositeFactory(screenCacheProvider, serviceProvider, repositoryProvider);
    }

    /**
     * The parameter order (screen cache, service, repository) matches the constructor, and values
     * pass through unchanged.
     */
    public static AudioBookCarouselViewModel newInstance(ScreenCache screenCache,
                                                         AudioBookCarouselService service,
                                                         AudioBookCarouselRepository repository) {
        return new AudioBookCarouselViewModel(screenCache, service, repository);
    }

    @Override
    public AudioBookCarouselViewModel get() {
        // The repository comes from repositoryProvider. All three providers are queried on every
        // call.
        return newInstance(screenCacheProvider.get(), serviceProvider.get(), repositoryProvider.get());
    }
}
