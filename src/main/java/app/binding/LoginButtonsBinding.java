/*
 * Binds an already-inflated ConstraintLayout that holds the login and registration controls: a
 * Facebook LoginButton, four MaterialButtons, a text view and two divider views. bind resolves the
 * child views one by one in a fixed order and uses the root itself as container. It builds the
 * binding only when every lookup succeeded; otherwise it throws with the resource name of the
 * first id that was not found. No inflate method exists, so the layout must be inflated elsewhere
 * and its root passed in.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.login.widget.LoginButton;
import com.google.android.material.button.MaterialButton;
import com.galtetro.app.R;

public final class LoginButtonsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * facebookButton has the Facebook SDK's LoginButton type, while facebookButtonStyled is a
   * MaterialButton. Both are required, so a layout that drops either one cannot be bound.
   */
  @NonNull
  public final LoginButton facebookButton;

  @NonNull
  public final MaterialButton facebookButtonStyled;

  @NonNull
  public final MaterialButton googleButton;

  @NonNull
  public final MaterialButton loginButton;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final MaterialButton registerButton;

  /**
   * textView, divider1 and divider2 come from the ids textView3, view15 and view16; an error for
   * them names those ids, not these fields.
   */
  @NonNull
  public final AppCompatTextView textView;

  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  private LoginButtonsBinding(@NonNull ConstraintLayout rootView,
      @NonNull LoginButton facebookButton, @NonNull MaterialButton facebookButtonStyled,
      @NonNull MaterialButton googleButton, @NonNull MaterialButton loginButton,
      @NonNull ConstraintLayout container, @NonNull MaterialButton registerButton,
      @NonNull AppCompatTextView textView, @NonNull View divider1, @NonNull View divider2) {
    this.rootView = rootView;
    this.facebookButton = facebookButton;
    this.facebookButtonStyled = facebookButtonStyled;
    this.googleButton = googleButton;
    this.loginButton = loginButton;
    this.container = container;
    this.registerButton = registerButton;
    this.textView = textView;
    this.divider1 = divider1;
    this.divider2 = divider2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginButtonsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.facebookButton;
      LoginButton facebookButton = ViewBindings.findChildViewById(rootView, id);
      if (facebookButton == null) {
        break missingId;
      }

      id = R.id.facebookButtonStyled;
      MaterialButton facebookButtonStyled = ViewBindings.findChildViewById(rootView, id);
      if (facebookButtonStyled == null) {
        break missingId;
      }

      id = R.id.googleButton;
      MaterialButton googleButton = ViewBindings.findChildViewById(rootView, id);
      if (googleButton == null) {
        break missingId;
      }

      id = R.id.loginButton;
      MaterialButton loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      // container is the root, not a lookup. By this point four buttons have been found, and a
      // root that is not a ConstraintLayout throws ClassCastException here.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.registerButton;
      MaterialButton registerButton = ViewBindings.findChildViewById(rootView, id);
      if (registerButton == null) {
        break missingId;
      }

      id = R.id.textView3;
      AppCompatTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.view15;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.view16;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      return new LoginButtonsBinding((ConstraintLayout) rootView, facebookButton,
          facebookButtonStyled, googleButton, loginButton, container, registerButton, textView,
          divider1, divider2);
    }
    // Only the first missing id is reported. For example, if loginButton and view16 are both
    // absent, the message names loginButton and view16 is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
