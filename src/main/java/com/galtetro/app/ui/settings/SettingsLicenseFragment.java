package com.galtetro.app.ui.settings;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtetro.app.R;
import com.galtetro.app.util.AppUtils;

/**
 * The open-source licences, for the older settings screens (the current ones show
 * app.settings.appearance.LicenseFragment): the licences text, read as HTML.
 */
@SuppressWarnings("deprecation")
public class SettingsLicenseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_license, container, false);
        ((TextView) view.findViewById(R.id.text)).setText(Html.fromHtml(AppUtils.readLicensesText(getActivity())));
        return view;
    }
}
