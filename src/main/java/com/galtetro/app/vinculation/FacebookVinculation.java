/*
 * A fragment creates one of these, sets the listener and forwards its onActivityResult calls here.
 * The CallbackManager passes those results to the callback that the constructor registers on the
 * shared LoginManager. Only a successful login that carries a token reaches the listener; a cancel
 * or an error ends in the callback.
 */
package com.galtetro.app.vinculation;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.galtetro.app.vinculation.interfaces.FacebookVinculationListener;

/**
 * Links the user's Facebook account to the uploads: the Facebook login's answer (which comes back
 * through the screen's onActivityResult) hands its access token to the listener.
 */
public class FacebookVinculation {

    private final Fragment fragment;
    private final CallbackManager callbackManager = CallbackManager.Factory.create();
    private FacebookVinculationListener listener;

    public FacebookVinculation(Fragment fragment) {
        this.fragment = fragment;
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                AccessToken token = result.getAccessToken();
                // The listener field is read when the answer arrives, so setting it after
                // construction still works. With no listener the token is dropped. A missing
                // expiry is passed as 0.
                if (listener != null && token != null) {
                    listener.onPermissionGranted(token.getToken(),
                            token.getExpires() != null ? token.getExpires().getTime() : 0L, null);
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                error.printStackTrace();
            }
        });
    }

    public void setFacebookVinculationListener(FacebookVinculationListener listener) {
        this.listener = listener;
    }

    /** Hands the screen's activity result to the Facebook login. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Without this call the registered callback never runs.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
