/*
 * Supplies TrackingEventDynamicService instances built from UserPreferences. The provider is
 * stored at construction and read once per get(). The value goes to the static create, which calls
 * the service constructor.
 */
package app.tracking2;

import com.galtetro.app.data.tracking.api.TrackingEventDynamicService;
import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TrackingEventDynamicServiceFactory implements Factory {
    private final Provider<UserPreferences> preferences;

    public TrackingEventDynamicServiceFactory(Provider<UserPreferences> preferences) {
        this.preferences = preferences;
    }

    public static TrackingEventDynamicServiceFactory createFactory(Provider<UserPreferences> preferences) {
        return new TrackingEventDynamicServiceFactory(preferences);
    }

    public static TrackingEventDynamicService create(UserPreferences prefs) {
        return new TrackingEventDynamicService(prefs);
    }

    @Override
    public TrackingEventDynamicService get() {
        // Every call makes a new service, even if the provider returns the same preferences.
        return create(preferences.get());
    }
}
