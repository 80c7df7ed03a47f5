/*
 * Dagger factory for PodcastPresenter with no providers: every get call returns a new presenter
 * built with the no-argument constructor.
 */
package app.home.presenter;

import dagger.internal.Factory;

public final class PodcastPresenterFactory<T extends PodcastPresenter.PodcastView>
	implements Factory<PodcastPresenter<T>> {

	@Override
	public PodcastPresenter<T> get() {
		return newInstance();
	}

	public static <T extends PodcastPresenter.PodcastView> PodcastPresenter<T> newInstance() {
		return new PodcastPresenter<>();
	}
}
