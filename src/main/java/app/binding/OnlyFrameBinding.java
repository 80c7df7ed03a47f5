/*
 * Binds the only_frame layout, whose root is a FitsSystemWindowsExceptTopFrameLayout holding two
 * required FrameLayouts. The inflate methods build the layout and hand its root to bind. bind
 * finds both children and either throws naming the absent one or returns an instance.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetro.app.R;
import com.galtetro.app.util.customviews.FitsSystemWindowsExceptTopFrameLayout;

public final class OnlyFrameBinding implements ViewBinding {
  /**
   * Same object as layoutContainer; bind passes the root for both.
   */
  private final FitsSystemWindowsExceptTopFrameLayout rootView;

  public final FitsSystemWindowsExceptTopFrameLayout layoutContainer;

  public final FrameLayout flContent;

  public final FrameLayout viewFullScreenContainer;

  private OnlyFrameBinding(FitsSystemWindowsExceptTopFrameLayout rootView,
      FitsSystemWindowsExceptTopFrameLayout layoutContainer, FrameLayout flContent,
      FrameLayout viewFullScreenContainer) {
    this.rootView = rootView;
    this.layoutContainer = layoutContainer;
    this.flContent = flContent;
    this.viewFullScreenContainer = viewFullScreenContainer;
  }

  @Override
  public FitsSystemWindowsExceptTopFrameLayout getRoot() {
    return rootView;
  }

  public static OnlyFrameBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static OnlyFrameBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.only_frame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static OnlyFrameBinding bind(View rootView) {
    int id;
    missingId: {
      // Cast before any lookup, so a root of another class fails with ClassCastException before
      // either child is searched.
      FitsSystemWindowsExceptTopFrameLayout fitsSystemWindowsExceptTopFrameLayout = (FitsSystemWindowsExceptTopFrameLayout) rootView;

      // id is set before each lookup rather than inside the null branch, so the break needs no
      // assignment and id names the view just searched.
      id = R.id.flContent;
      FrameLayout flContent = ViewBindings.findChildViewById(rootView, id);
      if (flContent == null) {
        break missingId;
      }

      id = R.id.viewFullScreenContainer;
      FrameLayout viewFullScreenContainer = ViewBindings.findChildViewById(rootView, id);
      if (viewFullScreenContainer == null) {
        break missingId;
      }

      return new OnlyFrameBinding((FitsSystemWindowsExceptTopFrameLayout) rootView,
          fitsSystemWindowsExceptTopFrameLayout, flContent, viewFullScreenContainer);
    }
    // If flContent is absent, its name is reported and viewFullScreenContainer is not searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
