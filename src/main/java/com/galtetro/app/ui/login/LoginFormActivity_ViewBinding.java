/*
 * Connects the form's layout views to LoginFormActivity's fields and routes clicks on its buttons
 * to the activity's handler methods. The constructor looks up every view in source by id and
 * assigns it, then installs listeners. Click views are kept in private fields so that unbind can
 * later detach their listeners. unbind may run only once: it nulls the activity's view fields and
 * its own view references.
 */
package com.galtetro.app.ui.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtetro.app.R;

public class LoginFormActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null, which marks the bindings as cleared.
   */
  private LoginFormActivity target;

  private View loginButtonView;

  private View registerButtonView;

  private View enterButtonView;

  private View recoverPasswordView;

  private View backButtonView;

  private View closeButtonView;

  public LoginFormActivity_ViewBinding(final LoginFormActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is absent or the view has the wrong type, and it
    // uses the quoted description in the error, so layout and field mismatches show up at bind
    // time.
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", EditText.class);
    target.emailEdit = Utils.findRequiredViewAsType(source, R.id.emailEdit, "field 'emailEdit'", EditText.class);
    target.passwordEdit = Utils.findRequiredViewAsType(source, R.id.passwordEdit, "field 'passwordEdit'", EditText.class);
    // loginButton both fills a field and gets a click handler, so the view is looked up once, cast
    // for the field, and kept for unbind.
    view = Utils.findRequiredView(source, R.id.loginButton, "field 'signInButton' and method 'onLoginClicked'");
    target.signInButton = Utils.castView(view, R.id.loginButton, "field 'signInButton'", TextView.class);
    loginButtonView = view;
    // DebouncingOnClickListener filters rapid repeated clicks, so a double tap calls
    // onLoginClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoginClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.registerButton, "field 'registerButton' and method 'onRegisterClicked'");
    target.registerButton = Utils.castView(view, R.id.registerButton, "field 'registerButton'", TextView.class);
    registerButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRegisterClicked();
      }
    });
    target.userNameField = Utils.findRequiredView(source, R.id.userNameField, "field 'userNameField'");
    view = Utils.findRequiredView(source, R.id.enterButton, "field 'mEnterButton' and method 'onEnterButtonClick'");
    target.mEnterButton = Utils.castView(view, R.id.enterButton, "field 'mEnterButton'", TextView.class);
    enterButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEnterButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.recoverPassword, "field 'mRecoverPassword' and method 'onRecoverPasswordClick'");
    target.mRecoverPassword = Utils.castView(view, R.id.recoverPassword, "field 'mRecoverPassword'", TextView.class);
    recoverPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRecoverPasswordClick();
      }
    });
    target.mFormContainer = Utils.findRequiredView(source, R.id.formContainer, "field 'mFormContainer'");
    // backButton and closeButton have no matching activity field; they are kept here only so their
    // listeners can be removed.
    view = Utils.findRequiredView(source, R.id.backButton, "method 'onBackButtonPressed'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackButtonPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.closeButton, "method 'onCloseButtonPressed'");
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseButtonPressed();
      }
    });
  }

  @Override
  public void unbind() {
    LoginFormActivity target = this.target;
    // A second unbind call fails here instead of dereferencing the already-nulled view references
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to the view hierarchy; after this, any
    // handler that touches them would see null.
    target.userName = null;
    target.emailEdit = null;
    target.passwordEdit = null;
    target.signInButton = null;
    target.registerButton = null;
    target.userNameField = null;
    target.mEnterButton = null;
    target.mRecoverPassword = null;
    target.mFormContainer = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into the activity.
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    registerButtonView.setOnClickListener(null);
    registerButtonView = null;
    enterButtonView.setOnClickListener(null);
    enterButtonView = null;
    recoverPasswordView.setOnClickListener(null);
    recoverPasswordView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
