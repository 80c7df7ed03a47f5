package app.surprise2;

import dagger.internal.Factory;

public final class ExploreModuleFactory implements Factory<ExploreAudiosPresenter> {
  // Instances are only created through the static newInstance method.
  @Override
  public ExploreAudiosPresenter get() {
    throw new UnsupportedOperationException();
  }

  /**
   * appAnalytics, context and currentScreenCache stay unset until ExploreInjector assigns them.
   */
  public static ExploreAudiosPresenter newInstance() {
    return new ExploreAudiosPresenter();
  }
}
