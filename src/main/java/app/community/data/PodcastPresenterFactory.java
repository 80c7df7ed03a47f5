package app.community.data;

import android.content.Context;

/**
 * Builds a new PostRepository on every call.
 */
public final class PodcastPresenterFactory implements dagger.internal.c_2 {
  public static PostRepository newInstance(Context context) {
    return new PostRepository(context);
  }
}
