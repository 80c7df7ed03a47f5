/*
 * Supplies CachedZenbevikListUseCase objects, each wrapping one ZenbevikRepository. The
 * constructor only keeps the provider. get() resolves it on every call and passes the repository
 * to newInstance, which returns a new use case, so two get() calls give two distinct objects.
 */
package app.zenbevik.domain;

import app.zenbevik.repository.ZenbevikRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a CachedZenbevikListUseCase that depends on a single ZenbevikRepository.
 */
public final class QueueFactory implements Factory<CachedZenbevikListUseCase> {
    private final Provider<ZenbevikRepository> zenbevikRepositoryProvider;

    public QueueFactory(Provider<ZenbevikRepository> zenbevikRepositoryProvider) {
        this.zenbevikRepositoryProvider = zenbevikRepositoryProvider;
    }

    public static QueueFactory create(Provider<ZenbevikRepository> zenbevikRepositoryProvider) {
        return new QueueFactory(zenbevikRepositoryProvider);
    }

    public static CachedZenbevikListUseCase newInstance(ZenbevikRepository repository) {
        return new CachedZenbevikListUseCase(repository);
    }

    @Override
    public CachedZenbevikListUseCase get() {
        return newInstance(zenbevikRepositoryProvider.get());
    }
}
