/*
 * Fills four fields of an ExplorePlusAudiosFragment after it is created: mPresenter, service,
 * appContext and cache. Each setter writes only its own field and overwrites any value already
 * there, so the setters can run in any order and a repeated call replaces the earlier dependency.
 */
package explore;

import android.content.Context;

import com.galtetro.app.data.explore.api.ExploreAudiosPlusService;

import app.cache.AudioCacheSource;
import app.surprise2.ExploreAudiosPlusPresenter;


public final class ExploreAudiosPlusMembersInjector {
  public static void injectPresenter(ExplorePlusAudiosFragment instance,
      ExploreAudiosPlusPresenter presenter) {
    instance.mPresenter = presenter;
  }

  public static void injectService(ExplorePlusAudiosFragment instance,
      ExploreAudiosPlusService exploreAudiosPlusService) {
    instance.service = exploreAudiosPlusService;
  }

  public static void injectContext(ExplorePlusAudiosFragment instance, Context appContext) {
    instance.appContext = appContext;
  }

  public static void injectCache(ExplorePlusAudiosFragment instance, AudioCacheSource cache) {
    instance.cache = cache;
  }
}
