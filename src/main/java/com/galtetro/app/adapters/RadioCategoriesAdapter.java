/*
 * Shows radio categories as cells, using the category cell layout and CategoriesAdapter's holder.
 * Each bind sets the title and loads the image with Picasso. It also tags the cell with its
 * RadioCategory, so the one shared click listener can tell from the view it receives which
 * category was tapped.
 */
package com.galtetro.app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galtetro.app.R;
import com.galtetro.app.model.RadioCategory;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of radio categories: a cell with image and title each, whose tag is its
 * {@link RadioCategory}; taps go to the category click listener.
 */
public class RadioCategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.CellHolder> {

    private final Context context;
    private List<RadioCategory> categories;
    private View.OnClickListener listener;

    public RadioCategoriesAdapter(Context context, List<RadioCategory> categories) {
        this.context = context;
        // Null becomes an empty list, so getItemCount is 0.
        this.categories = categories != null ? categories : new ArrayList<>();
    }

    /** Replaces the categories (null empties the row). */
    public void setCategories(List<RadioCategory> categories) {
        this.categories = categories != null ? categories : new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setOnCategoryClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public CategoriesAdapter.CellHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoriesAdapter.CellHolder(LayoutInflater.from(context).inflate(R.layout.adapter_category_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoriesAdapter.CellHolder holder, int position) {
        RadioCategory category = categories.get(position);
        holder.title.setText(category.getTitle());
        // Without an image the drawable is cleared, so a recycled cell doesn't keep the previous
        // category's picture.
        if (!TextUtils.isEmpty(category.getImage())) {
            Picasso.with(context).load(category.getImage()).into(holder.image);
        } else {
            holder.image.setImageDrawable(null);
        }
        holder.itemView.setTag(category);
        // The listener receives the tapped cell, whose tag is the RadioCategory set just above.
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }
}
