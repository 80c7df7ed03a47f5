package app.zenbevik.domain;

import app.zenbevik.repository.ZenbevikRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a CreateZenbevikUseCase from two providers that share the ZenbevikRepository type.
 */
public final class ConnectionFactory implements Factory<CreateZenbevikUseCase> {
    private final Provider<ZenbevikRepository> firstProvider;

    private final Provider<ZenbevikRepository> secondProvider;

    public ConnectionFactory(Provider<ZenbevikRepository> firstProvider, Provider<ZenbevikRepository> secondProvider) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
    }

    public static ConnectionFactory create(Provider<ZenbevikRepository> firstProvider, Provider<ZenbevikRepository> secondProvider) {
        return new ConnectionFactory(firstProvider, secondProvider);
    }

    /**
     * Both parameters have the same type, so swapping them still compiles. The first becomes
     * zenbevikRepository and the second bookmarkRepository.
     */
    public static CreateZenbevikUseCase newInstance(ZenbevikRepository zenbevikRepository, ZenbevikRepository bookmarkRepository) {
        return new CreateZenbevikUseCase(zenbevikRepository, bookmarkRepository);
    }

    @Override
    public CreateZenbevikUseCase get() {
        // Keeps the provider order and makes a new use case on each call.
        return newInstance(firstProvider.get(), secondProvider.get());
    }
}
