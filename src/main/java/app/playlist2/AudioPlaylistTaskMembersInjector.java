/*
 * Static setters for AudioPlaylistTask's three @Inject fields; globalHelper and repository must
 * both be set before createObservable runs, since it calls each of them.
 */
package app.playlist2;

import android.content.Context;

import app.audio.repository3.AudioPlaylistRepository;

import app.analytics3.FacebookAnalytics;


public final class AudioPlaylistTaskMembersInjector {
  public static void injectGlobalHelper(AudioPlaylistTask instance,
      FacebookAnalytics globalHelper) {
    instance.globalHelper = globalHelper;
  }

  public static void injectContext(AudioPlaylistTask instance, Context context) {
    instance.context = context;
  }

  public static void injectRepository(AudioPlaylistTask instance,
      AudioPlaylistRepository repository) {
    instance.repository = repository;
  }
}
