/*
 * Supplies the Podcast held by a PodcastHolder, reading it via getPodcast at every get call.
 */
package app.di2;

import com.galtetro.app.model.Podcast;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PodcastFactory implements Factory<Podcast> {
  private final PodcastHolder requestHolder;

  public PodcastFactory(PodcastHolder requestHolder) {
    this.requestHolder = requestHolder;
  }

  @Override
  public Podcast get() {
    return providePodcast(requestHolder);
  }

  public static PodcastFactory create(PodcastHolder requestHolder) {
    return new PodcastFactory(requestHolder);
  }

  /**
   * If getPodcast returns null, checkNotNullFromProvides throws NullPointerException rather than
   * passing null on.
   */
  public static Podcast providePodcast(PodcastHolder instance) {
    return Preconditions.checkNotNullFromProvides(instance.getPodcast());
  }
}
