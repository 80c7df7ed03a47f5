/*
 * Wraps an already inflated RelativeLayout and exposes its arrow, badge and icon children as typed
 * fields. The root itself is held twice, as rootView and as container. The only way to build one
 * is bind. It looks up each child in a fixed order and either returns a complete binding or throws
 * a NullPointerException naming the first id it could not find.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetro.app.R;

public final class ArrowBadgeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final AppCompatTextView badge;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final ImageView icon;

  private ArrowBadgeBinding(@NonNull RelativeLayout rootView, @NonNull ImageView arrow,
      @NonNull AppCompatTextView badge, @NonNull RelativeLayout container,
      @NonNull ImageView icon) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.badge = badge;
    this.container = container;
    this.icon = icon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArrowBadgeBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    // The labeled block lets any failed lookup jump past the return straight to the throw, with id
    // still holding the constant that just failed.
    missingId: {
      id = R.id.arrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.badge;
      AppCompatTextView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      // The root becomes container, so container and getRoot return the same object. A root that
      // is not a RelativeLayout fails here with ClassCastException before icon is checked.
      RelativeLayout container = (RelativeLayout) rootView;

      id = com.facebook.R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      return new ArrowBadgeBinding((RelativeLayout) rootView, arrow, badge, container, icon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
