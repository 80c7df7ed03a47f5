package app.premium.domain;

import android.content.Context;

import app.analytics3.AnalyticsTracker;
import com.galtetro.app.model.AppPreferences;
import com.galtetro.core.user.UserPreferences;

import app.provider.DependencyProvider;
import dagger.internal.Factory;

/**
 * Four dependencies, all fetched anew on each get(). The factory keeps only the providers.
 */
public final class DorvoTorPopupFactory implements Factory<DorvoTorPopup> {
  private final DependencyProvider<UserPreferences> preferencesProvider;

  private final DependencyProvider<AnalyticsTracker> analyticsTrackerProvider;

  private final DependencyProvider<AppPreferences> appPreferencesProvider;

  private final DependencyProvider<Context> contextProvider;

  public DorvoTorPopupFactory(DependencyProvider<UserPreferences> preferencesProvider,
      DependencyProvider<AnalyticsTracker> analyticsTrackerProvider, DependencyProvider<AppPreferences> appPreferencesProvider,
      DependencyProvider<Context> contextProvider) {
    this.preferencesProvider = preferencesProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
    this.appPreferencesProvider = appPreferencesProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public DorvoTorPopup get() {
    // The order is user preferences, analytics tracker, app preferences, context. All four types
    // differ, so the compiler rejects any misordering.
    return newInstance(preferencesProvider.get(), analyticsTrackerProvider.get(), appPreferencesProvider.get(), contextProvider.get());
  }

  public static DorvoTorPopupFactory create(DependencyProvider<UserPreferences> preferencesProvider,
      DependencyProvider<AnalyticsTracker> analyticsTrackerProvider, DependencyProvider<AppPreferences> appPreferencesProvider,
      DependencyProvider<Context> contextProvider) {
    return new DorvoTorPopupFactory(preferencesProvider, analyticsTrackerProvider, appPreferencesProvider, contextProvider);
  }

  /**
   * For callers holding ready instances. No provider is involved and null values are not rejected.
   */
  public static DorvoTorPopup newInstance(UserPreferences preferences, AnalyticsTracker analyticsTracker,
      AppPreferences appPreferences, Context context) {
    return new DorvoTorPopup(preferences, analyticsTracker, appPreferences, context);
  }
}
