/*
 * Stand-in for Firebase Installations (the push service's installation id; the real library needs
 * the app's Firebase project, which this build has none of; own code): one id per install, made on
 * first use and kept in the app's SharedPreferences.
 */
package com.google.firebase.installations;

import android.content.Context;
import android.content.SharedPreferences;

import com.galtetro.app.GaltetroApplication;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstallations {

    private static final FirebaseInstallations INSTANCE = new FirebaseInstallations();

    public static FirebaseInstallations getInstance() {
        return INSTANCE;
    }

    /** The installation id, the same on every call until the app's data is cleared. */
    public synchronized Task<String> getId() {
        SharedPreferences prefs = GaltetroApplication.getInstance()
                .getSharedPreferences("firebase_installations", Context.MODE_PRIVATE);
        String id = prefs.getString("fid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("fid", id).apply();
        }
        return Tasks.forResult(id);
    }
}
