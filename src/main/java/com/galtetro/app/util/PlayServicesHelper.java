package com.galtetro.app.util;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class PlayServicesHelper {

    /**
     * Checks that Google Play Services is available. If it isn't and the
     * error is user-resolvable, shows the error dialog.
     */
    public static boolean checkPlayServices(Activity activity) {
        // Any result other than SUCCESS returns false, even when a resolution dialog is shown.
        // Callers must check again after the user acts.
        boolean result = true;
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();

        int resultCode = googleAPI.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(resultCode)) {
                    // 9000 is the request code passed with the error dialog.
                    googleAPI.getErrorDialog(activity, resultCode, 9000).show();
            }

            result = false;
        }

        return result;
    }
}
