/*
 * Supplies AudiobookCacheRepository instances built around a BookBisacStore. Each get() pulls one
 * store from the stored provider and passes it to the static create, which calls the repository
 * constructor.
 */
package app.provider;

import app.audiobook.cache.BookBisacStore;

import javax.inject.Provider;

public final class ClientFactory implements dagger.internal.Factory {
    private final Provider<BookBisacStore> provider;

    public ClientFactory(Provider<BookBisacStore> provider) {
        this.provider = provider;
    }

    public static ClientFactory createFactory(Provider<BookBisacStore> provider) {
        return new ClientFactory(provider);
    }

    public static AudiobookCacheRepository create(BookBisacStore provider) {
        return new AudiobookCacheRepository(provider);
    }

    @Override
    public AudiobookCacheRepository get() {
        return create(provider.get());
    }
}
