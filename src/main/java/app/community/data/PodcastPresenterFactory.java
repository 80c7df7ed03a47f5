package app.community.data;

import android.content.Context;

/**
 * Builds a new PostRepository on every call.
 */
public final class PodcastPresenterFactory implements dagger.internal.Factory {
  public static PostRepository newInstance(Context context) {
    return new PostRepository(context);
  }
}
