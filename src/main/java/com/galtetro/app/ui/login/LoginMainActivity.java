/*
 * Hosts the login entry screen: onCreate reads launch extras into the injected LoginPresenter and
 * calls its init, and the presenter drives the screen back through the LoginView callbacks such as
 * setupLoginView, showSessionError, openMainActivity and the loading and error dialogs. Email
 * login and registration open LoginFormActivity with request code 1. Google and Facebook sign-in
 * go through GoogleSignInHelper and a Facebook CallbackManager, whose results arrive in
 * onActivityResult and end up at the presenter. The initAnimation and sessionError flags pick
 * between the splash, login and error layouts and decide which screen name is tracked.
 */
package com.galtetro.app.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.batch.android.Batch;
import com.batch.android.BatchPushPayload;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.R;
import com.galtetro.app.api.login.FacebookLoginJob;
import com.galtetro.app.model.Analytics;
import com.galtetro.app.model.AppPreferences;
import com.galtetro.app.ui.MainActivity;
import com.galtetro.app.ui.activity.ParentActivity;
import com.galtetro.app.ui.presenter.BasePresenter;
import com.galtetro.app.ui.presenter.login.LoginPresenter;
import com.galtetro.app.util.AppUtils;
import com.galtetro.app.util.DialogUtils;
import logging.Logger;
import com.galtetro.app.util.google.GoogleSignInHelper;
import com.galtetro.app.util.google.GoogleSignInListener;
import com.galtetro.app.widget.SplashView;

import java.io.File;
import java.util.Arrays;

import javax.inject.Inject;

/**
 * <p/>
 * Activity that controls all login flow
 */

public class LoginMainActivity extends ParentActivity implements LoginPresenter.LoginView, GoogleSignInListener
{

    //region Presenter
    @Inject
    LoginPresenter presenter;
    //endregion

    private boolean initAnimation;
    /**
     * Set once showSessionError has inflated the error layout; after that, repeat failures only
     * toggle its retry and progress views, and onStart tracks the error screen name.
     */
    private boolean sessionError = false;
    /**
     * Created in setupFacebookButton, so it exists only after setupLoginView has run;
     * onActivityResult forwards every result whose request code is not 1 to it.
     */
    private CallbackManager callbackManager;
    private GoogleSignInHelper googleSignInHelper;
    /**
     * Kept so hideLoadingDialog can dismiss it; null whenever no dialog is showing.
     */
    private AlertDialog loadingDialog;

    //region Startup
    public static Intent newLogoutIntent(Context context)
    {
        // A logout launch skips the splash animation and tells the presenter that the user came
        // from logout and is not anonymous.
        Intent intent = new Intent(context, LoginMainActivity.class);
        intent.putExtra("init_animation", false);
        intent.putExtra("from_logout", true);
        intent.putExtra("anonymous", false);
        return intent;
    }

    public static Intent newAnonymousIntent(Context context)
    {
        Intent intent = new Intent(context, LoginMainActivity.class);
        intent.putExtra("anonymous", true);
        // An anonymous launch starts a new task and clears the old one. It leaves init_animation
        // unset, so onCreate defaults it to true and the splash plays.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.slide_in_up, R.anim.fade_out);

        googleSignInHelper = new GoogleSignInHelper(this, this, "YOUR_GOOGLE_SERVER_CLIENT_ID");
        // An empty layout stays up until the presenter calls setupLoginView, which inflates the
        // real login layout and binds its views.
        setContentView(R.layout.layout_empty);
        initAnimation = getIntent().getBooleanExtra("init_animation", true);

        // Without the splash, the welcome background is set at once, so the window shows it before
        // setupLoginView runs.
        if (!initAnimation)
            getWindow().setBackgroundDrawable(ContextCompat.getDrawable(LoginMainActivity.this, R.drawable.welcome_background));

        // Both flags are set before presenter.init, so the presenter has them when it starts.
        presenter.setFromLogout(getIntent().getBooleanExtra("from_logout", false));
        presenter.setAnonymous(getIntent().getBooleanExtra("anonymous", false));
        presenter.init();

        showBatchLandingMessage();

    }

