/*
 * Dagger factory that builds a CacheRepositoryImpl from an AudioStorage reached through a
 * Provider. create wraps the provider, and get pulls a storage from it and passes it to
 * newInstance.
 */
package app.history.di;

import dagger.internal.Factory;

import storage.AudioStorage;

/**
 * Factory for creating {@link CacheRepositoryImpl} instances
 */
public final class HistoryFactory implements Factory {

    private final javax.inject.Provider<AudioStorage> audioStorageProvider;

    public HistoryFactory(javax.inject.Provider<AudioStorage> audioStorageProvider) {
        this.audioStorageProvider = audioStorageProvider;
    }

    public static HistoryFactory create(javax.inject.Provider<AudioStorage> audioStorageProvider) {
        return new HistoryFactory(audioStorageProvider);
    }

    /**
     * Lets callers that already hold an AudioStorage skip the provider; each call makes a new
     * repository.
     */
    public static CacheRepositoryImpl newInstance(AudioStorage audioStorage) {
        return new CacheRepositoryImpl(audioStorage);
    }

    @Override
    public CacheRepositoryImpl get() {
        // Resolves audioStorageProvider on every call; this class keeps no result.
        return newInstance(audioStorageProvider.get());
    }
}
