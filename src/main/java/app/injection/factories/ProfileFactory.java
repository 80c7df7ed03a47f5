/*
 * Supplies ZenbevikListViewModel instances with construction deferred. The constructor and create
 * keep ten providers, and get() resolves each one once, left to right, and hands the results to
 * newInstance. Because nothing is cached here, each get() yields a separate view model, although
 * it may share dependencies whose providers are scoped.
 */
package app.injection.factories;

import com.galtetro.core.user.UserPreferences;

import app.analytics3.AnalyticsTracker;
import app.analytics4.ScreenCache;
import app.audio.usecase.LoadAudioUseCase;
import app.audio.usecase.ObservePlayListAudiosUseCase;
import app.di.factory.PlaySourceUpdate;
import app.zenbevik.domain.DeleteZenbevikUseCase;
import app.zenbevik.domain.FetchPodmarksUseCase;
import app.zenbevik.domain.ListenPodmarksUseCase;
import app.zenbevik.repository.ZenbevikRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for ZenbevikListViewModel, built from ten providers. Besides the shared player,
 * analytics and preference types, it takes ListenPodmarksUseCase, FetchPodmarksUseCase and
 * ZenbevikRepository.
 */
public final class ProfileFactory implements Factory {
    /**
     * Listening to podmarks and fetching them arrive as two separate use cases, both passed
     * through untouched.
     */
    private final Provider<ListenPodmarksUseCase> listenPodmarksUseCaseProvider;

    private final Provider<FetchPodmarksUseCase> fetchPodmarksUseCaseProvider;

    /**
     * DeleteZenbevikUseCase, LoadAudioUseCase and ObservePlayListAudiosUseCase are also injected
     * by MainActivityFactory, so both list view models draw on the same kinds of use case.
     */
    private final Provider<DeleteZenbevikUseCase> deleteZenbevikUseCaseProvider;

    private final Provider<LoadAudioUseCase> loadAudioUseCaseProvider;

    private final Provider<ObservePlayListAudiosUseCase> observePlayListAudiosUseCaseProvider;

    /**
     * ZenbevikRepository is handed to the view model directly, in addition to the use cases.
     */
    private final Provider<ZenbevikRepository> zenbevikRepositoryProvider;

    private final Provider<AnalyticsTracker> analyticsTrackerProvider;

    /**
     * PlaySourceUpdate is resolved like any other dependency; this factory does not connect it to
     * the audio use cases.
     */
    private final Provider<PlaySourceUpdate> playSourceUpdateProvider;

    private final Provider<ScreenCache> screenCacheProvider;

    private final Provider<UserPreferences> userPreferencesProvider;

    /**
     * Only stores the providers. No provider is called here, so constructing the factory has no
     * effect on the dependency graph until get().
     */
    public ProfileFactory(Provider<ListenPodmarksUseCase> listenPodmarksUseCaseProvider, Provider<FetchPodmarksUseCase> fetchPodmarksUseCaseProvider, Provider<DeleteZenbevikUseCase> deleteZenbevikUseCaseProvider, Provider<LoadAudioUseCase> loadAudioUseCaseProvider, Provider<ObservePlayListAudiosUseCase> observePlayListAudiosUseCaseProvider, Provider<ZenbevikRepository> zenbevikRepositoryProvider, Provider<AnalyticsTracker> analyticsTrackerProvider, Provider<PlaySourceUpdate> playSourceUpdateProvider, Provider<ScreenCache> screenCacheProvider, Provider<UserPreferences> userPreferencesProvider) {
        this.listenPodmarksUseCaseProvider = listenPodmarksUseCaseProvider;
        this.fetchPodmarksUseCaseProvider = fetchPodmarksUseCaseProvider;
        this.deleteZenbevikUseCaseProvider = deleteZenbevikUseCaseProvider;
        this.loadAudioUseCaseProvider = loadAudioUseCaseProvider;
        this.observePlayListAudiosUseCaseProvider = observePlayListAudiosUseCaseProvider;
        this.zenbevikRepositoryProvider = zenbevikRepositoryProvider;
        this.analyticsTrackerProvider = analyticsTrackerProvider;
        this.playSourceUpdateProvider = playSourceUpdateProvider;
        this.screenCacheProvider = screenCacheProvider;
        this.userPreferencesProvider = userPreferencesProvider;
    }

    /**
     * Static counterpart of the constructor, with the same parameter order and no added behaviour.
     */
    public static ProfileFactory create(Provider<ListenPodmarksUseCase> listenPodmarksUseCaseProvider, Provider<FetchPodmarksUseCase> fetchPodmarksUseCaseProvider, Provider<DeleteZenbevikUseCase> deleteZenbevikUseCaseProvider, Provider<LoadAudioUseCase> loadAudioUseCaseProvider, Provider<ObservePlayListAudiosUseCase> observePlayListAudiosUseCaseProvider, Provider<ZenbevikRepository> zenbevikRepositoryProvider, Provider<AnalyticsTracker> analyticsTrackerProvider, Provider<PlaySourceUpdate> playSourceUpdateProvider, Provider<ScreenCache> screenCacheProvider, Provider<UserPreferences> userPreferencesProvider) {
        return new ProfileFactory(listenPodmarksUseCaseProvider, fetchPodmarksUseCaseProvider, deleteZenbevikUseCaseProvider, loadAudioUseCaseProvider, observePlayListAudiosUseCaseProvider, zenbevikRepositoryProvider, analyticsTrackerProvider, playSourceUpdateProvider, screenCacheProvider, userPreferencesProvider);
    }

    /**
     * Arguments flow by position into the ZenbevikListViewModel constructor, so adding or moving a
     * dependency means editing this list, the fields, create and get() together.
     */
    public static ZenbevikListViewModel newInstance(ListenPodmarksUseCase listenPodmarksUseCase, FetchPodmarksUseCase fetchPodmarksUseCase, DeleteZenbevikUseCase deleteZenbevikUseCase, LoadAudioUseCase loadAudioUseCase, ObservePlayListAudiosUseCase observePlayListAudiosUseCase, ZenbevikRepository zenbevikRepository, AnalyticsTracker analyticsTracker, PlaySourceUpdate playSourceUpdate, ScreenCache screenCache, UserPreferences userPreferences) {
        return new ZenbevikListViewModel(listenPodmarksUseCase, fetchPodmarksUseCase, deleteZenbevikUseCase, loadAudioUseCase, observePlayListAudiosUseCase, zenbevikRepository, analyticsTracker, playSourceUpdate, screenCache, userPreferences);
    }

    @Override
    public ZenbevikListViewModel get() {
        // Resolves the providers in the same order as newInstance's parameters. If any lookup
        // throws, the later providers are skipped and no view model is created.
        return newInstance(listenPodmarksUseCaseProvider.get(), fetchPodmarksUseCaseProvider.get(), deleteZenbevikUseCaseProvider.get(), loadAudioUseCaseProvider.get(), observePlayListAudiosUseCaseProvider.get(), zenbevikRepositoryProvider.get(), analyticsTrackerProvider.get(), playSourceUpdateProvider.get(), screenCacheProvider.get(), userPreferencesProvider.get());
    }
}
