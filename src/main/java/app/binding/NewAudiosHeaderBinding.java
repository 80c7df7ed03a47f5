/*
 * Binds the new-audios header from a root the caller has already inflated, since there is no
 * inflate method here. bind finds the arrow, badge and icon under the root in that order and
 * exposes them, with the root, as final fields.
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

public final class NewAudiosHeaderBinding implements ViewBinding {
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

  private NewAudiosHeaderBinding(@NonNull RelativeLayout rootView, @NonNull ImageView arrow,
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
  public static NewAudiosHeaderBinding bind(@NonNull View rootView) {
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

      // contentLayout is the root itself, so it needs no lookup, never fails, and leaves id
      // untouched.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      // The icon id is read from a different R class than the arrow and badge ids; it must equal
      // the id the layout uses, or this lookup fails and bind throws with that id's name.
      id = com.facebook.R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      return new NewAudiosHeaderBinding((RelativeLayout) rootView, arrow, badge, contentLayout, icon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
