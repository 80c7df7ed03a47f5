/*
 * Wraps a root view that must be a LinearLayoutCompat and exposes no children; bind is the only
 * way to create an instance.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;

import androidx.viewbinding.ViewBinding;

public final class SimpleRootBinding implements ViewBinding {
  private final LinearLayoutCompat rootView;

  private SimpleRootBinding(LinearLayoutCompat rootView) {
    this.rootView = rootView;
  }

  @Override
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  public static SimpleRootBinding bind(View rootView) {
    // A null root would otherwise pass the cast and be stored, since casting null succeeds and no
    // lookup runs here.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SimpleRootBinding((LinearLayoutCompat) rootView);
  }
}
