/*
 * Builds and drives the app's settings screen from one of two preference resources, picked by
 * whether the user is anonymous, and keeps each row's state and summary in step with the values
 * stored through UserPreferences. Checkbox edits arrive in onPreferenceChange, which routes them
 * to per-setting handlers. Row clicks arrive through per-preference click listeners or
 * onPreferenceTreeClick, which open dialogs, other screens or sub-fragments. Choices made in the
 * engine, downloader, folder, country and space-saving dialogs are written to UserPreferences
 * first, then the matching update*Summary method reloads the value into a cached field and the
 * row's summary. Premium cancellation and country changes make asynchronous server calls and
 * report the outcome in dialogs or toasts.
 */
package com.galtetro.app.ui.settings;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import biz.kasual.materialnumberpicker.MaterialNumberPicker;

import com.activeandroid.query.Select;
import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.R;
import com.galtetro.app.api.GaltetroJobManager;
import com.galtetro.app.api.purchases.PurchasesContractService;
import com.galtetro.app.adapters.DownloaderAdapter;
import com.galtetro.app.adapters.EngineAdapter;
import com.galtetro.app.adapters.FolderAdapter;
import com.galtetro.app.alarm.ConnectivityHelper;
import com.galtetro.app.downloader.DownloaderEngine;
import com.galtetro.app.downloader.DownloadManager;
import com.galtetro.app.downloader.jobs.DownloadJob;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.AudioDownload;
import com.galtetro.app.model.PlaybackEngine;
import com.galtetro.app.model.ServerServiceResponse;
import com.galtetro.app.model.UserCountry;
import com.galtetro.core.user.UserPreferences;
import com.galtetro.app.model.purchases.ContractResponse;
import com.galtetro.app.player.PlayerState;
import app.playback3.PlayerManager;
import com.galtetro.app.service.PlayerService;
import com.galtetro.app.session.SessionManager;
import com.galtetro.app.ui.WebViewActivity;
import com.galtetro.app.ui.dorvoTor.ManageDorvoTorActivity;
import com.galtetro.app.ui.filexplorer.FileExplorerActivity;
import com.galtetro.app.ui.login.LoginMainActivity;
import com.galtetro.app.ui.preference.PreferenceFragment;
import com.galtetro.app.ui.purchases.PremiumPurchaseActivity;
import com.galtetro.app.util.BatchEvent;
import com.galtetro.app.util.BatchAnalytics;
import com.galtetro.app.util.DialogCallback;
import com.galtetro.app.util.DialogUtils;
import com.galtetro.app.util.FileUtils;
import com.galtetro.app.util.AppUtils;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.IOException;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Registers itself as the change listener for the checkbox rows; clicks on other rows are handled
 * by lambdas bound in onCreate or by the onPreferenceTreeClick override.
 */
public class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {

    /**
     * Holds the folder row; updateFolderSummary may remove that row from this category, so it must
     * be looked up before that method first runs.
     */
    private PreferenceCategory downloadCategory;
    private Preference sendBugPreference;
    private Preference advancedPreference;
    private Preference enginePreference;
    private Preference downloaderPreference;
    private Preference folderPreference;
    private Preference supportPreference;
    private Preference notifsPreference;
    private Preference openHelpPreference;
    private Preference spaceSavingPreference;
    private Preference countryPreference;
    //fields to recover state of adapters
    private PlaybackEngine playbackEngine;
    /**
     * Cached by updateDownloaderSummary and used as the initially checked row of the downloader
     * dialog, the same way playbackEngine is used by the engine dialog.
     */
    private DownloaderEngine downloaderEngine;
    private int spaceSavingData;

    /**
     * Created once in onCreate and shared by most reads; several handlers instead create a fresh
     * UserPreferences from the activity for each write.
     */
    private UserPreferences userPreferences;

    private CheckBoxPreference wifiDownloadPref;
    private CheckBoxPreference listenWifiPref;
    private CheckBoxPreference continuousPlayPref;
    private CheckBoxPreference deleteAudioPref;
    /**
     * Shows or hides the space-saving row in the reproduction category: in onStart from its
     * checked state, and in onPreferenceTreeClick after a click, where the new value is also
     * saved.
     */
    private CheckBoxPreference savingDataPref;
    private Preference favouriteTopicsPref;
    private Preference logoutPref;
    private Preference folderChoicePref;
    /**
     * Only one of these two rows is kept: onStart removes the cancel row for non-premium users and
     * the promote row for premium users.
     */
    private Preference promotePremiumPref, cancelPremiumPref;
    private Preference legalPref;

    private PreferenceCategory userCategory, advancedCategory, reproductionCategory;
    /**
     * These keys must match the keys in the preference XML resources, because rows are found by
     * key and several are used without a null check.
     */
    private final String engineKey = "Engine";
    private final String downloaderKey = "Downloader";
    private final String folderKey = "Folder";
    private final String spaceSavingKey = "SpaceSaving";

