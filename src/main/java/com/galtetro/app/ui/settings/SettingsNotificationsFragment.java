/*
 * Shows notification settings as two pairs of check boxes that act as on/off choices, one pair for
 * content pushes and one for comment notifications, plus a badge toggle and a link to the
 * new-episodes screen. Content-push and badge states are read from AppPreferences and, on change,
 * written there and to the Batch SDK. Comment settings go through an injected presenter, and the
 * view callbacks onCommentsEnabled and onCommentsDisabled set that pair. The presenter must be
 * injected and attached before onCreate asks it to load.
 */
package com.galtetro.app.ui.settings;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import androidx.fragment.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;

import com.batch.android.Batch;
import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.R;
import com.galtetro.app.model.Analytics;
import com.galtetro.app.model.AppPreferences;
import com.galtetro.app.model.Badge;
import com.galtetro.app.ui.preference.PreferenceFragment;
import com.galtetro.app.ui.presenter.settings.NotificationsPresenter;
import com.galtetro.app.util.AppUtils;
import com.galtetro.app.util.BadgeHelper;
import com.galtetro.app.util.DialogUtils;

import javax.inject.Inject;

/**
 * Settings notifications fragment
 *
 */
@SuppressWarnings("deprecation")
public class SettingsNotificationsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener, NotificationsPresenter.NotificationsView {

    //Presenter
    @Inject
    NotificationsPresenter notificationsPresenter;

    //Preference keys
    private final String notifyContentKey = "NotifyContent";
    private final String noNotifyContentKey = "NoNotifyContent";
    private final String newEpisodesKey = "NewEpisodes";
    private final String notifyCommentsKey = "NotifyComments";
    private final String noNotifyCommentsKey = "NoNotifyComments";
    private final String badgeKey = "BadgePref";

    //Preferences
    private CheckBoxPreference notifyContentPref;
    private CheckBoxPreference noNotifyContentPref;
    private CheckBoxPreference notifyCommentsPref;
    private CheckBoxPreference noNotifyCommentsPref;
    private CheckBoxPreference badgePref;
    private Preference newEpisodesPref;

    private AlertDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the preferences load because loadPreferences below needs the injected,
        // attached presenter.
        injectDependencies();

        addPreferencesFromResource(R.xml.preferences_notifications);

        // The casts require these keys to be check boxes in the XML.
        notifyContentPref = (CheckBoxPreference) getScreen().findPreference(notifyContentKey);
        noNotifyContentPref = (CheckBoxPreference) getScreen().findPreference(noNotifyContentKey);
        newEpisodesPref = getScreen().findPreference(newEpisodesKey);
        notifyCommentsPref = (CheckBoxPreference)getScreen().findPreference(notifyCommentsKey);
        noNotifyCommentsPref = (CheckBoxPreference)getScreen().findPreference(noNotifyCommentsKey);
        badgePref = (CheckBoxPreference) getPreferenceScreen().findPreference(badgeKey);

        notificationsPresenter.loadPreferences();

        //Badge
        badgePref.setChecked(new AppPreferences(getContext()).isBadgeEnabled());

        //General push
        if (new AppPreferences(getContext()).isBatchAcceptedContentPush()) {
            notifyContentPref.setChecked(true);
        } else {
            noNotifyContentPref.setChecked(true);
        }

        notifyContentPref.setOnPreferenceChangeListener(this);
        noNotifyContentPref.setOnPreferenceChangeListener(this);
        notifyCommentsPref.setOnPreferenceChangeListener(this);
        noNotifyCommentsPref.setOnPreferenceChangeListener(this);
        badgePref.setOnPreferenceChangeListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The null checks make these lifecycle calls do nothing if injection left the presenter
        // unset.
        if(notificationsPresenter != null) notificationsPresenter.onViewStart();

