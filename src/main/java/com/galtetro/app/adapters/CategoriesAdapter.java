/*
 * Shows the category set, fetched once at construction, as cells in a RecyclerView. Each bind
 * fills the icon and title and sets a click listener that reports the tapped category and its
 * position. RadioCategoriesAdapter also uses the cell holder defined here.
 */
package com.galtetro.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtetro.app.R;
import com.galtetro.app.listener.CategoryClickListener;
import com.galtetro.app.model.Category;

import java.util.List;

/**
 * The row of the app's categories (those of {@link Category#getCategories(Context)}): a cell with
 * icon and title each; a tap goes to the category click listener with the cell's position.
 */
public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.CellHolder> {

    private final Context context;
    private final List<Category> categories;
    private CategoryClickListener listener;

    public CategoriesAdapter(Context context) {
        this.context = context;
        // The list is fetched once and is never replaced, since the field is final.
        this.categories = Category.getCategories(context);
    }

    public void setOnCategoryClickListener(CategoryClickListener listener) {
        this.listener = listener;
    }

    @Override
    public CellHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CellHolder(LayoutInflater.from(context).inflate(R.layout.adapter_category_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(CellHolder holder, int position) {
        Category category = categories.get(position);
        holder.title.setText(category.getTitleString(context));
        holder.image.setImageResource(category.getImageResource(context));
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time, not captured at bind time, because the holder may
            // have moved since it was bound. A tap that gets NO_POSITION, such as one during a
            // removal, is ignored.
            int at = holder.getAdapterPosition();
            if (listener != null && at != RecyclerView.NO_POSITION) listener.onClick(categories.get(at), at);
        });
    }

    @Override
    public int getItemCount() {
        // A null list from getCategories gives an empty row instead of a crash.
        return categories != null ? categories.size() : 0;
    }

    public static class CellHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;

        CellHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder, so each bind only sets their content.
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
        }
    }
}
