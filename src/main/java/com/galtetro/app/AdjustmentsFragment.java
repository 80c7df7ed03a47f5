/*
 * Settings screen loaded from R.xml.preferences, whose onCreate attaches listeners to individual
 * preferences and labels the logout entry by login state. The logout entry logs out, cancels the
 * download alarm and opens the login screen, and the folder entry launches FileExplorerActivity
 * with FILE_EXPLORER_REQUEST. Toggling Wi-Fi-only cancels each audio still downloading and
 * re-enqueues it with the matching network types, updating the stored ids, the in-memory Downloads
 * map and the database row. onStart reports a screen view, opens an analytics session and
 * refreshes the folder summary; onStop closes that session.
 */
package com.galtetro.app;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.support.v4.preference.PreferenceFragment;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.galtetro.app.alarm.EvteToAlarm;
import com.galtetro.app.bbdd.DatabaseHelper;
import com.galtetro.app.data.Audio;
import com.galtetro.app.data.Downloads;
import com.galtetro.app.ui.filexplorer.FileExplorerActivity;
import com.galtetro.app.mgmt.DataManager;
import com.galtetro.app.mgmt.DownloadService;
import com.galtetro.app.mgmt.LoginManager;
import com.galtetro.app.ui.login.activity.LoginMainActivity;
import com.galtetro.app.utils.UserPreferences;

import java.io.File;
import java.util.List;

public class AdjustmentsFragment extends PreferenceFragment {

    // Request code para startActivityForResult()
    public static final int FILE_EXPLORER_REQUEST = 11;
    boolean CheckboxPreference;
    /**
     * Assigned at the end of onCreate and used in onStart, which the fragment lifecycle runs after
     * onCreate.
     */
    private EasyTracker tracker;
    private UserPreferences mPrefs;
    /**
     * Kept as a field so onStart can rewrite its summary from mPrefs each time the screen becomes
     * visible.
     */
    private Preference downloadFolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Load the preferences xml file
        addPreferencesFromResource(R.xml.preferences);

        // Logout
        Preference LogoutPref = findPreference("LogoutPref");
        // For anonymous users the same entry is titled as a login option (set below), but the
        // click does the same logout, alarm cancel and login redirect either way.
        LogoutPref
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        LoginManager lm = new LoginManager(getActivity());
                        lm.logout();

                        // Remove download alarm
                        EvteToAlarm.cancelAlarm(getActivity());

