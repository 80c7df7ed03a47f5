/*
 * Dagger factory that builds an AlsaRiaViewModel from five dependencies, each reached through its
 * own Provider. create and the constructor only store the providers. get resolves all five when it
 * is called and hands them to newInstance, which passes them to the view model constructor in the
 * same order. Nothing is cached, so each get returns a new view model.
 */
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

    private final javax.inject.Provider<AnalyticsTracker> analyticsTrackerProvider;

    private final javax.inject.Provider<ScreenCache> screenCacheProvider;

    private final javax.inject.Provider<AlsaRiaService> alsaRiaServiceProvider;

    private final javax.inject.Provider<TrackingEventHandler> trackingEventHandlerProvider;

    private final javax.inject.Provider<AlsaRiaDataSource> alsaRiaDataSourceProvider;

    /**
     * The providers are stored in the view model constructor's parameter order: analytics tracker,
     * screen cache, service, tracking event handler, data source.
     */
    public PlayerFactory(javax.inject.Provider<AnalyticsTracker> analyticsTrackerProvider, javax.inject.Provider<ScreenCache> screenCacheProvider, javax.inject.Provider<AlsaRiaService> alsaRiaServiceProvider, javax.inject.Provider<TrackingEventHandler> trackingEventHandlerProvider, javax.inject.Provider<AlsaRiaDataSource> alsaRiaDataSourceProvider) {
        this.analyticsTrackerProvider = analyticsTrackerProvider;
        this.screenCacheProvider = screenCacheProvider;
        this.alsaRiaServiceProvider = alsaRiaServiceProvider;
        this.trackingEventHandlerProvider = trackingEventHandlerProvider;
        this.alsaRiaDataSourceProvider = alsaRiaDataSourceProvider;
    }

    public static PlayerFactory create(javax.inject.Provider<AnalyticsTracker> analyticsTrackerProvider, javax.inject.Provider<ScreenCache> screenCacheProvider, javax.inject.Provider<AlsaRiaService> alsaRiaServiceProvider, javax.inject.Provider<TrackingEventHandler> trackingEventHandlerProvider, javax.inject.Provider<AlsaRiaDataSource> alsaRiaDataSourceProvider) {
        return new PlayerFactory(analyticsTrackerProvider, screenCacheProvider, alsaRiaServiceProvider, trackingEventHandlerProvider, alsaRiaDataSourceProvider);
    }

    /**
     * Static route for callers that already hold the five dependencies; they must be passed in
     * constructor order, and no provider is involved.
     */
    public static AlsaRiaViewModel newInstance(AnalyticsTracker analyticsTracker, ScreenCache screenCache, AlsaRiaService alsaRiaService, TrackingEventHandler trackingEventHandler, AlsaRiaDataSource alsaRiaDataSource) {
        return new AlsaRiaViewModel(analyticsTracker, screenCache, alsaRiaService, trackingEventHandler, alsaRiaDataSource);
    }

    @Override
    public AlsaRiaViewModel get() {
        // Each provider is asked once per call, from left to right. Whether repeated calls get the
        // same dependency objects depends on the providers, not on this factory.
        return newInstance(analyticsTrackerProvider.get(), screenCacheProvider.get(), alsaRiaServiceProvider.get(), trackingEventHandlerProvider.get(), alsaRiaDataSourceProvider.get());
    }
}