        AppUtils.trackScreenView(getActivity(), getResources().getString(R.string.notifications));
    }

    @Override
    public void onPause() {
        super.onPause();

        if(notificationsPresenter != null) notificationsPresenter.onViewPause();
    }

    @Override
    public void onStop() {
        super.onStop();

        if(notificationsPresenter != null) notificationsPresenter.onViewStop();

        AppUtils.trackActivityStop(getActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.settings_notifications);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Badge changes are always accepted. Turning the badge off clears it, and turning it on
        // rebuilds it from the subscription count with 0 as the second value.
        if (TextUtils.equals(preference.getKey(), badgeKey)) {
            Boolean enabled = (Boolean) newValue;
            if (enabled) {
                AppUtils.trackAnalyticsLabel(getContext(), Analytics.SETTINGS, R.string.settings_badge, getString(R.string.settings_badge_enabled));
            }
            else {
                BadgeHelper.clearBadge();
                AppUtils.trackAnalyticsLabel(getContext(), Analytics.SETTINGS, R.string.settings_badge, getString(R.string.settings_badge_disabled));
            }
            // The stored flag is written only while a context exists.
            if (getContext() != null) {
                AppPreferences preferences = new AppPreferences(getContext());
                preferences.setBadgeEnabled(enabled);
                if (enabled) {
                    BadgeHelper.updateBadge(new Badge(preferences.getNumSubscriptions(), 0));
                }
            }
        }
        else if ((Boolean) newValue && getActivity() != null) {
            if (TextUtils.equals(preference.getKey(), notifyContentKey)) {
                // Checking one box of a pair unchecks its partner by hand, so the pair behaves
                // like radio buttons.
                noNotifyContentPref.setChecked(false);
                // Opting in registers with Batch, starts it, sets the user attribute and stores
                // the choice locally.
                Batch.optIn(getActivity());
                Batch.onStart(getActivity());
                Batch.User.editor().setAttribute("accepted_push", true).save();
                new AppPreferences(getActivity()).setBatchAcceptedContentPush(true);
            } else if (TextUtils.equals(preference.getKey(), noNotifyContentKey)) {
                notifyContentPref.setChecked(false);
                AppUtils.trackEvent(getContext(), R.string.settings_category, R.string.disable_batch);
                Batch.User.editor().setAttribute("accepted_push", false).save();
                // The non-cancelable loading dialog stays up for the one-second delay before the
                // opt-out runs.
                final AlertDialog dialog = DialogUtils.showDialog(getActivity(), R.string.dialog_loading);
                dialog.setCancelable(false);

                new Handler().postDelayed(() -> optOutOfBatch(dialog), 1000);

            } else if (TextUtils.equals(preference.getKey(), notifyCommentsKey)) {
                // Comment choices go to the presenter rather than to local storage.
                notificationsPresenter.setNotifyComments(true);
            } else if (TextUtils.equals(preference.getKey(), noNotifyCommentsKey)) {
                notificationsPresenter.setNotifyComments(false);
            }
        }
        else return false;
        return true;
    }

    private void optOutOfBatch(AlertDialog dialog) {
        // If the fragment lost its activity during that second, only the dismissal is skipped.
        Context context = dialog.getContext().getApplicationContext();
        Batch.optOut(context);
        if (getActivity() != null) {
            dialog.dismiss();
        }
        new AppPreferences(context).setBatchAcceptedContentPush(false);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        super.onPreferenceTreeClick(preferenceScreen, preference);

        // Compared by reference with the preference found in onCreate.
        if(preference == newEpisodesPref){
            //Replace fragment
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            // Opens the subscriptions screen on the back stack, so back returns to this screen.
            ft.replace(android.R.id.content, new SettingsSubscriptionsFragment());
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        }

        // Returns false so that the click is not marked as handled.
        return false;
    }

    public void injectDependencies() {
        // Casts the activity's application, so this needs an attached activity.
        GaltetroApplication application = (GaltetroApplication)getActivity().getApplication();
        application.getComponent().inject(this);

        if(notificationsPresenter != null) notificationsPresenter.attachView(this);
    }

    @Override
    public void onCommentsEnabled() {
        // Sets both boxes so that exactly one of the comments pair is checked.
        notifyCommentsPref.setChecked(true);
        noNotifyCommentsPref.setChecked(false);
    }

    @Override
    public void onCommentsDisabled() {
        noNotifyCommentsPref.setChecked(true);
        notifyCommentsPref.setChecked(false);
    }

    @Override
    public void showLoading() {
        loadingDialog = DialogUtils.showDialog(getActivity(), R.string.dialog_loading);
    }

    @Override
    public void hideLoading() {
        // Requires showLoading to have run first, since loadingDialog starts as null.
        loadingDialog.dismiss();
    }
}
