/*
 * A registration screen that collects user name, email and password and checks them locally. When
 * they pass, it shows a non-cancelable loading dialog and queues a RegisterUserJob on
 * GaltetroJobManager. The job's RegistrationResponse arrives over the default EventBus on the main
 * thread, and the activity listens for it only between onStart and onStop. An error response picks
 * a message from its error code and shows it in a dialog. A success stores the login in
 * UserPreferences, then starts OnBoardingCategoriesActivity in a fresh task and finishes this
 * activity.
 */
package com.galtetro.app.ui.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.galtetro.app.R;
import com.galtetro.app.api.login.RegisterUserJob;
import com.galtetro.app.api.GaltetroJobManager;
import com.galtetro.app.model.Stat;
import com.galtetro.app.model.UserPreferences;
import com.galtetro.app.util.AnalyticsUtil;
import com.galtetro.app.util.DialogUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginRegisterActivity extends AppCompatActivity {

    private View registerButton;
    private EditText userNameEditText;
    private EditText emailEditText;
    private EditText passwordEditText;

    /**
     * Set only once a registration request is sent and null until then, hence the null check
     * before dismissing.
     */
    private AlertDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_register);

        userNameEditText = (EditText) findViewById(R.id.userNameEdit);
        emailEditText = (EditText) findViewById(R.id.emailEdit);
        passwordEditText = (EditText) findViewById(R.id.passwordEdit);

        registerButton = findViewById(R.id.registerButton);
        registerButton.setOnClickListener(registerClickListener);

        passwordEditText.setOnEditorActionListener(editorActionListener);

        getSupportActionBar().setTitle(getString(R.string.login_form_register_title));
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Paired with unregister in onStop, so onEventMainThread receives responses only while the
        // activity is started.
        EventBus.getDefault().register(this);
        AnalyticsUtil.trackScreen(this, getClass().getName());
    }

    @Override
    protected void onStop() {
        super.onStop();

        EventBus.getDefault().unregister(this);
        AnalyticsUtil.endScreen(this);
    }

    /**
     * EventBus finds this method by its name and parameter type and calls it on the main thread,
     * so the dialog and views can be touched directly.
     */
    public void onEventMainThread(RegisterUserJob.RegistrationResponse response) {

        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        if (response.getStat() == Stat.ERROR) {

            // An error code of "0001" or "0002" gets its own message; any other code, including
            // null, falls back to the generic register error.
            int message = R.string.register_error_content;

            if (TextUtils.equals("0001", response.getErrorcode())) {
                message = R.string.register_error_001;
            } else if (TextUtils.equals("0002", response.getErrorcode())) {
                message = R.string.register_error_002;
            }

            DialogUtils.showMessageDialog(this, message, android.R.string.ok);
        } else {

            response.getLogin().storeUserPrefs(new UserPreferences(this));

            Intent intent = new Intent(this, OnBoardingCategoriesActivity.class);
            // CLEAR_TASK with NEW_TASK removes every activity in the current task, so pressing
            // back from onboarding does not return to the registration form.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    View.OnClickListener registerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The listener is attached only to the register button, so this id is its only case.
            switch(v.getId()){
                case R.id.registerButton:
                    attemptRegister();
                    break;
            }
        }
    };

    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Either a hardware Enter key event or the keyboard's Done action submits; returning
            // false leaves the event unconsumed, so the system still handles the action in its
            // default way.
            if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                    || (actionId == EditorInfo.IME_ACTION_DONE)) {
                attemptRegister();
            }
            return false;
        }
    };

    /**
     * The checks run in order (email, then user name, then password), and the first failure marks
     * its field and stops. Only when all three pass is the request sent. For example, a valid
     * email with an empty name marks only the name field, and the password is not checked until a
     * name is given.
     */
    public void attemptRegister() {

        String username = userNameEditText.getText().toString();
        String email = emailEditText.getText().toString();
        String password = passwordEditText.getText().toString();

        boolean emailIsValid = isValidEmail(email); //Verifies the email given is valid.

        if(emailIsValid) {

            if (TextUtils.isEmpty(username)) {
                // Before Honeycomb the error text is drawn black by a span over its whole length;
                // later versions set the plain string.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    String username_error = getString(R.string.register_username_error);

                    int color = android.graphics.Color.BLACK;
                    ForegroundColorSpan fgcspan = new ForegroundColorSpan(color);
                    SpannableStringBuilder ssbuilder = new SpannableStringBuilder(username_error);
                    ssbuilder.setSpan(fgcspan, 0, username_error.length(), 0);

                    userNameEditText.setError(ssbuilder);
                } else {
                    userNameEditText.setError(getString(R.string.register_username_error));
                }
            } else {
                if (TextUtils.isEmpty(password)) { //Verifies the password is not empty.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        String error_message = getString(R.string.login_error_password);

                        int color = android.graphics.Color.BLACK;
                        ForegroundColorSpan fgcspan = new ForegroundColorSpan(color);
                        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(error_message);
                        ssbuilder.setSpan(fgcspan, 0, error_message.length(), 0);

                        passwordEditText.setError(ssbuilder);

                    } else {
                        passwordEditText.setError(getString(R.string.login_error_password));
                    }
                    return;
                }

                loadingDialog = DialogUtils.showLoadingDialog(this, R.string.dialog_loading);
                // The user cannot close this dialog while waiting; only the response event
                // dismisses it.
                loadingDialog.setCancelable(false);

                GaltetroJobManager.getInstance(this).addJob(new RegisterUserJob(username, email, password));
            }
        }
    }

    private boolean isValidEmail(String email) { //Regex
        boolean ans = true;

        Pattern p = Patterns.EMAIL_ADDRESS;
        Matcher m = p.matcher(email);

        // matches() needs the whole string to fit the pattern, and the text is not trimmed, so
        // leading or trailing spaces make the email invalid.
        if (TextUtils.isEmpty(email) || !m.matches()) { //if the email given is empty or doesn't match regex
            ans = false;
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
                String error_message=getString(R.string.login_email_error);

                int color = android.graphics.Color.BLACK;
                ForegroundColorSpan fgcspan = new ForegroundColorSpan(color);
                SpannableStringBuilder ssbuilder = new SpannableStringBuilder(error_message);
                ssbuilder.setSpan(fgcspan,0,error_message.length(),0);

                emailEditText.setError(ssbuilder);

            }else{
                emailEditText.setError(getString(R.string.login_email_error));
            }
        }

        return ans;
    }
}
