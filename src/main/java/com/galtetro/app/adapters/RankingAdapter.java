/*
 * Cursor adapter generic over the PodcastRanking subtype whose class the caller passes in. Each
 * bind reads the row through createItem, fills the ranking views, and checks the row's podcast
 * against the subscribed list held in memory by id. The subscribe button hands the state it showed
 * at bind time to the podcast listener, which decides what to do. setSubscribedPodcasts triggers
 * no redraw, so callers refresh the rows themselves.
 */
package com.galtetro.app.adapters;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtetro.app.R;
import com.galtetro.app.listener.PodcastItemListener;
import com.galtetro.app.model.Podcast;
import com.galtetro.app.model.PodcastRanking;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The podcast ranking, from the stored ranking rows: position, image, title and description of
 * each podcast, a star on featured ones, and a subscribe button (on for the podcasts among the
 * subscribed ones given) whose tap goes to the podcast listener.
 */
public class RankingAdapter<T extends PodcastRanking> extends ModelCursorAdapter<T> {

    private PodcastItemListener podcastListener;
    /**
     * Checked on every bind; never null, because the setter swaps null for an empty list.
     */
    private List<Podcast> subscribedPodcasts = new ArrayList<>();

    public RankingAdapter(Context context, Cursor cursor, Class<T> itemClass) {
        super(context, cursor, itemClass);
    }

    public void setPodcastListener(PodcastItemListener podcastListener) {
        this.podcastListener = podcastListener;
    }

    public void setSubscribedPodcasts(List<Podcast> subscribedPodcasts) {
        // Nothing is redrawn here, so rows on screen keep their old subscribe state until they are
        // bound again.
        this.subscribedPodcasts = subscribedPodcasts != null ? subscribedPodcasts : new ArrayList<>();
    }

    /** Replaces the rows (null empties the list). */
    public void swapData(Cursor cursor) {
        swapCursor(cursor);
    }

    /**
     * Linear scan by podcast id. Entries with a null id never match, and a podcast with a null id
     * matches nothing. With subscribed ids 4 and 9, podcast 9 returns true and podcast 5 returns
     * false.
     */
    private boolean isSubscribed(Podcast podcast) {
        for (Podcast subscribed : subscribedPodcasts) {
            if (subscribed != null && subscribed.getId() != null && subscribed.getId().equals(podcast.getId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.adapter_ranking_podcast_row, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        T ranking = createItem(cursor);
        // A row that yields no ranking is left without touching its views.
        if (ranking == null) return;
        final Podcast podcast = ranking.getPodcast();
        ((TextView) view.findViewById(R.id.tvRankingNumber)).setText(ranking.getRanking());
        ((TextView) view.findViewById(R.id.tvTitle)).setText(podcast.getTitle());
        ((TextView) view.findViewById(R.id.tvDescription)).setText(podcast.getDescription());
        // GONE rather than INVISIBLE, so rows without a star leave no gap.
        view.findViewById(R.id.ivStar).setVisibility(ranking.getFeatured() ? View.VISIBLE : View.GONE);
        ImageView image = view.findViewById(R.id.rivImagePodcast);
        if (!TextUtils.isEmpty(podcast.getImage())) {
            Picasso.with(context).load(podcast.getImage()).into(image);
        } else {
            image.setImageDrawable(null);
        }
        // Captured once per bind: the tap reports the state the button showed, which is the state
        // before the tap.
        final boolean subscribed = isSubscribed(podcast);
        View subscribe = view.findViewById(R.id.ivSubscribe);
        subscribe.setSelected(subscribed);
        subscribe.setOnClickListener(v -> {
            // The listener field is read at tap time, so one set after binding still gets taps,
            // and none set means taps do nothing.
            if (podcastListener != null) podcastListener.onSubscriptionClick(podcast, subscribed);
        });
    }
}
