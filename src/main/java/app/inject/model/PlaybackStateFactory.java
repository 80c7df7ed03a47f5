/*
 * Supplies PodcastPresenter objects through Dagger's Factory, building each one with the
 * no-argument constructor.
 */
package app.inject.model;

import dagger.internal.Factory;

public final class PlaybackStateFactory implements Factory<PodcastPresenter> {
    @Override
    public PodcastPresenter get() {
        return create();
    }

    public static PodcastPresenter create() {
        return new PodcastPresenter();
    }
}
