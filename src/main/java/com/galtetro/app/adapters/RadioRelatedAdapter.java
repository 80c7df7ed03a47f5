package com.galtetro.app.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galtetro.app.R;
import com.galtetro.app.model.Radio;
import com.galtetro.app.model.RadioRelated;

/**
 * The radios related to the one playing, from the stored {@link RadioRelated} rows; each row
 * carries its {@link Radio} as tag R.id.radio_tag, and its taps go to the radio click listener.
 */
public class RadioRelatedAdapter extends ModelCursorAdapter<RadioRelated> {

    private View.OnClickListener radioClickListener;

    public RadioRelatedAdapter(Context context, Cursor cursor) {
        super(context, cursor, RadioRelated.class);
    }

    public void setOnRadioClickListener(View.OnClickListener listener) {
        this.radioClickListener = listener;
    }

    /** Shows the rows of cursor (null empties the list). */
    public void updateCursor(Cursor cursor) {
        swapCursor(cursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.radio_list_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        Radio radio = new RadioRelated(cursor).getRadio();
        view.setTag(R.id.radio_tag, radio);
        view.setOnClickListener(radioClickListener);
        if (radio != null) RadioRows.bind(view, context, radio);
    }
}
