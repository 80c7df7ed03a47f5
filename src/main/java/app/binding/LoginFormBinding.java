/*
 * Gives typed access to the login form layout: email and password text fields, the enter, Google,
 * Facebook and password recovery buttons, and a nested toolbar title binding. Both `inflate`
 * overloads end in `bind`, which resolves children by id in a fixed order and throws on the first
 * one that is absent. The root `LinearLayout` also serves as the `form` field. The toolbar include
 * is wrapped in its own binding, so callers reach its views through `toolbarCenterTitleWhite`
 * rather than by id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.login.widget.LoginButton;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.galtetro.app.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LoginFormBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clContentView;

  /**
   * The same object as `rootView`; `bind` assigns the root here instead of looking up a child.
   */
  @NonNull
  public final LinearLayout form;

  @NonNull
  public final TextInputEditText emailEdit;

  /**
   * Looked up under `R.id.emailEditField`, so this field's name and its layout id differ.
   */
  @NonNull
  public final TextInputLayout emailField;

  @NonNull
  public final MaterialButton enterButton;

  @NonNull
  public final LoginButton facebookButton;

  @NonNull
  public final MaterialButton facebookButtonStyled;

  @NonNull
  public final MaterialButton googleButton;

  @NonNull
  public final TextInputEditText passwordEdit;

  @NonNull
  public final TextInputLayout passwordField;

  @NonNull
  public final MaterialButton recoverPasswordButton;

  @NonNull
  public final AppCompatTextView textView3;

  /**
   * Holds a binding over the included toolbar view, not the view itself; its views are reached
   * through that binding.
   */
  @NonNull
  public final ToolbarTitleBinding toolbarCenterTitleWhite;

  @NonNull
  public final View view15;

  @NonNull
  public final View view16;

  private LoginFormBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clContentView, @NonNull LinearLayout form,
      @NonNull TextInputEditText emailEdit, @NonNull TextInputLayout emailField,
      @NonNull MaterialButton enterButton, @NonNull LoginButton facebookButton,
      @NonNull MaterialButton facebookButtonStyled, @NonNull MaterialButton googleButton,
      @NonNull TextInputEditText passwordEdit, @NonNull TextInputLayout passwordField,
      @NonNull MaterialButton recoverPasswordButton, @NonNull AppCompatTextView textView3,
      @NonNull ToolbarTitleBinding toolbarCenterTitleWhite, @NonNull View view15,
      @NonNull View view16) {
    this.rootView = rootView;
    this.clContentView = clContentView;
    this.form = form;
    this.emailEdit = emailEdit;
    this.emailField = emailField;
    this.enterButton = enterButton;
    this.facebookButton = facebookButton;
    this.facebookButtonStyled = facebookButtonStyled;
    this.googleButton = googleButton;
    this.passwordEdit = passwordEdit;
    this.passwordField = passwordField;
    this.recoverPasswordButton = recoverPasswordButton;
    this.textView3 = textView3;
    this.toolbarCenterTitleWhite = toolbarCenterTitleWhite;
    this.view15 = view15;
    this.view16 = view16;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginFormBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build layout params from, so the root's own
    // layout attributes are not applied until it is added to some parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // `parent` is passed only for layout params. Attaching is left to the `addView` below, which
    // needs a non-null `parent` when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_login_form_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginFormBinding bind(@NonNull View rootView) {
    // The id of the last lookup names the missing view in the exception.
    int id;
    // A missing child breaks out with `id` naming it, so falling out of this block always means
    // failure.
    missingId: {
      id = R.id.clContentView;
      ConstraintLayout clContentView = ViewBindings.findChildViewById(rootView, id);
      if (clContentView == null) {
        break missingId;
      }

      // No lookup here: the root itself is the form. This cast throws `ClassCastException` if the
      // root is not a `LinearLayout`.
      LinearLayout form = (LinearLayout) rootView;

      id = R.id.emailEdit;
      TextInputEditText emailEdit = ViewBindings.findChildViewById(rootView, id);
      if (emailEdit == null) {
        break missingId;
      }

      // The id name differs from the field name; keep this lookup and the layout id in step.
      id = R.id.emailEditField;
      TextInputLayout emailField = ViewBindings.findChildViewById(rootView, id);
      if (emailField == null) {
        break missingId;
      }

      id = R.id.enterButton;
      MaterialButton enterButton = ViewBindings.findChildViewById(rootView, id);
      if (enterButton == null) {
        break missingId;
      }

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

      id = R.id.passwordEdit;
      TextInputEditText passwordEdit = ViewBindings.findChildViewById(rootView, id);
      if (passwordEdit == null) {
        break missingId;
      }

      id = R.id.passwordField;
      TextInputLayout passwordField = ViewBindings.findChildViewById(rootView, id);
      if (passwordField == null) {
        break missingId;
      }

      id = R.id.recoverPasswordButton;
      MaterialButton recoverPasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (recoverPasswordButton == null) {
        break missingId;
      }

      id = R.id.textView3;
      AppCompatTextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.toolbarCenterTitleWhite;
      // Fetched as a plain `View` because it roots an included layout. It is checked for null
      // before being handed to `ToolbarTitleBinding.bind`.
      View toolbarCenterTitleWhite = ViewBindings.findChildViewById(rootView, id);
      if (toolbarCenterTitleWhite == null) {
        break missingId;
      }
      // The binding made here, not the raw view, is what the constructor call below receives.
      ToolbarTitleBinding binding_toolbarCenterTitleWhite = ToolbarTitleBinding.bind(toolbarCenterTitleWhite);

      id = R.id.view15;
      View view15 = ViewBindings.findChildViewById(rootView, id);
      if (view15 == null) {
        break missingId;
      }

      id = R.id.view16;
      View view16 = ViewBindings.findChildViewById(rootView, id);
      if (view16 == null) {
        break missingId;
      }

      // `rootView` goes in both as the root and, through `form`, as a field, so `getRoot() ==
      // form` holds for every binding returned here.
      return new LoginFormBinding((LinearLayout) rootView, clContentView, form, emailEdit,
          emailField, enterButton, facebookButton, facebookButtonStyled, googleButton, passwordEdit,
          passwordField, recoverPasswordButton, textView3, binding_toolbarCenterTitleWhite, view15,
          view16);
    }
    // For example, if every lookup through `passwordEdit` succeeds but `passwordField` is absent,
    // `id` holds `R.id.passwordField` and the exception names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
