package app.home.presenter;

import app.audio.usecase.LikedRadiosUseCase;

import dagger.internal.Factory;

import mt.a_2;

public final class RadiosByLikedPresenterFactory implements Factory<RadiosByLikedPresenter> {
	private final a_2<LikedRadiosUseCase> orderRadioByLikedUseCaseProvider;

	public RadiosByLikedPresenterFactory(a_2<LikedRadiosUseCase> orderRadioByLikedUseCaseProvider) {
		this.orderRadioByLikedUseCaseProvider = orderRadioByLikedUseCaseProvider;
	}

	@Override
	public RadiosByLikedPresenter get() {
		// Reads the provider once per get(). The presenter receives its use case through the
		// constructor, not through a field.
		return newInstance(orderRadioByLikedUseCaseProvider.get());
	}

	public static RadiosByLikedPresenter newInstance(
			LikedRadiosUseCase orderRadioByLikedUseCase) {
		return new RadiosByLikedPresenter(orderRadioByLikedUseCase);
	}
}
