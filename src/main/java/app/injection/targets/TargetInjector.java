/*
 * Assigns a FilterItemPresenter to a FilterItemViewHolder's presenter field, replacing any earlier
 * one.
 */
package app.injection.targets;

import app.filter.presenter.FilterItemPresenter;


public final class TargetInjector {
  public static void injectPresenter(FilterItemViewHolder instance, FilterItemPresenter presenter) {
    instance.presenter = presenter;
  }
}
