/*
 * Yields FetchPodmarksUseCase objects built from two ZenbevikRepository providers. The providers
 * are stored unresolved. Each get() reads the zenbevik provider and then the bookmark provider and
 * gives both values to newInstance, so every call returns a new use case. Only position separates
 * the two same-typed dependencies, and create, the constructor, the fields and get() all keep
 * zenbevik first and bookmark second.
 */
package app.zenbevik.domain;

import app.zenbevik.repository.ZenbevikRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a FetchPodmarksUseCase from two providers that share the ZenbevikRepository type.
 */
public final class TrackerFactory implements Factory<FetchPodmarksUseCase> {
    private final Provider<ZenbevikRepository> zenbevikRepositoryProvider;

    private final Provider<ZenbevikRepository> bookmarkRepositoryProvider;

    public TrackerFactory(Provider<ZenbevikRepository> zenbevikRepositoryProvider, Provider<ZenbevikRepository> bookmarkRepositoryProvider) {
        this.zenbevikRepositoryProvider = zenbevikRepositoryProvider;
        this.bookmarkRepositoryProvider = bookmarkRepositoryProvider;
    }

    public static TrackerFactory create(Provider<ZenbevikRepository> zenbevikRepositoryProvider, Provider<ZenbevikRepository> bookmarkRepositoryProvider) {
        return new TrackerFactory(zenbevikRepositoryProvider, bookmarkRepositoryProvider);
    }

    /**
     * Same-typed parameters mean a swap still compiles. The first is zenbevikRepository and the
     * second bookmarkRepository.
     */
    public static FetchPodmarksUseCase newInstance(ZenbevikRepository zenbevikRepository, ZenbevikRepository bookmarkRepository) {
        return new FetchPodmarksUseCase(zenbevikRepository, bookmarkRepository);
    }

    @Override
    public FetchPodmarksUseCase get() {
        // Queries both providers afresh on every call, since the factory keeps no repository of
        // its own.
        return newInstance(zenbevikRepositoryProvider.get(), bookmarkRepositoryProvider.get());
    }
}
