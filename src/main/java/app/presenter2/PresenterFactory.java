/*
 * Dagger factory for TableObserver. create returns one shared factory, lazily made by the nested
 * holder class, while get and newPresenter build a new TableObserver on every call.
 */
package app.presenter2;

import dagger.internal.Factory;

public final class PresenterFactory implements Factory<TableObserver> {
  public static PresenterFactory create() {
    return SingletonHolder.INSTANCE;
  }

  public static TableObserver newPresenter() {
    return new TableObserver();
  }

  @Override
  public TableObserver get() {
    return newPresenter();
  }

  private static final class SingletonHolder {
    private static final PresenterFactory INSTANCE = new PresenterFactory();
  }
}
