/*
 * Dagger factory for FeaturedRadioItemPresenter with no providers; get and newInstance each return
 * a new presenter from the no-argument constructor, leaving its fields for
 * FeaturedRadioItemPresenterMembersInjector to assign.
 */
package app.home.presenter;

import dagger.internal.Factory;

public final class FeaturedRadioItemPresenterFactory<T extends FeaturedRadioItemPresenter.FeaturedRadioView>
    implements Factory<FeaturedRadioItemPresenter<T>> {
  @Override
  public FeaturedRadioItemPresenter<T> get() {
    return newInstance();
  }

  public static <T extends FeaturedRadioItemPresenter.FeaturedRadioView> FeaturedRadioItemPresenter<T> newInstance() {
    return new FeaturedRadioItemPresenter<>();
  }
}
