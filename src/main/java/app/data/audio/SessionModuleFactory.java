package app.data.audio;

import dagger.internal.Factory;

public final class SessionModuleFactory implements Factory<DisplayAdsProvider> {
  // Instances are only created through the static newInstance method.
  @Override
  public DisplayAdsProvider get() {
    throw new UnsupportedOperationException();
  }

  /**
   * userPreferences stays unset until SessionMembersInjector.injectPreferences is called on the
   * result.
   */
  public static DisplayAdsProvider newInstance() {
    return new DisplayAdsProvider();
  }
}
