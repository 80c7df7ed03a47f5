/*
 * Dagger factory for RadioCarouselPresenter that takes one provider of LikedRadiosUseCase; get
 * asks that provider for a value on each call and passes it to the constructor through
 * newInstance.
 */
package app.home.presenter;

import app.audio.usecase.LikedRadiosUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RadioCarouselPresenterFactory implements Factory<RadioCarouselPresenter> {

	/**
	 * Queried once per get call, so whether presenters share a use case depends on the provider's
	 * scope.
	 */
	private final Provider<LikedRadiosUseCase> dependencyProvider;

	public RadioCarouselPresenterFactory(Provider<LikedRadiosUseCase> dependencyProvider) {
		this.dependencyProvider = dependencyProvider;
	}

	@Override
	public RadioCarouselPresenter get() {
		return newInstance(dependencyProvider.get());
	}

	public static RadioCarouselPresenter newInstance(LikedRadiosUseCase dependency) {
		return new RadioCarouselPresenter(dependency);
	}
}
