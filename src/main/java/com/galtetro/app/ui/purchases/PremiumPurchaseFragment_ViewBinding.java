/*
 * Links the fragment's premium button field to the view with id btn_premium under the root view
 * given to the constructor, and clears it on unbind.
 */
package com.galtetro.app.ui.purchases;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtetro.app.R;

public class PremiumPurchaseFragment_ViewBinding implements Unbinder {
  private PremiumPurchaseFragment target;

  public PremiumPurchaseFragment_ViewBinding(PremiumPurchaseFragment target, View source) {
    this.target = target;

    // Throws if btn_premium is absent from the layout or is not a Button.
    target.mButtonPremium = Utils.findRequiredViewAsType(source, R.id.btn_premium, "field 'mButtonPremium'", Button.class);
  }

  @Override
  public void unbind() {
    PremiumPurchaseFragment target = this.target;
    // Unbinding twice throws, since the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mButtonPremium = null;
  }
}
