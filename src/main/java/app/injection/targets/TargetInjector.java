package app.injection.targets;

import app.filter.presenter.FilterItemPresenter;

import jt.a_2;

public final class TargetInjector implements a_2<FilterItemViewHolder> {
  public static void injectPresenter(FilterItemViewHolder instance, FilterItemPresenter presenter) {
    // Writes the field directly, and a later call replaces the presenter.
    instance.presenter = presenter;
  }
}
