/*
 * Builds DorvoTorPopup from four dependencies: user preferences, an analytics tracker, app
 * preferences and a Context. Each is held as a Provider and resolved only when get() runs, so each
 * popup receives what the providers return at that moment. newInstance holds the constructor call
 * that get() delegates to.
 */
package app.premium.domain;

import android.content.Context;

import app.analytics3.AnalyticsTracker;
import com.galtetro.app.model.AppPreferences;
import com.galtetro.core.user.UserPreferences;

import javax.inject.Provider;
import dagger.internal.Factory;

public final class DorvoTorPopupFactory implements Factory<DorvoTorPopup> {
  private final Provider<UserPreferences> preferencesProvider;

  private final Provider<AnalyticsTracker> analyticsTrackerProvider;

  /**
   * AppPreferences and UserPreferences are separate types that take the third and first
   * constructor slots, not adjacent ones.
   */
  private final Provider<AppPreferences> appPreferencesProvider;

  private final Provider<Context> contextProvider;

  public DorvoTorPopupFactory(Provider<UserPreferences> preferencesProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider, Provider<AppPreferences> appPreferencesProvider,
      Provider<Context> contextProvider) {
    this.preferencesProvider = preferencesProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
    this.appPreferencesProvider = appPreferencesProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public DorvoTorPopup get() {
    // Provider calls happen left to right, so a failure in the user-preferences provider stops the
    // other three from being called.
    return newInstance(preferencesProvider.get(), analyticsTrackerProvider.get(), appPreferencesProvider.get(), contextProvider.get());
  }

  public static DorvoTorPopupFactory create(Provider<UserPreferences> preferencesProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider, Provider<AppPreferences> appPreferencesProvider,
      Provider<Context> contextProvider) {
    return new DorvoTorPopupFactory(preferencesProvider, analyticsTrackerProvider, appPreferencesProvider, contextProvider);
  }

  public static DorvoTorPopup newInstance(UserPreferences preferences, AnalyticsTracker analyticsTracker,
      AppPreferences appPreferences, Context context) {
    return new DorvoTorPopup(preferences, analyticsTracker, appPreferences, context);
  }
}
