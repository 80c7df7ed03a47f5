/*
 * Sets DownloadCacheManager's package-visible eventBus and downloadStateStore fields; the manager
 * requests this through the app component whenever either field is still null.
 */
package app.download3;

import app.audio.usecase.ManualDownloadsEnabledUseCase;
import listen.events.StoreEventCase;


public final class DownloadCacheMembersInjector {
  public static void injectDownloadStateStore(DownloadCacheManager instance,
      ManualDownloadsEnabledUseCase downloadStateStore) {
    instance.downloadStateStore = downloadStateStore;
  }

  public static void injectEventBus(DownloadCacheManager instance, StoreEventCase eventBus) {
    instance.eventBus = eventBus;
  }
}
