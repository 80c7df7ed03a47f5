package app.di.settings2;

import app.search.cache.LastSearchCache;

import javax.inject.Provider;

public final class SettingsServiceFactory implements dagger.internal.Factory  {

	private final Provider<LastSearchCache> configProvider;

	public SettingsServiceFactory(Provider<LastSearchCache> configProvider) {
		this.configProvider = configProvider;
	}

	public static SettingsServiceFactory create(Provider<LastSearchCache> configProvider) {
		return new SettingsServiceFactory(configProvider);
	}

	public static LastSearchStore newInstance(LastSearchCache config) {
		return new LastSearchStore(config);
	}

	/**
	 * Queries the LastSearchCache provider on every call and wraps the result in a new
	 * LastSearchStore.
	 */
	@Override
	public LastSearchStore get() {
		return newInstance(configProvider.get());
	}
}