    public void showBatchLandingMessage()
    {
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            try
            {
                // Parses a Batch push payload from the launch extras. If the extras hold no valid
                // payload, the ParsingException is caught and printed and no message is shown.
                BatchPushPayload payload = BatchPushPayload.payloadFromBundle(extras);

                if (payload.hasLandingMessage())
                    Batch.Messaging.show(LoginMainActivity.this, payload.getLandingMessage());

                // Removing the payload key from the intent means a later call on the same intent
                // will not find it.
                getIntent().removeExtra("batchPushPayload");
            }
            catch (BatchPushPayload.ParsingException e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void injectDependencies()
    {
        ((GaltetroApplication) getApplication()).getAppComponent().inject(this);
    }

    @Override
    public BasePresenter getPresenter()
    {
        return presenter;
    }
    //endregion
    //region Callbacks

    @Override
    public void openMainActivity(boolean showSplash)
    {
        // With showSplash true, MainActivity receives init_animation=true; otherwise the extra is
        // absent.
        Intent intent = new Intent(this, MainActivity.class);
        if (showSplash)
            intent.putExtra("init_animation", true);
        startActivity(intent);
        // Finishing takes the login screen off the back stack, so Back from the main screen does
        // not return here.
        finish();
    }

    public void closeWithTransition()
    {
        finish();
        // Called after finish, so the exit uses a fade in with a slide down instead of the default
        // transition.
        overridePendingTransition(android.R.anim.fade_in, R.anim.slide_out_down);
    }

    @Override
    public void onRegisterRequested()
    {
        onRegisterClicked();
    }

    @Override
    public Context getAppContext()
    {
        return getApplicationContext();
    }

    @Override
    public File getDatabasePath(String path)
    {
        return super.getDatabasePath(path);
    }

    @Override
    public void setupLoginView()
    {
        // Leaves full screen and, on Lollipop and later, sets a transparent status bar and a dark
        // blue navigation bar; the splash branch below overrides these colours.
        AppUtils.clearFullScreen(LoginMainActivity.this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.blue_dark));
        }

        setContentView(R.layout.activity_login_main);

        // Binding has to follow setContentView because mSplashView and facebookButton exist only
        // in the login layout, and setupFacebookButton uses facebookButton right after.
        ButterKnife.bind(LoginMainActivity.this);

        if (!initAnimation)
            mSplashView.setVisibility(View.GONE);

        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(LoginMainActivity.this, R.drawable.welcome_background));

        setupFacebookButton();

        // hasExtra checks only whether the key is present, so the presenter handles an anonymous
        // session whenever the key exists, whatever its value.
        if(getIntent().hasExtra("anonymous_session"))
            presenter.handleAnonymousSession();

