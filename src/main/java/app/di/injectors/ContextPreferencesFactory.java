/*
 * Builds FeaturedRecommendRepository objects in two steps: newInstance runs the constructor with a
 * Context, then get() passes the new object to PreferencesMembersInjector to fill its mUserPrefs
 * field.
 */
package app.di.injectors;

import android.content.Context;

import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContextPreferencesFactory implements Factory {
  private final Provider<Context> contextProvider;

  private final Provider<UserPreferences> preferencesProvider;

  public ContextPreferencesFactory(Provider<Context> contextProvider,
      Provider<UserPreferences> preferencesProvider) {
    this.contextProvider = contextProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public FeaturedRecommendRepository get() {
    // Construction must come first because the injector writes into this instance; calling
    // newInstance alone leaves mUserPrefs unset by this code.
    FeaturedRecommendRepository instance = newInstance(contextProvider.get());
    PreferencesMembersInjector.injectPreferences(instance, preferencesProvider.get());
    return instance;
  }

  public static ContextPreferencesFactory create(Provider<Context> contextProvider,
      Provider<UserPreferences> preferencesProvider) {
    return new ContextPreferencesFactory(contextProvider, preferencesProvider);
  }

  public static FeaturedRecommendRepository newInstance(Context context) {
    return new FeaturedRecommendRepository(context);
  }
}
