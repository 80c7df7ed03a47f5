/*
 * Dagger factory for RadiosByLikedPresenter, built from one provider of LikedRadiosUseCase: get
 * pulls a value and newInstance passes it to the constructor. appAnalytics is then assigned
 * separately by RadiosByLikedPresenterMembersInjector.
 */
package app.home.presenter;

import app.audio.usecase.LikedRadiosUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RadiosByLikedPresenterFactory implements Factory<RadiosByLikedPresenter> {
	/**
	 * Asked again on every get, so each presenter receives whatever the provider returns at that
	 * moment.
	 */
	private final Provider<LikedRadiosUseCase> orderRadioByLikedUseCaseProvider;

	public RadiosByLikedPresenterFactory(Provider<LikedRadiosUseCase> orderRadioByLikedUseCaseProvider) {
		this.orderRadioByLikedUseCaseProvider = orderRadioByLikedUseCaseProvider;
	}

	@Override
	public RadiosByLikedPresenter get() {
		return newInstance(orderRadioByLikedUseCaseProvider.get());
	}

	public static RadiosByLikedPresenter newInstance(
			LikedRadiosUseCase orderRadioByLikedUseCase) {
		return new RadiosByLikedPresenter(orderRadioByLikedUseCase);
	}
}
