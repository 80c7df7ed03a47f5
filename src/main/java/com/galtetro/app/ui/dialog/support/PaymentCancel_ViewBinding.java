/*
 * Connects PaymentCancel to its inflated layout. The constructor looks up the four required views
 * into the target's fields and routes exitButton to onCancelClicked and deleteButton to
 * onButtonClicked. unbind reverses this by clearing the fields and both click listeners. It can
 * run only once.
 */
package com.galtetro.app.ui.dialog.support;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtetro.app.R;

public class PaymentCancel_ViewBinding implements Unbinder {
  private PaymentCancel target;

  /**
   * The button views are kept so that unbind can detach their listeners later.
   */
  private View view2131296534;

  private View view2131296485;

  public PaymentCancel_ViewBinding(final PaymentCancel target, View source) {
    this.target = target;

    View view;
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mBody = Utils.findRequiredViewAsType(source, R.id.body, "field 'mBody'", TextView.class);
    target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
    target.buttons = Utils.findRequiredView(source, R.id.buttons, "field 'buttons'");
    view = Utils.findRequiredView(source, R.id.exitButton, "method 'onCancelClicked'");
    view2131296534 = view;
    // DebouncingOnClickListener drops taps that follow too closely on another, so one quick double
    // tap starts only one handler call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.deleteButton, "method 'onButtonClicked'");
    view2131296485 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PaymentCancel target = this.target;
    // Nulling target first means a second unbind call throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mBody = null;
    target.progress = null;
    target.buttons = null;

    view2131296534.setOnClickListener(null);
    view2131296534 = null;
    view2131296485.setOnClickListener(null);
    view2131296485 = null;
  }
}
