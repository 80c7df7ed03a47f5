/*
 * Loads a playlist's audios page by page: init and refresh go back to page 1, loadMore moves to
 * the next, and each answer is added to the audios list, which a first page clears, before a copy
 * goes to the view. setPlaylist or loadDailyMix must come before init, which does nothing without
 * a playlist; the daily mix flag then changes the title, paging, empty state and action menu.
 * Selection mode works on the same list: taps toggle each row's selected flag, and deleteSelected
 * drops the checked rows once the repository confirms. Page loads are an RxJava 1 subscription,
 * the deletes RxJava 2 disposables; onDestroy ends both.
 */
package com.galtetro.app.ui.presenter.playlist;

import android.app.Activity;
import android.content.Context;

import app.audio.repository.PlaylistRepository;
import app.playback3.PlayerManager;

import com.galtetro.app.R;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.AudioListMode;
import com.galtetro.app.model.AudioPlaylist;
import com.galtetro.app.model.AudioView;
import com.galtetro.app.model.Section;
import com.galtetro.app.ui.presenter.BasePresenter;
import com.galtetro.core.user.UserPreferences;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The audios of one playlist (or of the daily mix) on the older playlist screen: pages of the
 * playlist's audios from the server (app.playlist.PlaylistRepository, which also stores them),
 * playing them, a selection mode whose checked audios can be removed from the playlist, editing
 * the playlist's name and deleting the playlist.
 */
public class PlaylistAudiosPresenter extends BasePresenter<PlaylistAudiosPresenter.PlaylistAudiosView> {

    /** What the screen shows. */
    public interface PlaylistAudiosView {
        Activity getViewActivity();

        void setupList();

        void refreshAdapterViews();

        /**
         * Receives a copy of the presenter's list on each page, with whether another page may
         * follow.
         */
        void showAudios(List<AudioView> audios, boolean hasMore);

        void disableLoadMore();

        void showEmptyState(boolean dailyMixEmpty);

        void showLoading();

        void hideLoadingIndicators();

        void setToolbarTitle(String title);

        AudioPlaylist getPlaylist();

        void showCreatePlaylistDialog();

        void reloadPlaylist();

        void showLoadingHeader();

        void clearItems();

        void refreshList();

        void setListMode(AudioListMode mode);

        AudioListMode getListMode();

        void showToolbarButtons();

        void onAudioClick(AudioView audio);

        void showMessage(int messageId);

        void removeAudios(List<AudioView> audios);

        void confirmDeletePlaylist();

        void refreshHeader();

        void popBackStackFromDialog();

        Section getSection();
    }

    /** The audios a page brings (app.playlist's repository asks for 20). */
    private static final int PAGE_SIZE = 20;

    @Inject
    Context context;

    @Inject
    UserPreferences userPreferences;

    /**
     * Fully qualified to tell it from the imported app.audio.repository PlaylistRepository: this
     * one brings pages, saves and removes audios, the other deletes the whole playlist.
     */
    @Inject
    app.playlist.PlaylistRepository audiosRepository;

    @Inject
    PlaylistRepository playlistRepository;

    @Inject
    PlayerManager playerManager;

    private final CompositeDisposable disposables = new CompositeDisposable();
    private final List<AudioView> audios = new ArrayList<>();
    private AudioPlaylist playlist;
    /**
     * Set only by loadDailyMix and cleared by setPlaylist, so whichever ran last decides.
     */
    private boolean dailyMix;
    /**
     * 1-based number of the page last asked for.
     */
    private int page = 1;
    private AudioListMode listMode = AudioListMode.NORMAL;
    /**
     * The page request in flight; each new load unsubscribes it first, so only the latest
     * request's answer reaches onPageLoaded.
     */
    private rx.Subscription loading;

    @Inject
    public PlaylistAudiosPresenter() {
    }

    public void setPlaylist(AudioPlaylist playlist) {
        this.playlist = playlist;
        this.dailyMix = false;
    }

    /** The screen shows the user's daily mix. */
    public void loadDailyMix() {
        this.dailyMix = true;
        // Replaces any playlist set before.
        this.playlist = AudioPlaylist.createAndSaveDailyMix(userPreferences);
    }

    public AudioPlaylist getPlaylist() {
        return playlist;
    }

    @Override
    public void init() {
        PlaylistAudiosView view = getView();
        // Without a view or playlist nothing runs, not even setupList.
        if (view == null || playlist == null) return;
        view.setupList();
        // For the daily mix the toolbar keeps the title the screen set.
        if (!dailyMix) view.setToolbarTitle(playlist.getName());
        view.showLoading();
        page = 1;
        loadPage();
    }

    private void loadPage() {
        if (loading != null) loading.unsubscribe();
        // Copied so the answer is matched to the page it asked for, even if page changes before it
        // arrives.
        final int requested = page;
        loading = audiosRepository.getPlaylistAudios(playlist, requested)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(list -> onPageLoaded(requested, list), this::onLoadError);
    }

    private void onPageLoaded(int requested, List<Audio> list) {
        PlaylistAudiosView view = getView();
        if (view == null) return;
        // Only a first page clears, so refresh and reload replace the list while loadMore appends.
        if (requested == 1) audios.clear();
        if (list != null) {
            for (Audio audio : list) {
                AudioView audioView = new AudioView(audio);
                audioView.setFromDailyMix(dailyMix);
                audios.add(audioView);
            }
        }
        view.hideLoadingIndicators();
        // The daily mix comes in one list; a playlist has more while pages come full.
        boolean hasMore = !dailyMix && list != null && list.size() >= PAGE_SIZE;
        view.showAudios(new ArrayList<>(audios), hasMore);
        // Only an empty daily mix shows the empty state; a playlist with no audios passes false.
        view.showEmptyState(dailyMix && audios.isEmpty());
        // The toolbar buttons are shown once there are audios and are never hidden here.
        if (!audios.isEmpty()) view.showToolbarButtons();
    }

