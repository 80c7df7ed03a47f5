/*
 * Dagger factory that returns a fresh ViewMorePlaylistsPresenter on each get; its fields can then
 * be filled through PopularPlaylistsMembersInjector.
 */
package app.home.presenter;

import dagger.internal.Factory;

public final class ViewMorePlaylistsPresenterFactory implements Factory<ViewMorePlaylistsPresenter> {
	@Override
	public ViewMorePlaylistsPresenter get() {
		return newInstance();
	}

	public static ViewMorePlaylistsPresenter newInstance() {
		return new ViewMorePlaylistsPresenter();
	}
}
