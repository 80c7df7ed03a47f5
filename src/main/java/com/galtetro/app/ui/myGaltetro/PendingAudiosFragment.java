/*
 * Shows the user's pending "listen later" audios as a list with a header mosaic, toolbar actions
 * and a popup menu. A CursorLoader reads local AudioPending rows not flagged deleted, and
 * bindCursor passes each new cursor to the adapter, the mosaic and the toolbar buttons.
 * Separately, onLoadMore queues a GetPendingAudiosJob whose response comes back over EventBus and
 * only updates the refresh spinner, footer and error views; the rows themselves change only when
 * the loader delivers a cursor. Deletes flag rows locally first, then queue a DeleteFromPendingJob
 * per audio. EventBus registration happens in onActivityCreated and is undone in onDestroyView.
 */
package com.galtetro.app.ui.myGaltetro;

import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.activeandroid.content.ContentProvider;
import com.galtetro.app.R;
import com.galtetro.app.adapters.AudioAdapter;
import com.galtetro.app.api.GaltetroJobManager;
import com.galtetro.app.api.podcast.DeleteFromPendingJob;
import com.galtetro.app.api.podcast.GetPendingAudiosJob;
import com.galtetro.app.interfaces.AudioItem;
import com.galtetro.app.interfaces.AudioActionListener;
import com.galtetro.app.download.DownloadAudiosJob;
import com.galtetro.app.model.Analytics;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.AudioPending;
import com.galtetro.app.model.AudioPlaying;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.core.user.UserPreferences;
import com.galtetro.app.player.Action;
import app.playback3.PlayerManager;
import app.playqueue.PlayQueueManager;
import com.galtetro.app.billing.SessionProvider;
import com.galtetro.app.ui.MainActivity;
import com.galtetro.app.ui.SwipeFooterFragment;
import com.galtetro.app.ui.view.audio.AudioActivity;
import com.galtetro.app.util.AppUtils;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The loader callbacks are implemented with the raw type, so onLoadFinished receives an Object and
 * casts it to Cursor itself.
 */
public class PendingAudiosFragment extends SwipeFooterFragment implements LoaderManager.LoaderCallbacks {

    private ListView pendingListView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private AudioAdapter<AudioPending> adapter;
    private View placeHolder;
    private View progressBar;
    private View noConnectionView;
    private View emptyLayout;
    private View headerView;
    private TextView numAudiosView;
    private TextView titleView;
    private View imageMosaicButton;
    private ImageView podcastImage;
    private ImageView mosaic1Image;
    private ImageView mosaic2Image;
    private ImageView mosaic3Image;
    private ImageView mosaic4Image;
    private PopupWindow popupWindow;
    private View menuButton;
    private View closeButton;
    private AlertDialog deleteDialog;

    public PendingAudiosFragment() {
    }

    public static PendingAudiosFragment newInstance() {
        return new PendingAudiosFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter starts with no cursor and is filled later by bindCursor; the host activity
        // must implement AudioActionListener or this cast throws.
        adapter = new AudioAdapter<>(getActivity(), null, AudioPending.class, R.layout.adapter_audio, (AudioActionListener) getActivity(), getChildFragmentManager());
        adapter.setItemClickListener(pendingClickListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_pending_audios, container, false);

        pendingListView = rootView.findViewById(android.R.id.list);

        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout_listView);

        placeHolder = rootView.findViewById(R.id.placeHolder);
        progressBar = rootView.findViewById(R.id.progressBar);
        noConnectionView = rootView.findViewById(R.id.no_connection_placeholder);
        View emptyViewLayout = rootView.findViewById(R.id.emptyViewLayout);
        emptyViewLayout.setVisibility(View.GONE);
        noConnectionView.setVisibility(View.GONE);

        View myGaltetroButton = rootView.findViewById(R.id.myAudiosButton);
        myGaltetroButton.setOnClickListener(clickListener);

        emptyLayout = rootView.findViewById(R.id.emptyLayout);

        // The header is inflated without a parent and added to the list in onActivityCreated, so
        // its children are looked up here while it is still detached.
        headerView = LayoutInflater.from(getActivity())
                .inflate(R.layout.header_filter_pending_audios, null, true);
        numAudiosView = headerView.findViewById(R.id.numaudios);
        numAudiosView.setVisibility(View.GONE);
        headerView.findViewById(R.id.author).setVisibility(View.GONE);
        headerView.findViewById(R.id.date).setVisibility(View.GONE);
        ((TextView) headerView.findViewById(R.id.description)).setText(R.string.pending_playlist_detail);

