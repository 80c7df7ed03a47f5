/*
 * Assigns the given presenter straight into a CommentFragment's mPresenter field, storing whatever
 * reference is passed.
 */
package app.comment;

import app.comment.presenter.CommentListPresenter;


public final class ViewInjector {
  public static void injectPresenter(CommentFragment instance, CommentListPresenter presenter) {
    instance.mPresenter = presenter;
  }
}
