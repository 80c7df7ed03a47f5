/*
 * Keeps the user's playlists in one growing list: loadPage queues a GetPlaylistsJob and records
 * the page it asked for, and the job's answer comes back on the main thread through the EventBus
 * handler that init registers. A first page clears the list, later pages are appended, and each
 * answer hands the view copies of the whole list. Creating a playlist goes through
 * CreatePlaylistJob and its event, deleting through the playlist repository; a success of either
 * reloads the first page. onDestroy unregisters from EventBus and drops pending deletes.
 */
package com.galtetro.app.ui.presenter.presenter;

import android.content.Context;

import app.audio.repository.PlaylistRepository;

import com.galtetro.app.api.GaltetroJobManager;
import com.galtetro.app.api.playlist.CreatePlaylistJob;
import com.galtetro.app.api.playlist.GetPlaylistsJob;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.AudioPlaylist;
import com.galtetro.app.model.AudioPlaylistSearch;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.app.ui.presenter.BasePresenter;

import de.greenrobot.event.EventBus;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The user's playlists of the older "My lists" screen: pages of ten from the server
 * (GetPlaylistsJob, which also stores them), gathered into one list; creating a playlist
 * (CreatePlaylistJob) and deleting one (the playlist repository) reload the first page.
 */
public class PlaylistContract extends BasePresenter<PlaylistContract.PlaylistView> {

    /** What the screen shows. */
    public interface PlaylistView {
        void showAdvert();

        void showPlaylists(List<AudioPlaylistSearch> playlists);

        void onPlaylistsReceived(List<AudioPlaylistSearch> playlists);

        void onPageLoaded(int loadedLength);

        void onLoadError();

        void showLoading();

        void hideLoading();

        void showToast(int msgRes);

        void showAddedToPlaylist(String title);

        void showConnectionError();
    }

    @Inject
    Context context;

    @Inject
    PlaylistRepository playlistRepository;

    private final List<AudioPlaylistSearch> playlists = new ArrayList<>();
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Only the value 1 matters: the next successful answer then clears the list before adding its
     * page.
     */
    private int requestedPage = 1;

    @Inject
    public PlaylistContract() {
    }

    @Override
    public void init() {
        // Checked first because EventBus refuses a second registration of the same subscriber, so
        // init can run again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        PlaylistView view = getView();
        if (view != null) view.showAdvert();
        loadPage(1);
    }

    /** Asks the server for one page (from 1). */
    public void loadPage(int page) {
        requestedPage = page;
        GaltetroJobManager.getInstance(context).addJob(new GetPlaylistsJob(context, page));
    }

    public void refresh() {
        loadPage(1);
    }

    /**
     * EventBus calls this on the main thread for each GetPlaylistsJob answer. A failure calls
     * onLoadError, plus showConnectionError for CONNECTION_ERROR, and leaves the list untouched.
     */
    public void onEventMainThread(GetPlaylistsJob.Response response) {
        PlaylistView view = getView();
        if (view == null) return;
        if (response.getStatus() != ResponseStatus.SUCCESS) {
            view.onLoadError();
            if (response.getStatus() == ResponseStatus.CONNECTION_ERROR) view.showConnectionError();
            return;
        }
        if (requestedPage == 1) playlists.clear();
        // Null data counts as an empty page, so the view is told 0.
        List<AudioPlaylist> page = response.getData() != null ? response.getData() : new ArrayList<>();
        for (AudioPlaylist playlist : page) {
            playlists.add(new AudioPlaylistSearch(playlist));
        }
        view.showPlaylists(new ArrayList<>(playlists));
        view.onPlaylistsReceived(new ArrayList<>(playlists));
        // The size of this page alone, not of the whole list.
        view.onPageLoaded(page.size());
    }

    public void createPlaylist(AudioPlaylist playlist) {
        PlaylistView view = getView();
        if (view != null) view.showLoading();
        // The cast picks the constructor taking a list of audios and passes none.
        GaltetroJobManager.getInstance(context).addJob(new CreatePlaylistJob(context, playlist, (List<Audio>) null));
    }

    public void onEventMainThread(CreatePlaylistJob.Response response) {
        PlaylistView view = getView();
        if (view == null) return;
        view.hideLoading();
        // Success reloads the first page rather than inserting the new playlist.
        if (response.getStatus() == ResponseStatus.SUCCESS) {
            refresh();
        } else {
            view.showConnectionError();
        }
    }

    public void deletePlaylist(AudioPlaylist playlist) {
        PlaylistView view = getView();
        if (view != null) view.showLoading();
        // Success hides the loading and reloads the first page; an error hides it, shows the
        // connection error and leaves the list as it was.
        disposables.add(playlistRepository.deletePlaylist(playlist)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    PlaylistView v = getView();
                    if (v != null) v.hideLoading();
                    refresh();
                }, error -> {
                    PlaylistView v = getView();
                    if (v == null) return;
                    v.hideLoading();
                    v.showConnectionError();
                }));
    }

    @Override
    public void onDestroy() {
        // Stops the job answers arriving here after the screen goes away.
        EventBus.getDefault().unregister(this);
        disposables.clear();
        super.onDestroy();
    }
}
