package app.zenbevik.domain;

import app.zenbevik.repository.ZenbevikRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a ListenPodmarksUseCase that depends on a single ZenbevikRepository.
 */
public final class StoreFactory implements Factory<ListenPodmarksUseCase> {
    private final Provider<ZenbevikRepository> firstProvider;

    public StoreFactory(Provider<ZenbevikRepository> firstProvider) {
        this.firstProvider = firstProvider;
    }

    public static StoreFactory create(Provider<ZenbevikRepository> firstProvider) {
        return new StoreFactory(firstProvider);
    }

    public static ListenPodmarksUseCase newInstance(ZenbevikRepository repository) {
        return new ListenPodmarksUseCase(repository);
    }

    @Override
    public ListenPodmarksUseCase get() {
        // The provider is queried on every call, and each call returns a new use case.
        return newInstance(firstProvider.get());
    }
}
