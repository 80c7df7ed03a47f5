package app.di.factories;

import android.content.Context;

import com.galtetro.app.api.RetrofitFactory;
import com.galtetro.app.model.AppPreferences;
import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import mt.a_2;

/**
 * Builds a ContextPreferencesBinding from four separately injected sources.
 */
public final class ContextPreferencesFactory implements Factory<ContextPreferencesBinding> {
  private final a_2<Context> contextProvider;

  private final a_2<AppPreferences> appPreferencesProvider;

  private final a_2<UserPreferences> userPreferencesProvider;

  private final a_2<RetrofitFactory> retrofitFactoryProvider;

  public ContextPreferencesFactory(a_2<Context> contextProvider,
      a_2<AppPreferences> appPreferencesProvider,
      a_2<UserPreferences> userPreferencesProvider,
      a_2<RetrofitFactory> retrofitFactoryProvider) {
    this.contextProvider = contextProvider;
    this.appPreferencesProvider = appPreferencesProvider;
    this.userPreferencesProvider = userPreferencesProvider;
    this.retrofitFactoryProvider = retrofitFactoryProvider;
  }

  @Override
  public ContextPreferencesBinding get() {
    // Java evaluates arguments left to right, so the sources are read in the constructor's order:
    // context, app preferences, user preferences, Retrofit factory. Every call builds a new
    // binding.
    return newContextPreferences(contextProvider.get(), appPreferencesProvider.get(), userPreferencesProvider.get(), retrofitFactoryProvider.get());
  }

  public static ContextPreferencesFactory create(a_2<Context> contextProvider,
      a_2<AppPreferences> appPreferencesProvider,
      a_2<UserPreferences> userPreferencesProvider,
      a_2<RetrofitFactory> retrofitFactoryProvider) {
    return new ContextPreferencesFactory(contextProvider, appPreferencesProvider, userPreferencesProvider, retrofitFactoryProvider);
  }

  /**
   * Arguments are passed positionally, so any reordering here must match the
   * ContextPreferencesBinding constructor exactly.
   */
  public static ContextPreferencesBinding newContextPreferences(Context context,
      AppPreferences appPreferences, UserPreferences userPreferences, RetrofitFactory retrofitFactory) {
    return new ContextPreferencesBinding(context, appPreferences, userPreferences, retrofitFactory);
  }
}