    /**
     * The audios loaded so far stay; loading more is turned off and the empty state is passed
     * false.
     */
    private void onLoadError(Throwable error) {
        PlaylistAudiosView view = getView();
        if (view == null) return;
        view.hideLoadingIndicators();
        view.disableLoadMore();
        view.showEmptyState(false);
    }

    /**
     * No guard against a running load: loadPage unsubscribes it, so the newer page's answer is the
     * one that arrives.
     */
    public void loadMore() {
        page++;
        loadPage();
    }

    public void refresh() {
        page = 1;
        loadPage();
    }

    /**
     * Unlike refresh, shows the full loading state first.
     */
    public void reloadPlaylist() {
        PlaylistAudiosView view = getView();
        if (view != null) view.showLoading();
        refresh();
    }

    /** Plays the list from the audio whose id the player sent. */
    public void playFromPlaylist(long audioId, List<AudioView> items) {
        List<Audio> queue = new ArrayList<>();
        boolean found = false;
        for (AudioView item : items) {
            Audio audio = item.getAudio();
            if (audio == null) continue;
            // getId is checked for null before the comparison unboxes it.
            if (!found && audio.getId() != null && audio.getId() == audioId) found = true;
            if (found) queue.add(audio);
        }
        if (queue.isEmpty()) return;
        playerManager.playAudios(context, queue, true, true, false, playlist != null ? playlist.getId() : null);
    }

    /** A tap plays the audio; in selection mode it checks or unchecks the row. */
    public void onAudioClick(AudioView audio) {
        PlaylistAudiosView view = getView();
        if (view == null) return;
        // Any mode other than NORMAL counts as selection.
        if (listMode != AudioListMode.NORMAL) {
            audio.setSelected(!audio.isSelected());
            view.refreshList();
            return;
        }
        if (audio.getAudio() == null) return;
        List<Audio> single = new ArrayList<>();
        single.add(audio.getAudio());
        // Plays only the tapped audio, not the rest of the list.
        playerManager.playAudios(context, single, true, false, false, playlist != null ? playlist.getId() : null);
    }

    public void setListMode(AudioListMode mode) {
        listMode = mode;
        // Leaving selection clears every check, so the next selection starts empty; entering it
        // keeps the flags as they are.
        if (mode == AudioListMode.NORMAL) {
            for (AudioView audio : audios) audio.setSelected(false);
        }
        PlaylistAudiosView view = getView();
        if (view != null) view.refreshList();
    }

    public AudioListMode getListMode() {
        return listMode;
    }

    public int getActionMenuResId() {
        return dailyMix ? R.menu.menu_dailymix : R.menu.multi_audio_options_playlist_audio;
    }

    /** Removes the checked audios from the playlist. */
    public void deleteSelected() {
        // Both lists are filled in the same pass; rows without an audio are never removed.
        final List<AudioView> selected = new ArrayList<>();
        List<Audio> toRemove = new ArrayList<>();
        for (AudioView audio : audios) {
            if (audio.isSelected() && audio.getAudio() != null) {
                selected.add(audio);
                toRemove.add(audio.getAudio());
            }
        }
        // With nothing checked or no playlist no request is made.
        if (selected.isEmpty() || playlist == null) return;
        disposables.add(audiosRepository.deleteAudios(toRemove, playlist)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(stat -> {
                    // The list and the view change only after the repository succeeds; returning
                    // to NORMAL then also clears any other checks and refreshes the list.
                    audios.removeAll(selected);
                    PlaylistAudiosView view = getView();
                    if (view != null) view.removeAudios(selected);
                    setListMode(AudioListMode.NORMAL);
                }, error -> {
                    // On error the rows and their checks stay as they were.
                    PlaylistAudiosView view = getView();
                    if (view != null) view.showMessage(R.string.erro_job_connection);
                }));
    }

    /** Saves the playlist as the edit dialog left it. */
    public void updatePlaylist(AudioPlaylist edited) {
        audiosRepository.savePlaylist(edited)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(saved -> {
                    // A null answer falls back to the edited playlist.
                    playlist = saved != null ? saved : edited;
                    PlaylistAudiosView view = getView();
                    if (view != null) {
                        view.setToolbarTitle(playlist.getName());
                        view.refreshHeader();
                    }
                }, error -> {
                    PlaylistAudiosView view = getView();
                    if (view != null) view.showMessage(R.string.erro_job_connection);
                });
    }

    /** Deletes the playlist; the screen closes once the server has done it. */
    public void deletePlaylist() {
        if (playlist == null) return;
        // Goes through the other repository; the screen stays open when the delete fails.
        disposables.add(playlistRepository.deletePlaylist(playlist)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    PlaylistAudiosView view = getView();
                    if (view != null) view.popBackStackFromDialog();
                }, error -> {
                    PlaylistAudiosView view = getView();
                    if (view != null) view.showMessage(R.string.erro_job_connection);
                }));
    }

    @Override
    public void onDestroy() {
        // Stops a page still loading and the pending deletes, so their answers no longer reach the
        // view.
        if (loading != null) loading.unsubscribe();
        disposables.clear();
        super.onDestroy();
    }
}
