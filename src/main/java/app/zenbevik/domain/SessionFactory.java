package app.zenbevik.domain;

import app.zenbevik.repository.ZenbevikRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a FetchAudioPodmarksUseCase from two providers that share the ZenbevikRepository type.
 */
public final class SessionFactory implements Factory<FetchAudioPodmarksUseCase> {
    private final Provider<ZenbevikRepository> firstProvider;

    private final Provider<ZenbevikRepository> secondProvider;

    public SessionFactory(Provider<ZenbevikRepository> firstProvider, Provider<ZenbevikRepository> secondProvider) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
    }

    public static SessionFactory create(Provider<ZenbevikRepository> firstProvider, Provider<ZenbevikRepository> secondProvider) {
        return new SessionFactory(firstProvider, secondProvider);
    }

    /**
     * Same-typed parameters mean a swap still compiles. The first is zenbevikRepository and the
     * second bookmarkRepository.
     */
    public static FetchAudioPodmarksUseCase newInstance(ZenbevikRepository zenbevikRepository, ZenbevikRepository bookmarkRepository) {
        return new FetchAudioPodmarksUseCase(zenbevikRepository, bookmarkRepository);
    }

    @Override
    public FetchAudioPodmarksUseCase get() {
        // Keeps the provider order and makes a new use case on each call.
        return newInstance(firstProvider.get(), secondProvider.get());
    }
}
