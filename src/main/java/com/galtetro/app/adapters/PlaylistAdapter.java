/*
 * Supplies list rows for a list of AudioPlaylistSearch entries given through setPlaylists, reusing
 * row views by keeping a ViewHolder in each row's tag. Each holder owns one PlaylistPresenter;
 * bind hands it the playlist and an anonymous callback view, then start lets the presenter drive
 * the title, cover image, mosaic tiles and delete button through those callbacks. Edit mode and
 * the delete listener are adapter-wide state that every holder reads during bind. A header label
 * is shown on the first row where suggested playlists begin.
 */
package com.galtetro.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtetro.app.R;
import com.galtetro.app.model.AudioPlaylist;
import com.galtetro.app.model.AudioPlaylistSearch;
import com.galtetro.core.user.UserPreferences;
import com.galtetro.app.ui.presenter.presenter.PlaylistPresenter;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PlaylistAdapter extends ArrayAdapter {

    private LayoutInflater inflater;
    /**
     * Null until setPlaylists runs. getCount tolerates that, but getPlaylist, getView and the
     * header logic index this list directly.
     */
    private List<AudioPlaylistSearch> playlists;
    /**
     * One listener is shared by every row's delete button; the clicked view's tag carries the
     * row's AudioPlaylist.
     */
    protected View.OnClickListener clickListener;
    /**
     * Read through the isEditMode callback at bind time. setEditMode does not refresh the list, so
     * a change shows on rows bound afterwards.
     */
    private boolean editMode;

    public PlaylistAdapter(Context context) {
        // getCount, getItem, getItemId and getView are all overridden, so the ArrayAdapter's own
        // item storage plays no part in what is shown.
        super(context, R.layout.adapter_playlist_audio);

        inflater = LayoutInflater.from(context);
    }

    @Override
    public Object getItem(int position) {
        return getPlaylist(position);
    }

    public void setDeleteClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public int getCount() {
        // Reports zero rows before any list is set, so the list draws nothing instead of failing.
        return playlists != null ? playlists.size() : 0;
    }

    public AudioPlaylistSearch getPlaylist(int position) {
        // A position at or past the end yields null rather than an exception. For example, with 3
        // playlists, position 3 returns null.
        return (position < playlists.size()) ? playlists.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        AudioPlaylistSearch audioPlaylistSearch = getPlaylist(position);
        // Rows with no playlist get id 0.
        return audioPlaylistSearch != null ? audioPlaylistSearch.getId() : 0;
    }

    public void setPlaylists(List<AudioPlaylistSearch> playlists) {
        // The caller's list is kept by reference, and notifyDataSetChanged makes the list rebuild
        // its visible rows.
        this.playlists = playlists;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated with attachToRoot false because the list adds it itself. The
        // holder goes into the tag so recycled rows skip the id lookups.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_playlist_audio, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.bind(playlists.get(position));
        // Runs after bind on every call because a recycled row may still show the header from its
        // previous position.
        updatePopularHeader(viewHolder.popularListsHeader, position);
        return convertView;
    }

    // The header is shown above the first suggested playlist
    private void updatePopularHeader(TextView popularListsHeader, int position) {
        // Each branch sets the visibility explicitly so recycled rows never keep a stale state.
        // For example, suggested flags [false, false, true, true] show the header only at position
        // 2, and [true, true] show it only at position 0.
        if (position > 0) {
            AudioPlaylistSearch previousAudioPlaylistSearch = playlists.get(position - 1);
            AudioPlaylistSearch audioPlaylistSearch = playlists.get(position);
            if (!previousAudioPlaylistSearch.isSuggested() &&
                    audioPlaylistSearch.isSuggested()) {
                popularListsHeader.setVisibility(View.VISIBLE);
            } else {
                popularListsHeader.setVisibility(View.GONE);
            }
        } else if (position == 0 && playlists.get(position).isSuggested()){
            popularListsHeader.setVisibility(View.VISIBLE);
        } else {
            popularListsHeader.setVisibility(View.GONE);
        }
    }

    /**
     * Non-static so the callbacks can read the adapter's editMode, clickListener and getContext.
     */
    public class ViewHolder {
        @BindView(R.id.podcast_img)
        ImageView image;
        @BindView(R.id.image)
        View imageBackground;
        @BindView(R.id.mosaic_1)
        ImageView mosaic1;
        @BindView(R.id.mosaic_2)
        ImageView mosaic2;
        @BindView(R.id.mosaic_3)
        ImageView mosaic3;
        @BindView(R.id.mosaic_4)
        ImageView mosaic4;
        @BindView(R.id.delete_item)
        ImageView delete;
        @BindView(R.id.podcast_title)
        TextView title;
        @BindView(R.id.popularListsHeader)
        TextView popularListsHeader;

        /**
         * One presenter per holder, reused each time the row is rebound to another playlist.
         */
        private PlaylistPresenter presenter;
        private Context context;


        public ViewHolder(View itemView) {
            // Fills the annotated fields from itemView; they must be set before bind touches them.
            ButterKnife.bind(this, itemView);
            context = itemView.getContext();
            presenter = new PlaylistPresenter();
        }

        public void bind(AudioPlaylistSearch playlist) {
            // Each bind installs a fresh callback view and calls start after the playlist and view
            // are both set, so start runs against this row's data.
            presenter.setPlaylist(playlist);
            presenter.setView(new PlaylistPresenter.PlaylistView() {
                @Override
                public void showTitle(String name) {
                    title.setText(name);
                }

                @Override
                public void setPosition(int position) {

                }

                @Override
                public void setMosaic1Visibility(int visibility) {
                    mosaic1.setVisibility(visibility);
                }

                @Override
                public void setMosaic2Visibility(int visibility) {
                    mosaic2.setVisibility(visibility);
                }

                @Override
                public void setMosaic3Visibility(int visibility) {
                    mosaic3.setVisibility(visibility);
                }

                @Override
                public void setMosaic4Visibility(int visibility) {
                    mosaic4.setVisibility(visibility);
                }

                @Override
                public void loadImage(String urlImage, int index) {
                    // index is used as a placeholder resource while the URL loads. Tagging with
                    // the context groups this row's requests so Picasso can pause or cancel them
                    // together.
                    Picasso.with(context).load(urlImage)
                            .placeholder(index)
                            .tag(context)
                            .into(image);
                }

                @Override
                public void loadImageResource(int index) {
                    Picasso.with(context).load(index)
                            .tag(context)
                            .into(image);
                }

                @Override
                public void loadMosaic1(String urlImage) {
                    Picasso.with(context).load(urlImage)
                            .tag(context)
                            .into(mosaic1);
                    // Only the first mosaic tile also paints the cover background in the blue
                    // header colour.
                    imageBackground.setBackgroundColor(getContext().getResources().getColor(R.color.blue_header));
                }

                @Override
                public void loadMosaic2(String url) {
                    Picasso.with(context).load(url)
                            .tag(context)
                            .into(mosaic2);
                }

                @Override
                public void loadMosaic3(String url) {
                    Picasso.with(context).load(url)
                            .tag(context)
                            .into(mosaic3);
                }

                @Override
                public void loadMosaic4(String url) {
                    Picasso.with(context).load(url)
                            .tag(context)
                            .into(mosaic4);
                }

                @Override
                public void showDeleteButton(AudioPlaylist audioPlaylist) {
                    // The button shows only when the playlist's user id equals the id stored in
                    // UserPreferences. The playlist goes into the button's tag so the shared
                    // listener can tell which one was clicked.
                    if(delete != null && audioPlaylist.getUserid() == new UserPreferences(getContext()).getId()) {
                        delete.setVisibility(View.VISIBLE);
                        delete.setOnClickListener(clickListener);
                        delete.setTag(audioPlaylist);
                    } else {
                        delete.setVisibility(View.GONE);
                    }
                }

                @Override
                public void hideDeleteButton() {
                    if(delete != null) {
                        delete.setVisibility(View.GONE);
                    }
                }

                @Override
                public boolean isEditMode() {
                    // Returns the adapter's flag as it is at call time, not as it was when this
                    // callback was created.
                    return editMode;
                }

                @Override
                public void hideMosaic() {
                    mosaic1.setVisibility(View.GONE);
                    mosaic2.setVisibility(View.GONE);
                    mosaic3.setVisibility(View.GONE);
                    mosaic4.setVisibility(View.GONE);
                }
            });
            presenter.start();
        }
    }
}
