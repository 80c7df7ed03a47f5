/*
 * Builds a DynamicTrackingRepository from five dependencies: a TrackingEventCache, a
 * TrackingEventService, a TrackingEventDynamicService, a DynamicTrackingEventCache and a
 * UserPreferences. Each has its own provider field. get reads all five in order and passes them to
 * newInstance, which calls the repository constructor with the same order.
 */
package app.tracking;

import com.galtetro.app.data.tracking.api.TrackingEventDynamicService;
import com.galtetro.app.data.tracking.api.TrackingEventService;
import com.galtetro.core.user.UserPreferences;

import app.di.config.DynamicTrackingEventCache;
import app.di.config.TrackingEventCache;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * A creation factory
 */
public final class TrackingRepositoryFactory implements Factory<DynamicTrackingRepository> {
    /**
     * Supplies the TrackingEventCache, the first constructor argument.
     */
    private final Provider<TrackingEventCache> trackingProvider;

    /**
     * Supplies the TrackingEventService, the second argument.
     */
    private final Provider<TrackingEventService> eventProvider;

    /**
     * The plain and dynamic services and caches are separate types with separate providers; the
     * dynamic service goes third and the dynamic cache fourth.
     */
    private final Provider<TrackingEventDynamicService> trackingEventDynamicServiceProvider;

    private final Provider<DynamicTrackingEventCache> dynamicTrackingEventCacheProvider;

    /**
     * Supplies the UserPreferences, the last argument.
     */
    private final Provider<UserPreferences> preferencesProvider;

    public TrackingRepositoryFactory(
            Provider<TrackingEventCache> trackingProvider,
            Provider<TrackingEventService> eventProvider,
            Provider<TrackingEventDynamicService> trackingEventDynamicServiceProvider,
            Provider<DynamicTrackingEventCache> dynamicTrackingEventCacheProvider,
            Provider<UserPreferences> preferencesProvider) {
        this.trackingProvider = trackingProvider;
        this.eventProvider = eventProvider;
        this.trackingEventDynamicServiceProvider = trackingEventDynamicServiceProvider;
        this.dynamicTrackingEventCacheProvider = dynamicTrackingEventCacheProvider;
        this.preferencesProvider = preferencesProvider;
    }

    public static TrackingRepositoryFactory create(
            Provider<TrackingEventCache> trackingProvider,
            Provider<TrackingEventService> eventProvider,
            Provider<TrackingEventDynamicService> trackingEventDynamicServiceProvider,
            Provider<DynamicTrackingEventCache> dynamicTrackingEventCacheProvider,
            Provider<UserPreferences> preferencesProvider) {
        return new TrackingRepositoryFactory(
          trackingProvider, eventProvider, trackingEventDynamicServiceProvider, dynamicTrackingEventCacheProvider, preferencesProvider);
    }

    @Override
    public DynamicTrackingRepository get() {
        // Each call reads all five providers and returns a new repository; this factory caches
        // nothing.
        return newInstance(trackingProvider.get(), eventProvider.get(), trackingEventDynamicServiceProvider.get(), dynamicTrackingEventCacheProvider.get(), preferencesProvider.get());
    }

    /**
     * Used when the five dependencies are already resolved. The parameter order must match the
     * DynamicTrackingRepository constructor, and the two caches have similar names but different
     * types.
     */
    public static DynamicTrackingRepository newInstance(
            TrackingEventCache trackingEventCache, TrackingEventService eventService,
            TrackingEventDynamicService eventDynamicService,
            DynamicTrackingEventCache eventCache, UserPreferences userPreferences) {
        return new DynamicTrackingRepository(trackingEventCache, eventService, eventDynamicService, eventCache, userPreferences);
    }
}
