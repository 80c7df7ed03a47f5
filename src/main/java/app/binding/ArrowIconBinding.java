/*
 * Binds an already-inflated RelativeLayout view tree to typed fields. bind looks up two ImageViews
 * beneath the root and reuses the root itself as container. It then either returns a binding
 * holding them or throws, naming the first id it could not find. There is no inflate method, so
 * callers must inflate the layout themselves and pass its root.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetro.app.R;

public final class ArrowIconBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final ImageView icon;

  private ArrowIconBinding(@NonNull RelativeLayout rootView, @NonNull ImageView arrow,
      @NonNull RelativeLayout container, @NonNull ImageView icon) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.container = container;
    this.icon = icon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArrowIconBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.arrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      // container is the root itself, so container and getRoot() return the same object. A root
      // that is not a RelativeLayout fails here with ClassCastException rather than the
      // missing-view error.
      RelativeLayout container = (RelativeLayout) rootView;

      id = com.facebook.R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      return new ArrowIconBinding((RelativeLayout) rootView, arrow, container, icon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
