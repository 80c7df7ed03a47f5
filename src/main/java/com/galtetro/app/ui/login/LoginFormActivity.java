/*
 * Runs a single form that either signs a user in or registers a new one, with the mode chosen by
 * the "sign_in" extra that start writes. Field text goes to the presenter, which validates and
 * submits it and then calls back into this activity's show*, goToMain and sendCredentials methods.
 * Response objects for login, lost password and registration come back through the
 * onEventMainThread overloads. progressDialog is shared across these methods: showLoading sets it,
 * and the response and navigation paths dismiss it. The activity finishes with RESULT_OK on back
 * or 1001 on close, so the caller of startActivityForResult can tell which exit was taken.
 */
package com.galtetro.app.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v7.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.R;
import com.galtetro.app.api.login.LoginJob;
import com.galtetro.app.api.login.LostPasswordJob;
import com.galtetro.app.api.login.RegisterUserJob;
import com.galtetro.app.billing.SessionProvider;
import com.galtetro.app.model.AppPreferences;
import com.galtetro.app.model.Stat;
import com.galtetro.core.user.UserPreferences;
import com.galtetro.app.ui.MainActivity;
import com.galtetro.app.ui.activity.ParentActivity;
import com.galtetro.app.ui.presenter.BasePresenter;
import com.galtetro.app.ui.presenter.LoginContract;
import com.galtetro.app.util.Writter;
import com.galtetro.app.util.DialogUtils;
import com.galtetro.app.util.AppUtils;

public class LoginFormActivity extends ParentActivity implements TextView.OnEditorActionListener, LoginContract.Presenter.View2
{
    @BindView(R.id.userName)
    EditText userName;

    @BindView(R.id.emailEdit)
    EditText emailEdit;

    @BindView(R.id.passwordEdit)
    EditText passwordEdit;

    @BindView(R.id.loginButton)
    TextView signInButton;

    @BindView(R.id.registerButton)
    TextView registerButton;

    @BindView(R.id.userNameField)
    View userNameField;

    @BindView(R.id.enterButton)
    TextView mEnterButton;

    @BindView(R.id.recoverPassword)
    TextView mRecoverPassword;

    @BindView(R.id.formContainer)
    View mFormContainer;

    /**
     * Holds the dialog from the latest showLoading call; it stays null until then, so every
     * dismiss site checks for null first.
     */
    private AlertDialog progressDialog;

    //Presenter
    LoginContract.Presenter presenter;

