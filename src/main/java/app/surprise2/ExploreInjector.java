/*
 * Field setters for ExploreAudiosPresenter that store its analytics tracker, its Context and its
 * current-screen cache. Each writes a single field, so they can run in any order, and skipping one
 * leaves only that field untouched.
 */
package app.surprise2;

import android.content.Context;

import app.analytics3.AnalyticsTracker;
import app.analytics4.ScreenCache;

import dagger.MembersInjector;

public final class ExploreInjector {
  public static void injectAppAnalytics(ExploreAudiosPresenter instance, AnalyticsTracker appAnalytics) {
    instance.appAnalytics = appAnalytics;
  }

  public static void injectContext(ExploreAudiosPresenter instance, Context context) {
    instance.context = context;
  }

  public static void injectCurrentScreenCache(ExploreAudiosPresenter instance, ScreenCache currentScreenCache) {
    instance.currentScreenCache = currentScreenCache;
  }
}
