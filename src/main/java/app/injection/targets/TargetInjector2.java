package app.injection.targets;

import app.filter.presenter.FilterDetailPresenter;

import jt.a_2;

public final class TargetInjector2 implements a_2<FilterGroupViewHolder> {
  public static void injectPresenter(FilterGroupViewHolder instance, FilterDetailPresenter presenter) {
    // Writes the field directly, and a later call replaces the presenter.
    instance.presenter = presenter;
  }
}
