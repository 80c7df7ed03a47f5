/*
 * Wraps a layout whose root is itself a NestedScrollView and that has no required children, so
 * bind only checks and casts the root.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import androidx.viewbinding.ViewBinding;

public final class NestedScrollViewBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootLayout;

  private NestedScrollViewBinding(@NonNull NestedScrollView rootLayout) {
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootLayout;
  }

  @NonNull
  public static NestedScrollViewBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at run time. A null from a caller fails here with the message
    // "rootView" instead of failing later.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type fails with ClassCastException.
    NestedScrollView rootLayout = (NestedScrollView) rootView;

    return new NestedScrollViewBinding(rootLayout);
  }
}
