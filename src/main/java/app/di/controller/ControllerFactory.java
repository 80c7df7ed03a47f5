/*
 * Builds an empty PlaylistDetailPresenter; ControllerMembersInjector later sets its userPrefs and
 * followListCase fields.
 */
package app.di.controller;

import dagger.internal.Factory;

public final class ControllerFactory {
  public static PlaylistDetailPresenter newInstance() {
    return new PlaylistDetailPresenter();
  }
}
