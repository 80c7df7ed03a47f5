/*
 * Shows suggestion sources as a list mixing section headers and entries, where a suggestion with
 * id 0 is drawn as a header. Entries can carry an add or remove button whose label depends on the
 * source type and on a map of selected ids, and binding each row also sets that suggestion's
 * selected flag. The button's tag holds the row's suggestion, so one click listener shared by all
 * rows can tell which entry was pressed.
 */
package com.galtetro.app.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galtetro.app.R;
import com.galtetro.app.data.Suggestion;
import com.galtetro.app.data.SuggestionType;

import java.util.ArrayList;
import java.util.HashMap;

public class SuggestionSourceAdapter extends ArrayAdapter<Suggestion> {

    private boolean showActionButton;
    private LayoutInflater mInflater;
    private View.OnClickListener actionClickListener;
    private ArrayList<Suggestion> items;
    /**
     * Keyed by suggestion id; a category entry shows remove only when its id is a key here, and a
     * null map makes every category entry show add.
     */
    private HashMap<Long, Suggestion> selectedSuggestions;

    /**
     * The shorter constructors pass null for the click listener and for the selection map.
     */
    public SuggestionSourceAdapter(Context context, ArrayList<Suggestion> objects, boolean actionButton) {
        this(context, objects, actionButton, null);
    }

    public SuggestionSourceAdapter(Context context, ArrayList<Suggestion> objects, boolean actionButton, View.OnClickListener actionCL) {
        this(context, objects, actionButton, actionCL, null);
    }

    public SuggestionSourceAdapter(Context context, ArrayList<Suggestion> objects, boolean actionButton, View.OnClickListener actionCL, HashMap<Long, Suggestion> suggestions) {
        super(context, R.layout.item_suggestion_source, objects);
        mInflater = LayoutInflater.from(context);
        this.showActionButton = actionButton;
        this.actionClickListener = actionCL;
        this.items = objects;
        this.selectedSuggestions = suggestions;
    }

    /**
     * items is the same list handed to ArrayAdapter, so getItem sees a suggestion removed here.
     */
    public void deleteItem (Suggestion suggestion) {
        items.remove(suggestion);
    }

    public HashMap<Long, Suggestion> getSelectedSuggestions() {
        return selectedSuggestions;
    }

    public void setSelectedSuggestions(HashMap<Long, Suggestion> selectedSuggestions) {
        this.selectedSuggestions = selectedSuggestions;
    }

    @Override
    public int getCount() {
        return (items != null) ? items.size() : 0 ;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        ViewHolder holder;

        // When convertView is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the convertView supplied
        // by ListView is null.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_suggestion_source,parent, false );

            // Creates a ViewHolder and store references to the children views
            // we want to bind data to.
            holder = new ViewHolder();
            holder.headerLayout = convertView.findViewById(R.id.sectionHeader);
            holder.header = convertView.findViewById(R.id.categoryName);
            holder.title = convertView.findViewById(R.id.suggestion_title);
            holder.actionButton = convertView.findViewById(R.id.action_button);

            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the views.
            holder = (ViewHolder) convertView.getTag();
        }

        Suggestion suggestion = getItem(position);

        // Set first as the default for the row; the header branch below hides the button again, so
        // a header never shows it even when showActionButton is true.
        if (showActionButton) {
            holder.actionButton.setVisibility(View.VISIBLE);
        } else {
            holder.actionButton.setVisibility(View.GONE);
        }

        // If the position is for a header, we show the header title
        if (suggestion.getId() == 0) {
            // Rows are recycled between headers and entries, so each branch sets the visibility of
            // both the header layout and the title.
            holder.headerLayout.setVisibility(View.VISIBLE);
            holder.title.setVisibility(View.GONE);
            // Falls back to the string resource of the suggestion's type when the title is null.
            holder.header.setText(suggestion.getTitle() != null ? suggestion.getTitle() : getContext().getString(suggestion.getType().getStringResource()));
            holder.actionButton.setVisibility(View.GONE);
        } else {
            holder.headerLayout.setVisibility(View.GONE);
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(suggestion.getTitle());
            holder.actionButton.setOnClickListener(actionClickListener);

            if (suggestion.getType() != SuggestionType.CATEGORY) {
                // non-category sources are always shown as selected
                holder.actionButton.setText(R.string.suggestion_edit_remove);
                holder.actionButton.setTextColor(Color.RED);
                // Binding writes back into the suggestion, so its selected flag matches the label
                // just drawn.
                suggestion.setSelected(true);
            } else {
                if (selectedSuggestions != null && selectedSuggestions.containsKey(suggestion.getId())) {
                    holder.actionButton.setText(R.string.suggestion_edit_remove);
                    holder.actionButton.setTextColor(Color.RED);
                    suggestion.setSelected(true);
                } else {
                    holder.actionButton.setText(R.string.suggestion_edit_add);
                    holder.actionButton.setTextColor(Color.DKGRAY);
                    suggestion.setSelected(false);
                }
            }
            // Set after the label so the shared listener can get this row's suggestion from the
            // clicked view's tag.
            holder.actionButton.setTag(suggestion);
        }

        return convertView;
    }

    /**
     * Caches the row's child views in the row tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        View headerLayout;
        TextView header;
        TextView title;
        TextView actionButton;
    }
}