    /**
     * On Lollipop and later, footerView is passed as a shared element under the transition_footer
     * name so it animates into the new screen; older versions open it with no options.
     */
    public static void start(Activity context, View footerView, boolean loginMode, int requestCode)
    {
        Intent intent = new Intent(context, LoginFormActivity.class);
        intent.putExtra("sign_in", loginMode);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(context, Pair.create(footerView, context.getString(R.string.transition_footer)));
            context.startActivityForResult(intent, requestCode, options.toBundle());
        } else {
            context.startActivityForResult(intent, requestCode);
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_form);
        // The window background is set here rather than left to the theme, so the welcome artwork
        // shows behind the form while mFormContainer is still hidden.
        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.welcome_background));

        ButterKnife.bind(this);
        passwordEdit.setOnEditorActionListener(this);

        // This reads the presenter, so it has to run after the presenter field has been filled.
        applySignInMode();


        // The form stays hidden for 100 ms after creation and is then made visible; the Handler
        // posts to the main thread's looper, because onCreate runs there.
        new Handler().postDelayed(() ->{
           showFormContainer();
        }, 100L);


        //Transparent status bar and dark blue navigation bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.blue_dark));

        }

    }

    private void showFormContainer(){
        mFormContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        AppUtils.onScreenStart(this, getString(R.string.login));
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        AppUtils.onScreenStop(this);
    }


    @Override
    public void injectDependencies()
    {
        ((GaltetroApplication) getApplication()).getAppComponent().inject(this);
    }

    @Override
    public Context getContext()
    {
        // Returns the application context rather than the activity, so anything the presenter
        // keeps from submit does not hold on to this screen.
        return getApplicationContext();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void applySignInMode(){
        // A missing "sign_in" extra defaults to true, so a plain intent opens in sign-in mode.
        if(getIntent().getBooleanExtra("sign_in", true)){
            presenter.onSignInSelected();
        } else {
            presenter.onRegisterSelected();
        }
    }

    @Override
    public BasePresenter getPresenterHolder()
    {
        return presenter;
    }

    @OnClick(R.id.enterButton)
    public void onEnterButtonClick()
    {
        presenter.submit(getContext(), userName.getText().toString(), emailEdit.getText().toString(), passwordEdit.getText().toString());
    }

    @OnClick(R.id.recoverPassword)
    public void onRecoverPasswordClick()
    {
        // Only the email field is sent; the username and password are ignored for recovery.
        presenter.recoverPassword(emailEdit.getText().toString());
    }

    /**
     * When we tap the keyboard button ENTER to confirm login data.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        // This parses as (event != null && ENTER) || DONE, so an IME "done" action with a null
        // event still submits.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE)
        {
            presenter.submit(getContext(), userName.getText().toString(), emailEdit.getText().toString(), passwordEdit.getText().toString());
        }
        // Returning false reports the action as unhandled, so the keyboard's default handling
        // still runs after submit.
        return false;
    }

    @Override
    public void showLoading()
    {
        // Non-cancelable, so the user cannot dismiss the spinner while a request is pending; only
        // the response and navigation paths close it.
        progressDialog = DialogUtils.showProgressDialog(this, R.string.dialog_loading);
        progressDialog.setCancelable(false);
    }

    @Override
    public void showMessage(String message)
    {
        SessionProvider.getInstance(this).showMessage(this, message);
    }

    @Override
    public void showErrorDialog(int messageId)
    {
        // Closes any pending spinner before the error dialog, so the error is not left behind an
        // undismissable progress dialog.
        if (progressDialog != null)
            progressDialog.dismiss();
        DialogUtils.showMessageDialog(this, messageId, android.R.string.ok);
    }

    @Override
    public void goToMain(){
        if(progressDialog != null)
            progressDialog.dismiss();
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("init_animation", false);
        // NEW_TASK together with CLEAR_TASK empties the back stack, so pressing back in
        // MainActivity cannot return to this form.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }


    @Override
    public void sendCredentials(String email, String password)
    {
        SessionProvider.getInstance(this).saveCredentials(this, email, password);
    }

    public void onEventMainThread(LoginJob.Response response)
    {
        // The keyboard is hidden before the presenter handles the result, so any error dialog or
        // navigation is not covered by it.
        hideKeyboard();
        presenter.onLoginResponse(response);
    }

    public void onEventMainThread(LostPasswordJob.Response response)
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
        presenter.onLostPasswordResponse(response);
    }

    public void hideKeyboard()
    {
        // Without a focused view there is no window token to hide the keyboard with, so nothing is
        // done.
        if(getCurrentFocus() != null)
        {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    public void onEventMainThread(RegisterUserJob.RegistrationResponse registrationResponse)
    {
        // Success needs both a non-ERROR stat and a login object, because
        // goToMainAfterRegistration dereferences getLogin().
        if (registrationResponse.getStat() != Stat.ERROR && registrationResponse.getLogin() != null)
        {
            if (SessionProvider.getInstance(this).hasSession())
            {
                // Any existing session is cleared before the new user's preferences are stored, so
                // the old user's data does not carry over.
                Writter.get(this).write("onEventMainThread", "clear data 2");
                SessionProvider.getInstance(this).clearSession(this);
            }
            // Navigation waits 1000 ms; the spinner stays up until goToMainAfterRegistration
            // dismisses it.
            new Handler().postDelayed(() -> goToMainAfterRegistration(registrationResponse), 1000);
        } else
        {
            //Error
            if (progressDialog != null)
            {
                progressDialog.dismiss();
            }

            // Maps the error code to a message: "0001" selects register_error_001, both "0002" and
            // "0003" select register_error_002, and anything else, including a null code (which
            // TextUtils.equals handles), falls back to register_error_content.
            int messageId = R.string.register_error_content;
            if (TextUtils.equals("0001", registrationResponse.getErrorcode()))
            {
                messageId = R.string.register_error_001;
            } else if (TextUtils.equals("0002", registrationResponse.getErrorcode()) || TextUtils.equals("0003", registrationResponse.getErrorcode()))
            {
                messageId = R.string.register_error_002;
            }
            DialogUtils.showMessageDialog(LoginFormActivity.this, messageId, android.R.string.ok);
        }
    }

    private void goToMainAfterRegistration(RegisterUserJob.RegistrationResponse response){
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
        // The registered login's preferences are written before MainActivity starts, so the new
        // screen reads the new user.
        response.getLogin().storeUserPrefs(new UserPreferences(this));
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("init_animation", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }


    @Override
    public void showUserNameError(){
        String errorStr = getString(R.string.register_username_error);
        // The span covers the whole string from 0 to its length, so the entire error text in the
        // field's popup is drawn in black.
        ForegroundColorSpan fgcspanBlack = new ForegroundColorSpan(Color.BLACK);
        SpannableStringBuilder spannable = new SpannableStringBuilder(errorStr);
        spannable.setSpan(fgcspanBlack, 0, errorStr.length(), 0);
        userName.setError(spannable);
        // Focusing the field makes its error popup show and puts the cursor where the fix is
        // needed.
        userName.requestFocus();
    }


    @Override
    public boolean shouldShowPlayer() {
        return false;
    }


    @Override
    public void showPasswordError(){
        String errorStr = getString(R.string.login_error_password);
        ForegroundColorSpan fgcspanBlack = new ForegroundColorSpan(Color.BLACK);
        SpannableStringBuilder spannable = new SpannableStringBuilder(errorStr);
        spannable.setSpan(fgcspanBlack, 0, errorStr.length(), 0);
        passwordEdit.setError(spannable);
        passwordEdit.requestFocus();
    }

    @Override
    public void showEmailError(){
        String errorStr = getString(R.string.login_email_error);
        ForegroundColorSpan fgcspanBlack = new ForegroundColorSpan(Color.BLACK);
        SpannableStringBuilder spannable = new SpannableStringBuilder(errorStr);
        spannable.setSpan(fgcspanBlack, 0, errorStr.length(), 0);
        emailEdit.setError(spannable);
        emailEdit.requestFocus();
    }

    @Override
    public void showSignInMode(){
        signInButton.setSelected(true);
        registerButton.setSelected(false);
        signInButton.setTextColor(ContextCompat.getColor(getContext(),R.color.primary_color));
        registerButton.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
        userNameField.setVisibility(View.GONE);
        mEnterButton.setText(R.string.login_form_enter_label);
        // The recover-password link keeps its visibility in both modes; sign-in mode restores 14
        // sp here, and register mode sets it to 0.
        mRecoverPassword.setTextSize(14);
        // Switching modes clears all three field errors, so an error from the other mode does not
        // linger.
        emailEdit.setError(null);
        passwordEdit.setError(null);
        userName.setError(null);
    }

    @Override
    public void showRegisterMode(){
        signInButton.setSelected(false);
        registerButton.setSelected(true);
        signInButton.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
        registerButton.setTextColor(ContextCompat.getColor(getContext(),R.color.primary_color));
        userNameField.setVisibility(View.VISIBLE);
        mEnterButton.setText(R.string.register);
        // A zero text size makes the link text invisible without changing its visibility.
        mRecoverPassword.setTextSize(0);
        emailEdit.setError(null);
        passwordEdit.setError(null);
        userName.setError(null);
    }

    /**
     * Puts both mode tabs back to unselected and white, the state that neither show*Mode leaves
     * them in.
     */
    public void resetButtonColors(){
        signInButton.setSelected(false);
        registerButton.setSelected(false);
        signInButton.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
        registerButton.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
    }

    @Override
    public void onBackPressed()
    {
        // Returns RESULT_OK with the original intent, as opposed to 1001 from the close button.
        // Set before super, whose finish hands the result to the caller.
        setResult(RESULT_OK, getIntent());
        // The UI reset and the preference clear run after super, so they happen while the activity
        // is already finishing.
        super.onBackPressed();
        resetButtonColors();
        new AppPreferences(this).clearPendingNavigation(true);
    }

    @OnClick(R.id.registerButton)
    public void onRegisterClicked(){
        presenter.onRegisterSelected();
    }

    @OnClick(R.id.loginButton)
    public void onLoginClicked(){
        presenter.onSignInSelected();
    }

    @OnClick(R.id.backButton)
    public void onBackButtonPressed(){
        onBackPressed();
    }

    @OnClick(R.id.closeButton)
    public void onCloseButtonPressed(){
        // Unlike onBackPressed, this path sets a custom result code and skips the button reset and
        // the pending-navigation clear.
        setResult(1001, getIntent());
        finish();
    }

    @Override
    public void showToast(int messageId)
    {
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
    }
}
