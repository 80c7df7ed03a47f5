/*
 * Each get() creates a new RadioSimilarService with its no-argument constructor and sets no fields
 * on it.
 */
package app.radio.di;

import com.galtetro.app.data.radio.api.RadioSimilarService;

import dagger.internal.Factory;

public final class RadioSimilarServiceFactory implements Factory<RadioSimilarService> {
  public static RadioSimilarService newInstance() {
    return new RadioSimilarService();
  }

  @Override
  public RadioSimilarService get() {
    return newInstance();
  }
}
