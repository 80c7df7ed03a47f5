/*
 * Gives typed access to the activity_register_form_new layout: three text inputs each with its
 * TextInputLayout wrapper, two buttons, a guideline, a scroll view and a nested toolbar binding.
 * inflate builds the tree detached, attaches it only when asked, and calls bind; the one-argument
 * overload does this with no parent. bind resolves eleven IDs in a fixed order, turning the
 * toolbar view into a ParentToolbarBinding on the way. It throws a NullPointerException naming the
 * first ID it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.galtetro.app.R;

public final class RegisterFormBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each TextInputEditText has a TextInputLayout partner: emailEdit goes with emailEditField,
   * passwordEdit with passwordField, and userName with userNameField.
   */
  @NonNull
  public final TextInputEditText emailEdit;

  @NonNull
  public final TextInputLayout emailEditField;

  @NonNull
  public final MaterialButton enterButton;

  /**
   * Looked up by R.id.gTop, not by the field name.
   */
  @NonNull
  public final Guideline topGuideline;

  @NonNull
  public final MaterialButton loginButton;

  @NonNull
  public final TextInputEditText passwordEdit;

  @NonNull
  public final TextInputLayout passwordField;

  @NonNull
  public final ScrollView registrationFormScroll;

  /**
   * Built from the view with ID toolbarCenterTitleWhite. The field name drops the White suffix, so
   * search by the ID when changing the layout.
   */
  @NonNull
  public final ParentToolbarBinding toolbarCenterTitle;

  @NonNull
  public final TextInputEditText userName;

  @NonNull
  public final TextInputLayout userNameField;

  private RegisterFormBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText emailEdit, @NonNull TextInputLayout emailEditField,
      @NonNull MaterialButton enterButton, @NonNull Guideline topGuideline,
      @NonNull MaterialButton loginButton, @NonNull TextInputEditText passwordEdit,
      @NonNull TextInputLayout passwordField, @NonNull ScrollView registrationFormScroll,
      @NonNull ParentToolbarBinding toolbarCenterTitle, @NonNull TextInputEditText userName,
      @NonNull TextInputLayout userNameField) {
    this.rootView = rootView;
    this.emailEdit = emailEdit;
    this.emailEditField = emailEditField;
    this.enterButton = enterButton;
    this.topGuideline = topGuideline;
    this.loginButton = loginButton;
    this.passwordEdit = passwordEdit;
    this.passwordField = passwordField;
    this.registrationFormScroll = registrationFormScroll;
    this.toolbarCenterTitle = toolbarCenterTitle;
    this.userName = userName;
    this.userNameField = userNameField;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RegisterFormBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root takes no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RegisterFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false here. Attaching is done only by addView below, which requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_register_form_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RegisterFormBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup. A null result breaks out of this block with id still
    // naming that view, and later IDs are skipped.
    missingId: {
      id = R.id.emailEdit;
      TextInputEditText emailEdit = ViewBindings.findChildViewById(rootView, id);
      if (emailEdit == null) {
        break missingId;
      }

      id = R.id.emailEditField;
      TextInputLayout emailEditField = ViewBindings.findChildViewById(rootView, id);
      if (emailEditField == null) {
        break missingId;
      }

      id = R.id.enterButton;
      MaterialButton enterButton = ViewBindings.findChildViewById(rootView, id);
      if (enterButton == null) {
        break missingId;
      }

      id = R.id.gTop;
      Guideline topGuideline = ViewBindings.findChildViewById(rootView, id);
      if (topGuideline == null) {
        break missingId;
      }

      id = R.id.loginButton;
      MaterialButton loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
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

      id = R.id.registrationFormScroll;
      ScrollView registrationFormScroll = ViewBindings.findChildViewById(rootView, id);
      if (registrationFormScroll == null) {
        break missingId;
      }

      id = R.id.toolbarCenterTitleWhite;
      View toolbarCenterTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarCenterTitle == null) {
        break missingId;
      }
      // Called before the user name views are looked up. If this nested bind throws, those IDs are
      // never checked and its exception reaches the caller unchanged.
      ParentToolbarBinding binding_toolbarCenterTitle = ParentToolbarBinding.bind(toolbarCenterTitle);

      id = R.id.userName;
      TextInputEditText userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.userNameField;
      TextInputLayout userNameField = ViewBindings.findChildViewById(rootView, id);
      if (userNameField == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after all eleven lookups succeed. A root of another type
      // throws ClassCastException instead of the missing-ID error.
      return new RegisterFormBinding((LinearLayout) rootView, emailEdit, emailEditField, enterButton,
          topGuideline, loginButton, passwordEdit, passwordField, registrationFormScroll,
          binding_toolbarCenterTitle, userName, userNameField);
    }
    // The resource name of id is built only on failure, so successful binds never touch Resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
