package app.audio.repository;

import android.content.Context;

import app.download.DownloadCleaner;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new AudioDownloadRepository of this package (over the download cache) on each get, reading the three providers in argument order.
 */
public final class ProviderFactory implements Factory<AudioDownloadRepository> {
    /**
     * Fully qualified because the simple name here refers to this package's class, the one get
     * returns.
     */
    private final Provider<app.audio.download.AudioDownloadRepository> audioDownloadRepositoryProvider;

    private final Provider<DownloadCleaner> downloadCleanerProvider;

    private final Provider<Context> contextProvider;

    public ProviderFactory(Provider<app.audio.download.AudioDownloadRepository> audioDownloadRepositoryProvider, Provider<DownloadCleaner> downloadCleanerProvider, Provider<Context> contextProvider) {
        this.audioDownloadRepositoryProvider = audioDownloadRepositoryProvider;
        this.downloadCleanerProvider = downloadCleanerProvider;
        this.contextProvider = contextProvider;
    }

    /**
     * Static twin of the constructor; it stores the three providers without reading any of them.
     */
    public static ProviderFactory create(Provider<app.audio.download.AudioDownloadRepository> audioDownloadRepositoryProvider, Provider<DownloadCleaner> downloadCleanerProvider, Provider<Context> contextProvider) {
        return new ProviderFactory(audioDownloadRepositoryProvider, downloadCleanerProvider, contextProvider);
    }

    /**
     * Builds the repository from ready values without any provider; get reaches the constructor
     * through here after reading its providers.
     */
    public static AudioDownloadRepository newInstance(app.audio.download.AudioDownloadRepository audioDownloadRepository, DownloadCleaner downloadCleaner, Context context) {
        return new AudioDownloadRepository(audioDownloadRepository, downloadCleaner, context);
    }

    @Override
    public AudioDownloadRepository get() {
        return newInstance(audioDownloadRepositoryProvider.get(), downloadCleanerProvider.get(), contextProvider.get());
    }
}
