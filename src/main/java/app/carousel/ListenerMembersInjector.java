package app.carousel;


/**
 * Assigns the holder's presenter field directly. Calling it again replaces the earlier presenter.
 */
public final class ListenerMembersInjector {

  public static void injectHandler(TopicSectionHolder instance, CategoryCarouselPresenter handler) {
    instance.presenter = handler;
  }
}
