package app.di.consent;

import android.content.Context;

import app.di.welredor.WelredorService;
import com.galtetro.core.user.UserPreferences;

import io.didomi.sdk.Didomi;

import javax.inject.Provider;
import dagger.internal.Factory;

/**
 * Holds providers rather than values. Every get() asks all four again, so each
 * WelredorEventUseCase receives what the providers return at that moment.
 */
public final class ConsentManagerFactory implements Factory<WelredorEventUseCase> {
  private final Provider<WelredorService> sourceProvider;

  private final Provider<UserPreferences> preferencesProvider;

  private final Provider<Context> contextProvider;

  private final Provider<Didomi> didomiProvider;

  public ConsentManagerFactory(Provider<WelredorService> sourceProvider,
      Provider<UserPreferences> preferencesProvider, Provider<Context> contextProvider,
      Provider<Didomi> didomiProvider) {
    this.sourceProvider = sourceProvider;
    this.preferencesProvider = preferencesProvider;
    this.contextProvider = contextProvider;
    this.didomiProvider = didomiProvider;
  }

  @Override
  public WelredorEventUseCase get() {
    // The providers are called left to right, once each per call. The order must match the
    // WelredorEventUseCase constructor: source, preferences, context, didomi.
    return newInstance(sourceProvider.get(), preferencesProvider.get(), contextProvider.get(), didomiProvider.get());
  }

  /**
   * Static equivalent of the constructor. No provider is called until get().
   */
  public static ConsentManagerFactory create(Provider<WelredorService> sourceProvider,
      Provider<UserPreferences> preferencesProvider, Provider<Context> contextProvider,
      Provider<Didomi> didomiProvider) {
    return new ConsentManagerFactory(sourceProvider, preferencesProvider, contextProvider, didomiProvider);
  }

  public static WelredorEventUseCase newInstance(WelredorService source,
      UserPreferences preferences, Context context, Didomi didomi) {
    return new WelredorEventUseCase(source, preferences, context, didomi);
  }
}
