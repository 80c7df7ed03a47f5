/*
 * Assigns a Context to the context field of an existing LocalAudioDataSource.
 */
package app.data.audio;

import android.content.Context;

import dagger.MembersInjector;

public final class ProfileContextInjector {
  public static void injectContext(LocalAudioDataSource instance, Context context) {
    instance.context = context;
  }
}
