/*
 * Binds the notification dialog layout, a LinearLayout root with an auto-notifications text,
 * negative and positive text buttons, a notification text, a switch and a progress bar. There is
 * no inflate method here, so callers inflate the view themselves and pass it to bind. bind checks
 * the six children in order and either returns a binding holding all of them or throws naming the
 * first missing id.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;

import com.galtetro.app.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class NotificationDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  public final AppCompatTextView autoNotifications;

  /**
   * negativeButton and positiveButton are AppCompatTextViews, not Button widgets. Any click
   * handling is set on the text views.
   */
  @NonNull
  public final AppCompatTextView negativeButton;

  @NonNull
  public final AppCompatTextView notificationText;

  @NonNull
  public final SwitchCompat notificationSwitch;

  @NonNull
  public final AppCompatTextView positiveButton;

  @NonNull
  public final ProgressBar progressBar;

  private NotificationDialogBinding(@NonNull LinearLayout rootLayout,
      @NonNull AppCompatTextView autoNotifications, @NonNull AppCompatTextView negativeButton,
      @NonNull AppCompatTextView notificationText, @NonNull SwitchCompat notificationSwitch,
      @NonNull AppCompatTextView positiveButton, @NonNull ProgressBar progressBar) {
    this.rootLayout = rootLayout;
    this.autoNotifications = autoNotifications;
    this.negativeButton = negativeButton;
    this.notificationText = notificationText;
    this.notificationSwitch = notificationSwitch;
    this.positiveButton = positiveButton;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static NotificationDialogBinding bind(@NonNull View rootView) {
    // id always holds the most recent id tried. When a lookup breaks out, the throw below reads it
    // to build the message.
    int id;
    missingId: {
      id = R.id.auto_notifications;
      AppCompatTextView autoNotifications = ViewBindings.findChildViewById(rootView, id);
      if (autoNotifications == null) {
        break missingId;
      }

      id = R.id.negativeButton;
      AppCompatTextView negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      // The layout id notification maps to the field notificationText.
      id = R.id.notification;
      AppCompatTextView notificationText = ViewBindings.findChildViewById(rootView, id);
      if (notificationText == null) {
        break missingId;
      }

      id = R.id.notification_switch;
      SwitchCompat notificationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (notificationSwitch == null) {
        break missingId;
      }

      id = R.id.positiveButton;
      AppCompatTextView positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.progress;
      // The progress bar under the id progress is required like the rest, so a layout without it
      // cannot be bound.
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The root is cast last. A root that is not a LinearLayout fails only after all six children
      // are found.
      LinearLayout rootLayout = (LinearLayout) rootView;

      return new NotificationDialogBinding(rootLayout, autoNotifications, negativeButton,
          notificationText, notificationSwitch, positiveButton, progressBar);
    }
    // Example: if notification_switch is missing, the first three lookups succeed and id equals
    // R.id.notification_switch. The message names that switch.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
