/*
 * Static setters that copy each dependency into a field of this package's AudioRepository;
 * PlaybackManagerFactory calls each one once right after construction. Several field names differ
 * from the parameter types: app.audio.AudioRepository goes to mCache, AudioService to mCloud and
 * PodcastRepository to downloadManager. A later call replaces the earlier value.
 */
package app.audio.repository2;

import android.content.Context;

import app.data.podcast.PodcastRepository;
import app.playback3.PlayerManager;

import com.galtetro.app.data.audio.api.AudioService;
import com.galtetro.core.user.UserPreferences;


public final class PlaybackManagerMembersInjector {
  public static void injectContext(AudioRepository instance, Context context) {
    instance.context = context;
  }

  public static void injectAudioRepository(AudioRepository instance,
      app.audio.AudioRepository audioRepository) {
    instance.mCache = audioRepository;
  }

  public static void injectAudioService(AudioRepository instance, AudioService audioService) {
    instance.mCloud = audioService;
  }

  public static void injectPlayerManager(AudioRepository instance, PlayerManager playerManager) {
    instance.playerManager = playerManager;
  }

  public static void injectPodcastRepository(AudioRepository instance, PodcastRepository podcastRepository) {
    instance.downloadManager = podcastRepository;
  }

  public static void injectUserPreferences(AudioRepository instance,
      UserPreferences userPreferences) {
    instance.userPreferences = userPreferences;
  }
}
