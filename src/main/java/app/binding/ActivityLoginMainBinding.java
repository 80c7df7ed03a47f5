/*
 * Holds typed references to the views of the activity_login_main_new layout so callers reach them
 * without repeated lookups. The inflate methods build the hierarchy and pass its root to bind, and
 * a root inflated elsewhere can go to bind directly. bind checks that every required child exists
 * beneath the root. It throws with the resource name of the first one absent, and otherwise
 * returns an instance whose fields are final.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.login.widget.LoginButton;
import com.google.android.material.button.MaterialButton;
import com.galtetro.app.R;
import com.galtetro.app.widget.SplashView;

public final class ActivityLoginMainBinding implements ViewBinding {
  /**
   * Same object as layoutContainer, since bind passes the one root view for both.
   */
  private final ConstraintLayout rootView;

  public final LoginButton facebookButton;

  public final MaterialButton facebookButtonStyled;

  public final MaterialButton googleButton;

  public final ImageView imageTop;

  public final ConstraintLayout layoutContainer;

  public final MaterialButton loginButton;

  public final ImageView mask;

  public final MaterialButton registerButton;

  public final SplashView splashView;

  public final AppCompatTextView textView3;

  public final Toolbar toolbar;

  public final View view15;

  public final View view16;

  /**
   * Private, so instances come only from bind, after every child lookup has returned a non-null
   * view.
   */
  private ActivityLoginMainBinding(ConstraintLayout rootView, LoginButton facebookButton,
      MaterialButton facebookButtonStyled, MaterialButton googleButton, ImageView imageTop,
      ConstraintLayout layoutContainer, MaterialButton loginButton, ImageView mask,
      MaterialButton registerButton, SplashView splashView, AppCompatTextView textView3,
      Toolbar toolbar, View view15, View view16) {
    this.rootView = rootView;
    this.facebookButton = facebookButton;
    this.facebookButtonStyled = facebookButtonStyled;
    this.googleButton = googleButton;
    this.imageTop = imageTop;
    this.layoutContainer = layoutContainer;
    this.loginButton = loginButton;
    this.mask = mask;
    this.registerButton = registerButton;
    this.splashView = splashView;
    this.textView3 = textView3;
    this.toolbar = toolbar;
    this.view15 = view15;
    this.view16 = view16;
  }

  /**
   * Narrows the ViewBinding return type to ConstraintLayout, so callers need no cast.
   */
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout parameters declared on the root are not applied and the
   * caller must place the returned root itself.
   */
  public static ActivityLoginMainBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching, so the parent only supplies layout parameters, then adds the root
   * by hand; parent must be non-null when attachToParent is true.
   */
  public static ActivityLoginMainBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_login_main_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityLoginMainBinding bind(View rootView) {
    int id;
    // Each break skips the return below and lands on the error path with id set to the view that
    // was not found.
    missingId: {
      // Cast before any lookup, so a root of another class fails with ClassCastException instead
      // of the missing-view message.
      ConstraintLayout layoutContainer = (ConstraintLayout) rootView;

      // findChildViewById searches beneath the root, not the root itself; a view with this id but
      // another class fails the assignment with ClassCastException.
      LoginButton facebookButton = ViewBindings.findChildViewById(rootView, R.id.facebookButton);
      if (facebookButton == null) {
        id = R.id.facebookButton;
        break missingId;
      }

      MaterialButton facebookButtonStyled = ViewBindings.findChildViewById(rootView, R.id.facebookButtonStyled);
      if (facebookButtonStyled == null) {
        id = R.id.facebookButtonStyled;
        break missingId;
      }

      MaterialButton googleButton = ViewBindings.findChildViewById(rootView, R.id.googleButton);
      if (googleButton == null) {
        id = R.id.googleButton;
        break missingId;
      }

      ImageView imageTop = ViewBindings.findChildViewById(rootView, R.id.imageTop);
      if (imageTop == null) {
        id = R.id.imageTop;
        break missingId;
      }

      MaterialButton loginButton = ViewBindings.findChildViewById(rootView, R.id.loginButton);
      if (loginButton == null) {
        id = R.id.loginButton;
        break missingId;
      }

      ImageView mask = ViewBindings.findChildViewById(rootView, R.id.mask);
      if (mask == null) {
        id = R.id.mask;
        break missingId;
      }

      MaterialButton registerButton = ViewBindings.findChildViewById(rootView, R.id.registerButton);
      if (registerButton == null) {
        id = R.id.registerButton;
        break missingId;
      }

      SplashView splashView = ViewBindings.findChildViewById(rootView, R.id.splashView);
      if (splashView == null) {
        id = R.id.splashView;
        break missingId;
      }

      AppCompatTextView textView3 = ViewBindings.findChildViewById(rootView, R.id.textView3);
      if (textView3 == null) {
        id = R.id.textView3;
        break missingId;
      }

      Toolbar toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);
      if (toolbar == null) {
        id = R.id.toolbar;
        break missingId;
      }

      View view15 = ViewBindings.findChildViewById(rootView, R.id.view15);
      if (view15 == null) {
        id = R.id.view15;
        break missingId;
      }

      View view16 = ViewBindings.findChildViewById(rootView, R.id.view16);
      if (view16 == null) {
        id = R.id.view16;
        break missingId;
      }

      // Reached only when all twelve lookups succeeded.
      return new ActivityLoginMainBinding((ConstraintLayout) rootView, facebookButton,
          facebookButtonStyled, googleButton, imageTop, layoutContainer, loginButton, mask,
          registerButton, splashView, textView3, toolbar, view15, view16);
    }
    // Lookups run in field order and the first gap wins: if mask and toolbar are both absent, only
    // mask's resource name reaches the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
