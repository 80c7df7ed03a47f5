/*
 * Produces UpdateZenbevikUseCase objects from a pair of ZenbevikRepository providers. Nothing is
 * resolved at construction. Each get() asks both providers, the zenbevik one first, and passes the
 * values to newInstance, so every call yields a separate use case. Since all the parameters have
 * one type, the order in create, the constructor and get() is what keeps the zenbevik and bookmark
 * repositories from trading places.
 */
package app.zenbevik.domain;

import app.zenbevik.repository.ZenbevikRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds an UpdateZenbevikUseCase from two providers that share the ZenbevikRepository type.
 */
public final class PlayerFactory implements Factory<UpdateZenbevikUseCase> {
    private final Provider<ZenbevikRepository> zenbevikRepositoryProvider;

    private final Provider<ZenbevikRepository> bookmarkRepositoryProvider;

    public PlayerFactory(Provider<ZenbevikRepository> zenbevikRepositoryProvider, Provider<ZenbevikRepository> bookmarkRepositoryProvider) {
        this.zenbevikRepositoryProvider = zenbevikRepositoryProvider;
        this.bookmarkRepositoryProvider = bookmarkRepositoryProvider;
    }

    public static PlayerFactory create(Provider<ZenbevikRepository> zenbevikRepositoryProvider, Provider<ZenbevikRepository> bookmarkRepositoryProvider) {
        return new PlayerFactory(zenbevikRepositoryProvider, bookmarkRepositoryProvider);
    }

    /**
     * Same-typed parameters mean a swap still compiles. The first is zenbevikRepository and the
     * second bookmarkRepository.
     */
    public static UpdateZenbevikUseCase newInstance(ZenbevikRepository zenbevikRepository, ZenbevikRepository bookmarkRepository) {
        return new UpdateZenbevikUseCase(zenbevikRepository, bookmarkRepository);
    }

    @Override
    public UpdateZenbevikUseCase get() {
        // Each provider is read once per call, in field order.
        return newInstance(zenbevikRepositoryProvider.get(), bookmarkRepositoryProvider.get());
    }
}
