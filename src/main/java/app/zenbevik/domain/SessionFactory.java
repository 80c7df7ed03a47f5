/*
 * Creates FetchAudioPodmarksUseCase objects from two ZenbevikRepository providers kept as fields.
 * get() resolves the zenbevik provider, then the bookmark provider, and forwards both to
 * newInstance, which builds a new use case on each call. The same zenbevik-then-bookmark order
 * runs through create, the constructor and get(). The compiler cannot tell the two apart, so any
 * edit to one of them must keep that order in the others.
 */
package app.zenbevik.domain;

import app.zenbevik.repository.ZenbevikRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a FetchAudioPodmarksUseCase from two providers that share the ZenbevikRepository type.
 */
public final class SessionFactory implements Factory<FetchAudioPodmarksUseCase> {
    private final Provider<ZenbevikRepository> zenbevikRepositoryProvider;

    private final Provider<ZenbevikRepository> bookmarkRepositoryProvider;

    public SessionFactory(Provider<ZenbevikRepository> zenbevikRepositoryProvider, Provider<ZenbevikRepository> bookmarkRepositoryProvider) {
        this.zenbevikRepositoryProvider = zenbevikRepositoryProvider;
        this.bookmarkRepositoryProvider = bookmarkRepositoryProvider;
    }

    public static SessionFactory create(Provider<ZenbevikRepository> zenbevikRepositoryProvider, Provider<ZenbevikRepository> bookmarkRepositoryProvider) {
        return new SessionFactory(zenbevikRepositoryProvider, bookmarkRepositoryProvider);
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
        // Left-to-right evaluation of the arguments fixes the order in which the providers are
        // queried.
        return newInstance(zenbevikRepositoryProvider.get(), bookmarkRepositoryProvider.get());
    }
}
