/*
 * Looks up the four fields of DorvoTorView in the row's root view and clears them again in unbind;
 * a missing id or a view of the wrong type throws during construction.
 */
package com.galtetro.app.ui.dorvoTor;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtetro.app.R;

public class DorvoTorView_ViewBinding implements Unbinder {
  private DorvoTorView target;

  public DorvoTorView_ViewBinding(DorvoTorView target, View source) {
    this.target = target;

    target.mImage = Utils.findRequiredViewAsType(source, R.id.img, "field 'mImage'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mStatus = Utils.findRequiredViewAsType(source, R.id.status, "field 'mStatus'", TextView.class);
    target.mAmount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'mAmount'", TextView.class);
  }

  @Override
  public void unbind() {
    DorvoTorView target = this.target;
    // Unbinding twice throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImage = null;
    target.mTitle = null;
    target.mStatus = null;
    target.mAmount = null;
  }
}
