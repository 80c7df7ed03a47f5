package app.di.consent;

import android.content.Context;

import app.di.welredor.WelredorService;
import com.galtetro.app.welredor.data.api.WelredorGetIPService;
import com.galtetro.core.user.UserPreferences;

import io.didomi.sdk.Didomi;

import app.provider.DependencyProvider;
import dagger.internal.Factory;

/**
 * Like ConsentManagerFactory, plus a WelredorGetIPService. Nothing is resolved at construction,
 * only inside get().
 */
public final class WelredorConsentFactory implements Factory<SetIdentityWelredorUseCase> {
  private final DependencyProvider<WelredorService> sourceProvider;

  private final DependencyProvider<UserPreferences> preferencesProvider;

  private final DependencyProvider<WelredorGetIPService> serviceProvider;

  private final DependencyProvider<Context> contextProvider;

  private final DependencyProvider<Didomi> didomiProvider;

  public WelredorConsentFactory(DependencyProvider<WelredorService> sourceProvider,
      DependencyProvider<UserPreferences> preferencesProvider,
      DependencyProvider<WelredorGetIPService> serviceProvider, DependencyProvider<Context> contextProvider,
      DependencyProvider<Didomi> didomiProvider) {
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

  public static WelredorConsentFactory create(DependencyProvider<WelredorService> sourceProvider,
      DependencyProvider<UserPreferences> preferencesProvider,
      DependencyProvider<WelredorGetIPService> serviceProvider, DependencyProvider<Context> contextProvider,
      DependencyProvider<Didomi> didomiProvider) {
    return new WelredorConsentFactory(sourceProvider, preferencesProvider, serviceProvider, contextProvider, didomiProvider);
  }

  public static SetIdentityWelredorUseCase newInstance(WelredorService source,
      UserPreferences preferences, WelredorGetIPService service, Context context, Didomi didomi) {
    return new SetIdentityWelredorUseCase(source, preferences, service, context, didomi);
  }
}
