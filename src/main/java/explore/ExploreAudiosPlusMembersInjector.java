package explore;

import android.content.Context;

import com.galtetro.app.data.explore.api.ExploreAudiosPlusService;

import app.cache.AudioCacheSource;
import app.surprise2.ExploreAudiosPlusPresenter;


public final class ExploreAudiosPlusMembersInjector {
  /**
   * injectNavigator sets presenter, and injectDownloads sets the AudioCacheSource cache field; the
   * method names do not name the fields they write.
   */
  public static void injectNavigator(ExplorePlusAudiosFragment instance,
      ExploreAudiosPlusPresenter presenter) {
    instance.mPresenter = presenter;
  }

  public static void injectService(ExplorePlusAudiosFragment instance,
      ExploreAudiosPlusService exploreAudiosPlusService) {
    instance.service = exploreAudiosPlusService;
  }

  /**
   * appContext is stored exactly as given, with no null check.
   */
  public static void injectContext(ExplorePlusAudiosFragment instance, Context appContext) {
    instance.appContext = appContext;
  }

  public static void injectDownloads(ExplorePlusAudiosFragment instance, AudioCacheSource cache) {
    instance.cache = cache;
  }
}
