package app.navigation;

import app.analytics4.ScreenCache;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NavigationFactory implements Factory {
    /**
     * Despite the navigator names, this holds a ScreenCache provider.
     */
    private final Provider<ScreenCache> navigatorProvider;

    public NavigationFactory(Provider<ScreenCache> navigator) {
        this.navigatorProvider = navigator;
    }

    public static NavigationFactory createFactory(Provider<ScreenCache> navigator) {
        return new NavigationFactory(navigator);
    }

    public static ScreenViewModel create(ScreenCache navigator) {
        return new ScreenViewModel(navigator);
    }

    /**
     * Builds a new ScreenViewModel on each call from the current ScreenCache.
     */
    @Override public ScreenViewModel get() {
        return create(navigatorProvider.get());
    }
}
