package app.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;

/**
 * Binds a layout made only of its RelativeLayout root, so root and getRoot() return the same
 * instance.
 */
public final class RelativeLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootLayout;

  @NonNull
  public final RelativeLayout root;

  private RelativeLayoutBinding(@NonNull RelativeLayout rootLayout, @NonNull RelativeLayout root) {
    this.rootLayout = rootLayout;
    this.root = root;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static RelativeLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any other root type fails here with ClassCastException, so only a RelativeLayout root can be
    // bound.
    RelativeLayout rootLayout = (RelativeLayout) rootView;

    return new RelativeLayoutBinding(rootLayout, rootLayout);
  }
}
