/*
 * Wires a LansaRixViewModel together from its nine dependencies for the injection framework. The
 * constructor and createFactory only store providers, and no dependency is fetched until get().
 * get() reads each provider once, in field order, and hands the values to the static create.
 * create calls the view model constructor and can be used directly when the values already exist.
 * Two different types named LansaRixRepository are involved: one imported from the lansarix
 * package and one named in full from app.di.dynamiccontent. They sit next to each other in every
 * parameter list.
 */
package app.melvemex;

import app.amplitude.events.DownloadSourceUseCase;
import app.analytics3.AnalyticsTracker;
import app.analytics3.TrackingEventHandler;
import app.analytics4.ScreenCache;
import lansarix.LansaRixRepository;
import app.usecase4.ContentStatusUseCase;

import com.galtetro.app.model.AppPreferences;
import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Supplies LansaRixViewModel, building a new one from nine providers on each get().
 */
public final class PresenterFactory implements Factory {
    private final Provider<ScreenCache> screenCacheProvider;
    /**
     * Refers to the imported lansarix.LansaRixRepository, not the app.di.dynamiccontent type of
     * the same simple name on the next field.
     */
    private final Provider<LansaRixRepository> lansaRixRepositoryProvider;
    /**
     * Spelled with its full package so it can coexist with the imported LansaRixRepository in this
     * file.
     */
    private final Provider<app.di.dynamiccontent.LansaRixRepository> dynamicContentRepositoryProvider;
    private final Provider<DownloadSourceUseCase> downloadSourceUseCaseProvider;
    private final Provider<ContentStatusUseCase> contentStatusUseCaseProvider;
    private final Provider<TrackingEventHandler> trackingEventHandlerProvider;
    private final Provider<AnalyticsTracker> analyticsTrackerProvider;
    private final Provider<UserPreferences> userPreferencesProvider;
    private final Provider<AppPreferences> appPreferencesProvider;

    /**
     * Each argument is stored unchanged, and the constructor calls get() on no provider, so
     * creating the factory fetches nothing.
     */
    public PresenterFactory(Provider<ScreenCache> screenCacheProvider,
                            Provider<LansaRixRepository> lansaRixRepositoryProvider,
                            Provider<app.di.dynamiccontent.LansaRixRepository> dynamicContentRepositoryProvider,
                            Provider<DownloadSourceUseCase> downloadSourceUseCaseProvider,
                            Provider<ContentStatusUseCase> contentStatusUseCaseProvider,
                            Provider<TrackingEventHandler> trackingEventHandlerProvider,
                            Provider<AnalyticsTracker> analyticsTrackerProvider,
                            Provider<UserPreferences> userPreferencesProvider,
                            Provider<AppPreferences> appPreferencesProvider) {
        this.screenCacheProvider = screenCacheProvider;
        this.lansaRixRepositoryProvider = lansaRixRepositoryProvider;
        this.dynamicContentRepositoryProvider = dynamicContentRepositoryProvider;
        this.downloadSourceUseCaseProvider = downloadSourceUseCaseProvider;
        this.contentStatusUseCaseProvider = contentStatusUseCaseProvider;
        this.trackingEventHandlerProvider = trackingEventHandlerProvider;
        this.analyticsTrackerProvider = analyticsTrackerProvider;
        this.userPreferencesProvider = userPreferencesProvider;
        this.appPreferencesProvider = appPreferencesProvider;
    }

    /**
     * Same as calling the constructor; it offers a static entry point taking the same nine
     * providers in the same order.
     */
    public static PresenterFactory createFactory(Provider<ScreenCache> screenCacheProvider,
                                                 Provider<LansaRixRepository> lansaRixRepositoryProvider,
                                                 Provider<app.di.dynamiccontent.LansaRixRepository> dynamicContentRepositoryProvider,
                                                 Provider<DownloadSourceUseCase> downloadSourceUseCaseProvider,
                                                 Provider<ContentStatusUseCase> contentStatusUseCaseProvider,
                                                 Provider<TrackingEventHandler> trackingEventHandlerProvider,
                                                 Provider<AnalyticsTracker> analyticsTrackerProvider,
                                                 Provider<UserPreferences> userPreferencesProvider,
                                                 Provider<AppPreferences> appPreferencesProvider) {
        return new PresenterFactory(screenCacheProvider,
                lansaRixRepositoryProvider,
                dynamicContentRepositoryProvider,
                downloadSourceUseCaseProvider,
                contentStatusUseCaseProvider,
                trackingEventHandlerProvider,
                analyticsTrackerProvider,
                userPreferencesProvider,
                appPreferencesProvider);
    }

    /**
     * Parameters bind by position. Keep this order in step with both the constructor fields and
     * get().
     */
    public static LansaRixViewModel create(ScreenCache screenCache, LansaRixRepository lansaRixRepository,
                                              app.di.dynamiccontent.LansaRixRepository dynamicContentRepository, DownloadSourceUseCase downloadSourceUseCase,
                                              ContentStatusUseCase contentStatusUseCase, TrackingEventHandler trackingEventHandler,
                                              AnalyticsTracker tracker, UserPreferences userPreferences,
                                              AppPreferences appPreferences) {
        // The nine values are passed straight through in the same order, so the view model
        // receives exactly what get() or a direct caller supplied.
        return new LansaRixViewModel(screenCache, lansaRixRepository, dynamicContentRepository, downloadSourceUseCase,
                contentStatusUseCase, trackingEventHandler,
                tracker, userPreferences,
                appPreferences);
    }

    @Override
    public LansaRixViewModel get() {
        // Providers are read in the order of create's parameters, from screen cache to app
        // preferences. A provider that throws stops the chain, so no view model is built and any
        // values already fetched are discarded.
        return create(screenCacheProvider.get(),
                lansaRixRepositoryProvider.get(),
                dynamicContentRepositoryProvider.get(),
                downloadSourceUseCaseProvider.get(),
                contentStatusUseCaseProvider.get(),
                trackingEventHandlerProvider.get(),
                analyticsTrackerProvider.get(),
                userPreferencesProvider.get(),
                appPreferencesProvider.get());
    }
}
