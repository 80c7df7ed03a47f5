package com.galtetro.app.view;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtetro.app.R;
import com.galtetro.app.data.RadioCategory;
import com.squareup.picasso.Picasso;

/**
 * Rows are read straight from the cursor. Each access builds a new RadioCategory from the current
 * cursor row.
 */
public class RadioCategoryAdapter extends CursorAdapter {

    /**
     * Inflater used when constructing views.
     */
    private LayoutInflater mInflater;

    /**
     * Constructor
     *
     * @param context The context
     * @param c       The cursor from which to get the data.
     */
    public RadioCategoryAdapter(Context context, Cursor c) {
        // Only the content-observer flag is passed, without FLAG_AUTO_REQUERY.
        super(context, c, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null cursor counts as an empty list.
        return getCursor() != null ? getCursor().getCount() : 0;
    }

    /**
     * Moves the adapter's own cursor, so this call changes the cursor position seen by later
     * reads.
     */
    @Override
    public RadioCategory getItem(int position) {
        RadioCategory radio = null;
        Cursor c = getCursor();
        if(c != null) {
            c.moveToPosition(position);
            radio = new RadioCategory(c);
        }
        return radio;
    }

    @Override
    public long getItemId(int position) {
        // With no cursor, every item id is 0.
        RadioCategory station = getItem(position);
        return station != null ? station.getId() : 0;
    }


    /**
     * Binds the category at the cursor's position to a row view.
     *
     * @param view The row view to update.
     * @param cur  The cursor from which to read the data.
     */
    @Override
    public void bindView(View view, Context context, Cursor cur) {
        // The cursor is already at this row. The holder is the one newView stored in the tag.
        RadioCategory category = new RadioCategory(cur);
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.name.setText(category.getTitle());
        // The placeholder stays shown until the image loads, so a recycled row never shows the
        // previous category's image.
        Picasso.with(context).load(category.getImage()).placeholder(R.drawable.radio_icon_placeholder).into(holder.image);
    }

    /**
     * Inflates a radio category row.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The row gets the parent's layout params but is not attached. The list attaches it
        // itself.
        final View view = mInflater.inflate(R.layout.item_radio_category, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.image = view.findViewById(R.id.image);
        holder.name = view.findViewById(R.id.title);
        view.setTag(holder);
        return view;
    }

    static class ViewHolder {
        ImageView image;
        TextView name;
    }

}
