/*
 * Shows the legal settings screen and reacts to clicks on two of its entries: the open-source
 * entry swaps in the license screen, and the policy entry only logs an analytics event.
 */
package com.galtetro.app.ui.settings;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import androidx.fragment.app.FragmentTransaction;

import com.galtetro.app.R;
import com.galtetro.app.ui.preference.PreferenceFragment;
import com.galtetro.app.util.AppUtils;

/**
 * Settings legal fragment
 *
 */
@SuppressWarnings("deprecation")
public class SettingsLegalFragment extends PreferenceFragment {

  //Preference keys
  private final String policyKey = "PolicyPref";
  private final String openSourceKey = "OpenSourcePref";

  //Preferences
  private Preference policyPreference;
  private Preference openSourcePreference;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    addPreferencesFromResource(R.xml.preferences_legal);

    policyPreference = getScreen().findPreference(policyKey);
    openSourcePreference = getScreen().findPreference(openSourceKey);

  }


  @Override
  public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
    super.onPreferenceTreeClick(preferenceScreen, preference);

    if (preference.equals(openSourcePreference)) {
      //Replace fragment
      FragmentTransaction ft = getFragmentManager().beginTransaction();
      // Replaces the activity's content view and joins the back stack, so back returns to this
      // screen.
      ft.replace(android.R.id.content, new SettingsLicenseFragment());
      ft.addToBackStack(null);
      ft.commitAllowingStateLoss();
    }else if(preference.equals(policyPreference)) {
      AppUtils.trackEvent(getContext(), R.string.settings_category , R.string.settings_action_privacy);
    }
    // Returns false in both cases, so the click is not reported as handled.
    return false;
  }
}
