/*
 * Supplies a new PlaylistRepository from its no-argument constructor on every get, keeping no
 * state of its own.
 */
package app.audio.repository;

import dagger.internal.Factory;

public final class PlayListFactory implements Factory<PlaylistRepository> {
    @Override
    public PlaylistRepository get() {
        return newInstance();
    }

    public static PlaylistRepository newInstance() {
        return new PlaylistRepository();
    }
}
