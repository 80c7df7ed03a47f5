package app.radio4;

import dagger.internal.c_2;

public final class RadioPresenterFactory implements c_2 {
  /**
   * Every call builds a fresh RadioRepository; no instance is shared.
   */
  @Override
  public RadioRepository get() {
    RadioRepository instance = new RadioRepository();
    return instance;
  }

  public static RadioRepository create() {
    return new RadioRepository();
  }
}
