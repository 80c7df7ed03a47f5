package app.data.audio;

import dagger.internal.Factory;

public final class UserModuleFactory implements Factory<LocalPlaylistDataSource> {
  // Instances are only created through the static newInstance method.
  @Override
  public LocalPlaylistDataSource get() {
    throw new UnsupportedOperationException();
  }

  /**
   * The returned source has userPrefs unset until UserMembersInjector.injectPreferences runs on
   * it.
   */
  public static LocalPlaylistDataSource newInstance() {
    return new LocalPlaylistDataSource();
  }
}
