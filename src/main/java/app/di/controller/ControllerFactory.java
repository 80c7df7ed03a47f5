package app.di.controller;

import dagger.internal.c_2;

public final class ControllerFactory implements c_2 {
  /**
   * No-arg construction; ControllerMembersInjector sets userPrefs and followListCase afterwards.
   */
  public static PlaylistDetailPresenter newInstance() {
    return new PlaylistDetailPresenter();
  }
}
