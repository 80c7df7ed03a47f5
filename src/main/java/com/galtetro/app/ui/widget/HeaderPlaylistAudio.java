/*
 * Header of the playlist screen, holding three fixed entries (daily mix, pending, favourites), a
 * playlist count, and buttons to add a playlist or to enter and leave delete mode. Views are bound
 * once inflation finishes, and then each fixed entry gets its title and drawable through a
 * short-lived PodcastViewHolder. Every click is forwarded to the PlaylistAudioListener if one is
 * set. The delete and close buttons also swap which buttons are visible.
 */
package com.galtetro.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galtetro.app.R;
import com.squareup.picasso.Picasso;

public class HeaderPlaylistAudio extends LinearLayout {

    /**
     * Assigned by the binding class in this package, so these fields must stay non-private.
     */
    @BindView(R.id.dailyMixLayout) View mDailyMixLayout;
    @BindView(R.id.pendingAudiosLayout) View mPendingAudios;
    @BindView(R.id.favouritesAudiosLayout) View mFavourites;
    @BindView(R.id.numAudios) TextView mListCount;
    @BindView(R.id.close) View mCloseDelete;
    @BindView(R.id.delete) View mDelete;
    @BindView(R.id.addSubscription) View mAddPlaylist;

    /**
     * Null until setListener is called, and clicks before then are not forwarded.
     */
    private PlaylistAudioListener listener;

    public HeaderPlaylistAudio(Context context) {
        this(context, null);
    }

    public HeaderPlaylistAudio(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderPlaylistAudio(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding waits for onFinishInflate because the child views do not exist yet in the
        // constructor, and each required lookup would throw.
        ButterKnife.bind(this);
        bindFavourites();
        bindPending();
        bindDailyMix();
    }

    private void bindFavourites() {
        // The holder is not kept; it is used once to reach the row's title and icon.
        PodcastViewHolder holder = new PodcastViewHolder(mFavourites);
        holder.title.setText(R.string.myGaltetro_favourites);
        Picasso.with(getContext()).load(R.drawable.placeholder_favs).into(holder.icon);
        holder.icon.setVisibility(VISIBLE);
    }

    private void bindPending() {
        PodcastViewHolder holder = new PodcastViewHolder(mPendingAudios);
        holder.title.setText(R.string.listen_later_title);
        Picasso.with(getContext()).load(R.drawable.placeholder_listen_later).into(holder.icon);
        holder.icon.setVisibility(VISIBLE);
    }

    private void bindDailyMix() {
        PodcastViewHolder holder = new PodcastViewHolder(mDailyMixLayout);
        holder.title.setText(R.string.daily_mix_title);
        Picasso.with(getContext()).load(R.drawable.daily_mix).into(holder.icon);
        holder.icon.setVisibility(VISIBLE);
    }

    @OnClick(R.id.addSubscription)
    void createPlaylistButtonClicked() {
        if (listener != null) listener.createPlayList();
    }

    @OnClick(R.id.delete)
    void deleteButtonClicked() {
        // Entering delete mode hides add and delete and shows close; closeButtonClicked reverses
        // exactly these three.
        mAddPlaylist.setVisibility(GONE);
        mDelete.setVisibility(GONE);
        mCloseDelete.setVisibility(VISIBLE);
        if (listener != null) listener.onDeleteMode();
    }

    @OnClick(R.id.close)
    void closeButtonClicked() {
        mAddPlaylist.setVisibility(VISIBLE);
        mDelete.setVisibility(VISIBLE);
        mCloseDelete.setVisibility(GONE);
        if (listener != null) listener.onCloseDeleteMode();
    }

    @OnClick(R.id.dailyMixLayout)
    void dailyMixClicked() {
        if (listener != null) listener.onDailyMix();
    }

    @OnClick(R.id.pendingAudiosLayout)
    void pendingAudiosClicked(){
        if (listener != null) listener.onPendingSelected();
    }

    @OnClick(R.id.favouritesAudiosLayout)
    void favouriteAudiosClicked(){
        if (listener != null) listener.onFavouritesSelected();
    }

    public void setListener(PlaylistAudioListener listener) {
        this.listener = listener;
    }

    public void setListCount(int count){
        // the three fixed lists above are counted too
        count = count + 3;
        // Example: with 2 user playlists, count becomes 5, which picks the plural form for 5 and
        // is inserted as the number.
        mListCount.setText(getResources().getQuantityString(R.plurals.playlist_count, count, count));
    }

    /**
     * Callbacks for the header's six clickable views, one per click handler above.
     */
    public interface PlaylistAudioListener {
        void createPlayList();

        void onDeleteMode();

        void onCloseDeleteMode();

        void onDailyMix();

        void onPendingSelected();

        void onFavouritesSelected();
    }

    /**
     * Its fields are package-visible so HeaderPlaylistAudio$PodcastViewHolder_ViewBinding can set
     * them.
     */
    class PodcastViewHolder {
        @BindView(R.id.podcast_title) TextView title;
        @BindView(R.id.podcast_img) ImageView icon;

        PodcastViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
