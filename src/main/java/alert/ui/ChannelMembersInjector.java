/*
 * Sets the presenter field of a DynamicHeaderViewHolder to the given DynamicSectionTextPresenter.
 */
package alert.ui;

import app.di.injector.DynamicSectionTextPresenter;


public final class ChannelMembersInjector {
  public static void injectPresenter(DynamicHeaderViewHolder instance, DynamicSectionTextPresenter presenter) {
    instance.presenter = presenter;
  }
}
