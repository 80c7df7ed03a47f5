/*
 * Binds the notification permission prompt: a title, a description, an image, a close icon,
 * dismiss and go-to-settings buttons, and a button container. `inflate` creates the layout and
 * passes its root to `bind`. `bind` resolves the seven children by id in a fixed order, stops at
 * the first absent one and throws with its resource name. A successful `bind` yields a binding
 * whose every field is non-null and whose root is a `RelativeLayout`.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.button.MaterialButton;
import com.galtetro.app.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class NotificationPermissionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView closeButtonImageView;

  @NonNull
  public final AppCompatTextView descriptionTextView;

  @NonNull
  public final MaterialButton dismissButton;

  @NonNull
  public final MaterialButton goToSettingsButton;

  @NonNull
  public final AppCompatImageView ivImage;

  /**
   * Looked up by its own id; `bind` does not check which of the other views it contains.
   */
  @NonNull
  public final LinearLayoutCompat llButtonsContainer;

  @NonNull
  public final AppCompatTextView titleTextView;

  private NotificationPermissionBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView closeButtonImageView, @NonNull AppCompatTextView descriptionTextView,
      @NonNull MaterialButton dismissButton, @NonNull MaterialButton goToSettingsButton,
      @NonNull AppCompatImageView ivImage, @NonNull LinearLayoutCompat llButtonsContainer,
      @NonNull AppCompatTextView titleTextView) {
    this.rootView = rootView;
    this.closeButtonImageView = closeButtonImageView;
    this.descriptionTextView = descriptionTextView;
    this.dismissButton = dismissButton;
    this.goToSettingsButton = goToSettingsButton;
    this.ivImage = ivImage;
    this.llButtonsContainer = llButtonsContainer;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Forcing attachToRoot false and adding the view below keeps the return value as the new root
    // even when it is attached, since an attaching inflate would return `parent` instead. A true
    // attachToParent needs a non-null `parent`.
    View root = inflater.inflate(R.layout.notification_permission_request_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationPermissionBinding bind(@NonNull View rootView) {
    // The id of the last lookup names the missing view in the exception.
    int id;
    // Each lookup sets `id` first, so a break leaves the failing id in place for the message after
    // the block.
    missingId: {
      id = R.id.closeButtonImageView;
      ImageView closeButtonImageView = ViewBindings.findChildViewById(rootView, id);
      if (closeButtonImageView == null) {
        break missingId;
      }

      id = R.id.descriptionTextView;
      AppCompatTextView descriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTextView == null) {
        break missingId;
      }

      id = R.id.dismissButton;
      MaterialButton dismissButton = ViewBindings.findChildViewById(rootView, id);
      if (dismissButton == null) {
        break missingId;
      }

      id = R.id.goToSettingsButton;
      MaterialButton goToSettingsButton = ViewBindings.findChildViewById(rootView, id);
      if (goToSettingsButton == null) {
        break missingId;
      }

      id = R.id.ivImage;
      AppCompatImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.llButtonsContainer;
      LinearLayoutCompat llButtonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (llButtonsContainer == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      AppCompatTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // The root cast comes last, so a wrong root type shows up only as `ClassCastException` after
      // every child was found.
      return new NotificationPermissionBinding((RelativeLayout) rootView, closeButtonImageView,
          descriptionTextView, dismissButton, goToSettingsButton, ivImage, llButtonsContainer,
          titleTextView);
    }
    // `getResourceName` turns the int id into its package, type and entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
