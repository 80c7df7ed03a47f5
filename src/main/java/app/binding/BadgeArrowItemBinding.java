/*
 * Gives typed access to a RelativeLayout-rooted item view: arrow, badge and icon are found among
 * the root's descendants, and container is the root cast to its type. A binding exists only when
 * all three children are present, because bind throws on the first one it cannot find.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetro.app.R;

public final class BadgeArrowItemBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final ImageView arrow;

  public final AppCompatTextView badge;

  /**
   * Holds no separate child; it is the root view seen as a RelativeLayout.
   */
  public final RelativeLayout container;

  public final ImageView icon;

  private BadgeArrowItemBinding(RelativeLayout rootView, ImageView arrow, AppCompatTextView badge,
      RelativeLayout container, ImageView icon) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.badge = badge;
    this.container = container;
    this.icon = icon;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups run in field order. For example, if only badge is absent, arrow is found, "id" still
   * holds the badge id when the block is left, and the exception names badge, not icon.
   */
  public static BadgeArrowItemBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view still in "id".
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

      // The icon id comes from a different R class than the other ids here, so the layout must
      // declare that same id for the lookup to succeed.
      id = com.facebook.R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      return new BadgeArrowItemBinding((RelativeLayout) rootView, arrow, badge, container, icon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
