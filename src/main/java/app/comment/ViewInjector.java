package app.comment;

import app.comment.presenter.CommentListPresenter;

import jt.a_2;

public final class ViewInjector implements a_2<CommentFragment> {
  public static void injectPresenter(CommentFragment instance, CommentListPresenter presenter) {
    // Writes the field directly, and a later call replaces the presenter.
    instance.presenter = presenter;
  }
}