        // Reads the same extra with the same default as initAnimation did in onCreate, so both
        // give the same answer.
        if (getIntent().getBooleanExtra("init_animation", true))
        {
            AppUtils.setFullScreen(LoginMainActivity.this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.primary_color));
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.secondary_color));
            }
            startSplashAnimation();
        }
    }

    @Override
    public void showSessionError()
    {
        // The first failure swaps in the error layout and tracks it as a screen. A repeat failure,
        // for example after retryLogin, only brings back the retry button and hides the spinner on
        // that layout.
        if (!sessionError)
        {
            AppUtils.stopScreenTracking(this);
            AppUtils.trackScreen(this, getString(R.string.error_creating_session));
            sessionError = true;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.black));

            setContentView(R.layout.placeholder_login_error);
            ((Toolbar) findViewById(R.id.toolbar)).setTitle(R.string.app_name);
            findViewById(R.id.retryLogin).setOnClickListener(this::retryLogin);
        }
        else
        {
            findViewById(R.id.retryLogin).setVisibility(View.VISIBLE);
            findViewById(R.id.progress).setVisibility(View.GONE);
        }
    }

    private void retryLogin(View view)
    {
        findViewById(R.id.retryLogin).setVisibility(View.GONE);
        findViewById(R.id.progress).setVisibility(View.VISIBLE);
        // The retry button stays hidden and the spinner stays visible until the presenter calls
        // back, for example through showSessionError again.
        presenter.createSession(true);
        AppUtils.trackEvent(this, Analytics.FAILS, R.string.retry_create_new_session);
    }

    public void setupFacebookButton()
    {
        // A new CallbackManager is made on each call; onActivityResult feeds results to the latest
        // one, which hands them to the callback registered below.
        callbackManager = CallbackManager.Factory.create();
        facebookButton.setReadPermissions(Arrays.asList("public_profile", "email"));
        facebookButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        // Clears the LoginButton's drawables and applies even padding. The visible trigger is
        // facebookButtonStyled, which clicks this button from onFacebookClicked.
        facebookButton.setPadding(getResources().getDimensionPixelSize(R.dimen.normal_xpadding),
                getResources().getDimensionPixelSize(R.dimen.normal_xpadding),
                getResources().getDimensionPixelSize(R.dimen.normal_xpadding),
                getResources().getDimensionPixelSize(R.dimen.normal_xpadding));
        facebookButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>()
        {
            @Override
            public void onSuccess(LoginResult loginResult)
            {
                onFacebookLoginResult(loginResult);
            }

            public void onFacebookLoginResult(LoginResult loginResult)
            {
                presenter.onFacebookLogin(loginResult);
            }

            @Override
            public void onCancel()
            {
                // Cancel and error are only logged: the presenter hears nothing and no message is
                // shown.
                Logger.debug("Facebook login cancel");
            }

            @Override
            public void onError(FacebookException error)
            {
                Logger.error(error.getMessage());
            }
        });
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // The screen is tracked here only when the splash is off. Its name depends on whether the
        // session error layout is showing.
        if (!initAnimation)
            AppUtils.trackScreen(this, getString(sessionError ? R.string.error_creating_session : R.string.login_home));
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Pairs with the trackScreen calls in onStart and showSessionError.
        AppUtils.stopScreenTracking(this);
    }
    //endregion
    //region OnClick

    @OnClick(R.id.loginButton)
    public void onLoginClicked()
    {
        // Request code 1 sends the form's result to the first branch of onActivityResult. This
        // call passes true and onRegisterClicked passes false, which is how the two entry points
        // differ.
        LoginFormActivity.start(this, findViewById(R.id.footer), true, 1);
        AppUtils.trackEventWithLabel(this, Analytics.SIGN_UP, R.string.enter_with_email, "");
    }

    @OnClick(R.id.registerButton)
    public void onRegisterClicked()
    {
        LoginFormActivity.start(this, findViewById(R.id.footer), false, 1);
        AppUtils.trackEventWithLabel(this, Analytics.SIGN_UP, R.string.sign_up_with_email, "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1001 from LoginFormActivity closes this screen, and other results for code 1
        // are ignored. Every other request code goes to both the Google helper and the Facebook
        // CallbackManager.
        if (requestCode == 1)
        {
            if (resultCode == 1001)
                closeWithTransition();
        }
        else
        {
            googleSignInHelper.onActivityResult(requestCode, resultCode, data);
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Receives the FacebookLoginJob response and passes it to the presenter, which finishes the
     * Facebook login begun in onFacebookLoginResult.
     */
    public void onEventMainThread(FacebookLoginJob.Response event)
    {
        presenter.onFacebookLoginResponse(event);
    }

    @Override
    public void showLoadingDialog()
    {
        // Not cancelable, so it stays up until hideLoadingDialog dismisses it.
        loadingDialog = DialogUtils.showProgressDialog(this, R.string.dialog_loading);
        loadingDialog.setCancelable(false);
    }

    @Override
    public void hideLoadingDialog()
    {
        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void showErrorMessage(@StringRes int message)
    {
        DialogUtils.showMessageDialog(this, message, android.R.string.ok);
    }

    //end region

    //region Splash

    public void startSplashAnimation()
    {
        // closeSplashView gets 2000 ms and a callback that leaves full screen and blackens the
        // navigation bar. Separately, a Handler turns the status bar dark blue 2500 ms from now.
        mSplashView.closeSplashView(() -> setBlackNavigationBar(), 2000L);
        new Handler().postDelayed(() -> setBlueStatusBar(), 2500L);
    }

    private void setBlackNavigationBar()
    {
        AppUtils.clearFullScreen(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            getWindow().setNavigationBarColor(ContextCompat.getColor(LoginMainActivity.this, R.color.black));
        }
    }

    private void setBlueStatusBar()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.blue_dark));
    }
    //endregion

    //region Google login

    @OnClick(R.id.googleButton)
    public void onGoogleClicked()
    {
        // The loading snackbar appears before the Google sign-in flow starts; its result returns
        // through onActivityResult to the helper.
        Snackbar.make(findViewById(R.id.footer), getString(R.string.login_loading), Snackbar.LENGTH_SHORT).show();
        googleSignInHelper.signIn(LoginMainActivity.this);
        AppUtils.trackEventWithLabel(this, Analytics.SIGN_UP, R.string.sign_up_with_google, "");
    }

    //endregion

    //region FacebookLogin

    @OnClick(R.id.facebookButtonStyled)
    public void onFacebookClicked()
    {
        facebookButton.performClick();
        AppUtils.trackEventWithLabel(this, Analytics.SIGN_UP, R.string.sign_up_with_facebook, "");
    }

    //endregion

    @Override
    public void onGoogleSignInSuccess(String token, String email)
    {
        // The Google helper is signed out once the token and email are in hand; the app login
        // itself goes through the presenter.
        googleSignInHelper.signOut();
        presenter.loginWithGoogle(token, email);
    }

    @Override
    public void onAnonymousSessionReady()
    {

    }

    @Override
    public void showLoginError(@Nullable String code)
    {
        // A server code shows "Error <code>", for example "Error 401". With no code, a message
        // appears only when the network is down; otherwise nothing is shown.
        if (code != null)
            Snackbar.make(findViewById(R.id.footer), "Error " + code, Snackbar.LENGTH_SHORT).show();
        else if (!AppUtils.isNetworkAvailable(getAppContext()))
            Snackbar.make(findViewById(R.id.footer), getString(R.string.erro_job_connection), Snackbar.LENGTH_SHORT).show();
    }

    @OnClick(R.id.closeButton)
    public void onCloseClicked()
    {
        closeWithTransition();
        // Clears pending navigation on close, the same as the back press.
        new AppPreferences(this).clearPendingNavigation(true);
    }

    @Override
    public void onBackPressed()
    {
        closeWithTransition();
        // Clean navigation info
        new AppPreferences(this).clearPendingNavigation(true);
    }

    @Override
    public boolean isBackEnabled()
    {
        // Returns false, so the toolbar up arrow is not shown here.
        return false;
    }

    //end region

    @BindView(R.id.splashView)
    SplashView mSplashView;
    @BindView(R.id.facebookButton)
    LoginButton facebookButton;

}
