/*
 * Wraps a view that must itself be a SkeletonLayout, as FragmentTorlaNorBinding requires for its
 * skeletonContainer. No child lookup happens, so root and skeletonLayout refer to the same object.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;

import com.faltenreich.skeletonlayout.SkeletonLayout;
import androidx.viewbinding.ViewBinding;

public final class SkeletonLayoutBinding implements ViewBinding {
  @NonNull
  private final SkeletonLayout root;

  @NonNull
  public final SkeletonLayout skeletonLayout;

  private SkeletonLayoutBinding(@NonNull SkeletonLayout root,
      @NonNull SkeletonLayout skeletonLayout) {
    this.root = root;
    this.skeletonLayout = skeletonLayout;
  }

  @Override
  @NonNull
  public SkeletonLayout getRoot() {
    return root;
  }

  @NonNull
  public static SkeletonLayoutBinding bind(@NonNull View rootView) {
    // Gives an explicit NullPointerException with the message rootView before the cast would be
    // attempted.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException when the view is not a SkeletonLayout.
    SkeletonLayout skeletonLayout = (SkeletonLayout) rootView;
    return new SkeletonLayoutBinding((SkeletonLayout) rootView, skeletonLayout);
  }
}
