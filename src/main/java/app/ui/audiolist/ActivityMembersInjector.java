/*
 * Static helpers that assign a subscription select presenter, an image loader and an application
 * context directly into fields of a SelectSubscriptionsFragment, one field per call and without
 * null checks.
 */
package app.ui.audiolist;

import android.content.Context;

import imageloader.ImageLoader;
import app.playlist.detail.SubscriptionSelectPresenter;


public final class ActivityMembersInjector {

	public static void injectPresenter(SelectSubscriptionsFragment instance,
	    SubscriptionSelectPresenter presenter) {
		instance.mPresenter = presenter;
	}

	public static void injectImageLoader(SelectSubscriptionsFragment instance, ImageLoader imageLoader) {
		instance.imageLoader = imageLoader;
	}

	public static void injectAppContext(SelectSubscriptionsFragment instance, Context appContext) {
		instance.appContext = appContext;
	}
}
