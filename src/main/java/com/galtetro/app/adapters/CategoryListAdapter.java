/*
 * Backs an AdapterView with a list of categories. Each row is inflated or recycled, then given the
 * category's title and image. The title view is tagged with its Category so that item clicks can
 * read it back. setCategories replaces the list and triggers a redraw.
 */
package com.galtetro.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtetro.app.R;
import com.galtetro.app.model.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of categories: icon and title; each row's categoryName view carries its
 * {@link Category} as tag, which the list's item click reads.
 */
public class CategoryListAdapter extends BaseAdapter {

    private final Context context;
    private List<Category> categories = new ArrayList<>();

    public CategoryListAdapter(Context context) {
        this.context = context;
    }

    public void setCategories(List<Category> categories) {
        // Null becomes an empty list, so getCount returns 0.
        this.categories = categories != null ? categories : new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Category getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A category without a database id falls back to its position: for example, such a
        // category at row 3 gets id 3.
        Long id = categories.get(position).getId();
        return id != null ? id : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. Its text, tag and image are all overwritten below, so
        // none of its old content remains.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.adapter_category_row, parent, false);
        Category category = getItem(position);
        TextView name = view.findViewById(R.id.categoryName);
        name.setText(category.getTitleString(context));
        name.setTag(category);
        ((ImageView) view.findViewById(R.id.thumbnail)).setImageResource(category.getImageResource(context));
        return view;
    }
}
