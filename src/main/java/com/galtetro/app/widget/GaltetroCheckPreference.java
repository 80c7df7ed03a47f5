/*
 * A CheckBoxPreference that changes only how its row is bound: after the standard binding, the
 * title TextView is set up to span more than one line.
 */
package com.galtetro.app.widget;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class GaltetroCheckPreference extends CheckBoxPreference {

    public GaltetroCheckPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GaltetroCheckPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // A layout without android.R.id.title is left exactly as the base class bound it.
        TextView title = view.findViewById(android.R.id.title);
        if (title != null) {
            title.setMaxLines(2);
            title.setSingleLine(false);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
    }
}
