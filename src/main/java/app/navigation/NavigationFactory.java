/*
 * Builds a ScreenViewModel from a ScreenCache provider. Each get() reads the provider once and
 * passes the value to the static create, which calls the view model constructor.
 */
package app.navigation;

import app.analytics4.ScreenCache;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NavigationFactory implements Factory {
    private final Provider<ScreenCache> screenCacheProvider;

    /**
     * Stores the provider only; no ScreenCache is fetched until get().
     */
    public NavigationFactory(Provider<ScreenCache> screenCache) {
        this.screenCacheProvider = screenCache;
    }

    public static NavigationFactory createFactory(Provider<ScreenCache> screenCache) {
        return new NavigationFactory(screenCache);
    }

    public static ScreenViewModel create(ScreenCache screenCache) {
        return new ScreenViewModel(screenCache);
    }

    @Override public ScreenViewModel get() {
        return create(screenCacheProvider.get());
    }
}
