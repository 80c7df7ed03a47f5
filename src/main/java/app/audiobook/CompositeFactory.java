package app.audiobook;

import app.analytics4.ScreenCache;
import app.audiobook.cache.AudioBookCarouselRepository;
import app.audiobook.service.AudioBookCarouselService;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Builds an AudioBookCarouselViewModel. Each get() returns a new view model, so any sharing must
 * come from how this factory is bound.
 */
public final class CompositeFactory implements Factory<AudioBookCarouselViewModel> {
    private final Provider<ScreenCache> helperProvider;
    private final Provider<AudioBookCarouselService> serviceProvider;
    /**
     * Despite its name, this provider supplies the AudioBookCarouselRepository.
     */
    private final Provider<AudioBookCarouselRepository> listenerProvider;

    public CompositeFactory(Provider<ScreenCache> helperProvider,
                            Provider<AudioBookCarouselService> serviceProvider,
                            Provider<AudioBookCarouselRepository> listenerProvider) {
        this.helperProvider = helperProvider;
        this.serviceProvider = serviceProvider;
        this.listenerProvider = listenerProvider;
    }

    public static CompositeFactory create(Provider<ScreenCache> helperProvider,
                                          Provider<AudioBookCarouselService> serviceProvider,
                                          Provider<AudioBookCarouselRepository> listenerProvider) {
        return new CompositeFactory(helperProvider, serviceProvider, listenerProvider);
    }

    /**
     * Direct construction from a ScreenCache, an ApiService and the repository, passed in
     * constructor order.
     */
    public static AudioBookCarouselViewModel newInstance(ScreenCache helper,
                                                         AudioBookCarouselService service,
                                                         AudioBookCarouselRepository repository) {
        return new AudioBookCarouselViewModel(helper, service, repository);
    }

    @Override
    public AudioBookCarouselViewModel get() {
        // The repository comes from listenerProvider. All three providers are queried on every
        // call.
        return newInstance(helperProvider.get(), serviceProvider.get(), listenerProvider.get());
    }
}
