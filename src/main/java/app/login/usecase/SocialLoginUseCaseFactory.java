/*
 * Supplies SocialLoginUseCase through Dagger by constructor injection. The factory holds one
 * provider per dependency, and on each get() it pulls a value from every provider and passes all
 * five to the SocialLoginUseCase constructor. createFactory() builds the factory itself, while
 * create() builds a use case from values already in hand, bypassing the providers.
 */
package app.login.usecase;

import android.content.Context;

import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import app.analytics3.AnalyticsTracker;
import app.login2.LoginRepository;
import javax.inject.Provider;
import app.di.sessions.RefreshTokenUseCase;

public final class SocialLoginUseCaseFactory implements Factory {
    /**
     * The five providers are kept in the same order as the SocialLoginUseCase constructor
     * parameters, and get() forwards them in that order.
     */
    private final Provider<Context> contextProvider;
    private final Provider<LoginRepository> loginRepositoryProvider;
    private final Provider<AnalyticsTracker> analyticsTrackerProvider;
    private final Provider<UserPreferences> userPreferencesProvider;
    private final Provider<RefreshTokenUseCase> refreshTokenUseCaseProvider;

    public SocialLoginUseCaseFactory(Provider<Context> contextProvider, Provider<LoginRepository> loginRepositoryProvider, Provider<AnalyticsTracker> analyticsTrackerProvider, Provider<UserPreferences> userPreferencesProvider, Provider<RefreshTokenUseCase> refreshTokenUseCaseProvider) {
        this.contextProvider = contextProvider;
        this.loginRepositoryProvider = loginRepositoryProvider;
        this.analyticsTrackerProvider = analyticsTrackerProvider;
        this.userPreferencesProvider = userPreferencesProvider;
        this.refreshTokenUseCaseProvider = refreshTokenUseCaseProvider;
    }

    public static SocialLoginUseCaseFactory createFactory(Provider<Context> contextProvider, Provider<LoginRepository> loginRepositoryProvider, Provider<AnalyticsTracker> analyticsTrackerProvider, Provider<UserPreferences> userPreferencesProvider, Provider<RefreshTokenUseCase> refreshTokenUseCaseProvider) {
        return new SocialLoginUseCaseFactory(contextProvider, loginRepositoryProvider, analyticsTrackerProvider, userPreferencesProvider, refreshTokenUseCaseProvider);
    }

    public static SocialLoginUseCase create(Context context, LoginRepository loginRepository, AnalyticsTracker analyticsTracker, UserPreferences userPreferences, RefreshTokenUseCase refreshTokenUseCase) {
        return new SocialLoginUseCase(context, loginRepository, analyticsTracker, userPreferences, refreshTokenUseCase);
    }

    @Override
    public SocialLoginUseCase get() {
        // Every provider is queried on each call, so whether use cases share a dependency depends
        // on that provider's scope. An exception from any provider stops construction.
        return create(contextProvider.get(), loginRepositoryProvider.get(), analyticsTrackerProvider.get(), userPreferencesProvider.get(), refreshTokenUseCaseProvider.get());
    }

}
