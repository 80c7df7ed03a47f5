package com.galtetro.app.ui.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.galtetro.app.R;
import com.galtetro.app.model.search.SuggestionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The search field's dropdown of suggestions (podcasts, audios, radios and lists matching the typed
 * words), one title a row in the given row layout, with a last "see all" row that calls the see-all
 * listener. The rows come from setItems; the field's own filtering only keeps the dropdown shown.
 */
public class SuggestionAdapter extends ArrayAdapter<SuggestionItem> {

    private final int rowLayout;
    private List<SuggestionItem> items = new ArrayList<>();
    private View.OnClickListener seeAllListener;

    public SuggestionAdapter(Context context, int rowLayout) {
        super(context, rowLayout);
        this.rowLayout = rowLayout;
    }

    public void setItems(List<SuggestionItem> items) {
        this.items = items != null ? items : new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setSeeAllListener(View.OnClickListener seeAllListener) {
        this.seeAllListener = seeAllListener;
    }

    /** The suggestions and, when there are any, the see-all row. */
    @Override
    public int getCount() {
        return items.isEmpty() ? 0 : items.size() + 1;
    }

    /** The suggestion at the position; null for the see-all row. */
    @Override
    public SuggestionItem getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(rowLayout, parent, false);
        TextView text = view.findViewById(android.R.id.text1);
        SuggestionItem item = getItem(position);
        if (item == null) {
            text.setText(R.string.see_all_suggestions);
            view.setOnClickListener(v -> {
                if (seeAllListener != null) seeAllListener.onClick(v);
            });
        } else {
            text.setText(titleOf(item));
            view.setOnClickListener(null);
            view.setClickable(false);
        }
        return view;
    }

    private static String titleOf(SuggestionItem item) {
        if (item.getPodcast() != null) return item.getPodcast().getTitle();
        if (item.getAudio() != null) return item.getAudio().getTitle();
        if (item.getRadio() != null) return item.getRadio().getName();
        if (item.getPlaylist() != null) return item.getPlaylist().getTitle();
        return "";
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                results.count = items.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                notifyDataSetChanged();
            }
        };
    }
}
