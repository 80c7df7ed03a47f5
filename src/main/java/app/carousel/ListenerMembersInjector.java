/*
 * Stores a given CategoryCarouselPresenter into a TopicSectionHolder's presenter field.
 */
package app.carousel;


public final class ListenerMembersInjector {

  public static void injectPresenter(TopicSectionHolder instance, CategoryCarouselPresenter presenter) {
    instance.presenter = presenter;
  }
}
