/*
 * Produces LastSearchStore objects for dependency injection. get asks the held provider for a
 * LastSearchCache on every call and passes it to newInstance, so each call yields a new store;
 * whether stores share a cache depends on the provider.
 */
package app.di.settings2;

import app.search.cache.LastSearchCache;

import javax.inject.Provider;

public final class SettingsServiceFactory implements dagger.internal.Factory  {

	private final Provider<LastSearchCache> lastSearchCacheProvider;

	public SettingsServiceFactory(Provider<LastSearchCache> lastSearchCacheProvider) {
		this.lastSearchCacheProvider = lastSearchCacheProvider;
	}

	public static SettingsServiceFactory create(Provider<LastSearchCache> lastSearchCacheProvider) {
		return new SettingsServiceFactory(lastSearchCacheProvider);
	}

	public static LastSearchStore newInstance(LastSearchCache lastSearchCache) {
		return new LastSearchStore(lastSearchCache);
	}

	@Override
	public LastSearchStore get() {
		return newInstance(lastSearchCacheProvider.get());
	}
}
