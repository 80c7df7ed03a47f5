/*
 * Binds LoginMainActivity to its login layout. The constructor looks up the splash view and the
 * Facebook LoginButton into the activity's fields and attaches debouncing click listeners to five
 * buttons, each calling the matching click method. It keeps each clicked view so unbind can detach
 * its listener and null the activity fields, and unbind may run only once.
 */
package com.galtetro.app.ui.login;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.login.widget.LoginButton;
import com.galtetro.app.R;
import com.galtetro.app.widget.SplashView;

public class LoginMainActivity_ViewBinding implements Unbinder {
  private LoginMainActivity target;

  private View loginButtonView;

  private View registerButtonView;

  private View googleButtonView;

  private View facebookButtonStyledView;

  private View closeButtonView;

  public LoginMainActivity_ViewBinding(final LoginMainActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails when the id is missing or has the wrong type, and the string
    // names the field or method in that failure. So activity_login_main must contain all seven ids
    // used here.
    target.mSplashView = Utils.findRequiredViewAsType(source, R.id.splashView, "field 'mSplashView'", SplashView.class);
    target.facebookButton = Utils.findRequiredViewAsType(source, R.id.facebookButton, "field 'facebookButton'", LoginButton.class);
    view = Utils.findRequiredView(source, R.id.loginButton, "method 'onLoginClicked'");
    loginButtonView = view;
    // Debouncing drops rapid repeat taps, so a double tap opens the login form once rather than
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLoginClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.registerButton, "method 'onRegisterClicked'");
    registerButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRegisterClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.googleButton, "method 'onGoogleClicked'");
    googleButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onGoogleClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.facebookButtonStyled, "method 'onFacebookClicked'");
    facebookButtonStyledView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onFacebookClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.closeButton, "method 'onCloseClicked'");
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCloseClicked();
      }
    });
  }

  @Override
  public void unbind() {
    LoginMainActivity target = this.target;
    // target also serves as the bound flag: a second unbind throws instead of touching released
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSplashView = null;
    target.facebookButton = null;

    // Each listener holds the activity through its anonymous class, so clearing them lets the
    // views drop that reference.
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    registerButtonView.setOnClickListener(null);
    registerButtonView = null;
    googleButtonView.setOnClickListener(null);
    googleButtonView = null;
    facebookButtonStyledView.setOnClickListener(null);
    facebookButtonStyledView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
