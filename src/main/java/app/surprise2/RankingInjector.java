/*
 * Field setters for PodcastRankingPresenter that store a PodcastRankingRepository as its cache,
 * plus a ScreenCache, a PodcastRankingService and a Context. RankingModuleFactory builds the
 * presenter with no arguments, so these setters supply its dependencies. Each setter touches only
 * its own field.
 */
package app.surprise2;

import android.content.Context;

import app.analytics4.ScreenCache;
import app.di.injectors.PodcastRankingRepository;

import com.galtetro.app.data.podcast.api.PodcastRankingService;

import dagger.MembersInjector;

public final class RankingInjector {
  public static void injectCache(PodcastRankingPresenter instance, PodcastRankingRepository cache) {
    instance.cache = cache;
  }

  public static void injectScreenCache(PodcastRankingPresenter instance, ScreenCache screenCache) {
    instance.screenCache = screenCache;
  }

  public static void injectService(PodcastRankingPresenter instance,
      PodcastRankingService service) {
    instance.service = service;
  }

  public static void injectContext(PodcastRankingPresenter instance, Context context) {
    instance.context = context;
  }
}
