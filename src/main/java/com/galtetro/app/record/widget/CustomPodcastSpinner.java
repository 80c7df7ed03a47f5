package com.galtetro.app.record.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.Spinner;

/**
 * The upload screen's spinners: the selection listener hears every choice the user makes, also
 * when the chosen entry is the one already selected (a plain Spinner stays silent then), so that
 * entries like "create a podcast" work each time.
 */
public class CustomPodcastSpinner extends Spinner {

    private AdapterView.OnItemSelectedListener selectionListener;

    public CustomPodcastSpinner(Context context) {
        super(context);
    }

    public CustomPodcastSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPodcastSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSelectionListener(AdapterView.OnItemSelectedListener listener) {
        selectionListener = listener;
        setOnItemSelectedListener(listener);
    }

    @Override
    public void setSelection(int position) {
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);
        if (sameSelected) notifySameSelection(position);
    }

    @Override
    public void setSelection(int position, boolean animate) {
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        if (sameSelected) notifySameSelection(position);
    }

    private void notifySameSelection(int position) {
        if (selectionListener != null) {
            selectionListener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
}
