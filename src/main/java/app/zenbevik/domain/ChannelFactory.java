/*
 * Turns two ZenbevikRepository providers into DeleteZenbevikUseCase objects. The constructor only
 * stores the providers; each get() resolves both and passes them to newInstance, which returns a
 * new use case per call. Because the two share one type, only position tells them apart: create,
 * the constructor and newInstance each take the zenbevik one first and the bookmark one second.
 */
package app.zenbevik.domain;

import app.zenbevik.repository.ZenbevikRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a DeleteZenbevikUseCase from two providers that share the ZenbevikRepository type.
 */
public final class ChannelFactory implements Factory<DeleteZenbevikUseCase> {
    private final Provider<ZenbevikRepository> zenbevikRepositoryProvider;

    private final Provider<ZenbevikRepository> bookmarkRepositoryProvider;

    public ChannelFactory(Provider<ZenbevikRepository> zenbevikRepositoryProvider, Provider<ZenbevikRepository> bookmarkRepositoryProvider) {
        this.zenbevikRepositoryProvider = zenbevikRepositoryProvider;
        this.bookmarkRepositoryProvider = bookmarkRepositoryProvider;
    }

    public static ChannelFactory create(Provider<ZenbevikRepository> zenbevikRepositoryProvider, Provider<ZenbevikRepository> bookmarkRepositoryProvider) {
        return new ChannelFactory(zenbevikRepositoryProvider, bookmarkRepositoryProvider);
    }

    /**
     * Swapped arguments would compile unnoticed, since both are ZenbevikRepository. The first is
     * zenbevikRepository and the second bookmarkRepository.
     */
    public static DeleteZenbevikUseCase newInstance(ZenbevikRepository zenbevikRepository, ZenbevikRepository bookmarkRepository) {
        return new DeleteZenbevikUseCase(zenbevikRepository, bookmarkRepository);
    }

    @Override
    public DeleteZenbevikUseCase get() {
        // Java evaluates these arguments left to right, so zenbevikRepositoryProvider is queried
        // before bookmarkRepositoryProvider on every call.
        return newInstance(zenbevikRepositoryProvider.get(), bookmarkRepositoryProvider.get());
    }
}
