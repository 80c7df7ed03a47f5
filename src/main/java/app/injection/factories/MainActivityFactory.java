/*
 * Gathers everything the audio zenbevik list view model needs: playback control, the audio queue,
 * zenbevik list and delete use cases, audio loading, podmark fetching, analytics, screen cache and
 * user preferences. The constructor and create only store providers, and nothing is resolved until
 * get(). get() calls each provider once, left to right, and passes the results to newInstance,
 * which forwards them by position to the view model constructor. Each get() therefore builds a new
 * view model; whether its dependencies are shared depends on how each provider is scoped.
 */
package app.injection.factories;

import com.galtetro.core.user.UserPreferences;

import app.analytics3.AnalyticsTracker;
import app.analytics4.ScreenCache;
import app.audio.usecase.GetAndSaveAudioUseCase;
import app.audio.usecase.LoadAudioUseCase;
import app.audio.usecase.ObservePlayListAudiosUseCase;
import app.audio.usecase.PlayAudioAtPosition;
import app.audioqueue.AudioQueueSource;
import app.di.factory.PlaySourceUpdate;
import app.playback3.PlayerManager;
import app.zenbevik.domain.CachedZenbevikListUseCase;
import app.zenbevik.domain.DeleteZenbevikUseCase;
import app.zenbevik.domain.FetchAudioPodmarksUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory that builds an AudioZenbevikListViewModel from thirteen providers.
 */
public final class MainActivityFactory implements Factory {
    /**
     * There is one field per view model constructor parameter, declared in the same order. get()
     * reads the fields in this order too, which keeps the three lists easy to compare when a
     * dependency is added.
     */
    private final Provider<PlayAudioAtPosition> playAudioAtPositionProvider;

    private final Provider<LoadAudioUseCase> loadAudioUseCaseProvider;

    private final Provider<DeleteZenbevikUseCase> deleteZenbevikUseCaseProvider;

    private final Provider<GetAndSaveAudioUseCase> getAndSaveAudioUseCaseProvider;

    private final Provider<AudioQueueSource> audioQueueSourceProvider;

    private final Provider<CachedZenbevikListUseCase> cachedZenbevikListUseCaseProvider;

    private final Provider<FetchAudioPodmarksUseCase> fetchAudioPodmarksUseCaseProvider;

    /**
     * PlayerManager, AudioQueueSource and PlaySourceUpdate reach the view model as separate
     * objects; this factory does not link them to one another.
     */
    private final Provider<PlayerManager> playerManagerProvider;

    private final Provider<ObservePlayListAudiosUseCase> observePlayListAudiosUseCaseProvider;

    /**
     * AnalyticsTracker, ScreenCache and UserPreferences are also taken by the other view model
     * factories in this package. Each view model receives whatever its own provider call returns
     * for them.
     */
    private final Provider<AnalyticsTracker> analyticsTrackerProvider;

    private final Provider<ScreenCache> screenCacheProvider;

    private final Provider<PlaySourceUpdate> playSourceUpdateProvider;

    private final Provider<UserPreferences> userPreferencesProvider;

    /**
     * Stores the providers without calling them, so building the factory never creates any
     * dependency. A null provider would only surface later, when get() calls it.
     */
    public MainActivityFactory(Provider<PlayAudioAtPosition> playAudioAtPositionProvider, Provider<LoadAudioUseCase> loadAudioUseCaseProvider, Provider<DeleteZenbevikUseCase> deleteZenbevikUseCaseProvider, Provider<GetAndSaveAudioUseCase> getAndSaveAudioUseCaseProvider, Provider<AudioQueueSource> audioQueueSourceProvider, Provider<CachedZenbevikListUseCase> cachedZenbevikListUseCaseProvider, Provider<FetchAudioPodmarksUseCase> fetchAudioPodmarksUseCaseProvider, Provider<PlayerManager> playerManagerProvider, Provider<ObservePlayListAudiosUseCase> observePlayListAudiosUseCaseProvider, Provider<AnalyticsTracker> analyticsTrackerProvider, Provider<ScreenCache> screenCacheProvider, Provider<PlaySourceUpdate> playSourceUpdateProvider, Provider<UserPreferences> userPreferencesProvider) {
        this.playAudioAtPositionProvider = playAudioAtPositionProvider;
        this.loadAudioUseCaseProvider = loadAudioUseCaseProvider;
        this.deleteZenbevikUseCaseProvider = deleteZenbevikUseCaseProvider;
        this.getAndSaveAudioUseCaseProvider = getAndSaveAudioUseCaseProvider;
        this.audioQueueSourceProvider = audioQueueSourceProvider;
        this.cachedZenbevikListUseCaseProvider = cachedZenbevikListUseCaseProvider;
        this.fetchAudioPodmarksUseCaseProvider = fetchAudioPodmarksUseCaseProvider;
        this.playerManagerProvider = playerManagerProvider;
        this.observePlayListAudiosUseCaseProvider = observePlayListAudiosUseCaseProvider;
        this.analyticsTrackerProvider = analyticsTrackerProvider;
        this.screenCacheProvider = screenCacheProvider;
        this.playSourceUpdateProvider = playSourceUpdateProvider;
        this.userPreferencesProvider = userPreferencesProvider;
    }

