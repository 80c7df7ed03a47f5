/*
 * Produces TrackingEventHandler objects for dependency injection. It holds providers for a Context
 * and a DynamicTrackingRepository, which create and the constructor only keep. get resolves both
 * afresh on every call and passes them to newInstance, so each call returns a separate handler.
 */
package app.analytics3;

import android.content.Context;

import app.tracking.DynamicTrackingRepository;

import javax.inject.Provider;

public final class SyncManagerFactory implements dagger.internal.Factory  {

	private final Provider<Context> contextProvider;
	private final Provider<DynamicTrackingRepository> dynamicTrackingRepositoryProvider;

	public SyncManagerFactory(Provider<Context> contextProvider,
			Provider<DynamicTrackingRepository> dynamicTrackingRepositoryProvider) {
		this.contextProvider = contextProvider;
		this.dynamicTrackingRepositoryProvider = dynamicTrackingRepositoryProvider;
	}

	public static SyncManagerFactory create(Provider<Context> contextProvider,
			Provider<DynamicTrackingRepository> dynamicTrackingRepositoryProvider) {
		return new SyncManagerFactory(contextProvider, dynamicTrackingRepositoryProvider);
	}

	/**
	 * Builds a handler directly when both dependencies are already at hand, with no providers
	 * involved.
	 */
	public static TrackingEventHandler newInstance(Context context, DynamicTrackingRepository dynamicTrackingRepository) {
		return new TrackingEventHandler(context, dynamicTrackingRepository);
	}

	@Override
	public TrackingEventHandler get() {
		return newInstance(contextProvider.get(), dynamicTrackingRepositoryProvider.get());
	}
}
