/*
 * Writes dependencies into an ExploreAudiosFragment after it is created: cache, mPresenter and
 * service. Each setter touches one field, so the order of calls does not matter.
 */
package explore;

import com.galtetro.app.data.explore.api.ExploreAudiosService;

import app.data.audio.AudioSearchCache;
import app.surprise2.ExploreAudiosPresenter;


public final class ExploreAudiosMembersInjector {
  public static void injectCache(ExploreAudiosFragment instance, AudioSearchCache cache) {
    instance.cache = cache;
  }

  public static void injectPresenter(ExploreAudiosFragment instance,
      ExploreAudiosPresenter presenter) {
    instance.mPresenter = presenter;
  }

  public static void injectService(ExploreAudiosFragment instance,
      ExploreAudiosService exploreAudiosService) {
    instance.service = exploreAudiosService;
  }
}
