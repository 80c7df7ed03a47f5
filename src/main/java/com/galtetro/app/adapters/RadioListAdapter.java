/*
 * Feeds one RecyclerView from two lists placed end to end: favourite radios take the first
 * positions and top radios follow, shifted by the favourites' count. Each setter swaps in its list
 * and redraws everything. A null list becomes an empty one, so counting and lookup never see null.
 * Cells reuse CategoriesAdapter's holder and category cell layout.
 */
package com.galtetro.app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galtetro.app.R;
import com.galtetro.app.model.Radio;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The radio player's row of other radios: the user's favourite radios, then the top radios; each
 * cell carries its {@link Radio} as tag, and its taps go to the item click listener.
 */
public class RadioListAdapter extends RecyclerView.Adapter<CategoriesAdapter.CellHolder> {

    private final Context context;
    private List<Radio> favouriteRadios = new ArrayList<>();
    private List<Radio> topRadios = new ArrayList<>();
    /**
     * Shared by every cell and read only when a cell is bound, so a listener set later reaches
     * only cells bound after that.
     */
    private View.OnClickListener itemClickListener;

    public RadioListAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setFavouriteRadios(List<Radio> radios) {
        // The caller's list is kept as given, not copied.
        favouriteRadios = radios != null ? radios : new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setTopRadios(List<Radio> radios) {
        topRadios = radios != null ? radios : new ArrayList<>();
        notifyDataSetChanged();
    }

    /** Empties the row. */
    public void clear() {
        favouriteRadios = new ArrayList<>();
        topRadios = new ArrayList<>();
        notifyDataSetChanged();
    }

    private Radio getRadio(int position) {
        // Positions below the favourites' size are favourites, and the rest index into topRadios.
        // With 2 favourites and 3 top radios, position 3 gives topRadios.get(1).
        return position < favouriteRadios.size() ? favouriteRadios.get(position)
                : topRadios.get(position - favouriteRadios.size());
    }

    @Override
    public CategoriesAdapter.CellHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoriesAdapter.CellHolder(LayoutInflater.from(context).inflate(R.layout.adapter_category_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoriesAdapter.CellHolder holder, int position) {
        Radio radio = getRadio(position);
        holder.title.setText(radio.getName());
        // Cells are reused, so a radio without an image clears the picture rather than keep the
        // previous radio's.
        if (!TextUtils.isEmpty(radio.getImage())) {
            Picasso.with(context).load(radio.getImage()).into(holder.image);
        } else {
            holder.image.setImageDrawable(null);
        }
        // The one shared click listener tells cells apart by this tag, reading the radio back with
        // getTag().
        holder.itemView.setTag(radio);
        holder.itemView.setOnClickListener(itemClickListener);
    }

    @Override
    public int getItemCount() {
        return favouriteRadios.size() + topRadios.size();
    }
}
