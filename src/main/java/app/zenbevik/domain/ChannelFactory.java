package app.zenbevik.domain;

import app.zenbevik.repository.ZenbevikRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a DeleteZenbevikUseCase from two providers that share the ZenbevikRepository type.
 */
public final class ChannelFactory implements Factory<DeleteZenbevikUseCase> {
    private final Provider<ZenbevikRepository> firstProvider;

    private final Provider<ZenbevikRepository> secondProvider;

    public ChannelFactory(Provider<ZenbevikRepository> firstProvider, Provider<ZenbevikRepository> secondProvider) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
    }

    public static ChannelFactory create(Provider<ZenbevikRepository> firstProvider, Provider<ZenbevikRepository> secondProvider) {
        return new ChannelFactory(firstProvider, secondProvider);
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
        // Keeps the provider order and makes a new use case on each call.
        return newInstance(firstProvider.get(), secondProvider.get());
    }
}
