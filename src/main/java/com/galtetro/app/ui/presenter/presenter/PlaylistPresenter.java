package com.galtetro.app.ui.presenter.presenter;

import android.view.View;

import com.galtetro.app.R;
import com.galtetro.app.model.AudioPlaylist;
import com.galtetro.app.model.AudioPlaylistSearch;

import java.util.List;

/**
 * A playlist row of the old lists: its title, its cover (a daily mix's image, the mosaic of the
 * first four audios' images, the first image, or the playlist placeholder, as the current playlist
 * rows show them) and, in edit mode, its delete button.
 */
public class PlaylistPresenter {

    /** What the row shows. */
    public interface PlaylistView {
        void showTitle(String name);

        void setPosition(int position);

        void setMosaic1Visibility(int visibility);

        void setMosaic2Visibility(int visibility);

        void setMosaic3Visibility(int visibility);

        void setMosaic4Visibility(int visibility);

        /** One image, with a placeholder drawable while it loads. */
        void loadImage(String urlImage, int placeholder);

        void loadImageResource(int drawable);

        void loadMosaic1(String urlImage);

        void loadMosaic2(String url);

        void loadMosaic3(String url);

        void loadMosaic4(String url);

        void showDeleteButton(AudioPlaylist audioPlaylist);

        void hideDeleteButton();

        boolean isEditMode();

        void hideMosaic();
    }

    private AudioPlaylistSearch playlist;
    private PlaylistView view;

    public void setPlaylist(AudioPlaylistSearch playlist) {
        this.playlist = playlist;
    }

    public void setView(PlaylistView view) {
        this.view = view;
    }

    /** Shows the playlist set on the view set. */
    public void start() {
        if (view == null || playlist == null || playlist.getAudioPlaylist() == null) return;
        AudioPlaylist audioPlaylist = playlist.getAudioPlaylist();
        view.showTitle(audioPlaylist.getName());
        showCover(audioPlaylist);
        if (view.isEditMode()) {
            view.showDeleteButton(audioPlaylist);
        } else {
            view.hideDeleteButton();
        }
    }

    private void showCover(AudioPlaylist audioPlaylist) {
        List<String> mosaic = audioPlaylist.getPlaylistMosaic();
        if (audioPlaylist.isDailyMix()) {
            view.hideMosaic();
            view.loadImage(audioPlaylist.getImage(), R.drawable.placeholder_playlist);
        } else if (mosaic != null && mosaic.size() >= 4) {
            view.setMosaic1Visibility(View.VISIBLE);
            view.setMosaic2Visibility(View.VISIBLE);
            view.setMosaic3Visibility(View.VISIBLE);
            view.setMosaic4Visibility(View.VISIBLE);
            view.loadMosaic1(mosaic.get(0));
            view.loadMosaic2(mosaic.get(1));
            view.loadMosaic3(mosaic.get(2));
            view.loadMosaic4(mosaic.get(3));
        } else if (mosaic != null && !mosaic.isEmpty()) {
            view.hideMosaic();
            view.loadImage(mosaic.get(0), R.drawable.placeholder_playlist);
        } else {
            view.hideMosaic();
            view.loadImageResource(R.drawable.placeholder_playlist);
        }
    }
}
