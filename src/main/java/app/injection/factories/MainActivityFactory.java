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
 * Dagger factory that builds an AudioZenbevikListViewModel from thirteen providers. Field names do
 * not match the types they hold (mediaProvider supplies PlayAudioAtPosition, cacheProvider
 * supplies DeleteZenbevikUseCase), so match fields by type, not by name.
 */
public final class MainActivityFactory implements Factory {
    private final Provider<PlayAudioAtPosition> mediaProvider;

    private final Provider<LoadAudioUseCase> playerProvider;

    private final Provider<DeleteZenbevikUseCase> cacheProvider;

    private final Provider<GetAndSaveAudioUseCase> repositoryProvider;

    private final Provider<AudioQueueSource> networkProvider;

    private final Provider<CachedZenbevikListUseCase> queueProvider;

    private final Provider<FetchAudioPodmarksUseCase> eventProvider;

    private final Provider<PlayerManager> serviceProvider;

    private final Provider<ObservePlayListAudiosUseCase> storageProvider;

    private final Provider<AnalyticsTracker> analyticsProvider;

    private final Provider<ScreenCache> apiProvider;

    private final Provider<PlaySourceUpdate> sessionProvider;

    private final Provider<UserPreferences> preferencesProvider;

    /**
     * Only stores the providers. None is called here, so no dependency is created until get()
     * runs.
     */
    public MainActivityFactory(Provider<PlayAudioAtPosition> mediaProvider, Provider<LoadAudioUseCase> playerProvider, Provider<DeleteZenbevikUseCase> cacheProvider, Provider<GetAndSaveAudioUseCase> repositoryProvider, Provider<AudioQueueSource> networkProvider, Provider<CachedZenbevikListUseCase> queueProvider, Provider<FetchAudioPodmarksUseCase> eventProvider, Provider<PlayerManager> serviceProvider, Provider<ObservePlayListAudiosUseCase> storageProvider, Provider<AnalyticsTracker> analyticsProvider, Provider<ScreenCache> apiProvider, Provider<PlaySourceUpdate> sessionProvider, Provider<UserPreferences> preferencesProvider) {
        this.mediaProvider = mediaProvider;
        this.playerProvider = playerProvider;
        this.cacheProvider = cacheProvider;
        this.repositoryProvider = repositoryProvider;
        this.networkProvider = networkProvider;
        this.queueProvider = queueProvider;
        this.eventProvider = eventProvider;
        this.serviceProvider = serviceProvider;
        this.storageProvider = storageProvider;
        this.analyticsProvider = analyticsProvider;
        this.apiProvider = apiProvider;
        this.sessionProvider = sessionProvider;
        this.preferencesProvider = preferencesProvider;
    }

    /**
     * Takes the same providers in the same order as the constructor, so the two lists must change
     * together.
     */
    public static MainActivityFactory create(Provider<PlayAudioAtPosition> mediaProvider, Provider<LoadAudioUseCase> playerProvider, Provider<DeleteZenbevikUseCase> cacheProvider, Provider<GetAndSaveAudioUseCase> repositoryProvider, Provider<AudioQueueSource> networkProvider, Provider<CachedZenbevikListUseCase> queueProvider, Provider<FetchAudioPodmarksUseCase> eventProvider, Provider<PlayerManager> serviceProvider, Provider<ObservePlayListAudiosUseCase> storageProvider, Provider<AnalyticsTracker> analyticsProvider, Provider<ScreenCache> apiProvider, Provider<PlaySourceUpdate> sessionProvider, Provider<UserPreferences> preferencesProvider) {
        return new MainActivityFactory(mediaProvider, playerProvider, cacheProvider, repositoryProvider, networkProvider, queueProvider, eventProvider, serviceProvider, storageProvider, analyticsProvider, apiProvider, sessionProvider, preferencesProvider);
    }

    /**
     * Passes arguments by position to the view model constructor, so this order must follow its
     * parameter list. Also usable with ready-made instances, without any providers.
     */
    public static AudioZenbevikListViewModel newInstance(PlayAudioAtPosition mediaUseCase, LoadAudioUseCase playerUseCase, DeleteZenbevikUseCase deleteZenbevikUseCase, GetAndSaveAudioUseCase repository, AudioQueueSource queue, CachedZenbevikListUseCase cache, FetchAudioPodmarksUseCase event, PlayerManager service, ObservePlayListAudiosUseCase storage, AnalyticsTracker analytics, ScreenCache api, PlaySourceUpdate session, UserPreferences preferences) {
        return new AudioZenbevikListViewModel(mediaUseCase, playerUseCase, deleteZenbevikUseCase, repository, queue, cache, event, service, storage, analytics, api, session, preferences);
    }

    @Override
    public AudioZenbevikListViewModel get() {
        // Every call builds a new view model. Java evaluates arguments left to right, so the
        // providers are asked once each in the listed order. If any provider throws, no view model
        // is returned.
        return newInstance(mediaProvider.get(), playerProvider.get(), cacheProvider.get(), repositoryProvider.get(), networkProvider.get(), queueProvider.get(), eventProvider.get(), serviceProvider.get(), storageProvider.get(), analyticsProvider.get(), apiProvider.get(), sessionProvider.get(), preferencesProvider.get());
    }
}
