/*
 * Wraps Google sign-in for one FragmentActivity and reports outcomes through a
 * GoogleSignInListener. The constructor builds sign-in options that ask for email, and for an ID
 * token when a server client ID is given, then builds an auto-managed GoogleApiClient. startSignIn
 * opens the sign-in screen, and the activity must forward its onActivityResult here, where the
 * result becomes a token and email or an error message. signOut and connection failures report
 * through the same listener.
 */
package app.auth.google;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

public class GoogleSignInHelper implements GoogleApiClient.OnConnectionFailedListener {

  private GoogleSignInListener listener;
  private GoogleApiClient googleApiClient;
  private final String scope = "oauth2:profile email";
  /**
   * Request tag for startActivityForResult; onActivityResult ignores any result that does not
   * carry it.
   */
  private final int requestCode = 100;
  private FragmentActivity activity;

  public GoogleSignInHelper(GoogleSignInListener listener, FragmentActivity activity,
      String serverClientId) {
    this.activity = activity;
    this.listener = listener;
    buildApiClient(buildSignInOptions(serverClientId));
  }

  private void buildApiClient(GoogleSignInOptions signInOptions) {
    // enableAutoManage ties connect and disconnect to the activity's lifecycle and sends
    // unresolved connection failures to onConnectionFailed below.
    googleApiClient = new GoogleApiClient.Builder(activity).enableAutoManage(activity, this)
        .addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions)
        .build();
  }

  private GoogleSignInOptions buildSignInOptions(String serverClientId) {
    GoogleSignInOptions.Builder builder =
        new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail();
    if (serverClientId != null) {
      // Without this request the account's getIdToken returns null, so onActivityResult would
      // report "Token null" instead of success.
      builder.requestIdToken(serverClientId);
    }
    return builder.build();
  }

  private void onSignOutResult(Status status) {
    if (listener != null) {
      listener.onSignedOut();
    }
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Cancelled or failed results, where resultCode is not RESULT_OK, produce no listener call at
    // all.
    if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
      GoogleSignInAccount result;
      Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

      try {
        // getResult throws ApiException when sign-in failed; the catch below passes its message to
        // onSignInError.
        result = task.getResult(ApiException.class);
        String token = result.getIdToken();
        if (token != null) {
          listener.onSignInSuccess(token, result.getEmail());
        } else {
          listener.onSignInError("Token null");
        }
      } catch (Exception e) {
        e.printStackTrace();
        listener.onSignInError(e.getMessage());
      }
    }
  }

  public void startSignIn(Activity activity) {
    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
    activity.startActivityForResult(signInIntent, requestCode);
  }

  public void signOut() {
    // Runs asynchronously; onSignOutResult does not inspect the Status, so the listener hears
    // onSignedOut whatever the outcome.
    Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(this::onSignOutResult);
  }

  @Override public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    listener.onSignInError(connectionResult.getErrorMessage());
  }
}
