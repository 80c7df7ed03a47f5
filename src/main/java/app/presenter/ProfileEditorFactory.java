/*
 * Dagger factory with no dependencies. Both get and newInstance return a newly constructed
 * ProfileEditor on each call.
 */
package app.presenter;

import dagger.internal.Factory;

public final class ProfileEditorFactory implements Factory {
  @Override
  public ProfileEditor get() {
    return newInstance();
  }

  public static ProfileEditor newInstance() {
    return new ProfileEditor();
  }
}
