/*
 * Field setters for FavouriteRadiosPresenter that store a RadioLikeRepository as its cache, plus a
 * ScreenCache, a RadioFavouriteService and a Context. RadioModuleFactory builds the presenter with
 * no arguments, so these setters are how it receives its dependencies. Each setter touches only
 * its own field.
 */
package app.surprise2;

import android.content.Context;

import app.analytics4.ScreenCache;
import app.context.di.RadioLikeRepository;

import com.galtetro.app.data.radio.api.RadioFavouriteService;

import dagger.MembersInjector;

public final class RadioInjector {
  public static void injectCache(FavouriteRadiosPresenter instance, RadioLikeRepository cache) {
    instance.cache = cache;
  }

  public static void injectScreenCache(FavouriteRadiosPresenter instance, ScreenCache screenCache) {
    instance.screenCache = screenCache;
  }

  public static void injectService(FavouriteRadiosPresenter instance, RadioFavouriteService service) {
    instance.service = service;
  }

  public static void injectContext(FavouriteRadiosPresenter instance, Context context) {
    instance.context = context;
  }
}
