/*
 * Static setters that place use cases and a Context into fields of a BrowseTree, in the style of
 * Dagger members injectors. Each method writes one field directly and replaces any earlier value.
 * Each of the ten methods writes a different field and none reads state, so they can be called in
 * any order. Field names often differ from the types stored in them, so the mapping below is what
 * ties each use case to its field.
 */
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


public final class ActivityInjector {
  public static void injectPodcastAudiosUseCase(BrowseTree instance, PodcastAudiosUseCase podcastAudiosUseCase) {
    // A PodcastAudiosUseCase goes into audiosByPodcastCase.
    instance.audiosByPodcastCase = podcastAudiosUseCase;
  }

  public static void injectContext(BrowseTree instance, Context context) {
    // The Context is stored exactly as passed, with no conversion.
    instance.context = context;
  }

  public static void injectAudioDownloadsUseCase(BrowseTree instance, AudioDownloadsUseCase audioDownloadsUseCase) {
    instance.downloadAudiosCase = audioDownloadsUseCase;
  }

  public static void injectCloudAudioListUseCase(BrowseTree instance, CloudAudioListUseCase cloudAudioListUseCase) {
    // A CloudAudioListUseCase is stored under the name getLikedAudiosCase.
    instance.getLikedAudiosCase = cloudAudioListUseCase;
  }

  public static void injectLocalAudioListUseCase(BrowseTree instance, LocalAudioListUseCase localAudioListUseCase) {
    // A LocalAudioListUseCase is stored under the name getPendingAudiosCase.
    instance.getPendingAudiosCase = localAudioListUseCase;
  }

  public static void injectAudiosByDataSourceUseCase(BrowseTree instance,
      AudiosByDataSourceUseCase audiosByDataSourceUseCase) {
    instance.getPlaylistAudiosCase = audiosByDataSourceUseCase;
  }

  public static void injectAndroidAutoSubscriptionsUseCase(BrowseTree instance,
      AndroidAutoSubscriptionsUseCase androidAutoSubscriptionsUseCase) {
    instance.getSubscriptionsCase = androidAutoSubscriptionsUseCase;
  }

  public static void injectPlaylistsBySourceUseCase(BrowseTree instance,
      PlaylistsBySourceUseCase playlistsBySourceUseCase) {
    instance.playlistCase = playlistsBySourceUseCase;
  }

  public static void injectRadioListBySourceSingle(BrowseTree instance,
      RadioListBySourceSingle radioListBySourceSingle) {
    // The radio list use case fills radioFavouritesCase.
    instance.radioFavouritesCase = radioListBySourceSingle;
  }

  public static void injectPodcastsUseCase(BrowseTree instance, PodcastsUseCase podcastsUseCase) {
    // A PodcastsUseCase fills rankingCase.
    instance.rankingCase = podcastsUseCase;
  }
}
