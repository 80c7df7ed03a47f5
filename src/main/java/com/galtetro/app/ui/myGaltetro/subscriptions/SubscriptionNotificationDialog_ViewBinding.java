/*
 * Binds the dialog's notification switch from the inflated view into its field and clears it on
 * unbind, which may run only once.
 */
package com.galtetro.app.ui.myGaltetro.subscriptions;

import androidx.appcompat.widget.SwitchCompat;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtetro.app.R;

public class SubscriptionNotificationDialog_ViewBinding<T extends SubscriptionNotificationDialog> implements Unbinder {
  protected T target;

  public SubscriptionNotificationDialog_ViewBinding(T target, View source) {
    this.target = target;

    target.mNotificationSwitch = Utils.findRequiredViewAsType(source, R.id.notification_switch, "field 'mNotificationSwitch'", SwitchCompat.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mNotificationSwitch = null;

    this.target = null;
  }
}
