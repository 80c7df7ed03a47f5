/*
 * Builds a ContextPreferencesBinding from four dependencies. The constructor and create() only
 * store the providers, so nothing is resolved until get() runs. Each get() then pulls a Context,
 * AppPreferences, UserPreferences and RetrofitFactory from the providers and passes them, in that
 * order, to newContextPreferences.
 */
package app.di.factories;

import android.content.Context;

import com.galtetro.app.api.RetrofitFactory;
import com.galtetro.app.model.AppPreferences;
import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContextPreferencesFactory implements Factory<ContextPreferencesBinding> {
  private final Provider<Context> contextProvider;

  private final Provider<AppPreferences> appPreferencesProvider;

  private final Provider<UserPreferences> userPreferencesProvider;

  private final Provider<RetrofitFactory> retrofitFactoryProvider;

  public ContextPreferencesFactory(Provider<Context> contextProvider,
      Provider<AppPreferences> appPreferencesProvider,
      Provider<UserPreferences> userPreferencesProvider,
      Provider<RetrofitFactory> retrofitFactoryProvider) {
    this.contextProvider = contextProvider;
    this.appPreferencesProvider = appPreferencesProvider;
    this.userPreferencesProvider = userPreferencesProvider;
    this.retrofitFactoryProvider = retrofitFactoryProvider;
  }

  @Override
  public ContextPreferencesBinding get() {
    // The providers are queried again on every call, in argument order, so each get() yields a new
    // binding built from whatever the providers return at that moment.
    return newContextPreferences(contextProvider.get(), appPreferencesProvider.get(), userPreferencesProvider.get(), retrofitFactoryProvider.get());
  }

  public static ContextPreferencesFactory create(Provider<Context> contextProvider,
      Provider<AppPreferences> appPreferencesProvider,
      Provider<UserPreferences> userPreferencesProvider,
      Provider<RetrofitFactory> retrofitFactoryProvider) {
    return new ContextPreferencesFactory(contextProvider, appPreferencesProvider, userPreferencesProvider, retrofitFactoryProvider);
  }

  /**
   * Builds the binding directly from already-resolved values without going through providers;
   * get() delegates here after resolving them.
   */
  public static ContextPreferencesBinding newContextPreferences(Context context,
      AppPreferences appPreferences, UserPreferences userPreferences, RetrofitFactory retrofitFactory) {
    return new ContextPreferencesBinding(context, appPreferences, userPreferences, retrofitFactory);
  }
}
