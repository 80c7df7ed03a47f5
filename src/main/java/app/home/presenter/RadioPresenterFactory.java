/*
 * Dagger factory whose get and newInstance each build a new RadioPresenter with no constructor
 * arguments.
 */
package app.home.presenter;

import dagger.internal.Factory;

public final class RadioPresenterFactory<T extends RadioPresenter.RadioView> implements Factory<RadioPresenter<T>> {

	@Override
	public RadioPresenter<T> get() {
		return newInstance();
	}

	public static <T extends RadioPresenter.RadioView> RadioPresenter<T> newInstance() {
		return new RadioPresenter<>();
	}
}
