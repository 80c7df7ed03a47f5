/*
 * Turns each row of a radio cursor into a Radio, both for the row views and for getItem callers.
 * The CursorAdapter base moves the cursor to the row before it calls newView, bindView or getItem,
 * so each of them reads only the current row.
 */
package com.galtetro.app.view;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtetro.app.R;
import com.galtetro.app.data.Radio;
import com.squareup.picasso.Picasso;

/** The radios of a category, from the stored radio rows: image, name and description. */
public class RadioListAdapter extends CursorAdapter {

    public RadioListAdapter(Context context, Cursor cursor) {
        // Flags 0 turn off auto-requery and the content observer, so the list changes only when a
        // new cursor is swapped in.
        super(context, cursor, 0);
    }

    /** The radio of the row, null when there is none there. */
    @Override
    public Radio getItem(int position) {
        Cursor cursor = (Cursor) super.getItem(position);
        return cursor != null ? new Radio(cursor) : null;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.radio_list_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        Radio radio = new Radio(cursor);
        ((TextView) view.findViewById(R.id.radio_name)).setText(radio.getName());
        ((TextView) view.findViewById(R.id.radio_description)).setText(radio.getDescription());
        ImageView image = view.findViewById(R.id.radio_image);
        // An empty image clears the view, so a reused row does not keep the previous radio's
        // picture.
        if (!TextUtils.isEmpty(radio.getImage())) {
            Picasso.with(context).load(radio.getImage()).into(image);
        } else {
            image.setImageDrawable(null);
        }
    }
}
