/*
 * Generated ButterKnife binder that puts the required R.id.recommendsHelp view into
 * HomeHelpDialog's mRecommendsHelp. unbind clears it and throws if called twice.
 */
package com.galtetro.app.ui.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtetro.app.R;

public class HomeHelpDialog_ViewBinding implements Unbinder {
  private HomeHelpDialog target;

  public HomeHelpDialog_ViewBinding(HomeHelpDialog target, View source) {
    this.target = target;

    target.mRecommendsHelp = Utils.findRequiredView(source, R.id.recommendsHelp, "field 'mRecommendsHelp'");
  }

  @Override
  public void unbind() {
    HomeHelpDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecommendsHelp = null;
  }
}
