/*
 * Connects PaymentManageDialog to its layout. The constructor looks up the required title and body
 * views and routes manageButton to onPayButtonClicked and cancelButton to onCancelClicked. unbind
 * clears the fields and detaches both listeners, and a second call throws IllegalStateException.
 */
package com.galtetro.app.ui.dialog.support;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtetro.app.R;

public class PaymentManageDialog_ViewBinding implements Unbinder {
  private PaymentManageDialog target;

  /**
   * Held only so that unbind can remove the listener from this button.
   */
  private View view2131296697;

  private View view2131296404;

  public PaymentManageDialog_ViewBinding(final PaymentManageDialog target, View source) {
    this.target = target;

    View view;
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mBody = Utils.findRequiredViewAsType(source, R.id.body, "field 'mBody'", TextView.class);
    view = Utils.findRequiredView(source, R.id.manageButton, "method 'onPayButtonClicked'");
    view2131296697 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPayButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancelButton, "method 'onCancelClicked'");
    view2131296404 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PaymentManageDialog target = this.target;
    // Each binding can be undone once, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mBody = null;

    view2131296697.setOnClickListener(null);
    view2131296697 = null;
    view2131296404.setOnClickListener(null);
    view2131296404 = null;
  }
}
