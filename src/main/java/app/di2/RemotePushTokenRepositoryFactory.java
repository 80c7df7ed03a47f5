/*
 * Supplies a PushTokenRepository by passing the RemotePushTokenRepository from its provider to the
 * module's bindPushTokenRemoteSource. CachedPushTokenRepositoryFactory yields the same type from
 * the cached variant through bindPushTokenLocalSource.
 */
package app.di2;

import app.push.token.PushTokenRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RemotePushTokenRepositoryFactory implements Factory<PushTokenRepository> {
    private final AppModule module;

    /**
     * The nested remote type is the input; get returns it through the outer PushTokenRepository
     * type.
     */
    private final Provider<PushTokenRepository.RemotePushTokenRepository> remotePushTokenRepositoryProvider;

    public RemotePushTokenRepositoryFactory(AppModule module,
                                            Provider<PushTokenRepository.RemotePushTokenRepository> remotePushTokenRepositoryProvider) {
        this.module = module;
        this.remotePushTokenRepositoryProvider = remotePushTokenRepositoryProvider;
    }

    public static RemotePushTokenRepositoryFactory create(AppModule module,
                                                          Provider<PushTokenRepository.RemotePushTokenRepository> remotePushTokenRepositoryProvider) {
        return new RemotePushTokenRepositoryFactory(module, remotePushTokenRepositoryProvider);
    }

    public static PushTokenRepository proxyBindRemotePushTokenRepository(AppModule instance,
                                                                         PushTokenRepository.RemotePushTokenRepository remote) {
        // checkNotNullFromProvides throws a NullPointerException if the module returns null.
        return Preconditions.checkNotNullFromProvides(instance.bindPushTokenRemoteSource(remote));
    }

    @Override
    public PushTokenRepository get() {
        // The provider is read on every call before the module method; nothing is cached.
        return proxyBindRemotePushTokenRepository(module, remotePushTokenRepositoryProvider.get());
    }
}
