/*
 * Assigns a featured-radio presenter, typed to FeaturedRadioView, to the radioPresenter field of
 * the given RadioViewHolder.
 */
package alert.ui;

import app.home.presenter.FeaturedRadioItemPresenter;


public final class CommentMembersInjector {
  public static void injectRadioPresenter(RadioViewHolder instance,
      FeaturedRadioItemPresenter<FeaturedRadioItemPresenter.FeaturedRadioView> radioPresenter) {
    instance.radioPresenter = radioPresenter;
  }
}
