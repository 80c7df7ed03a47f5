package app.history.di;

import dagger.internal.Factory;

import storage.AudioStorage;

/**
 * Factory for creating {@link CacheRepositoryImpl} instances
 */
public final class HistoryFactory implements Factory {

    private final javax.inject.Provider<AudioStorage> sourceProvider;

    public HistoryFactory(javax.inject.Provider<AudioStorage> sourceProvider) {
        this.sourceProvider = sourceProvider;
    }

    public static HistoryFactory create(javax.inject.Provider<AudioStorage> sourceProvider) {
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
