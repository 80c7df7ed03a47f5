/*
 * Supplies a new view model per get() call, built from PlayerManager, ZenbevikRepository,
 * AnalyticsTracker, ScreenCache and UserPreferences. get() resolves the five providers in field
 * order and passes them by position through newInstance to the constructor. The constructor and
 * create only store the providers, so nothing is created until get() runs.
 */
package app.injection.factories;

import com.galtetro.core.user.UserPreferences;

import app.analytics3.AnalyticsTracker;
import app.analytics4.ScreenCache;
import app.playback3.PlayerManager;
import app.zenbevik.repository.ZenbevikRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Despite its name, this builds CreateZenbevikSuccessViewModel, not a repository, from five
 * providers.
 */
public final class SearchRepositoryFactory implements Factory {
    private final Provider<PlayerManager> playerManagerProvider;

    private final Provider<ZenbevikRepository> zenbevikRepositoryProvider;

    private final Provider<AnalyticsTracker> analyticsTrackerProvider;

    private final Provider<ScreenCache> screenCacheProvider;

    private final Provider<UserPreferences> userPreferencesProvider;

    /**
     * Keeps the providers without resolving them, so building this factory creates no dependency.
     */
    public SearchRepositoryFactory(Provider<PlayerManager> playerManagerProvider, Provider<ZenbevikRepository> zenbevikRepositoryProvider, Provider<AnalyticsTracker> analyticsTrackerProvider, Provider<ScreenCache> screenCacheProvider, Provider<UserPreferences> userPreferencesProvider) {
        this.playerManagerProvider = playerManagerProvider;
        this.zenbevikRepositoryProvider = zenbevikRepositoryProvider;
        this.analyticsTrackerProvider = analyticsTrackerProvider;
        this.screenCacheProvider = screenCacheProvider;
        this.userPreferencesProvider = userPreferencesProvider;
    }

    public static SearchRepositoryFactory create(Provider<PlayerManager> playerManagerProvider, Provider<ZenbevikRepository> zenbevikRepositoryProvider, Provider<AnalyticsTracker> analyticsTrackerProvider, Provider<ScreenCache> screenCacheProvider, Provider<UserPreferences> userPreferencesProvider) {
        return new SearchRepositoryFactory(playerManagerProvider, zenbevikRepositoryProvider, analyticsTrackerProvider, screenCacheProvider, userPreferencesProvider);
    }

    /**
     * Lets a caller that already holds the five dependencies build the view model directly.
     * Argument order must match the CreateZenbevikSuccessViewModel constructor.
     */
    public static CreateZenbevikSuccessViewModel newInstance(PlayerManager playerManager, ZenbevikRepository zenbevikRepository, AnalyticsTracker analyticsTracker, ScreenCache screenCache, UserPreferences userPreferences) {
        return new CreateZenbevikSuccessViewModel(playerManager, zenbevikRepository, analyticsTracker, screenCache, userPreferences);
    }

    @Override
    public CreateZenbevikSuccessViewModel get() {
        // Every call looks up all five providers again, left to right. A provider that throws
        // prevents the later ones from being called.
        return newInstance(playerManagerProvider.get(), zenbevikRepositoryProvider.get(), analyticsTrackerProvider.get(), screenCacheProvider.get(), userPreferencesProvider.get());
    }
}