    /**
     * Static entry point that mirrors the constructor, with no extra checks or caching.
     */
    public static MainActivityFactory create(Provider<PlayAudioAtPosition> playAudioAtPositionProvider, Provider<LoadAudioUseCase> loadAudioUseCaseProvider, Provider<DeleteZenbevikUseCase> deleteZenbevikUseCaseProvider, Provider<GetAndSaveAudioUseCase> getAndSaveAudioUseCaseProvider, Provider<AudioQueueSource> audioQueueSourceProvider, Provider<CachedZenbevikListUseCase> cachedZenbevikListUseCaseProvider, Provider<FetchAudioPodmarksUseCase> fetchAudioPodmarksUseCaseProvider, Provider<PlayerManager> playerManagerProvider, Provider<ObservePlayListAudiosUseCase> observePlayListAudiosUseCaseProvider, Provider<AnalyticsTracker> analyticsTrackerProvider, Provider<ScreenCache> screenCacheProvider, Provider<PlaySourceUpdate> playSourceUpdateProvider, Provider<UserPreferences> userPreferencesProvider) {
        return new MainActivityFactory(playAudioAtPositionProvider, loadAudioUseCaseProvider, deleteZenbevikUseCaseProvider, getAndSaveAudioUseCaseProvider, audioQueueSourceProvider, cachedZenbevikListUseCaseProvider, fetchAudioPodmarksUseCaseProvider, playerManagerProvider, observePlayListAudiosUseCaseProvider, analyticsTrackerProvider, screenCacheProvider, playSourceUpdateProvider, userPreferencesProvider);
    }

    /**
     * Direct construction path for callers holding ready-made dependencies. Parameters map one to
     * one, by position, onto the AudioZenbevikListViewModel constructor.
     */
    public static AudioZenbevikListViewModel newInstance(PlayAudioAtPosition playAudioAtPosition, LoadAudioUseCase loadAudioUseCase, DeleteZenbevikUseCase deleteZenbevikUseCase, GetAndSaveAudioUseCase getAndSaveAudioUseCase, AudioQueueSource audioQueueSource, CachedZenbevikListUseCase cachedZenbevikListUseCase, FetchAudioPodmarksUseCase fetchAudioPodmarksUseCase, PlayerManager playerManager, ObservePlayListAudiosUseCase observePlayListAudiosUseCase, AnalyticsTracker analyticsTracker, ScreenCache screenCache, PlaySourceUpdate playSourceUpdate, UserPreferences userPreferences) {
        return new AudioZenbevikListViewModel(playAudioAtPosition, loadAudioUseCase, deleteZenbevikUseCase, getAndSaveAudioUseCase, audioQueueSource, cachedZenbevikListUseCase, fetchAudioPodmarksUseCase, playerManager, observePlayListAudiosUseCase, analyticsTracker, screenCache, playSourceUpdate, userPreferences);
    }

    @Override
    public AudioZenbevikListViewModel get() {
        // All thirteen lookups happen on every call, even if an earlier view model already exists.
        // If one provider throws, the providers after it are not asked and no view model is
        // returned.
        return newInstance(playAudioAtPositionProvider.get(), loadAudioUseCaseProvider.get(), deleteZenbevikUseCaseProvider.get(), getAndSaveAudioUseCaseProvider.get(), audioQueueSourceProvider.get(), cachedZenbevikListUseCaseProvider.get(), fetchAudioPodmarksUseCaseProvider.get(), playerManagerProvider.get(), observePlayListAudiosUseCaseProvider.get(), analyticsTrackerProvider.get(), screenCacheProvider.get(), playSourceUpdateProvider.get(), userPreferencesProvider.get());
    }
}
