/*
 * Links the activity's toolbar field to the view with id toolbar under the given root, and clears
 * that field again on unbind.
 */
package com.galtetro.app.ui.purchases;

import androidx.appcompat.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtetro.app.R;

public class PremiumPurchaseActivity_ViewBinding implements Unbinder {
  private PremiumPurchaseActivity target;

  public PremiumPurchaseActivity_ViewBinding(PremiumPurchaseActivity target, View source) {
    this.target = target;

    // Throws if no view with that id exists or it is not a Toolbar.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    PremiumPurchaseActivity target = this.target;
    // A second unbind throws, because the first one nulls the target just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
  }
}
