/*
 * Binds an existing RelativeLayout row and resolves its arrow, badge and icon children, throwing a
 * NullPointerException that names the first one not found. The root doubles as contentLayout, so
 * both fields refer to one view.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.galtetro.app.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BadgeItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final AppCompatTextView badge;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final ImageView icon;

  private BadgeItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView arrow,
      @NonNull AppCompatTextView badge, @NonNull RelativeLayout contentLayout,
      @NonNull ImageView icon) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.badge = badge;
    this.contentLayout = contentLayout;
    this.icon = icon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BadgeItemBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up, so the error after the labeled block names the missing child.
    int id;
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

      // This cast sits between lookups, so a root that is not a RelativeLayout throws
      // ClassCastException only after arrow and badge were found.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      // The icon id is taken from com.facebook.R, not the app's R class.
      id = com.facebook.R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // The root is passed twice: once as the binding root and once, as contentLayout, as a public
      // field.
      return new BadgeItemBinding((RelativeLayout) rootView, arrow, badge, contentLayout, icon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
