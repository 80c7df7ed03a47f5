package app.player.di;

import dagger.internal.Factory;

import app.analytics3.AnalyticsTracker;
import app.analytics3.TrackingEventHandler;
import app.analytics4.ScreenCache;
import app.api.provider.AlsaRiaService;
import app.alsaria.cache.AlsaRiaDataSource;

/**
 * Factory for creating {@link AlsaRiaViewModel} instances
 */
public final class PlayerFactory implements Factory {

    private final javax.inject.Provider<AnalyticsTracker> sourceProvider;

    private final javax.inject.Provider<ScreenCache> cacheProvider;

    private final javax.inject.Provider<AlsaRiaService> networkProvider;

    private final javax.inject.Provider<TrackingEventHandler> settingsProvider;

    private final javax.inject.Provider<AlsaRiaDataSource> userProvider;

    /**
     * Stores the five sources unchecked; nothing is resolved until get(), so a null source fails
     * only there.
     */
    public PlayerFactory(javax.inject.Provider<AnalyticsTracker> sourceProvider, javax.inject.Provider<ScreenCache> cacheProvider, javax.inject.Provider<AlsaRiaService> networkProvider, javax.inject.Provider<TrackingEventHandler> settingsProvider, javax.inject.Provider<AlsaRiaDataSource> userProvider) {
        this.sourceProvider = sourceProvider;
        this.cacheProvider = cacheProvider;
        this.networkProvider = networkProvider;
        this.settingsProvider = settingsProvider;
        this.userProvider = userProvider;
    }

    public static PlayerFactory create(javax.inject.Provider<AnalyticsTracker> sourceProvider, javax.inject.Provider<ScreenCache> cacheProvider, javax.inject.Provider<AlsaRiaService> networkProvider, javax.inject.Provider<TrackingEventHandler> settingsProvider, javax.inject.Provider<AlsaRiaDataSource> userProvider) {
        return new PlayerFactory(sourceProvider, cacheProvider, networkProvider, settingsProvider, userProvider);
    }

    /**
     * Builds the view model from ready values in parameter order; needs no factory instance.
     */
    public static AlsaRiaViewModel newInstance(AnalyticsTracker source, ScreenCache cache, AlsaRiaService network, TrackingEventHandler settings, AlsaRiaDataSource user) {
        return new AlsaRiaViewModel(source, cache, network, settings, user);
    }

    @Override
    public AlsaRiaViewModel get() {
        // Calls get() on every field on each call, so each view model receives what those sources
        // return at that moment.
        return newInstance(sourceProvider.get(), cacheProvider.get(), networkProvider.get(), settingsProvider.get(), userProvider.get());
    }
}
