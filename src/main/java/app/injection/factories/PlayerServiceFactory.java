/*
 * Assembles a view model that is given both a create and an update use case, together with the
 * audio queue, player manager, preferences and analytics objects. get() resolves the seven
 * providers in field order and passes the results by position through newInstance to the
 * CreateEditZenbevikViewModel constructor. The constructor and create only store the providers, so
 * creating dependencies is deferred to get(), and every get() returns a new view model.
 */
package app.injection.factories;

import com.galtetro.core.user.UserPreferences;

import app.analytics3.AnalyticsTracker;
import app.analytics4.ScreenCache;
import app.audioqueue.AudioQueueSource;
import app.playback3.PlayerManager;
import app.zenbevik.domain.CreateZenbevikUseCase;
import app.zenbevik.domain.UpdateZenbevikUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory whose name differs from what it builds, CreateEditZenbevikViewModel, so find it by
 * its return type. It holds seven providers, including both the create and the update zenbevik use
 * cases.
 */
public final class PlayerServiceFactory implements Factory {
    private final Provider<AudioQueueSource> audioQueueSourceProvider;

    /**
     * Both zenbevik use cases are always handed to the same view model; nothing here picks one
     * over the other.
     */
    private final Provider<CreateZenbevikUseCase> createZenbevikUseCaseProvider;

    private final Provider<UpdateZenbevikUseCase> updateZenbevikUseCaseProvider;

    private final Provider<PlayerManager> playerManagerProvider;

    private final Provider<UserPreferences> userPreferencesProvider;

    private final Provider<AnalyticsTracker> analyticsTrackerProvider;

    private final Provider<ScreenCache> screenCacheProvider;

    /**
     * Providers are kept as given, without checks or lookups, so a problem with any of them
     * appears only when get() runs.
     */
    public PlayerServiceFactory(Provider<AudioQueueSource> audioQueueSourceProvider, Provider<CreateZenbevikUseCase> createZenbevikUseCaseProvider, Provider<UpdateZenbevikUseCase> updateZenbevikUseCaseProvider, Provider<PlayerManager> playerManagerProvider, Provider<UserPreferences> userPreferencesProvider, Provider<AnalyticsTracker> analyticsTrackerProvider, Provider<ScreenCache> screenCacheProvider) {
        this.audioQueueSourceProvider = audioQueueSourceProvider;
        this.createZenbevikUseCaseProvider = createZenbevikUseCaseProvider;
        this.updateZenbevikUseCaseProvider = updateZenbevikUseCaseProvider;
        this.playerManagerProvider = playerManagerProvider;
        this.userPreferencesProvider = userPreferencesProvider;
        this.analyticsTrackerProvider = analyticsTrackerProvider;
        this.screenCacheProvider = screenCacheProvider;
    }

    public static PlayerServiceFactory create(Provider<AudioQueueSource> audioQueueSourceProvider, Provider<CreateZenbevikUseCase> createZenbevikUseCaseProvider, Provider<UpdateZenbevikUseCase> updateZenbevikUseCaseProvider, Provider<PlayerManager> playerManagerProvider, Provider<UserPreferences> userPreferencesProvider, Provider<AnalyticsTracker> analyticsTrackerProvider, Provider<ScreenCache> screenCacheProvider) {
        return new PlayerServiceFactory(audioQueueSourceProvider, createZenbevikUseCaseProvider, updateZenbevikUseCaseProvider, playerManagerProvider, userPreferencesProvider, analyticsTrackerProvider, screenCacheProvider);
    }

    /**
     * Usable without providers when all seven dependencies are already at hand. Arguments go to
     * the constructor in exactly this order.
     */
    public static CreateEditZenbevikViewModel newInstance(AudioQueueSource audioQueueSource, CreateZenbevikUseCase createZenbevikUseCase, UpdateZenbevikUseCase updateZenbevikUseCase, PlayerManager playerManager, UserPreferences userPreferences, AnalyticsTracker analyticsTracker, ScreenCache screenCache) {
        return new CreateEditZenbevikViewModel(audioQueueSource, createZenbevikUseCase, updateZenbevikUseCase, playerManager, userPreferences, analyticsTracker, screenCache);
    }

    @Override
    public CreateEditZenbevikViewModel get() {
        // Each call resolves all seven providers again, left to right. A failure in an earlier
        // provider stops the later ones from being asked.
        return newInstance(audioQueueSourceProvider.get(), createZenbevikUseCaseProvider.get(), updateZenbevikUseCaseProvider.get(), playerManagerProvider.get(), userPreferencesProvider.get(), analyticsTrackerProvider.get(), screenCacheProvider.get());
    }
}
