package com.galtetro.app.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galtetro.app.R;
import com.galtetro.app.model.Radio;

import app.radio2.RadioItem;

/**
 * The explore's radios: stored rows of the item class (liked or top radios), each read into a
 * {@link RadioItem} and shown as its radio. In edit mode each row shows a delete button whose tag
 * is the row's {@link Radio}; its taps go to the action click listener.
 */
public class TypedCursorAdapter extends ModelCursorAdapter<RadioItem> {

    private boolean editMode;
    private View.OnClickListener actionClickListener;

    public TypedCursorAdapter(Context context, Cursor cursor, Class<? extends RadioItem> itemClass) {
        super(context, cursor, itemClass);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setOnActionClickListener(View.OnClickListener listener) {
        this.actionClickListener = listener;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.adapter_explore_radio, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        RadioItem item = createItem(cursor);
        Radio radio = item != null ? item.getRadio() : null;
        if (radio == null) return;
        RadioRows.bind(view, context, radio);
        View delete = view.findViewById(R.id.delete_radio);
        delete.setVisibility(editMode ? View.VISIBLE : View.GONE);
        delete.setTag(radio);
        delete.setOnClickListener(actionClickListener);
    }
}
