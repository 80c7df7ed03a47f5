/*
 * Shows Podcast entries as rows with a thumbnail, title, audio count, ranking and last-update
 * text, and reuses recycled rows. Tapping a row opens PodcastActivity for that podcast. Tapping
 * the subscribe icon asks through a dialog and subscribes on confirmation. getCount and getItem
 * accept a null list, and a row for a missing podcast is returned without binding.
 */
package com.galtetro.app.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtetro.app.R;
import com.galtetro.app.data.Podcast;
import com.galtetro.app.explore.PodcastActivity;
import com.galtetro.app.utils.GaltetroUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PodcastAdapter extends ArrayAdapter<Podcast> {
	ArrayList<Podcast> values;
	
	public static String TAG = "CategoryAdapter";
	
	public PodcastAdapter(Context context,
			ArrayList<Podcast> values) {
		super(context, R.layout.podcastitem, values);
		this.values = values;
		
	}


	public int getCount() {
		return values!=null?values.size():0;
	}


	public Podcast getItem(int position) {
		return (values!=null && values.size()>position)?values.get(position):null;
	}

	@Override
	public View getView(int position, View rowView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (rowView == null)
			rowView = inflater.inflate(R.layout.podcastitem, parent, false);


        final Podcast podcast = getItem(position);
        if(podcast!=null) {
            // The click reads the id from the row's tag, which is set just below, at click time.
            // It takes the title from the podcast captured for this bind.
            rowView.setOnClickListener(new View.OnClickListener() {
			
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "LongClicked " + v.getTag());

                    Intent intent = new Intent(getContext(), PodcastActivity.class);
                    intent.putExtra("podcastid", ((Integer)v.getTag()).intValue());
                    intent.putExtra("extra_podcast_title", podcast.getName());
                    getContext().startActivity(intent);
                }
		});
		
		rowView.setTag((int)podcast.getId());

        ImageView imageView = rowView.findViewById(R.id.thumbnail);

        // The loading image is set first, so a recycled row does not show the previous podcast's
        // thumbnail while the new one loads.
        imageView.setImageResource(R.drawable.loading);
		
		TextView title = rowView.findViewById(R.id.podcastTitle);
		TextView numaudios = rowView.findViewById(R.id.podcastNumaudios);
		TextView ranking = rowView.findViewById(R.id.rankingPosition);
		TextView updated = rowView.findViewById(R.id.podcastUpdated);
		
		ImageView subscribe = rowView.findViewById(R.id.subscribe);
		Picasso.with(getContext().getApplicationContext()).load(R.drawable.ic_subscribe).into(subscribe);
		subscribe.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Confirming subscribes the podcast captured for this row.
				GaltetroUtils.suscribePodcastDialog(getContext(),
	                    new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int id) {
								Podcast.doSubscribePodcast(getContext(), podcast.getId());
	                        }
	                    },
	                        
	                    null, podcast.getName());
			}
		});

        title.setText(podcast.getName());
        numaudios.setText(podcast.getNumaudios() + " audios");
        ranking.setText("Ranking"+podcast.getRanking());

            // Appends the singular or plural of "año" to the last-update text. "más de 1" becomes
            // "más de 1 año", "más de 3" becomes "más de 3 años", and text without "más de" is
            // shown as it is. The endsWith check on the trimmed text runs first, so a single year
            // never gets the plural.
            if(podcast.getLastupdate().trim().endsWith("más de 1")) {
                updated.setText(podcast.getLastupdate()+" año");
            } else if(podcast.getLastupdate().contains("más de")) {
                updated.setText(podcast.getLastupdate()+" años");
            } else
                updated.setText(podcast.getLastupdate());


        Picasso.with(getContext().getApplicationContext()).load(podcast.getImage()).placeholder(R.drawable.loading).into(imageView);
        }
        return rowView;
    }

}
