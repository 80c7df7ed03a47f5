/*
 * Binds a view that must itself be a LinearLayout, exposing it both as the root and as container,
 * with no child lookups.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class LinearRootBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final LinearLayout container;

  private LinearRootBinding(LinearLayout rootView, LinearLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Rejects a null root with a NullPointerException naming rootView. A non-null root of another
   * type fails with ClassCastException at the cast.
   */
  public static LinearRootBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The container is the root, not a descendant found by id.
    LinearLayout container = (LinearLayout) rootView;

    return new LinearRootBinding((LinearLayout) rootView, container);
  }
}
