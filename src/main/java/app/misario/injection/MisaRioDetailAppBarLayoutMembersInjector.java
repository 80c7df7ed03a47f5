/*
 * Static helpers that write an image loader and a podcast subscription presenter directly into the
 * fields of a MisaRioDetailAppBarLayout instance, with no null checks.
 */
package app.misario.injection;

import imageloader.ImageLoader;
import app.subscribe.PodcastSubscriptionPresenter;

import com.galtetro.app.ui.misario.widgets.MisaRioDetailAppBarLayout;


public final class MisaRioDetailAppBarLayoutMembersInjector {

	public static void injectImageLoader(MisaRioDetailAppBarLayout instance, ImageLoader imageLoader) {
		instance.imageLoader = imageLoader;
	}

	public static void injectPresenter(MisaRioDetailAppBarLayout instance,
	    PodcastSubscriptionPresenter presenter) {
		instance.presenter = presenter;
	}
}
