package app.zenbevik.domain;

import app.zenbevik.repository.ZenbevikRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a CreateZenbevikUseCase from two providers that share the ZenbevikRepository type.
 */
public final class ConnectionFactory implements Factory<CreateZenbevikUseCase> {
    private final Provider<ZenbevikRepository> zenbevikRepositoryProvider;

    private final Provider<ZenbevikRepository> bookmarkRepositoryProvider;

    public ConnectionFactory(Provider<ZenbevikRepository> zenbevikRepositoryProvider, Provider<ZenbevikRepository> bookmarkRepositoryProvider) {
        this.zenbevikRepositoryProvider = zenbevikRepositoryProvider;
        this.bookmarkRepositoryProvider = bookmarkRepositoryProvider;
    }

    public static ConnectionFactory create(Provider<ZenbevikRepository> zenbevikRepositoryProvider, Provider<ZenbevikRepository> bookmarkRepositoryProvider) {
        return new ConnectionFactory(zenbevikRepositoryProvider, bookmarkRepositoryProvider);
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
        return newInstance(zenbevikRepositoryProvider.get(), bookmarkRepositoryProvider.get());
    }
}
