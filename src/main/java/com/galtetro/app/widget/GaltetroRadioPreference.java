/*
 * A CheckBoxPreference whose bound row lets the title span more than one line and swaps the
 * checkbox's button drawable for prefs_btn_radio. Only the view binding changes; checked state,
 * persistence and click handling stay with CheckBoxPreference.
 */
package com.galtetro.app.widget;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galtetro.app.R;

public class GaltetroRadioPreference extends CheckBoxPreference {

    public GaltetroRadioPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public GaltetroRadioPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        TextView title = view.findViewById(android.R.id.title);
        // Same two-line title wrapping as GaltetroCheckPreference.
        if (title != null) {
            title.setMaxLines(2);
            title.setSingleLine(false);
        }

        // Runs after super.onBindView, so it acts on the view just bound; a layout without
        // android.R.id.checkbox keeps its default drawable.
        CheckBox checkBox = view.findViewById(android.R.id.checkbox);
        if (checkBox != null) {
            checkBox.setButtonDrawable(getContext().getResources().getDrawable(R.drawable.prefs_btn_radio));
        }
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
    }
}
