/*
 * Factory whose get and static create each build a fresh RadioRepository with no arguments.
 */
package app.radio4;

import dagger.internal.Factory;

public final class RadioPresenterFactory implements Factory {
  @Override
  public RadioRepository get() {
    return new RadioRepository();
  }

  public static RadioRepository create() {
    return new RadioRepository();
  }
}
