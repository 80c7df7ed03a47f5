package com.galtetro.app.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.galtetro.app.R;
import com.galtetro.app.data.Category;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Expandable list of categories in which every group and child map holds its Category under the
 * key "item". Rows are built here by hand, so the from/to arrays given to the constructor are
 * never used to bind them.
 */
public class RankingFilterAdapter extends SimpleExpandableListAdapter {
    static class ViewHolder {
        ImageView thumbnail;
        TextView title;
        ImageView expandIcon;
    }
    static class ViewHolderChild {
        TextView title;
    }
    private android.view.LayoutInflater mInflater;
    public RankingFilterAdapter(Context context, List<? extends Map<String, Category>> groupData, int groupLayout,
            String[] groupFrom, int[] groupTo, List<? extends List<? extends Map<String, Category>>> childData,
            int childLayout, String[] childFrom, int[] childTo) {
        super(context, groupData, groupLayout, groupFrom, groupTo, childData, childLayout, childFrom, childTo);
        mInflater = LayoutInflater.from(context);
    }
    
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        ViewHolder holder;

        // When convertView is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the convertView supplied
        // by ListView is null.
        if (convertView == null) {
            // Inflated with a null root, so the layout params declared on the XML root are not
            // resolved against the list.
            convertView = mInflater.inflate(R.layout.item_filter_category, null);

            // Creates a ViewHolder and store references to the children views
            // we want to bind data to.
            holder = new ViewHolder();
            holder.title = convertView.findViewById(R.id.categoryName);
            holder.thumbnail = convertView.findViewById(R.id.thumbnail);
            holder.expandIcon = convertView.findViewById(R.id.navigation_expand);

            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the TextView
            // and the ImageViews.
            holder = (ViewHolder) convertView.getTag();
        }

        // The cast assumes groupData was built from HashMap instances; any other Map type throws
        // ClassCastException here.
        HashMap<String, Category> data = (HashMap<String, Category>) getGroup(groupPosition);
        // Bind the data efficiently with the holder.
        final Category category = data.get("item");
        // A map with no "item" entry gives a null category, which throws NullPointerException
        // here.
        holder.title.setText(category.getTitle());

        // Both branches set typeface and icon, because a recycled row still carries the expanded
        // or collapsed look of the row it showed before.
        if(isExpanded){
            holder.title.setTypeface(null, Typeface.BOLD);
            holder.expandIcon.setImageResource(R.drawable.ic_navigation_collapse);
        } else {
            holder.title.setTypeface(null, Typeface.NORMAL);
            holder.expandIcon.setImageResource(R.drawable.ic_navigation_expand);
        }

        // Picasso loads asynchronously, and a new into() on the same ImageView replaces any
        // pending request for it. A recycled row therefore ends up with this category's image.
        Picasso.with(parent.getContext()).load(category.getImage()).into(holder.thumbnail);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        ViewHolderChild holder;

        // When convertView is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the convertView supplied
        // by ListView is null.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_filter_category_child, null);

            // Creates a ViewHolder and store a reference to the child view
            // we want to bind data to.
            holder = new ViewHolderChild();
            holder.title = convertView.findViewById(R.id.categoryName);

            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the TextView.
            holder = (ViewHolderChild) convertView.getTag();
        }

        // Same rule as for groups: childData entries must be HashMaps that hold "item".
        HashMap<String, Category> data = (HashMap<String, Category>) getChild(groupPosition, childPosition);
        // Bind the data efficiently with the holder.
        final Category category = data.get("item");
        holder.title.setText(category.getTitle());

        return convertView;
    }

}
