/*
 * Butter Knife binding for SplashView: the constructor looks up the logo view and the fake
 * background in source by id and assigns them to the target's fields, failing if either is missing
 * or has another type.
 */
package com.galtetro.app.widget;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtetro.app.R;
import com.galtetro.app.util.LogoSplashView;

public class SplashView_ViewBinding implements Unbinder {
  private SplashView target;

  public SplashView_ViewBinding(SplashView target, View source) {
    this.target = target;

    target.logoSplashView = Utils.findRequiredViewAsType(source, R.id.logoSplashView, "field 'logoSplashView'", LogoSplashView.class);
    target.fakeBackground = Utils.findRequiredViewAsType(source, R.id.fakeBackground, "field 'fakeBackground'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SplashView target = this.target;
    // A second unbind throws, because the first one clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logoSplashView = null;
    target.fakeBackground = null;
  }
}
