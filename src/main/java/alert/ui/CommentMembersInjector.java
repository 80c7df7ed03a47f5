package alert.ui;

import app.home.presenter.FeaturedRadioItemPresenter;

import injector.InstanceInjector;

public final class CommentMembersInjector implements InstanceInjector<RadioViewHolder> {
  /**
   * Takes the presenter typed for FeaturedRadioView and stores it without checks.
   */
  public static void injectRadioPresenter(RadioViewHolder instance,
      FeaturedRadioItemPresenter<FeaturedRadioItemPresenter.FeaturedRadioView> radioPresenter) {
    instance.radioPresenter = radioPresenter;
  }
}
