/*
 * Binds a layout whose root is itself the SkeletonLayout, so from does no child lookups and stores
 * the cast root as both root and skeleton.
 */
package app.binding;

import android.view.View;

import com.faltenreich.skeletonlayout.SkeletonLayout;

public final class SkeletonBinding implements androidx.viewbinding.ViewBinding {
  private final SkeletonLayout root;
  public final SkeletonLayout skeleton;

  private SkeletonBinding(SkeletonLayout root, SkeletonLayout skeleton) {
    this.root = root;
    this.skeleton = skeleton;
  }

  public static SkeletonBinding from(View rootView) {
    // The explicit check gives a null root a named message; a non-null root of another type fails
    // the cast below with ClassCastException instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    SkeletonLayout skeleton = (SkeletonLayout) rootView;

    return new SkeletonBinding(skeleton, skeleton);
  }

  @Override
  public SkeletonLayout getRoot() {
    return root;
  }
}
