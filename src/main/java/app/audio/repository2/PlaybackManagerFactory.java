/*
 * Supplies a fully wired repository from six providers on each get(). The static create only
 * stores the providers, and newInstance returns a bare object with no dependency set. get() reads
 * each provider once per call and hands the results to PlaybackManagerMembersInjector, so whether
 * dependencies are shared between built objects depends only on those providers.
 */
package app.audio.repository2;

import android.content.Context;

import app.data.podcast.PodcastRepository;
import app.playback3.PlayerManager;

import com.galtetro.app.data.audio.api.AudioService;
import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds the AudioRepository of this package with its no-argument constructor, then fills its
 * fields through PlaybackManagerMembersInjector. The audioRepositoryProvider supplies
 * app.audio.AudioRepository, which is a different type from the one being built.
 */
public final class PlaybackManagerFactory implements Factory<AudioRepository> {
  /**
   * Its value ends up in the mCloud field of the built object.
   */
  private final Provider<AudioService> audioServiceProvider;

  /**
   * Its value ends up in the mCache field of the built object, not in a field named after the
   * type.
   */
  private final Provider<app.audio.AudioRepository> audioRepositoryProvider;

  private final Provider<Context> contextProvider;

  private final Provider<UserPreferences> userPreferencesProvider;

  private final Provider<PlayerManager> playerManagerProvider;

  /**
   * Its value ends up in the downloadManager field of the built object.
   */
  private final Provider<PodcastRepository> podcastRepositoryProvider;

  public PlaybackManagerFactory(Provider<AudioService> audioServiceProvider,
      Provider<app.audio.AudioRepository> audioRepositoryProvider, Provider<Context> contextProvider,
      Provider<UserPreferences> userPreferencesProvider, Provider<PlayerManager> playerManagerProvider,
      Provider<PodcastRepository> podcastRepositoryProvider) {
    this.audioServiceProvider = audioServiceProvider;
    this.audioRepositoryProvider = audioRepositoryProvider;
    this.contextProvider = contextProvider;
    this.userPreferencesProvider = userPreferencesProvider;
    this.playerManagerProvider = playerManagerProvider;
    this.podcastRepositoryProvider = podcastRepositoryProvider;
  }

  public static PlaybackManagerFactory create(Provider<AudioService> audioServiceProvider,
      Provider<app.audio.AudioRepository> audioRepositoryProvider, Provider<Context> contextProvider,
      Provider<UserPreferences> userPreferencesProvider, Provider<PlayerManager> playerManagerProvider,
      Provider<PodcastRepository> podcastRepositoryProvider) {
    return new PlaybackManagerFactory(audioServiceProvider, audioRepositoryProvider, contextProvider, userPreferencesProvider, playerManagerProvider, podcastRepositoryProvider);
  }

  /**
   * Returns an object with none of the six dependencies set; only get() fills them.
   */
  public static AudioRepository newInstance() {
    return new AudioRepository();
  }

  @Override
  public AudioRepository get() {
    // The injector calls run only after the constructor returns, so the no-argument constructor
    // cannot use any of these dependencies.
    AudioRepository instance = newInstance();
    PlaybackManagerMembersInjector.injectAudioService(instance, audioServiceProvider.get());
    PlaybackManagerMembersInjector.injectAudioRepository(instance, audioRepositoryProvider.get());
    PlaybackManagerMembersInjector.injectContext(instance, contextProvider.get());
    PlaybackManagerMembersInjector.injectUserPreferences(instance, userPreferencesProvider.get());
    PlaybackManagerMembersInjector.injectPlayerManager(instance, playerManagerProvider.get());
    PlaybackManagerMembersInjector.injectPodcastRepository(instance, podcastRepositoryProvider.get());
    return instance;
  }
}
