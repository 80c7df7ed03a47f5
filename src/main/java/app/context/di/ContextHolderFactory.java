/*
 * Dagger factory that returns a new RadioTopRepository on every get call, caching nothing.
 */
package app.context.di;

import dagger.internal.Factory;

public final class ContextHolderFactory implements Factory<RadioTopRepository> {
  public static RadioTopRepository provideContextHolder() {
    return new RadioTopRepository();
  }

  public RadioTopRepository get() {
    return provideContextHolder();
  }
}
