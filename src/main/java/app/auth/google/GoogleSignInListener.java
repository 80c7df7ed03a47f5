/*
 * Callbacks a sign-in helper uses to report token, sign-out and errors.
 */
package app.auth.google;

public interface GoogleSignInListener {
  void onSignInSuccess(String token, String email);

  void onSignedOut();

  void onSignInError(String message);
}
