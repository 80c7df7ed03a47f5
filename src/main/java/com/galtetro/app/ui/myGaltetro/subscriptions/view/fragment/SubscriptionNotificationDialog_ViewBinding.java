/*
 * Binds SubscriptionNotificationDialog's six view fields and its two button handlers to the
 * inflated dialog layout, and releases them again. Every id is required, and a missing view or a
 * view of the wrong type raises an exception naming the field. unbind nulls the fields, detaches
 * both click listeners and throws when called twice.
 */
package com.galtetro.app.ui.myGaltetro.subscriptions.view.fragment;

import androidx.appcompat.widget.SwitchCompat;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtetro.app.R;

public class SubscriptionNotificationDialog_ViewBinding implements Unbinder {
  private SubscriptionNotificationDialog target;

  private View viewPositiveButton;

  private View viewNegativeButton;

  public SubscriptionNotificationDialog_ViewBinding(final SubscriptionNotificationDialog target,
      View source) {
    this.target = target;

    View view;
    // Each lookup also checks the view's type against the field's declared type.
    target.mNotificationSwitch = Utils.findRequiredViewAsType(source, R.id.notification_switch, "field 'mNotificationSwitch'", SwitchCompat.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgressBar'", ProgressBar.class);
    target.mAutoNotifications = Utils.findRequiredViewAsType(source, R.id.auto_notifications, "field 'mAutoNotifications'", TextView.class);
    // A single lookup serves both the field and the click method, and the description names both
    // so a failure points to each.
    view = Utils.findRequiredView(source, R.id.positiveButton, "field 'mPositiveButton' and method 'onPositiveButtonClicked'");
    // Casts the view found above, failing with the field name if it is not a TextView.
    target.mPositiveButton = Utils.castView(view, R.id.positiveButton, "field 'mPositiveButton'", TextView.class);
    viewPositiveButton = view;
    // The debouncing listener filters rapid repeat clicks before forwarding them to
    // onPositiveButtonClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPositiveButtonClicked();
      }
    });
    // Same pattern as the positive button, reusing the local view variable.
    view = Utils.findRequiredView(source, R.id.negativeButton, "field 'mNegativeButton' and method 'onNegativeButtonClicked'");
    target.mNegativeButton = Utils.castView(view, R.id.negativeButton, "field 'mNegativeButton'", TextView.class);
    viewNegativeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNegativeButtonClicked();
      }
    });
    target.mNotification = Utils.findRequiredViewAsType(source, R.id.notification, "field 'mNotification'", TextView.class);
  }

  @Override
  public void unbind() {
    SubscriptionNotificationDialog target = this.target;
    // A null target means unbind has already run, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNotificationSwitch = null;
    target.mProgressBar = null;
    target.mAutoNotifications = null;
    target.mPositiveButton = null;
    target.mNegativeButton = null;
    target.mNotification = null;

    // Removing both listeners stops the button views from holding the dialog object after unbind.
    viewPositiveButton.setOnClickListener(null);
    viewPositiveButton = null;
    viewNegativeButton.setOnClickListener(null);
    viewNegativeButton = null;
  }
}
