/*
 * Each get() creates a new RadioFavouriteService with its no-argument constructor and sets no
 * fields on it.
 */
package app.radio.di;

import com.galtetro.app.data.radio.api.RadioFavouriteService;

import dagger.internal.Factory;

public final class RadioFavouriteServiceFactory implements Factory<RadioFavouriteService> {
  public static RadioFavouriteService newInstance() {
    return new RadioFavouriteService();
  }

  @Override
  public RadioFavouriteService get() {
    return newInstance();
  }
}
