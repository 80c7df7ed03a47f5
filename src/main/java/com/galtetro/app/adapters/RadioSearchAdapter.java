/*
 * Cursor adapter for stored search or category results: it inflates one radio_list_item per row
 * and, on each bind, reads the cursor's current row into a RadioSearch. It then fills the row
 * through RadioRows with the radio that row holds.
 */
package com.galtetro.app.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galtetro.app.R;
import com.galtetro.app.model.Radio;
import com.galtetro.app.model.RadioSearch;

/** The radios of a category or search, from the stored {@link RadioSearch} rows. */
public class RadioSearchAdapter extends ModelCursorAdapter<RadioSearch> {

    public RadioSearchAdapter(Context context, Cursor cursor) {
        // The row model class goes to ModelCursorAdapter together with the cursor.
        super(context, cursor, RadioSearch.class);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.radio_list_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The model is rebuilt from the cursor's current row on every bind.
        Radio radio = new RadioSearch(cursor).getRadio();
        if (radio != null) RadioRows.bind(view, context, radio);
    }
}
