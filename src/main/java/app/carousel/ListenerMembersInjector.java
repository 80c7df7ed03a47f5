package app.carousel;

import injection.InstanceInjector;

/**
 * Assigns the holder's presenter field directly. Calling it again replaces the earlier presenter.
 */
public final class ListenerMembersInjector implements InstanceInjector<TopicSectionHolder> {

  public static void injectHandler(TopicSectionHolder instance, CategoryCarouselPresenter handler) {
    instance.presenter = handler;
  }
}
