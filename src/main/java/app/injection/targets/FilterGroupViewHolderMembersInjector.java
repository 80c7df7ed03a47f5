/*
 * Writes a FilterDetailPresenter into a FilterGroupViewHolder's presenter field; a repeat call
 * overwrites the earlier presenter.
 */
package app.injection.targets;

import app.filter.presenter.FilterDetailPresenter;


public final class FilterGroupViewHolderMembersInjector {
  public static void injectPresenter(FilterGroupViewHolder instance, FilterDetailPresenter presenter) {
    instance.presenter = presenter;
  }
}
