/*
 * Dagger factory with no providers that returns a new NewHomePresenter from its no-argument
 * constructor on each call.
 */
package app.home.presenter;

import dagger.internal.Factory;

public final class NewHomePresenterFactory implements Factory<NewHomePresenter> {
	@Override
	public NewHomePresenter get() {
		return newInstance();
	}

	public static NewHomePresenter newInstance() {
		return new NewHomePresenter();
	}
}
