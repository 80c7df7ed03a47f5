package app.audio.repository;

import android.content.Context;

import app.audio.download.AudioDownloadRepository;

import app.download.DownloadCleaner;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new DownloadRepository on each get, reading the three providers in argument order.
 */
public final class ProviderFactory implements Factory<DownloadRepository> {
    private final Provider<AudioDownloadRepository> audioDownloadRepositoryProvider;

    /**
     * Supplies the DownloadCleaner passed as the second argument.
     */
    private final Provider<DownloadCleaner> sharedProvider;

    private final Provider<Context> contextProvider;

    public ProviderFactory(Provider<AudioDownloadRepository> audioDownloadRepositoryProvider, Provider<DownloadCleaner> sharedProvider, Provider<Context> contextProvider) {
        this.audioDownloadRepositoryProvider = audioDownloadRepositoryProvider;
        this.sharedProvider = sharedProvider;
        this.contextProvider = contextProvider;
    }

    public static ProviderFactory create(Provider<AudioDownloadRepository> audioDownloadRepositoryProvider, Provider<DownloadCleaner> sharedProvider, Provider<Context> contextProvider) {
        return new ProviderFactory(audioDownloadRepositoryProvider, sharedProvider, contextProvider);
    }

    public static DownloadRepository newInstance(AudioDownloadRepository audioDownloadRepository, DownloadCleaner shared, Context context) {
        return new DownloadRepository(audioDownloadRepository, shared, context);
    }

    @Override
    public DownloadRepository get() {
        return newInstance(audioDownloadRepositoryProvider.get(), sharedProvider.get(), contextProvider.get());
    }
}
