/*
 * Builds ServerAnalyticsTracker objects for dependency injection from two providers, one for a
 * Context and one for an AnalyticEventUseCase. The constructor and create only store the
 * providers. get resolves both on each call and hands them to newInstance, which constructs a
 * fresh tracker, so no instance is reused.
 */
package app.analytics3;

import android.content.Context;

import analytics5.AnalyticEventUseCase;

import javax.inject.Provider;

public final class SearchCacheFactory implements dagger.internal.Factory  {

	private final Provider<Context> contextProvider;
	private final Provider<AnalyticEventUseCase> analyticEventUseCaseProvider;

	public SearchCacheFactory(Provider<Context> contextProvider,
			Provider<AnalyticEventUseCase> analyticEventUseCaseProvider) {
		this.contextProvider = contextProvider;
		this.analyticEventUseCaseProvider = analyticEventUseCaseProvider;
	}

	public static SearchCacheFactory create(Provider<Context> contextProvider,
			Provider<AnalyticEventUseCase> analyticEventUseCaseProvider) {
		return new SearchCacheFactory(contextProvider, analyticEventUseCaseProvider);
	}

	public static ServerAnalyticsTracker newInstance(Context configDispatcher, AnalyticEventUseCase eventLogger) {
		return new ServerAnalyticsTracker(configDispatcher, eventLogger);
	}

	/**
	 * Java evaluates arguments left to right, so the Context is resolved before the use case.
	 */
	@Override
	public ServerAnalyticsTracker get() {
		return newInstance(contextProvider.get(), analyticEventUseCaseProvider.get());
	}
}
