/*
 * Builds a BookBisacStore from an Android Context. Each get call reads the context from the held
 * provider and hands it to newInstance, which calls the store constructor; create and the public
 * constructor only keep the provider.
 */
package app.audiobook.cache;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * A creation factory
 */
public final class ContextProviderFactory implements Factory<BookBisacStore> {
    private final Provider<Context> contextProvider;

    public ContextProviderFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static ContextProviderFactory create(Provider<Context> contextProvider) {
        return new ContextProviderFactory(contextProvider);
    }

    @Override
    public BookBisacStore get() {
        return newInstance(contextProvider.get());
    }

    public static BookBisacStore newInstance(Context context) {
        return new BookBisacStore(context);
    }
}
