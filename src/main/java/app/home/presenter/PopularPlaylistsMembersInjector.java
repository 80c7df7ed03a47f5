/*
 * Sets four fields of a ViewMorePlaylistsPresenter: the local playlist source, a Context, the
 * screen cache and the popular playlists service. Each method is a bare assignment, so order is
 * free and null is stored unchanged.
 */
package app.home.presenter;

import android.content.Context;

import app.analytics4.ScreenCache;
import app.data.audio.LocalPlaylistDataSource;

import com.galtetro.app.data.home.api.PopularPlaylistsService;


public final class PopularPlaylistsMembersInjector {

	public static void injectCache(ViewMorePlaylistsPresenter instance,
			LocalPlaylistDataSource cache) {
		instance.cache = cache;
	}

	public static void injectContext(ViewMorePlaylistsPresenter instance, Context context) {
		instance.context = context;
	}

	public static void injectScreenCache(ViewMorePlaylistsPresenter instance,
			ScreenCache screenCache) {
		instance.screenCache = screenCache;
	}

	public static void injectService(ViewMorePlaylistsPresenter instance,
			PopularPlaylistsService service) {
		instance.service = service;
	}

}
