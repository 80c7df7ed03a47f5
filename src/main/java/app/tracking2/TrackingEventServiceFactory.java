/*
 * Supplies TrackingEventService instances built from UserPreferences. Each get() reads the stored
 * provider once and passes the value to the static create, which calls the service constructor.
 */
package app.tracking2;

import com.galtetro.app.data.tracking.api.TrackingEventService;
import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TrackingEventServiceFactory implements Factory {
    private final Provider<UserPreferences> preferences;

    /**
     * Only stores the provider; no preferences are fetched until get().
     */
    public TrackingEventServiceFactory(Provider<UserPreferences> preferences) {
        this.preferences = preferences;
    }

    public static TrackingEventServiceFactory createFactory(Provider<UserPreferences> preferences) {
        return new TrackingEventServiceFactory(preferences);
    }

    public static TrackingEventService create(UserPreferences prefs) {
        return new TrackingEventService(prefs);
    }

    @Override
    public TrackingEventService get() {
        return create(preferences.get());
    }
}
