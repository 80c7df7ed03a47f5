/*
 * Builds DownloadCleaner objects: get creates a bare instance with the no-argument constructor,
 * then fills its context, userPreferences and appPreferences fields through
 * PreferencesMembersInjector. Each Provider is asked once per call.
 */
package app.download;

import android.content.Context;

import com.galtetro.app.model.AppPreferences;
import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PreferencesFactory implements Factory<DownloadCleaner> {
  private final Provider<Context> contextProvider;

  private final Provider<UserPreferences> userPreferencesProvider;

  private final Provider<AppPreferences> appPreferencesProvider;

  public PreferencesFactory(Provider<Context> contextProvider,
      Provider<UserPreferences> userPreferencesProvider,
      Provider<AppPreferences> appPreferencesProvider) {
    this.contextProvider = contextProvider;
    this.userPreferencesProvider = userPreferencesProvider;
    this.appPreferencesProvider = appPreferencesProvider;
  }

  @Override
  public DownloadCleaner get() {
    // Each call yields a new DownloadCleaner whose fields stay null until the three inject calls
    // below run, so any caller that uses newInstance directly has to inject them itself.
    DownloadCleaner instance = newInstance();
    PreferencesMembersInjector.injectContext(instance, contextProvider.get());
    PreferencesMembersInjector.injectUserPreferences(instance, userPreferencesProvider.get());
    PreferencesMembersInjector.injectAppPreferences(instance, appPreferencesProvider.get());
    return instance;
  }

  /**
   * Only wraps the three providers; nothing is resolved until get runs.
   */
  public static PreferencesFactory create(Provider<Context> contextProvider,
      Provider<UserPreferences> userPreferencesProvider,
      Provider<AppPreferences> appPreferencesProvider) {
    return new PreferencesFactory(contextProvider, userPreferencesProvider, appPreferencesProvider);
  }

  public static DownloadCleaner newInstance() {
    return new DownloadCleaner();
  }
}
