package app.context.di;

import android.content.Context;

import jt.a_2;

public final class ContextHolderMembersInjector implements a_2<RadioTopRepository> {
  /**
   * Overwrites context directly; the instance keeps whatever Context is passed, null included.
   */
  public static void injectContext(RadioTopRepository instance, Context context) {
    instance.context = context;
  }
}
