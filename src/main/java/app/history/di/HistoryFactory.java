package app.history.di;

import dagger.internal.Factory;

import app.storage.AudioStorage;

/**
 * Factory for creating {@link CacheRepositoryImpl} instances
 */
public final class HistoryFactory implements Factory {

    private final mt.a_2<AudioStorage> sourceProvider;

    public HistoryFactory(mt.a_2<AudioStorage> sourceProvider) {
        this.sourceProvider = sourceProvider;
    }

    public static HistoryFactory create(mt.a_2<AudioStorage> sourceProvider) {
        return new HistoryFactory(sourceProvider);
    }

    /**
     * Builds a CacheRepositoryImpl from a ready AudioStorage; needs no factory instance.
     */
    public static CacheRepositoryImpl newInstance(AudioStorage source) {
        return new CacheRepositoryImpl(source);
    }

    @Override
    public CacheRepositoryImpl get() {
        // Resolves sourceProvider on every call; this class keeps no result.
        return newInstance(sourceProvider.get());
    }
}
