/*
 * Shows the advanced settings screen, whose one handled entry chooses the audio ordering:
 * popularity or date. The stored filter sets the entry's title, and clicking the entry opens a
 * single-choice dialog. Each pick is saved to UserPreferences right away and shown in the title.
 * Cancel writes back the filter that was read when the dialog opened.
 */
package com.galtetro.app.ui.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.Preference;
import android.support.v7.app.AlertDialog;

import com.galtetro.app.R;
import com.galtetro.app.model.AudioFilter;
import com.galtetro.core.user.UserPreferences;
import com.galtetro.app.ui.preference.PreferenceFragment;
import com.galtetro.app.util.AppUtils;

/**
 * Settings advanced fragment
 *
 */
@SuppressWarnings("deprecation")
public class SettingsAdvancedFragment extends PreferenceFragment {

  private Preference filterPreference;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    addPreferencesFromResource(R.xml.preferences_advanced);

    AudioFilter filter = new UserPreferences(getActivity()).getAudioFilter();

    filterPreference = getPreferenceScreen().findPreference("filter_key");
    // POULARITY gets the popular title, and every other filter gets the recent one.
    filterPreference.setTitle(getString(filter == AudioFilter.POULARITY ? R.string.settings_filter_title_popular : R.string.settings_filter_title_recent));
    filterPreference.setOnPreferenceClickListener(preference -> onFilterPreferenceClick(preference));
  }

  private boolean onFilterPreferenceClick(Preference preference) {
    showFilterDialog();
    return true;
  }

  public void showFilterDialog() {
    AudioFilter filter = new UserPreferences(getActivity()).getAudioFilter();
    new AlertDialog.Builder(getActivity(),R.style.GaltetroDialog)
        .setTitle(R.string.search_filter_ordenation)
        .setSingleChoiceItems(R.array.explore_filter_ordenation, filter == AudioFilter.POULARITY ? 0 : 1, (dialog, which) -> onFilterChosen(dialog, which))
        .setPositiveButton(R.string.ok, null)
        .setNegativeButton(R.string.search_filter_cancel, (dialog, which) -> restoreFilter(filter, dialog, which))
        .show();
  }

  private void onFilterChosen(DialogInterface dialog, int which) {
    // Any index other than 0 is treated as DATE.
    AppUtils.trackEvent(getContext(), R.string.settings_category, which == 0 ? R.string.settings_action_popularity : R.string.settings_action_recent);
    new UserPreferences(getActivity()).setAudioFilter(which == 0 ? AudioFilter.POULARITY : AudioFilter.DATE);
    filterPreference.setTitle(getString(which == 0 ? R.string.settings_filter_title_popular : R.string.settings_filter_title_recent));
  }


  private void restoreFilter(AudioFilter filter, DialogInterface dialog, int which) {
    new UserPreferences(getActivity()).setAudioFilter(filter);
    filterPreference.setTitle(getString(filter == AudioFilter.POULARITY ? R.string.settings_filter_title_popular : R.string.settings_filter_title_recent));
  }
}