                        Intent intent = new Intent(getActivity(),
                                LoginMainActivity.class);
                        // getUserID is read after logout() has run, so the extra carries whatever
                        // LoginManager reports at that point.
                        intent.putExtra("userid", lm.getUserID());
                        startActivity(intent);
                        // Finishing the host activity takes the settings screen off the back
                        // stack, so Back from the login screen does not return here.
                        getActivity().finish();
                        return true;
                    }
                });

        mPrefs = new UserPreferences(getActivity().getApplication());

        // Download Folder
        downloadFolder = findPreference("download_folder");
        downloadFolder
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        Intent intent = new Intent(getActivity(), FileExplorerActivity.class);
                        startActivityForResult(intent, FILE_EXPLORER_REQUEST);

                        // Returning true marks the click as handled.
                        return true;
                    }
                });
        // setOnPreferenceChangeListener se llama antes de que se cambie el
        // valor de la preferencia.
        // check box checked pass true
        // Download only Wifi
        CheckBoxPreference WifiPref = (CheckBoxPreference) getPreferenceManager()
                .findPreference("WifiPref");
        // The listener runs before the new value is stored, so it works from newValue rather than
        // the saved setting.
        WifiPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                // Without DownloadManager nothing is re-enqueued, and the change is still
                // accepted.
                if (DownloadService.isDownloadManagerAvailable(getActivity())) {
                    List<Audio> audiosDownloading = DatabaseHelper.getInstance().getAllAudiosDownloading();
                    Activity activity = getActivity();
                    // getActivity() is null once the fragment is detached; either null skips all
                    // re-enqueueing.
                    if (audiosDownloading != null && activity != null) {
                        UserPreferences prefs = new UserPreferences(activity);
                        DownloadManager mgr = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                        // Cancel and re-enqueue each download with the current network setting.
                        for (Audio audio : audiosDownloading) {
                            long downloadId = prefs.getDownloadId(audio.getId());
                            // -1 means no DownloadManager id is stored for this audio, so it is
                            // skipped.
                            if (downloadId != -1) {
                                DownloadManager.Query query = new DownloadManager.Query();
                                query.setFilterById(downloadId);

                                Cursor cursor = mgr.query(query);
                                // An id DownloadManager no longer knows gives an empty cursor;
                                // that audio is left untouched, but the cursor is still closed
                                // below.
                                if (cursor.moveToFirst()) {
                                    // The source URI and title are read before remove(), because
                                    // the download's row is gone once it is cancelled.
                                    String link = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI));
                                    // The destination comes from the audio record, so the
                                    // re-enqueued download writes to the same local file.
                                    String localUri = audio.getFile();
                                    String title = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));

                                    // cancel download
                                    mgr.remove(downloadId);

                                    // start download
                                    DownloadManager dMgr = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                                    Request req = new Request(Uri.parse(link));

                                    File outputPath = new File(localUri);
                                    Uri destinationUri = Uri.fromFile(outputPath);
                                    req.setDestinationUri(destinationUri);
                                    req.setTitle(title);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                        // setNotificationVisibility is not
                                        // available before SDK 11
                                        req.setNotificationVisibility(Request.VISIBILITY_VISIBLE);
                                    }

                                    DataManager dData = new DataManager(activity);
                                    // Boolean.TRUE.equals treats null or any non-Boolean value as
                                    // false, which allows mobile and Wi-Fi.
                                    boolean IsDownloadOnlyWifi = Boolean.TRUE.equals(newValue);
                                    if (IsDownloadOnlyWifi)
                                        req.setAllowedNetworkTypes(Request.NETWORK_WIFI);
                                    else
                                        req.setAllowedNetworkTypes(Request.NETWORK_MOBILE
                                                | Request.NETWORK_WIFI);
                                    // enqueue returns a new id, so the old id stored for this
                                    // audio must be replaced.
                                    downloadId = dMgr.enqueue(req);
                                    // assign downloadId to the downloaded
                                    // audio
                                    prefs.setAudioId(audio.getId(), downloadId);
                                    // Both mappings get the new id, so a later toggle finds this
                                    // download through getDownloadId instead of the cancelled one.
                                    prefs.setDownloadId(audio.getId(), downloadId);

                                    //add to memory
                                    Downloads downloads = Downloads.getInstance();
                                    // Records the audio's file size in the Downloads singleton
                                    // under its id.
                                    downloads.putDlAudio(audio.getId(), audio.getFilesize());

                                    // set in the database
                                    ContentValues values = new ContentValues();
                                    // The re-enqueued request starts out waiting, hence state 1
                                    // rather than 0.
                                    values.put("downloadstate", Integer.valueOf(1));                            // 0=downloading, 1 Queued, 2=Download
                                    DatabaseHelper.getInstance().updateAudio(audio.getId(), values);
                                }
                                cursor.close();
                            }
                        }
                    }
                }

                // The change is always accepted, whether or not any download was re-enqueued.
                return true;
            }
        });

        // setOnPreferenceChangeListener se llama antes de que se cambie el
        // valor de la preferencia.
        // check box checked pass true
        // Establece sugerencias listas reproducción
        CheckBoxPreference PlaylistsuggestionPref = (CheckBoxPreference) getPreferenceManager()
                .findPreference("PlaylistsuggestionPref");
        PlaylistsuggestionPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Only logs the change; the listener does not act on the new value.
                Log.d("PlaylistsuggestionPref",
                        "Pref " + preference.getKey() + " changed to "
                                + newValue.toString());
                return true;
            }
        });
        // The entry's title and summary are fixed here from the login state; the click listener
        // does not update them because it finishes the activity.
        LoginManager lm = new LoginManager(getActivity());
        Preference customPref = findPreference("LogoutPref");
        if (lm.isAnonymous()){
            customPref.setTitle("Acceder");
            customPref.setSummary("Accede con tu cuenta de galteTro, Facebook, o Regístrate.");
        }else{
            // With no cached email, it is fetched by session id through DataManager and stored in
            // LoginManager before the summary reads it.
            if (lm.getEmail()==null){
                DataManager dm = new DataManager(getActivity());
                String email = dm.getEmail(lm.getSessionID());
                lm.setEmail(email);
            }
            customPref.setTitle("Cerrar sesión");
            customPref.setSummary(lm.getEmail() + " | El cerrar sesión eliminará tu playlist y descargas.");
        }
        tracker = EasyTracker.getInstance(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        // The screen name is the simple class name, AdjustmentsFragment, sent as an app view on
        // every start.
        tracker.set(Fields.SCREEN_NAME, getClass().getSimpleName());
        tracker.send(MapBuilder.createAppView().build());
        // A session is opened on every start and closed in onStop, keeping the two calls paired.
        new FlurryAgent.Builder().build(getActivity(), "YOUR_FLURRY_API_KEY"); FlurryAgent.onStartSession(getActivity());
        // Refreshed on every start so the summary shows the folder currently stored in
        // UserPreferences.
        downloadFolder.setSummary(mPrefs.getDownloadFolder());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends the session opened in onStart.
        FlurryAgent.onEndSession(getActivity());
    }
}
