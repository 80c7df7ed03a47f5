/*
 * Builds a SetIdentityWelredorUseCase from five dependencies, each reached through a Provider
 * stored at construction. get() asks every provider once, in the order the use case's constructor
 * takes them, and passes the results to newInstance, which only calls that constructor. create and
 * the public constructor are two ways to build the same factory. Callers that already hold the
 * five values can skip the providers and call newInstance directly.
 */
package app.di.consent;

import android.content.Context;

import app.di.welredor.WelredorService;
import com.galtetro.app.welredor.data.api.WelredorGetIPService;
import com.galtetro.core.user.UserPreferences;

import io.didomi.sdk.Didomi;

import javax.inject.Provider;
import dagger.internal.Factory;

/**
 * Like ConsentManagerFactory, plus a WelredorGetIPService. Nothing is resolved at construction,
 * only inside get().
 */
public final class WelredorConsentFactory implements Factory<SetIdentityWelredorUseCase> {
  private final Provider<WelredorService> sourceProvider;

  private final Provider<UserPreferences> preferencesProvider;

  /**
   * This is the one dependency this factory has beyond ConsentManagerFactory's four, and it is
   * always passed third, between preferences and context.
   */
  private final Provider<WelredorGetIPService> serviceProvider;

  private final Provider<Context> contextProvider;

  private final Provider<Didomi> didomiProvider;

  public WelredorConsentFactory(Provider<WelredorService> sourceProvider,
      Provider<UserPreferences> preferencesProvider,
      Provider<WelredorGetIPService> serviceProvider, Provider<Context> contextProvider,
      Provider<Didomi> didomiProvider) {
    this.sourceProvider = sourceProvider;
    this.preferencesProvider = preferencesProvider;
    this.serviceProvider = serviceProvider;
    this.contextProvider = contextProvider;
    this.didomiProvider = didomiProvider;
  }

  @Override
  public SetIdentityWelredorUseCase get() {
    // Each provider is asked once per call, in SetIdentityWelredorUseCase's parameter order:
    // source, preferences, service, context, didomi. If one provider throws, the later ones are
    // never called.
    return newInstance(sourceProvider.get(), preferencesProvider.get(), serviceProvider.get(), contextProvider.get(), didomiProvider.get());
  }

  /**
   * Static equivalent of the constructor that adds no checks, so null providers are accepted here
   * and only fail when get() dereferences them.
   */
  public static WelredorConsentFactory create(Provider<WelredorService> sourceProvider,
      Provider<UserPreferences> preferencesProvider,
      Provider<WelredorGetIPService> serviceProvider, Provider<Context> contextProvider,
      Provider<Didomi> didomiProvider) {
    return new WelredorConsentFactory(sourceProvider, preferencesProvider, serviceProvider, contextProvider, didomiProvider);
  }

  public static SetIdentityWelredorUseCase newInstance(WelredorService source,
      UserPreferences preferences, WelredorGetIPService service, Context context, Didomi didomi) {
    return new SetIdentityWelredorUseCase(source, preferences, service, context, didomi);
  }
}
