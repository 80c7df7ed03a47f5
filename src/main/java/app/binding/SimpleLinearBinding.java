/*
 * Binds a view that has to be a LinearLayout, using that same object as both root and container
 * and looking up no children.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class SimpleLinearBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final LinearLayout container;

  private SimpleLinearBinding(LinearLayout rootView, LinearLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * A null root throws NullPointerException naming rootView before the cast is reached. A root
   * that is not a LinearLayout throws ClassCastException.
   */
  public static SimpleLinearBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The container is the root view itself, so no id lookup can fail here.
    LinearLayout container = (LinearLayout) rootView;

    return new SimpleLinearBinding((LinearLayout) rootView, container);
  }
}
