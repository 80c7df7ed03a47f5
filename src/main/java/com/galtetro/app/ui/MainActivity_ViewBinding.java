/*
 * Binds MainActivity's view fields to views found by id in a source view, and clears them again on
 * unbind. Each lookup requires the view to exist and to have the expected type, or it throws.
 */
package com.galtetro.app.ui;

import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtetro.app.R;
import com.galtetro.app.widget.SplashView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // The quoted text names the field in the error raised when the view is absent.
    target.bottomNavigationView = Utils.findRequiredViewAsType(source, R.id.bottom_navigation, "field 'bottomNavigationView'", BottomNavigationView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mPlayerContainer = Utils.findRequiredViewAsType(source, R.id.sliding_layout, "field 'mPlayerContainer'", SlidingUpPanelLayout.class);
    target.mSplashView = Utils.findRequiredViewAsType(source, R.id.splashView, "field 'mSplashView'", SplashView.class);
    target.mContentFrame = Utils.findRequiredViewAsType(source, R.id.content_frame, "field 'mContentFrame'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // unbind works only once: the target is dropped first, so a second call throws instead of
    // clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomNavigationView = null;
    target.mToolbar = null;
    target.mPlayerContainer = null;
    target.mSplashView = null;
    target.mContentFrame = null;
  }
}
