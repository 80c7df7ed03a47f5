package app.mediabrowser2;

import android.content.Context;

import app.audio.usecase.AudioDownloadsUseCase;
import app.audio.usecase.CloudAudioListUseCase;
import app.audio.usecase.LocalAudioListUseCase;
import app.model.AndroidAutoSubscriptionsUseCase;
import app.playlist2.AudiosByDataSourceUseCase;
import app.playlist2.PlaylistsBySourceUseCase;
import app.radio.RadioListBySourceSingle;
import app.usecase2.PodcastAudiosUseCase;
import app.usecase2.PodcastsUseCase;


/**
 * Each method assigns exactly one BrowseTree field and stores null as is. Method names do not tell
 * which field: injectPlayerManager sets audiosByPodcastCase and injectDownloader sets rankingCase.
 */
public final class ActivityInjector {
  public static void injectPlayerManager(BrowseTree instance, PodcastAudiosUseCase podcastAudiosCase) {
    instance.audiosByPodcastCase = podcastAudiosCase;
  }

  public static void injectContext(BrowseTree instance, Context context) {
    instance.context = context;
  }

  public static void injectRepository(BrowseTree instance, AudioDownloadsUseCase audioDownloadsCase) {
    instance.downloadAudiosCase = audioDownloadsCase;
  }

  /**
   * The cloud list use case goes to likedAudiosCase.
   */
  public static void injectCache(BrowseTree instance, CloudAudioListUseCase cloudAudioListCase) {
    instance.getLikedAudiosCase = cloudAudioListCase;
  }

  /**
   * The local list use case goes to pendingAudiosCase.
   */
  public static void injectService(BrowseTree instance, LocalAudioListUseCase localAudioListCase) {
    instance.getPendingAudiosCase = localAudioListCase;
  }

  public static void injectPreferences(BrowseTree instance,
      AudiosByDataSourceUseCase audiosByDataSourceCase) {
    instance.getPlaylistAudiosCase = audiosByDataSourceCase;
  }

  public static void injectTracker(BrowseTree instance,
      AndroidAutoSubscriptionsUseCase androidAutoSubscriptionsCase) {
    instance.getSubscriptionsCase = androidAutoSubscriptionsCase;
  }

  public static void injectConfig(BrowseTree instance,
      PlaylistsBySourceUseCase playlistsBySourceCase) {
    instance.playlistCase = playlistsBySourceCase;
  }

  public static void injectNavigator(BrowseTree instance,
      RadioListBySourceSingle radioListBySourceCase) {
    instance.radioFavouritesCase = radioListBySourceCase;
  }

  public static void injectDownloader(BrowseTree instance, PodcastsUseCase podcastCase) {
    instance.rankingCase = podcastCase;
  }
}
