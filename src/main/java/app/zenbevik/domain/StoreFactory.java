/*
 * Supplies ListenPodmarksUseCase objects that each take one ZenbevikRepository. The provider stays
 * unresolved until get(), which reads it on every call and hands the repository to newInstance.
 * Each call therefore returns a new use case, and the factory itself holds no repository.
 */
package app.zenbevik.domain;

import app.zenbevik.repository.ZenbevikRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a ListenPodmarksUseCase that depends on a single ZenbevikRepository.
 */
public final class StoreFactory implements Factory<ListenPodmarksUseCase> {
    private final Provider<ZenbevikRepository> zenbevikRepositoryProvider;

    public StoreFactory(Provider<ZenbevikRepository> zenbevikRepositoryProvider) {
        this.zenbevikRepositoryProvider = zenbevikRepositoryProvider;
    }

    public static StoreFactory create(Provider<ZenbevikRepository> zenbevikRepositoryProvider) {
        return new StoreFactory(zenbevikRepositoryProvider);
    }

    public static ListenPodmarksUseCase newInstance(ZenbevikRepository repository) {
        return new ListenPodmarksUseCase(repository);
    }

    @Override
    public ListenPodmarksUseCase get() {
        return newInstance(zenbevikRepositoryProvider.get());
    }
}