    private final String logoutKey = "LogoutPref";
    private final String versionKey = "VersionPref";
    private final String legalKey = "LegalPref";
    private final String sendBugKey = "SendBugPref";

    /**
     * Opens the advanced sub-screen; the advanced category itself is removed in onCreate unless
     * PlayerService reports advanced settings as enabled.
     */
    private final String advancedKey = "AdvancedPref";
    private final String advancedBlockKey = "AdvancedBlock";
    private final String notifsBlockKey = "NotifsBlockKey";
    private final String openHelpKey = "OpenHelpPref";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userPreferences = new UserPreferences(getActivity());
        // Runs dependency injection on this fragment before any preference lookup.
        GaltetroApplication.getInstance().getAppComponent().inject(this);

        // The two resources do not always hold the same rows, so lookups that may find nothing
        // (version, logout, promote premium) are null-checked later.
        if (userPreferences.isAnonymous()) {
            addPreferencesFromResource(R.xml.preferences_anonymous);
        } else {
            addPreferencesFromResource(R.xml.preferences);
        }

        // DownloadPref, ListenPref, IxriDorPref, DeleteAudioPref and SavingDataPref are cast and
        // dereferenced directly, so they must exist in both resources.
        wifiDownloadPref = (CheckBoxPreference) getPreferenceManager().findPreference("DownloadPref");
        // setChecked does not fire the change listener, so loading stored values here does not
        // re-run the tracking and download logic in onPreferenceChange.
        wifiDownloadPref.setChecked(userPreferences.isWifiDownload());
        wifiDownloadPref.setOnPreferenceChangeListener(this);

        favouriteTopicsPref = getPreferenceScreen().findPreference(getString(R.string.prefs_favourite_topics_key));

        countryPreference = getPreferenceScreen().findPreference(getString(R.string.prefs_country));
        logoutPref = getPreferenceScreen().findPreference(logoutKey);
        legalPref = getPreferenceScreen().findPreference(legalKey);
        sendBugPreference = getPreferenceScreen().findPreference(sendBugKey);
        advancedPreference = getPreferenceScreen().findPreference(advancedKey);
        notifsPreference = getPreferenceScreen().findPreference(notifsBlockKey);
        advancedCategory = (PreferenceCategory) getPreferenceScreen().findPreference(advancedBlockKey);
        supportPreference = getPreferenceScreen().findPreference(getString(R.string.podcast_supported_title));
        openHelpPreference = getPreferenceScreen().findPreference(openHelpKey);

        countryPreference.setSummary(R.string.country_same_config);
        countryPreference.setOnPreferenceClickListener(this::onCountryClicked);

        if (!userPreferences.isAnonymous()) {
            logoutPref.setSummary(getString(R.string.logout_subtitle, userPreferences.getEmail()));
        }

        // removeAll clears the category's children before the category itself is detached from the
        // screen.
        if (!PlayerService.isAdvancedSettingsEnabled()) {
            advancedCategory.removeAll();
            getPreferenceScreen().removePreference(advancedCategory);
        }