        titleView = headerView.findViewById(R.id.title);
        imageMosaicButton = headerView.findViewById(R.id.imageMosaic);
        imageMosaicButton.setOnClickListener(clickListener);
        podcastImage = headerView.findViewById(R.id.podcast_img_big);
        mosaic1Image = headerView.findViewById(R.id.mosaic_1_big);
        mosaic2Image = headerView.findViewById(R.id.mosaic_2_big);
        mosaic3Image = headerView.findViewById(R.id.mosaic_3_big);
        mosaic4Image = headerView.findViewById(R.id.mosaic_4_big);

        ButterKnife.bind(this, headerView);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The header is added only while the list has no adapter yet, so it is placed before
        // setListAdapter and is not added twice to the same ListView.
        if (pendingListView.getAdapter() == null) {
            pendingListView.addHeaderView(headerView, null, false);
        }
        setListAdapter(adapter);
        adapter.setDeleteClickListener(clickListener);

        // Starts or reconnects the loader built by onCreateLoader; its results arrive in
        // onLoadFinished.
        getLoaderManager().initLoader(R.id.search_audio_id, null, this);

        if (!EventBus.getDefault().isRegistered(this)) {
            // Sticky registration delivers the last posted sticky events at once, so a
            // NETWORK_AVAILABLE action posted earlier still reaches onEventMainThread.
            EventBus.getDefault().registerSticky(this);
        }
        // Requests the page held in currentPage from the server; the response is handled in
        // onEventMainThread(GetPendingAudiosJob.Response).
        onLoadMore();
        // Disable fadingEdge
        getListView().setVerticalFadingEdgeEnabled(false);

        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.listen_later_title));
        if (titleView != null) {
            titleView.setText(R.string.listen_later_title);
        }
        setupPopupMenu();
    }

    @Override
    public void onPlaybackStateChanged(boolean playing) {
        // When playback stops, the adapter is refreshed so item views reflect the stopped state.
        if (!playing && adapter != null) {
            adapter.refresh();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        AppUtils.trackScreen(getActivity(), getString(R.string.list));
    }

    @Override
    public void onStop() {
        super.onStop();

        AppUtils.onScreenStop(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onActivityCreated so a destroyed view no longer receives
        // events.
        EventBus.getDefault().unregister(this);

        AppUtils.onScreenStop(getActivity());
    }

    /**
     * Shows the toolbar options only on the change from hidden to a non-empty list, and hides them
     * at zero. For example, count 3 while GONE makes them visible and binds listeners, count 3
     * while already visible does nothing, and count 0 hides them. menuButton and closeButton are
     * assigned only here, and setSelectionMode depends on them.
     */
    public void updateToolbarButtons(int count) {
        if (getActivity() == null || getActivity().findViewById(R.id.toolbarButtons) == null) {
            return;
        }
        View optionsLayout = getActivity().findViewById(R.id.toolbarButtons);
        if (optionsLayout != null) {
            if (count > 0 &&
                    optionsLayout.getVisibility() == View.GONE) {
                optionsLayout.setVisibility(View.VISIBLE);
                menuButton = optionsLayout.findViewById(R.id.menuButton);
                menuButton.setVisibility(View.VISIBLE);
                menuButton.setOnClickListener(clickListener);
                closeButton = optionsLayout.findViewById(R.id.closeButton);
                closeButton.setOnClickListener(clickListener);
            } else if (count == 0) {
                optionsLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    @Override
    public void onListItemClick(ListView list, View v, int position, long id) {
        super.onListItemClick(list, v, position, id );
        // List positions include the header row, so the header count is subtracted; with one
        // header, tapping position 1 yields adapter item 0.
        AudioPending audioPending = adapter.getItemAt(position - getListView().getHeaderViewsCount());
        if (audioPending != null && audioPending.getAudio() != null) {
            openAudio(audioPending);
        }
    }

    private void openAudio(AudioPending audioPending) {
        startActivity(AudioActivity.Companion.createIntent(getContext(), audioPending.getAudio()));        // navigate to the audio
    }

    @Override
    public void onEventMainThread(Action event) {
        switch (event) {
            case NETWORK_AVAILABLE:
                // The sticky event is removed so it is not delivered again the next time this
                // fragment registers.
                EventBus.getDefault().removeStickyEvent(Action.class);
                if (adapter == null || adapter.getCount() == 0) {
                    updateEmptyState();
                }
                break;
            default:
                super.onEventMainThread(event);
        }
    }

    /**
     * Handles a page fetch from the server. On success, the footer receives whether the page had
     * items and the next page number (currentPage + 1). On failure, it keeps currentPage, and a
     * toast appears only while the network is up, since a lost connection gets its own view
     * instead.
     */
    public void onEventMainThread(GetPendingAudiosJob.Response response) {
        swipeRefreshLayout.setRefreshing(false);
        if (response.getStatus() == ResponseStatus.SUCCESS) {
            noConnectionView.setVisibility(View.GONE);
            boolean hasItems = response.getData() != null && response.getData().size() > 0;
            updateFooter(response.getStatus(), hasItems, currentPage + 1);
        } else {
            if (AppUtils.isNetworkAvailable(getActivity())) {
                Toast.makeText(getActivity(), R.string.error_dialog_body, Toast.LENGTH_LONG).show();
            }
            if (response.getStatus() == ResponseStatus.CONNECTION_ERROR) {
                showConnectionError();
            } else {
                updateEmptyState();
            }
            updateFooter(response.getStatus(), false, currentPage );
        }
    }

    public void onEventMainThread(DeleteFromPendingJob.Response response) {
        // Any open delete dialog is closed whether the delete succeeded or not; only a failure
        // shows a toast.
        if(deleteDialog != null){
            deleteDialog.dismiss();
            deleteDialog = null;
        }
        if (response.getStatus() != ResponseStatus.SUCCESS) {
            Toast.makeText(getActivity(),R.string.player_connection_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onLoadMore() {
        GetPendingAudiosJob pendingJob = new GetPendingAudiosJob(getActivity(), currentPage, null, null);
        GaltetroJobManager.getInstance(getActivity()).addJob(pendingJob);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only rows whose deleted column is 0 are returned, so an audio flagged by markDeleted
        // drops out of the list when the loader re-queries. Rows are ordered by ascending _id.
        return new CursorLoader(getActivity(), ContentProvider.createUri(AudioPending.class, null), null,
                "deleted = 0", null, "_id ASC");
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Drops the adapter's cursor when the loader resets so the adapter no longer reads from
        // it.
        adapter.swapCursor(null);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        bindCursor(loader, (Cursor) data);
    }

    /**
     * Binds a freshly loaded cursor. With rows, it shows the header and mosaic; with none, it
     * leaves delete mode and picks the empty view or the connection error depending on network
     * availability. The toolbar count is 0 for a null cursor.
     */
    public void bindCursor(Loader<Cursor> loader, Cursor dataCursor) {
        adapter.swapCursor(dataCursor);
        adapter.notifyDataSetChanged();
        updateToolbarButtons(dataCursor != null ? dataCursor.getCount() : 0);
        if (dataCursor != null && dataCursor.getCount() > 0) {
            headerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            updateMosaic(dataCursor);
        } else {
            if(adapter.getDeleteMode()){
                adapter.setDeleteMode(false);
            }
            if (AppUtils.isNetworkAvailable(getActivity())) {
                updateEmptyState();
            } else {
                showConnectionError();
            }
        }
    }

    /**
     * Acts only when the adapter has no rows. The placeholder is shown only if the list has no
     * footer views, so it does not appear alongside a footer.
     */
    public void updateEmptyState() {
        if (adapter == null || adapter.getCount() == 0) {
            noConnectionView.setVisibility(View.GONE);
            if (getListView().getFooterViewsCount() == 0) {
                placeHolder.setVisibility(View.VISIBLE);
            }
            progressBar.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            placeHolder.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing while rows are shown, so a connection error never hides a list that already has
     * items.
     */
    public void showConnectionError() {
        if (adapter == null || adapter.getCount() == 0) {
            noConnectionView.setVisibility(View.VISIBLE);
            placeHolder.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the header art from the first rows. One row fills the large image, scaled with fit
     * and centerCrop. Two or more rows fill up to four mosaic tiles in cursor order, each only if
     * moveToNext succeeds; for example, three rows show tiles 1 to 3 and leave tile 4 hidden. All
     * five images are hidden first, so tiles from an earlier, longer list do not linger.
     */
    public void updateMosaic(Cursor playingCursor) {
        if (playingCursor != null && playingCursor.getCount() > 0) {
            podcastImage.setVisibility(View.GONE);
            mosaic1Image.setVisibility(View.GONE);
            mosaic2Image.setVisibility(View.GONE);
            mosaic3Image.setVisibility(View.GONE);
            mosaic4Image.setVisibility(View.GONE);

            int audiosNumber = playingCursor.getCount();
            playingCursor.moveToFirst();

            if (audiosNumber == 1) {
                AudioPlaying audioPlaying = new AudioPlaying(playingCursor);
                Picasso.with(getActivity())
                        .load(audioPlaying.getAudio().getImage())
                        .fit()
                        .centerCrop()
                        .into(podcastImage);
                podcastImage.setVisibility(View.VISIBLE);
            } else {
                AudioPlaying audioPlaying = new AudioPlaying(playingCursor);
                Picasso.with(getActivity())
                        .load(audioPlaying.getAudio().getImage())
                        .into(mosaic1Image);
                mosaic1Image.setVisibility(View.VISIBLE);

                if (playingCursor.moveToNext()) {
                    audioPlaying = new AudioPlaying(playingCursor);
                    Picasso.with(getActivity())
                            .load(audioPlaying.getAudio().getImage())
                            .into(mosaic2Image);
                    mosaic2Image.setVisibility(View.VISIBLE);
                }

                if (playingCursor.moveToNext()) {
                    audioPlaying = new AudioPlaying(playingCursor);
                    Picasso.with(getActivity())
                            .load(audioPlaying.getAudio().getImage())
                            .into(mosaic3Image);
                    mosaic3Image.setVisibility(View.VISIBLE);
                }

                if (playingCursor.moveToNext()) {
                    audioPlaying = new AudioPlaying(playingCursor);
                    Picasso.with(getActivity())
                            .load(audioPlaying.getAudio().getImage())
                            .into(mosaic4Image);
                    mosaic4Image.setVisibility(View.VISIBLE);
                }
            }
            // Rewinds the cursor after reading so the shared cursor is left at its first row for
            // the adapter.
            playingCursor.moveToFirst();
        }
    }

    @Override
    public void onRefresh() {
        // A pull to refresh restarts paging from the first page.
        currentPage = 1;
        onLoadMore();
    }



    /**
     * Popup choices are matched by position, so positions 0 to 3 must stay in the same order as
     * the entries in R.array.pending_popup_menu. Whichever item is chosen, the popup is dismissed
     * afterwards.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            switch (position) {
                case 0:
                    // Queues a download of every audio in the adapter with the last flag false;
                    // position 1 queues the same list with the flag true.
                    DownloadAudiosJob downloadAudiosJob = new DownloadAudiosJob(getActivity(), adapter.getAudios(), false);
                    GaltetroJobManager.getInstance(getActivity()).addJob(downloadAudiosJob);
                    Toast.makeText(getActivity(), getString(R.string.playlist_downloading), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    DownloadAudiosJob downloadAllAudiosJob = new DownloadAudiosJob(getActivity(), adapter.getAudios(), true);
                    GaltetroJobManager.getInstance(getActivity()).addJob(downloadAllAudiosJob);
                    break;
                case 2:
                    PlayerManager.getInstance(getActivity()).playAudios(getActivity(), adapter.getAudios(), false, false, false, null);
                    Toast.makeText(getActivity(), R.string.audios_added_queue, Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                   // Enters delete mode; the views are invalidated so every row redraws with its
                   // delete control, and the toolbar swaps the menu button for the close button.
                   adapter.setDeleteMode(true);
                    getListView().invalidateViews();
                    setSelectionMode(true);
                    break;
                default:
                    break;
            }
            popupWindow.dismiss();
        }
    };

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.myAudiosButton:
                    //Go to downloads
                    getFragmentManager().popBackStack();
                    EventBus.getDefault().post(Action.GO_TO_DOWNLOADS);
                    break;
                case R.id.menuButton:
                    popupWindow.showAsDropDown(menuButton);
                    break;
                case R.id.closeButton:
                    // Leaves delete mode, turns dragging off, redraws the rows and restores the
                    // menu button.
                    adapter.setDeleteMode(false);
                    adapter.setDragEnabled(false);
                    getListView().invalidateViews();
                    setSelectionMode(false);
                    break;
                case R.id.imageMosaic:
                    AppUtils.trackEvent(getActivity(), Analytics.AUDIO, R.string.play_page);
                    // The play queue is cleared before playing a copy of the adapter's audios, so
                    // the pending list replaces whatever was queued.
                    PlayQueueManager.getInstance(getActivity()).clearPlaylist();
                    PlayerManager.getInstance(getActivity()).playAudios(getActivity(), new ArrayList<>(adapter.getAudios()), true, false, false, null);
                    break;
                case R.id.delete_audio:
                    // The view's tag must hold an AudioItem. The row is flagged deleted locally
                    // first so the loader hides it at once, then the server removal is queued.
                    Audio audio = ((AudioItem) view.getTag()).getAudio();
                    AudioPending.markDeleted(audio.getId());
                    GaltetroJobManager.getInstance(getActivity())
                            .addJob(new DeleteFromPendingJob(getActivity(), SessionProvider.getInstance(getActivity()).getSession(getActivity()), audio));
                    break;
            }
        }
    };


    public void setupPopupMenu() {
        // The menu labels come from R.array.pending_popup_menu; their order fixes the positions
        // handled in itemClickListener.
        List<String> menuItems = Arrays.asList(getResources().getStringArray(R.array.pending_popup_menu));
        new UserPreferences(getActivity());

        popupWindow = new PopupWindow(getActivity());

        View layout = getActivity().getLayoutInflater().inflate(R.layout.popup_layout, null);
        ListView listView = layout.findViewById(android.R.id.list);
        listView.setAdapter(new ArrayAdapter(getActivity(), R.layout.adapter_popup, menuItems));
        listView.setOnItemClickListener(itemClickListener);

        popupWindow.setFocusable(true);
        // 235dp is converted to pixels for the current screen density, so the popup keeps the same
        // physical width on every device.
        popupWindow.setWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 235.0F, getResources().getDisplayMetrics()));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set together with outside-touchable, which lets a touch outside
        // the popup dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(layout);
    }

    /**
     * Toggles between the menu button (normal mode) and the close button (delete mode). Both
     * fields must already be set by updateToolbarButtons, or this throws a NullPointerException.
     */
    private void setSelectionMode(boolean selectionMode) {
        menuButton.setVisibility(selectionMode ? View.GONE : View.VISIBLE);
        closeButton.setVisibility(!selectionMode ? View.GONE : View.VISIBLE);
    }

    @Override
    public List<View> getSelectableViews() {
        // Returns null, so the base class gets no selectable views from this fragment.
        return null;
    }

    @Override
    protected void onDeleteItems(List<AudioItem> itemsToDelete) {
        // Every item is flagged deleted locally, then a job removes it on the server (the job
        // takes one audio).
        long session = SessionProvider.getInstance(getActivity()).getSession(getActivity());
        for (AudioItem audio : itemsToDelete) {
            AudioPending.markDeleted(audio.getAudio().getId());
            GaltetroJobManager.getInstance(getActivity())
                    .addJob(new DeleteFromPendingJob(getActivity(), session, audio.getAudio()));
        }
    }

    @Override
    public TextView getTitleView() {
        // Returns the audio count view, which onCreateView hides.
        return numAudiosView;
    }

    @Override
    public void onSelectionCleared() {
        //Exit delete mode
        if(adapter.getDeleteMode()) {
            adapter.setDeleteMode(false);
            getListView().invalidateViews();
            setSelectionMode(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When shown again, the toolbar options and menu button are restored; when hidden, only
        // the menu button is hidden, and the toolbar layout keeps its state.
        if(!hidden){
            if(getActivity() == null || getActivity().findViewById(R.id.toolbarButtons) == null){
                return;
            }
            getActivity().findViewById(R.id.toolbarButtons).setVisibility(View.VISIBLE);
            if(menuButton != null){
                menuButton.setVisibility(View.VISIBLE);
            }
        }else{
            if(menuButton != null){
                menuButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected boolean isMultiChoiceEnabled() {
        return true;
    }

    @Override
    protected boolean shouldResetQueue() {
        return false;
    }

    @Override
    protected boolean isDownloadMode() {
        // Reports download mode as always on for this list.
        return true;
    }

    /**
     * Tapping a row through the adapter's own listener opens the same AudioActivity screen as
     * onListItemClick.
     */
    AudioAdapter.ItemClickListener2<AudioPending> pendingClickListener = (audio) -> openAudio(audio);
}
