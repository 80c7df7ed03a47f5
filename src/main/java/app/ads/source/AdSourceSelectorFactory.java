/*
 * Supplies AdSourceSelector objects by reading a DisplayAdRepository from the held provider on
 * each get call and passing it to the selector's constructor; newInstance does the same with a
 * repository already in hand.
 */
package app.ads.source;

import ads.DisplayAdRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * A creation factory
 */
public final class AdSourceSelectorFactory implements Factory<AdSourceSelector> {
    private final Provider<DisplayAdRepository> displayAdRepositoryProvider;

    public AdSourceSelectorFactory(Provider<DisplayAdRepository> displayAdRepositoryProvider) {
        this.displayAdRepositoryProvider = displayAdRepositoryProvider;
    }

    public static AdSourceSelectorFactory create(Provider<DisplayAdRepository> displayAdRepositoryProvider) {
        return new AdSourceSelectorFactory(displayAdRepositoryProvider);
    }

    @Override
    public AdSourceSelector get() {
        // Each call makes a new selector, so the memory and disk sources that a selector builds
        // lazily are not shared between results.
        return newInstance(displayAdRepositoryProvider.get());
    }

    public static AdSourceSelector newInstance(DisplayAdRepository displayAdRepository) {
        return new AdSourceSelector(displayAdRepository);
    }
}
