/*
 * Builds PostRepository instances for the injection container by passing each a Context taken from
 * the provider at call time.
 */
package app.community.data;

import android.content.Context;
import javax.inject.Provider;

public final class PodcastPresenterFactory implements dagger.internal.Factory<PostRepository> {
  private final Provider<Context> contextProvider;

  public PodcastPresenterFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PostRepository get() {
    return newInstance(contextProvider.get());
  }

  public static PostRepository newInstance(Context context) {
    return new PostRepository(context);
  }
}
