package app.ads.source;

import ads.DisplayAdRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * A creation factory
 */
public final class AdSourceSelectorFactory implements Factory<AdSourceSelector> {
    private final Provider<DisplayAdRepository> apiServiceProvider;

    public AdSourceSelectorFactory(Provider<DisplayAdRepository> apiServiceProvider) {
        this.apiServiceProvider = apiServiceProvider;
    }

    public static AdSourceSelectorFactory create(Provider<DisplayAdRepository> apiServiceProvider) {
        return new AdSourceSelectorFactory(apiServiceProvider);
    }

    @Override
    public AdSourceSelector get() {
        return newInstance(apiServiceProvider.get());
    }

    public static AdSourceSelector newInstance(DisplayAdRepository apiService) {
        return new AdSourceSelector(apiService);
    }
}
