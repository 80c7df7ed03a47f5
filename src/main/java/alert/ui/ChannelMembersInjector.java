package alert.ui;

import app.di.injector.DynamicSectionTextPresenter;

import injector.InstanceInjector;

public final class ChannelMembersInjector implements InstanceInjector<DynamicHeaderViewHolder> {
  /**
   * Only the presenter is injected, and it is stored as given without a null check.
   */
  public static void injectPresenter(DynamicHeaderViewHolder instance, DynamicSectionTextPresenter presenter) {
    instance.presenter = presenter;
  }
}