        Preference versionPref = getPreferenceScreen().findPreference(versionKey);
        if (versionPref != null) {
            // Title gets the version name and summary the version code; a failed package lookup is
            // only logged and leaves the row as declared in the resource.
            try {
                PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                String version = pInfo.versionName;
                int versionCode = pInfo.versionCode;
                versionPref.setTitle(getString(R.string.version_pref, version));
                versionPref.setSummary(getString(R.string.version_code, versionCode));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        listenWifiPref = (CheckBoxPreference) getPreferenceManager().findPreference("ListenPref");
        listenWifiPref.setChecked(userPreferences.isListenWifi());
        listenWifiPref.setOnPreferenceChangeListener(this);

        continuousPlayPref = (CheckBoxPreference) getPreferenceManager().findPreference("IxriDorPref");
        continuousPlayPref.setOnPreferenceChangeListener(this);
        continuousPlayPref.setChecked(userPreferences.isContinuousPlay(getContext()));
        // The summary is set from code, so it replaces any summary given in the resource.
        continuousPlayPref.setSummary(R.string.continuous_playback_subtitle);

        deleteAudioPref = (CheckBoxPreference) getPreferenceManager().findPreference("DeleteAudioPref");
        deleteAudioPref.setOnPreferenceChangeListener(this);
        deleteAudioPref.setChecked(userPreferences.isDeleteAfterListen(getContext()));
        deleteAudioPref.setSummary(R.string.play_delete_subtitle);

        savingDataPref = (CheckBoxPreference) getPreferenceManager().findPreference("SavingDataPref");
        savingDataPref.setOnPreferenceChangeListener(this);
        savingDataPref.setChecked(userPreferences.isSavingData());

        //dialog selector for the folder location
        folderChoicePref = findPreference(folderKey);
        folderChoicePref.setOnPreferenceClickListener(this::onFolderClicked);
        //promote and cancel premium
        promotePremiumPref = findPreference(getString(R.string.prefs_promote_premium));
        cancelPremiumPref = findPreference(getString(R.string.prefs_cancel_premium));

        userCategory = (PreferenceCategory) findPreference(getString(R.string.prefs_user_section));

        // The click listener goes on only one of the two rows: the promote row for non-premium
        // users, the cancel row for premium users.
        if (promotePremiumPref != null) {
            if (!userPreferences.isPremium()) {
                promotePremiumPref.setOnPreferenceClickListener(this::onPremiumClicked);
            } else {
                cancelPremiumPref.setOnPreferenceClickListener(this::onCancelPremiumClicked);
            }
        }
        // Must be assigned before updateFolderSummary(true) below, which may remove the folder row
        // from this category.
        downloadCategory = (PreferenceCategory) findPreference(getString(R.string.prefs_download_section));

        enginePreference = getPreferenceScreen().findPreference(engineKey);
        updateEngineSummary();

        downloaderPreference = getPreferenceScreen().findPreference(downloaderKey);
        updateDownloaderSummary();

        folderPreference = getPreferenceScreen().findPreference(folderKey);
        // Passing true allows the folder row to be hidden when choosing a folder makes no sense
        // (see updateFolderSummary).
        updateFolderSummary(true);

        spaceSavingPreference = getPreferenceScreen().findPreference(spaceSavingKey);
        updateSpaceSavingSummary();

        // Assigned last in onCreate but first read in onStart, which runs after onCreate, so the
        // space-saving toggle logic always finds it.
        reproductionCategory = (PreferenceCategory) findPreference(getString(R.string.prefs_reproduction));
    }

    /**
     * Returning true marks the click as handled for this row.
     */
    private boolean onCountryClicked(Preference preference) {
        showCountryDialog();
        return true;
    }

    private boolean onFolderClicked(Preference preference) {
        showFolderDialog();
        return true;
    }

    /**
     * Opens the purchase screen and records both a tracked event and an analytics event for the
     * premium page visit.
     */
    private boolean onPremiumClicked(Preference preference) {
        startActivity(new Intent(getActivity(), PremiumPurchaseActivity.class));
        AppUtils.trackEvent(getContext(), R.string.settings_category, R.string.settings_action_premium);
        BatchAnalytics.track(BatchEvent.VISITED_PREMIUM_PAGE);
        return true;
    }

    private boolean onCancelPremiumClicked(Preference preference) {
        requestCancelPremium();
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Screen tracking starts here and is stopped in onStop, so each visible period is tracked
        // once.
        AppUtils.startScreenTracking(getActivity(), getString(R.string.settings));
        if (promotePremiumPref != null && cancelPremiumPref != null) {
            if (!userPreferences.isPremium()) {
                userCategory.removePreference(cancelPremiumPref);
            } else {
                userCategory.removePreference(promotePremiumPref);
            }
        }
        // Restores the space-saving row's visibility from the checkbox every time the fragment
        // starts, matching what onPreferenceTreeClick does after a click.
        if (savingDataPref.isChecked()) {
            reproductionCategory.addPreference(spaceSavingPreference);
        } else {
            reproductionCategory.removePreference(spaceSavingPreference);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The activity is cast to AppCompatActivity; the title is set only when it has a support
        // action bar.
        if (getActivity() != null && ((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.menu_settings);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        AppUtils.stopScreenTracking(getActivity());
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles both picker request codes: only code 42 results are stored here, but the folder
        // summary is refreshed after every result, including cancelled ones and those from the
        // in-app explorer (code 11).
        super.onActivityResult(requestCode, resultCode, data);
        // 42 is the request code of the document tree picker
        if (requestCode == 42 && resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();
            UserPreferences prefs = new UserPreferences(getActivity());
            prefs.setTreeDownloadUri(uri);
            // Only the read and write grant bits of the returned intent are kept, and they are
            // taken as persistable so access to the tree survives app restarts.
            int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            getActivity().getContentResolver().takePersistableUriPermission(uri, takeFlags);
            String path = FileUtils.getPathFromTreeUri(getActivity(), uri);
            // The tree URI is saved even when no file path can be derived from it; the plain
            // folder path is only updated, and shown, when one is found.
            if (path != null) {
                Toast.makeText(getActivity(), path, Toast.LENGTH_LONG).show();
                prefs.setDownloadFolder(path);
            }
        }
        // Called with false so the folder row is only relabelled, never removed, after a pick.
        updateFolderSummary(false);
    }

    /** Opens the correct folder picker depending on API versions */
    public void openFolderPicker() {
        // Falls back to the in-app FileExplorerActivity (request code 11) when the document tree
        // action is unsupported or no activity can handle it.
        if (AppUtils.supportsDocumentTree()) {
            try {
                startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 42);
            } catch (ActivityNotFoundException e) {
                startActivityForResult(new Intent(getActivity(), FileExplorerActivity.class), 11);
            }
        } else {
            startActivityForResult(new Intent(getActivity(), FileExplorerActivity.class), 11);
        }
    }

    public Observable<List<AudioDownload>> getDownloadingAudios() {
        // defer runs the database query only when subscribed, on the subscribing thread, and runs
        // it again for each subscription.
        return Observable.defer(SettingsFragment::queryDownloadingAudios);
    }

    /** Queries available downloading audios */
    private static Observable queryDownloadingAudios() {
        // Selects AudioDownload rows whose audio is in the DOWNLOADING status; the only
        // concatenated value is an enum constant name.
        String rawQuery = "audio IN (SELECT _id FROM Audio WHERE status= '" + Audio.Status.DOWNLOADING.name() + "')";
        List<AudioDownload> downloading = new Select().from(AudioDownload.class).where(rawQuery).execute();
        return Observable.just(downloading);
    }

	/* START CALLBACKS TO MANAGE PREFERENCE CHANGES */

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // TextUtils.equals is null-safe, so a row with no key simply matches no branch.
        if (TextUtils.equals(preference.getKey(), "DownloadPref")) {
            onWifiDownloadChanged((Boolean) newValue);
        } else if (TextUtils.equals(preference.getKey(), "ListenPref")) {
            onListenWifiChanged((Boolean) newValue);
        } else if (TextUtils.equals(preference.getKey(), "IxriDorPref")) {
            UserPreferences prefs = new UserPreferences(getActivity());
            Boolean value = (Boolean) newValue;
            // The new value is saved here by the handler, not only by the preference's own
            // persistence.
            prefs.setContinuousPlay(value);
            if (value) {
                AppUtils.trackEvent(getContext(), R.string.settings_category, R.string.settings_action_continuous_play);
            }
        } else if (TextUtils.equals(preference.getKey(), "DeleteAudioPref")) {
            // The delete-after-listen value is not written here; this branch only tracks the event
            // when the box is turned on.
            if ((Boolean) newValue) {
                AppUtils.trackEvent(getContext(), R.string.settings_category, R.string.settings_action_delete_listened);
            }
        }
        // Returning true for every key, SavingDataPref included, lets the checkbox accept the new
        // state and store it.
        return true;
    }

    /** Stores the new wifi-only download property, and notifies the network change */
    public void onWifiDownloadChanged(boolean checked) {
        // Download scheduling is adjusted before the new flag is written to UserPreferences below.
        updateDownloadNetwork(checked);
        UserPreferences prefs = new UserPreferences(getActivity());
        prefs.setWifiDownload(checked);
        // Events are only tracked when an option is switched on, never when it is switched off.
        if (checked) {
            AppUtils.trackEvent(getContext(), R.string.settings_category, R.string.settings_action_download_wifi);
        }
    }

    public void onListenWifiChanged(boolean checked) {
        UserPreferences prefs = new UserPreferences(getActivity());
        prefs.setListenWifi(checked);
        if (checked) {
            AppUtils.trackEvent(getContext(), R.string.settings_category, R.string.settings_action_listen_wifi);
        }
    }

    /** @param wifiOnly new status of the download network property */
    public void updateDownloadNetwork(boolean wifiOnly) {
        // With the alternative engine, turning wifi-only on pauses all FileDownloader tasks, but
        // only while the active network is mobile; turning it off resumes downloads. With the
        // native engine, the in-progress downloads are re-queued as a job whatever the new value.
        if (DownloadManager.isAlternativeEngine(getActivity())) {
            if (wifiOnly) {
                NetworkInfo networkInfo = ConnectivityHelper.getNetworkInfo(getContext());
                if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    FileDownloader.getImpl().pauseAll();
                }
            } else {
                DownloadManager.resumeDownloads(getActivity().getApplicationContext(), true);
            }
        } else {
            // Errors from the query are only printed; no message is shown to the user.
            getDownloadingAudios().subscribe(this::enqueueDownloads, SettingsFragment::printError);
        }
    }

    /** @param list List of items to download */
    private void enqueueDownloads(List list) {
        // One DownloadJob carries the whole list of in-progress downloads and is handed to the
        // shared job manager.
        DownloadJob job = new DownloadJob(getActivity(), list);
        GaltetroJobManager.getInstance(getActivity()).addJob(job);
    }

    private static void printError(Throwable t) {
        t.printStackTrace();
    }

	/* END CALLBACKS TO MANAGE PREFERENCE CHANGES */

	/* START CALLBACKS TO MANAGE PRESSED PREFERENCES */

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // The result of the superclass call is ignored and this method always returns false, so
        // the click is not reported as consumed.
        super.onPreferenceTreeClick(preferenceScreen, preference);
        // equals against a row that was not found, and so is null, is just false, so missing rows
        // never match.
        if (preference.equals(favouriteTopicsPref)) {
            startActivity(new Intent(getActivity(), FavouriteCategoriesActivity.class));
            AppUtils.trackEvent(getContext(), R.string.settings_category, R.string.settings_action_interests);

        } else if (logoutPref != null && preference.equals(logoutPref)) {
            // Anonymous users only have their anonymous session closed; signed-in users are logged
            // out and sent to the login screen.
            if (userPreferences.isAnonymous()) {
                SessionManager.getInstance(getActivity()).closeAnonymousSession(getActivity());
            } else {
                SessionManager.getInstance(getActivity()).logout(getActivity());
                startActivity(LoginMainActivity.createIntent(getActivity()));
            }

        } else if (preference.equals(legalPref)) {
            // Each sub-screen replaces the activity's content view and is added to the back stack
            // so Back returns here; commitAllowingStateLoss avoids an exception if state was
            // already saved.
            getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsLegalFragment()).addToBackStack(null).commitAllowingStateLoss();

        } else if (preference.equals(sendBugPreference)) {
            AppUtils.sendBugReport(getActivity());

        } else if (preference.equals(advancedPreference)) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsAdvancedFragment()).addToBackStack(null).commitAllowingStateLoss();

        } else if (preference.equals(notifsPreference)) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsNotificationsFragment()).addToBackStack(null).commitAllowingStateLoss();

        } else if (preference.equals(enginePreference)) {
            showEngineDialog();

        } else if (preference.equals(downloaderPreference)) {
            showDownloaderDialog();

        } else if (preference.equals(savingDataPref)) {
            // By the time this runs the checkbox already holds its toggled state, so the stored
            // value and the row's visibility follow the new state.
            new UserPreferences(getActivity()).setSavingData(savingDataPref.isChecked());
            if (savingDataPref.isChecked()) {
                reproductionCategory.addPreference(spaceSavingPreference);
                AppUtils.trackEvent(getContext(), R.string.settings_category, R.string.settings_action_low_data);
            } else {
                reproductionCategory.removePreference(spaceSavingPreference);
            }
        } else if (preference.equals(spaceSavingPreference)) {
            showSpaceSavingDialog();
        } else if (preference.equals(supportPreference)) {
            AppUtils.trackEvent(getContext(), R.string.settings_category, R.string.support_from_settings);
            startActivity(new Intent(getActivity(), ManageDorvoTorActivity.class));
        } else if (preference.equals(openHelpPreference) && getContext() != null) {
            startActivity(WebViewActivity.Companion.createIntent(getContext(), "https://support.example/hc/es-es", getString(R.string.settings_help_link)));
        }
        return false;
    }

    /* END CALLBACKS TO MANAGE PRESSED PREFERENCES */

    /* START MANAGE CANCEL PREMIUM PROCESS */

    private void requestCancelPremium() {
        // The progress dialog is shown before the request and dismissed in both the success and
        // error callbacks.
        final AlertDialog progressDialog = DialogUtils.showProgressDialog(getActivity(), R.string.dialog_loading);
        // The request runs on the io scheduler and results are handled on the main thread; a
        // response filtered out as an error becomes an IOException through switchIfEmpty, so it
        // reaches the same error handler as a network failure.
        new PurchasesContractService(getContext()).canCancelPremium(userPreferences.getSession())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(SettingsFragment::isCanCancelResponseOk)
                .switchIfEmpty(Observable.error(new IOException()))
                .subscribe(response -> onCancelPremiumResponse(progressDialog, response), t -> onCancelPremiumError(progressDialog, t));
    }

    /**
     * A null stat passes, since only an exact "error" value is rejected.
     */
    private static Boolean isCanCancelResponseOk(ContractResponse response) {
        return !TextUtils.equals(response.getStat(), "error");
    }

    private void onCancelPremiumResponse(AlertDialog progressDialog, ContractResponse response) {
        progressDialog.dismiss();
        // A response that can be cancelled but is already cancelled fails the first two tests and
        // is reported as already cancelled by the third branch.
        if (response.canCancel() && !response.isAlreadyCancelled()) {
            showCancelPremiumConfirm();

        } else if (!response.canCancel() && !response.isAlreadyCancelled()){
            // The message includes the expiration date, formatted with the
            // premium_expiration_format pattern.
            DialogUtils.showMessageDialog(
                    getActivity(),
                    getString(R.string.error_cannot_cancel, response.getExpirationDate(getString(R.string.premium_expiration_format))),
                    R.string.ok
            );

        } else if (response.isAlreadyCancelled()) {
            DialogUtils.showMessageDialog(
                    getActivity(),
                    getString(R.string.already_cancelled, response.getExpirationDate(getString(R.string.premium_expiration_format))),
                    R.string.ok
            );
        }
    }

    private void onCancelPremiumError(AlertDialog progressDialog, Throwable t) {
        progressDialog.dismiss();
        Toast.makeText(getActivity(), R.string.error_check_premium, Toast.LENGTH_LONG).show();
    }

    private void showCancelPremiumConfirm() {
        DialogUtils.showConfirmDialog(
                getActivity(),
                R.string.purchases_cancel_premium_title,
                R.string.purchases_cancel_premium_body,
                R.string.purchases_cancel_option_cancel,
                R.string.purchases_cancel_option_back,
                new DialogCallback() {
                    @Override
                    public void onPositive(DialogInterface dialog) {
                        // Only the positive button cancels premium; any other choice leaves the
                        // subscription untouched.
                        cancelPremium2();
                    }
                }
        );
    }

    private void cancelPremium2() {
        final AlertDialog progressDialog = DialogUtils.showProgressDialog(getActivity(), R.string.dialog_loading);
        // Same threading, filtering and error mapping as requestCancelPremium, but for the
        // cancellation call itself.
        new PurchasesContractService(getContext()).cancelPremium(userPreferences.getSession())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(SettingsFragment::isContractCancelOk)
                .switchIfEmpty(Observable.error(new IOException()))
                .subscribe(response -> onCancelPremiumSuccess(progressDialog, response), t -> onCancelPremiumFailure(progressDialog, t));
    }

    private static Boolean isContractCancelOk(ContractResponse response) {
        return !TextUtils.equals(response.getStat(), "error");
    }

    private void onCancelPremiumSuccess(AlertDialog progressDialog, ContractResponse response) {
        progressDialog.dismiss();
        // On success the user is told when premium access expires.
        DialogUtils.showMessageDialog(
                getActivity(),
                getString(R.string.cancel_success, response.getExpirationDate(getString(R.string.premium_expiration_format))),
                R.string.ok
        );
    }

    private void onCancelPremiumFailure(AlertDialog progressDialog, Throwable t) {
        progressDialog.dismiss();
        Toast.makeText(getActivity(), R.string.error_check_premium, Toast.LENGTH_LONG).show();
    }

    /* END MANAGE CANCEL PREMIUM PROCESS */

    /**
     * Checks which is the selected playback engine and updates the property
     */
    public void updateEngineSummary() {
        playbackEngine = new UserPreferences(getActivity()).getCurrentEngine();
        // Any engine other than NATIVE is labelled as ExoPlayer; the value is also cached for the
        // engine dialog's initial selection.
        enginePreference.setSummary(playbackEngine == PlaybackEngine.NATIVE
                ? R.string.settings_advanced_engine_native
                : R.string.settings_advanced_engine_exoplayer);
    }

    public void updateDownloaderSummary() {
        downloaderEngine = new UserPreferences(getActivity()).getCurrentDownloader();
        downloaderPreference.setSummary(getString(downloaderEngine == DownloaderEngine.NATIVE ? R.string.download_native : R.string.download_alternative));
    }

    public void updateFolderSummary(boolean exploreFileSystem) {
        String topicFolder = userPreferences.getDownloadFolder(getContext());
        // Example: with one storage folder and the download folder equal to the app's external
        // files directory, the row is removed entirely, since there is nothing to choose;
        // otherwise it gets a label.
        if (exploreFileSystem && isInternalFolder(topicFolder) && AppUtils.getStorageFolders(getContext()).size() == 1) {
            downloadCategory.removePreference(folderPreference);
        } else {
            folderPreference.setSummary(getFolderLabel(topicFolder));
        }
    }

    public String getFolderLabel(String topicFolder) {
        // Internal folder gets the internal label, a folder in the storage list gets the external
        // label, and any other path, for example one from the picker, is shown as the raw path.
        if (isInternalFolder(topicFolder)) {
            return getString(R.string.folder_internal);
        } else if (AppUtils.getStorageFolders(getContext()) != null && AppUtils.getStorageFolders(getContext()).contains(topicFolder)) {
            return getString(R.string.folder_external);
        } else {
            return topicFolder;
        }
    }

    public boolean isInternalFolder(String topicFolder) {
        // Compares against the absolute path of the app-specific external files directory; when
        // that directory is unavailable the folder is never internal.
        return getContext().getExternalFilesDir(null) != null && TextUtils.equals(topicFolder, getContext().getExternalFilesDir(null).getAbsolutePath());
    }

    public void updateSpaceSavingSummary() {
        spaceSavingData = new UserPreferences(getActivity()).getCurrentSpaceSavingData();
        // Example: a stored value of 300 gives the summary "300MB".
        spaceSavingPreference.setSummary(String.valueOf(spaceSavingData) + "MB");
    }

    /**
     * Builds a dialog to edit the 'downloader' property
     */
    private void showDownloaderDialog() {
        DownloaderAdapter adapter = new DownloaderAdapter(getActivity());
        final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.GaltetroDialog)
                .setTitle(R.string.downloader_preferences_title)
                .setSingleChoiceItems(adapter, DownloaderEngine.positionOf(downloaderEngine), null)
                .show();

        adapter.setOnItemClickListener(view -> onDownloaderSelected(dialog, view));
    }

    private void onDownloaderSelected(final AlertDialog dialog, View view) {
        // The clicked view is either the radio button itself or a row containing one with id
        // check; in both cases it is checked before the dialog closes.
        if (view instanceof RadioButton) {
            ((RadioButton) view).setChecked(true);
        } else {
            ((RadioButton) view.findViewById(R.id.check)).setChecked(true);
        }
        // The view tag must hold a DownloaderEngine constant name, otherwise valueOf throws.
        final DownloaderEngine topicSelected = DownloaderEngine.valueOf(view.getTag().toString());
        new UserPreferences(getActivity()).setCurrentDownloader(topicSelected);
        AppUtils.trackEvent(getContext(), R.string.settings_category, topicSelected == DownloaderEngine.NATIVE ? R.string.settings_action_download_nat : R.string.settings_action_download_alt);

        // The 100 ms delay leaves the newly checked button on screen briefly before the summary
        // refreshes and the dialog closes.
        new Handler().postDelayed(() -> refreshDownloaderAndDismiss(dialog), 100);
    }

    private void refreshDownloaderAndDismiss(AlertDialog dialog) {
        updateDownloaderSummary();
        dialog.dismiss();
    }

    private void showFolderDialog() {
        List list = AppUtils.getStorageFolders(getActivity());
        FolderAdapter adapter = new FolderAdapter(getActivity(), list);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.GaltetroDialog)
                .setTitle(R.string.folder_preferences_title)
                .setSingleChoiceItems(adapter, list.indexOf(userPreferences.getDownloadFolder(getContext())), null)
                .show();
        adapter.setOnItemClickListener(view -> onFolderSelected(list, dialog, view));
    }

    private void onFolderSelected(List list, AlertDialog dialog, View view) {
        if (view instanceof RadioButton) {
            ((RadioButton) view).setChecked(true);
        } else {
            ((RadioButton) view.findViewById(R.id.check)).setChecked(true);
        }
        // Here the tag must be an Integer position; a tag equal to the list size, one past the
        // last folder, means picking a custom folder with the system or in-app picker.
        int position = (Integer) view.getTag();
        if (position == list.size()) {
            dialog.dismiss();
            openFolderPicker();
        } else {
            String selectedFolder = (String) list.get(position);
            // Only the plain folder path is stored here; the tree URI saved by onActivityResult is
            // left untouched.
            new UserPreferences(getActivity()).setDownloadFolder(selectedFolder);

            new Handler().postDelayed(() -> refreshFolderAndDismiss(dialog), 100);
        }
    }

    private void refreshFolderAndDismiss(AlertDialog dialog) {
        updateFolderSummary(false);
        dialog.dismiss();
    }

    private void showCountryDialog() {
        final UserPreferences prefs = new UserPreferences(getActivity());
        new AlertDialog.Builder(getActivity(), R.style.GaltetroDialog)
                .setTitle(R.string.country)
                .setSingleChoiceItems(UserCountry.getUserCountryResource(getActivity()), userPreferences.getSelectedCountryPosition(), (dialog, which) -> onCountrySelected(dialog, which))
                .setPositiveButton(R.string.ok, (dialog, which) -> onCountryConfirmed(prefs, dialog, which))
                .setNegativeButton(R.string.search_filter_cancel, null)
                .setCancelable(false)
                .show();
    }

    private void onCountrySelected(DialogInterface dialog, int which) {
        userPreferences.preselectCountry(which);
    }

    private void onCountryConfirmed(UserPreferences prefs, DialogInterface dialog, int which) {
        final UserCountry country = userPreferences.getSelectedCountry();
        // A server update is requested only when the chosen code differs from the stored one;
        // nothing happens when they are equal.
        if (country.getCode() != userPreferences.getUserCountry()) {
            // Request update profile
            GaltetroApplication.getInstance().getAppComponent().updateUserCountry().withCountry(country.getCode()).withSession(prefs.getSession())
                    .execute(it -> saveCountry(prefs, country, it), this::onCountryError);
        }
    }

    private static void saveCountry(UserPreferences prefs, UserCountry country, ServerServiceResponse sr) {
        // The country is stored locally only after the server call succeeds; the server response
        // is not inspected.
        prefs.setUserCountry(country.getCode());
    }

    private void onCountryError(Throwable t) {
        t.printStackTrace();
        // A failed update leaves the stored country unchanged and shows a short error toast.
        Toast.makeText(getActivity(), R.string.select_country_error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a dialog to edit the 'playback engine' property
     */
    private void showEngineDialog() {
        EngineAdapter adapter = new EngineAdapter(getActivity());
        final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.GaltetroDialog)
                .setTitle(R.string.settings_advanced_engine)
                .setSingleChoiceItems(adapter, PlaybackEngine.positionOf(playbackEngine), null)
                .show();

        adapter.setOnItemClickListener(view -> onEngineSelected(dialog, view));
    }

    private void onEngineSelected(final AlertDialog dialog, View view) {
        if (view instanceof RadioButton) {
            ((RadioButton) view).setChecked(true);
        } else {
            ((RadioButton) view.findViewById(R.id.check)).setChecked(true);
        }
        final PlaybackEngine engineSelected = PlaybackEngine.valueOf(view.getTag().toString());
        AppUtils.trackEvent(getContext(), R.string.settings_category, engineSelected == PlaybackEngine.NATIVE ? R.string.settings_action_engine_nat : R.string.settings_action_engine_exoplayer);

        // Switching to ExoPlayer while the player service is running first asks for confirmation;
        // choosing cancel dismisses the engine dialog without saving.
        if (engineSelected == PlaybackEngine.EXOPLAYER && PlayerService.isRunning()) {
            DialogUtils.showWarningDialog(
                    getActivity(),
                    R.string.settings_exoplayer_warning,
                    R.string.ok,
                    R.string.cancel,
                    new DialogCallback() {
                        @Override
                        public void onPositive(final DialogInterface dialogInterface) {
                            applyEngine(dialog, engineSelected);
                        }

                        @Override
                        public void onNegative(DialogInterface dialogInterface) {
                            dialog.dismiss();
                        }
                    }
            );
        } else {
            applyEngine(dialog, engineSelected);
        }
    }

    public void showSpaceSavingDialog() {
        // The number-input layout is inflated with no parent, since it becomes the dialog's
        // content view.
        View content = getActivity().getLayoutInflater().inflate(R.layout.dialog_input_number, null);
        // The same options array feeds both the initial index and the value read back on OK, so it
        // must not change while the dialog is open.
        final String[] disValues = buildSpaceSavingOptions();

        final MaterialNumberPicker picker = (MaterialNumberPicker) content.findViewById(R.id.numberPicker);
        picker.setValue(indexOfSpaceSaving(disValues));
        picker.setDisplayedValues(disValues);
        DialogUtils.showViewDialog(getContext(), R.string.input_number_title, content, R.string.ok, R.string.cancel,
                new DialogCallback() {
                    @Override
                    public void onPositive(DialogInterface dialog) {
                        super.onPositive(dialog);
                        // The picked position, less the picker's minimum, indexes the displayed
                        // options, and that string is parsed as the megabyte count to store.
                        int toSave = Integer.parseInt(disValues[picker.getValue() - picker.getMinValue()]);
                        new UserPreferences(getActivity()).setCurrentSpaceSavingData(toSave);
                        updateSpaceSavingSummary();
                        AppUtils.trackEvent(getContext(), R.string.settings_category, R.string.settings_action_storage);
                    }
                }
        );
    }

    public String[] buildSpaceSavingOptions() {
        // Builds 100 options in steps of 100: index 0 is "100", index 1 is "200", index 99 is
        // "10000".
        final String[] options = new String[100];
        for (int i = 0; i < options.length; i++) {
            options[i] = String.valueOf(100 + i * 100);
        }
        return options;
    }

    public int indexOfSpaceSaving(String[] options) {
        String value = String.valueOf(new UserPreferences(getContext()).getCurrentSpaceSavingData());
        for (int i = 0; i < options.length; i++) {
            if (TextUtils.equals(options[i], value)) {
                // The returned index is offset by the array length: a stored 300 matches index 2
                // and returns 102; a stored value not in the list returns 100.
                return i + options.length;
            }
        }
        return options.length;
    }

    /** Commits the new playback engine property, notifies the change if necessary, and refreshes the view */
    public void applyEngine(final AlertDialog dialog, PlaybackEngine engineSelected) {
        // The engine is saved first, so a reset player starts again with the new engine.
        new UserPreferences(getActivity()).setCurrentEngine(engineSelected);

        // A player that is not stopped is always reset, but the toast is shown only when it was
        // actually playing, not when paused.
        if (!PlayerManager.getInstance(getActivity()).isStopped()) {
            if (PlayerManager.getInstance(getActivity()).getState() == PlayerState.PLAYING) {
                Toast.makeText(getActivity(), R.string.settings_engine_changed, Toast.LENGTH_LONG).show();
            }
            PlayerManager.getInstance(getActivity()).reset();
        }
        // refreshes the summary and dismisses the dialog after a short delay
        new Handler().postDelayed(() -> refreshEngineAndDismiss(dialog), 100);
    }

    private void refreshEngineAndDismiss(AlertDialog dialog) {
        updateEngineSummary();
        dialog.dismiss();
    }
}
