/*
 * Builds AudioDownloadRepository objects in two steps: newInstance calls the no-argument
 * constructor, then get fills in the context field through ContextInjector using the held Context
 * provider.
 */
package app.audio.download;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContextBoundFactory implements Factory {
    private final Provider<Context> context_Provider;

    public ContextBoundFactory(Provider<Context> context) {
        this.context_Provider = context;
    }

    public static ContextBoundFactory create(Provider<Context> context) {
        return new ContextBoundFactory(context);
    }

    /**
     * The context is set only after construction, so the repository's constructor runs without it.
     */
    @Override
    public AudioDownloadRepository get() {
        AudioDownloadRepository instance = newInstance();
        ContextInjector.injectContext(instance, this.context_Provider.get());
        return instance;
    }

    public static AudioDownloadRepository newInstance() {
        return new AudioDownloadRepository();
    }
}
