package app.zenbevik.domain;

import app.zenbevik.repository.ZenbevikRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds an UpdateZenbevikUseCase from two providers that share the ZenbevikRepository type.
 */
public final class PlayerFactory implements Factory<UpdateZenbevikUseCase> {
    private final Provider<ZenbevikRepository> firstProvider;

    private final Provider<ZenbevikRepository> secondProvider;

    public PlayerFactory(Provider<ZenbevikRepository> firstProvider, Provider<ZenbevikRepository> secondProvider) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
    }

    public static PlayerFactory create(Provider<ZenbevikRepository> firstProvider, Provider<ZenbevikRepository> secondProvider) {
        return new PlayerFactory(firstProvider, secondProvider);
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
        // Keeps the provider order and makes a new use case on each call.
        return newInstance(firstProvider.get(), secondProvider.get());
    }
}
