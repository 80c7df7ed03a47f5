/*
 * Assigns a Context to the context field of an existing AudioSearchCache.
 */
package app.data.audio;

import android.content.Context;

import dagger.MembersInjector;

public final class UserContextInjector {
  public static void injectContext(AudioSearchCache instance, Context context) {
    instance.context = context;
  }
}
