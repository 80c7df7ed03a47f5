/*
 * Binds a badge layout rooted in a RelativeLayout. bind looks up the arrow, the badge text and the
 * icon in that order, uses the root itself as container, and hands them to the private
 * constructor. The first missing view stops binding with a NullPointerException naming its
 * resource.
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

public final class BadgeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final AppCompatTextView badge;

  /**
   * Same object as the root; bind casts the root rather than looking it up.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final ImageView icon;

  private BadgeBinding(@NonNull RelativeLayout rootView, @NonNull ImageView arrow,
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
  public static BadgeBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id below.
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

      RelativeLayout container = (RelativeLayout) rootView;

      // This id comes from a dependency's R class, not the app's own, so the layout must use that
      // id for the lookup to succeed.
      id = com.facebook.R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      return new BadgeBinding((RelativeLayout) rootView, arrow, badge, container, icon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
