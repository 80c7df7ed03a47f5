/*
 * Sets the repository's context field, for Dagger field injection.
 */
package app.context.di;

import android.content.Context;


public final class ContextHolderMembersInjector {
  public static void injectContext(RadioTopRepository instance, Context context) {
    instance.context = context;
  }
}
