package app.zenbevik.domain;

import app.zenbevik.repository.ZenbevikRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a FetchPodmarksUseCase from two providers that share the ZenbevikRepository type.
 */
public final class TrackerFactory implements Factory<FetchPodmarksUseCase> {
    private final Provider<ZenbevikRepository> firstProvider;

    private final Provider<ZenbevikRepository> secondProvider;

    public TrackerFactory(Provider<ZenbevikRepository> firstProvider, Provider<ZenbevikRepository> secondProvider) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
    }

    public static TrackerFactory create(Provider<ZenbevikRepository> firstProvider, Provider<ZenbevikRepository> secondProvider) {
        return new TrackerFactory(firstProvider, secondProvider);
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
        // Keeps the provider order and makes a new use case on each call.
        return newInstance(firstProvider.get(), secondProvider.get());
    }
}
