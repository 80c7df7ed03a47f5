/*
 * Builds the help page in code, with no layout file: a padded TextView holding the help string,
 * wrapped in a ScrollView so that long text can scroll.
 */
package com.galtetro.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

/** The menu's help page: how the app's sections work, as text. */
public class HelpFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(getActivity());
        TextView text = new TextView(getActivity());
        int padding = getResources().getDimensionPixelSize(R.dimen.help_padding);
        text.setPadding(padding, padding, padding, padding);
        text.setText(R.string.help_text);
        // A ScrollView takes only one direct child, so the text view is the single view added.
        scroll.addView(text);
        return scroll;
    }
}
