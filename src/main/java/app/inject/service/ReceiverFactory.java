/*
 * Builds a RelatedPlaylistCache that needs only a Context; get() asks the context provider on each
 * call and constructs a new cache through newInstance.
 */
package app.inject.service;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ReceiverFactory implements Factory<RelatedPlaylistCache> {
    private final Provider<Context> contextProvider;

    public ReceiverFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static ReceiverFactory create(Provider<Context> contextProvider) {
        return new ReceiverFactory(contextProvider);
    }

    public static RelatedPlaylistCache newInstance(Context context) {
        return new RelatedPlaylistCache(context);
    }

    @Override
    public RelatedPlaylistCache get() {
        // A Context is fetched here on every call, not once at construction time.
        return newInstance(contextProvider.get());
    }
}
