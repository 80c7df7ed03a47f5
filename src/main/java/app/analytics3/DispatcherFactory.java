/*
 * Supplies FirebaseAnalyticsTracker objects for dependency injection: get pulls a Context from the
 * held provider and passes it to newInstance, so each call builds a new tracker.
 */
package app.analytics3;

import android.content.Context;

import javax.inject.Provider;

public final class DispatcherFactory implements dagger.internal.Factory  {

    /**
     * Queried once per get call, never at construction time.
     */
    private final Provider<Context> contextProvider;

    public DispatcherFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static DispatcherFactory create(Provider<Context> contextProvider) {
        return new DispatcherFactory(contextProvider);
    }

    public static FirebaseAnalyticsTracker newInstance(Context context) {
        return new FirebaseAnalyticsTracker(context);
    }

    @Override
    public FirebaseAnalyticsTracker get() {
        return newInstance(contextProvider.get());
    }
}
