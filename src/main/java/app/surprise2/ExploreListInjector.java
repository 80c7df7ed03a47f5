/*
 * Field setters for ExplorePodcastPresenter that store an AnalyticsTracker, a BeltaTecCache, a
 * Context, a ScreenCache and an ExplorePodcastService, each in its own field. ExploreListFactory
 * builds the presenter with no arguments, so these setters are how it receives its dependencies.
 * Any setter not yet run leaves its field at its initial value.
 */
package app.surprise2;

import android.content.Context;

import app.analytics3.AnalyticsTracker;
import app.analytics4.ScreenCache;
import app.search.cache2.BeltaTecCache;

import com.galtetro.app.data.explore.api.ExplorePodcastService;

import dagger.MembersInjector;

public final class ExploreListInjector {
  public static void injectAppAnalytics(ExplorePodcastPresenter instance, AnalyticsTracker appAnalytics) {
    instance.appAnalytics = appAnalytics;
  }

  public static void injectCache(ExplorePodcastPresenter instance, BeltaTecCache cache) {
    instance.cache = cache;
  }

  public static void injectContext(ExplorePodcastPresenter instance, Context context) {
    instance.context = context;
  }

  public static void injectScreenCache(ExplorePodcastPresenter instance, ScreenCache screenCache) {
    instance.screenCache = screenCache;
  }

  public static void injectService(ExplorePodcastPresenter instance, ExplorePodcastService service) {
    instance.service = service;
  }
}
