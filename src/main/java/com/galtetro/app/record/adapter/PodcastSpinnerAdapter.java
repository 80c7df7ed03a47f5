/*
 * Supplies the rows of a spinner that lists podcasts, each row showing the podcast's name and an
 * image loaded with Picasso. The dropdown list reuses the same binding as the closed spinner. Rows
 * are recycled, and a ViewHolder kept in each row's tag holds its child views. An item whose id is
 * -10 shows a bundled add-podcast icon instead of a remote image.
 */
package com.galtetro.app.record.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtetro.app.R;
import com.galtetro.app.data.Podcast;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PodcastSpinnerAdapter extends ArrayAdapter<Podcast> {

    Activity context;
    public ArrayList<Podcast> data;

    public PodcastSpinnerAdapter(Activity context, ArrayList<Podcast> data) {
        super(context, R.layout.adapter_spinner_podcast, data);
        this.context = context;
        this.data = data;
    }

    static class ViewHolder {
        ImageView image;
        TextView podcastTextView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    @Override
    public Podcast getItem(int position) {
        // A position at or past the list size returns null instead of throwing.
        if(position < data.size())
            return data.get(position);
        else
            return null;
    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;

        // The row is inflated and its children looked up only when no recycled row is passed in,
        // so findViewById runs once per row view; recycled rows reuse the holder stored in their
        // tag.
        if (row == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            row = inflater.inflate(R.layout.adapter_spinner_podcast, null);

            holder = new ViewHolder();
            holder.podcastTextView = row.findViewById(R.id.podcast_title);
            holder.image = row.findViewById(R.id.podcast_img);

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        Podcast currentPodcast = getItem(position);

        holder.podcastTextView.setText(currentPodcast.getName());

        // An id of exactly -10 selects the bundled ic_action_add_podcast drawable; any other id
        // loads the URL or path returned by getImage().
        if(currentPodcast.getId() != -10L)
            Picasso.with(context).load(currentPodcast.getImage()).into(holder.image);
        else
            Picasso.with(context).load(R.drawable.ic_action_add_podcast).into(holder.image);
        return row;
    }
}
