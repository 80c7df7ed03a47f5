package com.galtetro.app.vinculation.interfaces;

/** Told when the user let the app publish on Facebook: the access token, its expiry and the email. */
public interface FacebookVinculationListener {
    void onPermissionGranted(String accessToken, long expiration, String email);
}
