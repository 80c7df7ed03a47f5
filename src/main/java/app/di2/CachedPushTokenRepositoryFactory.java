/*
 * Supplies a PushTokenRepository by passing the CachedPushTokenRepository from its provider to the
 * module's bindPushTokenLocalSource. RemotePushTokenRepositoryFactory yields the same outer type
 * from the remote variant through bindPushTokenRemoteSource.
 */
package app.di2;

import app.push.token.PushTokenRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CachedPushTokenRepositoryFactory implements Factory<PushTokenRepository> {
    private final AppModule module;

    /**
     * Typed as the nested cached variant, not the outer PushTokenRepository that get returns.
     */
    private final Provider<PushTokenRepository.CachedPushTokenRepository> cachedPushTokenRepositoryProvider;

    public CachedPushTokenRepositoryFactory(AppModule module,
                                            Provider<PushTokenRepository.CachedPushTokenRepository> cachedPushTokenRepositoryProvider) {
        this.module = module;
        this.cachedPushTokenRepositoryProvider = cachedPushTokenRepositoryProvider;
    }

    public static CachedPushTokenRepositoryFactory create(AppModule module,
                                                          Provider<PushTokenRepository.CachedPushTokenRepository> cachedPushTokenRepositoryProvider) {
        return new CachedPushTokenRepositoryFactory(module, cachedPushTokenRepositoryProvider);
    }

    /**
     * checkNotNullFromProvides throws a NullPointerException if the module returns null, so get
     * never hands out null.
     */
    public static PushTokenRepository proxyBindCachedPushTokenRepository(AppModule instance, PushTokenRepository.CachedPushTokenRepository cached) {
        return Preconditions.checkNotNullFromProvides(instance.bindPushTokenLocalSource(cached));
    }

    @Override
    public PushTokenRepository get() {
        // The provider is read on every call before the module method; nothing is cached here.
        return proxyBindCachedPushTokenRepository(module, cachedPushTokenRepositoryProvider.get());
    }
}
