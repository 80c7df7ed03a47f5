/*
 * Writes the given Context into an AudioPlaybackUseCase's mContext field.
 */
package app.playlist2;

import android.content.Context;


public final class AudioPlaylistMembersInjector {
  public static void injectContext(AudioPlaybackUseCase instance, Context context) {
    instance.mContext = context;
  }
}
