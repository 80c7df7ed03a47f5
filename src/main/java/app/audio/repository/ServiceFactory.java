/*
 * Supplies a new AudioHistoryRepository from its no-argument constructor on each get, holding no
 * providers or state.
 */
package app.audio.repository;

import dagger.internal.Factory;

public final class ServiceFactory implements Factory<AudioHistoryRepository> {
    @Override
    public AudioHistoryRepository get() {
        return newInstance();
    }

    public static AudioHistoryRepository newInstance() {
        return new AudioHistoryRepository();
    }
}
