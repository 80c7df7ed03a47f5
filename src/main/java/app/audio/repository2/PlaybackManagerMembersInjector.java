package app.audio.repository2;

import android.content.Context;

import app.data.podcast.PodcastRepository;
import app.playback3.PlayerManager;

import com.galtetro.app.data.audio.api.AudioService;
import com.galtetro.core.user.UserPreferences;


/**
 * Writes directly into the fields of this package's AudioRepository. The app.audio.AudioRepository
 * parameter goes into cache and the AudioService goes into cloud.
 */
public final class PlaybackManagerMembersInjector {
  public static void injectContext(AudioRepository instance, Context context) {
    instance.context = context;
  }

  public static void injectNetworkService(AudioRepository instance,
      app.audio.AudioRepository networkService) {
    instance.mCache = networkService;
  }

  public static void injectAudioService(AudioRepository instance, AudioService audioService) {
    instance.mCloud = audioService;
  }

  public static void injectSessionHelper(AudioRepository instance, PlayerManager sessionHelper) {
    instance.playerManager = sessionHelper;
  }

  public static void injectEventBus(AudioRepository instance, PodcastRepository eventBus) {
    instance.downloadManager = eventBus;
  }

  public static void injectUserPreferences(AudioRepository instance,
      UserPreferences userPreferences) {
    instance.userPreferences = userPreferences;
  }
}
