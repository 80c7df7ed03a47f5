/*
 * Shows a list of liked audios: the user's own when no user id is given, or another user's when a
 * "userid" argument is set. Rows reach the list in two steps. onLoadMore queues a
 * GetLikedAudiosJob for the current page, and a CursorLoader over the AudioLike table hands its
 * cursor to handleLoadResult, which refreshes the header mosaic, the toolbar buttons, the
 * placeholders and the adapter. Job replies come back on the main thread through EventBus and only
 * drive the paging footer and the refresh spinner. In this class the adapter's cursor changes only
 * in the loader callbacks. One shared click listener, keyed by view id, serves the header, the
 * placeholders, the toolbar and the row delete buttons.
 */
package com.galtetro.app.ui.myGaltetro;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.content.ContentProvider;
import com.galtetro.app.R;
import com.galtetro.app.ui.login.activity.RegistrationFormActivity;
import com.galtetro.app.adapters.AudioAdapter;
import com.galtetro.app.api.GaltetroJobManager;
import com.galtetro.app.api.audios.DeleteFromLikeJob;
import com.galtetro.app.api.audios.GetLikedAudiosJob;
import com.galtetro.app.download.DownloadAudiosJob;
import com.galtetro.app.interfaces.AudioActionListener;
import com.galtetro.app.interfaces.AudioItem;
import com.galtetro.app.model.Analytics;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.AudioLike;
import com.galtetro.app.model.AudioPlaying;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.core.user.UserPreferences;
import app.playqueue.PlayQueueManager;
import com.galtetro.app.player.Action;
import app.playback3.PlayerManager;
import com.galtetro.app.ui.MainActivity;
import com.galtetro.app.ui.QuickSwipeFooterFragment;
import com.galtetro.app.ui.view.audio.AudioActivity;
import com.galtetro.app.util.AppUtils;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FavouritesAudiosListFragment extends QuickSwipeFooterFragment
        implements LoaderManager.LoaderCallbacks<Cursor>,
        AbsListView.OnScrollListener {

    /**
     * Built in onCreate with no cursor, so it is empty until the loader swaps one in.
     */
    private AudioAdapter<AudioLike> adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View placeHolder;
    /**
     * A list header inflated on its own and attached in onActivityCreated; it stays hidden until
     * the loader reports at least one row.
     */
    private View headerView4;
    private View imageMosaic;
    private TextView numAudios;
    private View registerButton;
    private View anonymousPlaceHolder;
    private View loggedPlaceHolder;
    private View progressBar;
    private View noConnectionLayout;
    private View noConnectionPlaceholder;
    private View emptyViewLayout;

    /**
     * Null means the user's own favourites. A value changes the loader query, the action bar title
     * and the popup menu entries.
     */
    private Long userId;
    /**
     * Looked up in the activity's toolbar only by updateToolbarButtons, so it stays null until the
     * list has first been shown with audios.
     */
    private View menuButton;
    private View closeButton;
    private PopupWindow popupWindow;
    private ProgressDialog progressDialog;

    /**
     * The four mosaic tiles and the single big image are all filled by updateHeaderMosaic.
     */
    private ImageView mosaic1Big;
    private ImageView mosaic2Big;
    private ImageView mosaic3Big;
    private ImageView mosaic4Big;
    private ImageView podcastImgBig;

    /**
     * Sets no arguments, so userId stays null and the own-favourites query is used.
     */
    public static FavouritesAudiosListFragment create() {
        return new FavouritesAudiosListFragment();
    }

    /**
     * userId must not be null, because putLong takes a primitive long and unboxing null throws.
     * The key must match the one onCreate reads.
     */
    public static FavouritesAudiosListFragment createForUser(Long userId) {
        Bundle args = new Bundle();
        args.putLong("userid", userId);
        FavouritesAudiosListFragment fragment = new FavouritesAudiosListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is cast to AudioActionListener, so hosting this fragment in any other
        // activity throws ClassCastException. Row delete taps go to the delete_audio branch of
        // onButtonClickListener.
        adapter = new AudioAdapter<>(getActivity(), null, AudioLike.class,
                R.layout.adapter_audio, (AudioActionListener) getActivity(),
                getChildFragmentManager());
        adapter.setDeleteClickListener(onButtonClickListener);

        // containsKey keeps userId null for create(), rather than the 0 that getLong would return
        // for a missing key.
        if (getArguments() != null && getArguments().containsKey("userid")) {
            userId = getArguments().getLong("userid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_myivoox_favourites, container, false);
        placeHolder = v.findViewById(R.id.placeHolder);
        // With a null root the view is returned detached and the attach flag has no effect; it
        // joins the list later through addHeaderView.
        headerView4 = LayoutInflater.from(getActivity())
                .inflate(R.layout.header_audios_liked, null, true);
        imageMosaic = headerView4.findViewById(R.id.imageMosaic);
        imageMosaic.setOnClickListener(onButtonClickListener);

        ((TextView) headerView4.findViewById(R.id.description))
                .setText(R.string.fav_playlist_detail);
        ((TextView) headerView4.findViewById(R.id.title)).setText(R.string.myGaltetro_favourites);
        numAudios = ((TextView) headerView4.findViewById(R.id.numaudios));

        // The author and date fields of the shared header layout mean nothing for this list, so
        // they are hidden.
        headerView4.findViewById(R.id.author).setVisibility(View.GONE);
        headerView4.findViewById(R.id.date).setVisibility(View.GONE);

        swipeRefreshLayout = v.findViewById(R.id.swipeRefreshLayout_listView);

        // Hidden, even though getTitleView hands this view to the superclass.
        numAudios.setVisibility(View.GONE);

        anonymousPlaceHolder = v.findViewById(R.id.anonymousPlaceHolder);

        registerButton = v.findViewById(R.id.registerButton);
        loggedPlaceHolder = v.findViewById(R.id.loggedPlaceHolder);
        progressBar = v.findViewById(R.id.progressBar);
        noConnectionLayout = v.findViewById(R.id.noConnectionLayout);
        noConnectionPlaceholder = v.findViewById(R.id.no_connection_placeholder);
        emptyViewLayout = v.findViewById(R.id.emptyViewLayout);
        emptyViewLayout.setVisibility(View.GONE);
        v.findViewById(R.id.myAudiosButton).setOnClickListener(onButtonClickListener);

        registerButton.setOnClickListener(onButtonClickListener);

        podcastImgBig = headerView4.findViewById(R.id.podcast_img_big);
        mosaic1Big = headerView4.findViewById(R.id.mosaic_1_big);
        mosaic2Big = headerView4.findViewById(R.id.mosaic_2_big);
        mosaic3Big = headerView4.findViewById(R.id.mosaic_3_big);
        mosaic4Big = headerView4.findViewById(R.id.mosaic_4_big);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The header is added only while no adapter is set, which keeps a second copy out when
        // this runs again on a list that already has one.
        if (getListView().getAdapter() == null) {
            getListView().addHeaderView(headerView4);
        }

        adapter.setItemClickListener(onAudioClickListener);
        getListView().setAdapter(adapter);
        // An empty StateListDrawable removes the list's pressed and focused highlight.
        getListView().setSelector(new StateListDrawable());
        headerView4.setVisibility(View.GONE);
        // initLoader reuses an existing loader with this id and delivers its last cursor again
        // instead of querying anew.
        getLoaderManager().initLoader(R.id.favourite_audios, null, this);
        getListView().setVerticalFadingEdgeEnabled(false);
        ((MainActivity) getActivity()).getSupportActionBar()
                .setTitle(getString(userId != null ? R.string.myGaltetro_favourites_shared
                        : R.string.myGaltetro_favourites));
        setupPopupMenu();
        // Asks for the first page at once; rows already stored locally show through the loader
        // before the job answers.
        onLoadMore();
    }

    /**
     * When playback stops, the rows are redrawn so they no longer show a playing state.
     */
    @Override
    public void onPlaybackStateChanged(boolean started) {
        if (!started && adapter != null) {
            adapter.refresh();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sticky registration delivers the latest sticky event of each handled type right away,
        // such as a pending NETWORK_AVAILABLE. Events posted between onStop and the next onStart
        // are missed, apart from sticky ones.
        EventBus.getDefault().registerSticky(this);
        AppUtils.onScreenStart(getActivity(), getString(R.string.list));
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        AppUtils.onScreenStop(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppUtils.onScreenStop(getActivity());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            ((MainActivity) getActivity()).getSupportActionBar()
                    .setTitle(getString(userId != null ? R.string.myGaltetro_favourites_shared
                            : R.string.myGaltetro_favourites));
            if (getActivity() != null && getActivity().findViewById(R.id.toolbarButtons) != null) {
                getActivity().findViewById(R.id.toolbarButtons).setVisibility(View.VISIBLE);
                if (menuButton != null) {
                    menuButton.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (menuButton != null) {
                menuButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Anonymous users never get the toolbar. The buttons are shown and their listeners bound only
     * when the count is positive and the toolbar is currently GONE. For example, a count of 3 with
     * the toolbar already visible changes nothing, and a count of 0 hides it.
     */
    public void updateToolbarButtons(int audioCount) {
        UserPreferences userPreferences = new UserPreferences(getActivity());
        if (userPreferences.isAnonymous() || getActivity() == null
                || getActivity().findViewById(R.id.toolbarButtons) == null) {
            return;
        }
        View toolbarButtons = getActivity().findViewById(R.id.toolbarButtons);
        if (toolbarButtons != null) {
            if (audioCount > 0 && toolbarButtons.getVisibility() == View.GONE) {
                toolbarButtons.setVisibility(View.VISIBLE);

                menuButton = toolbarButtons.findViewById(R.id.menuButton);
                menuButton.setVisibility(View.VISIBLE);
                menuButton.setOnClickListener(onButtonClickListener);

                closeButton = toolbarButtons.findViewById(R.id.closeButton);
                closeButton.setOnClickListener(onButtonClickListener);
            } else if (audioCount == 0) {
                toolbarButtons.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    @Override
    public void onRefresh() {
        currentPage = 1;
        onLoadMore();
    }

    @Override
    public void onLoadMore() {
        // Skipped while detached, since the job needs a context. A null userId is passed through
        // to the job for the own-favourites case.
        if (getActivity() != null) {
            GaltetroJobManager.getInstance(getActivity())
                    .addJob(new GetLikedAudiosJob(getActivity(), currentPage, userId));
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String where;
        String[] onWhereParams;
        switch (id) {
            case R.id.favourite_audios:
                if (userId != null) {
                    where = "userId =?";
                    onWhereParams = new String[] {
                            String.valueOf(userId)
                    };
                } else {
                    where = "userId IS NULL  AND deleted=?";
                    onWhereParams = new String[] {
                            "0"
                    };
                }
                return new CursorLoader(getActivity(),
                        ContentProvider.createUri(AudioLike.class, null),
                        null,
                        where,
                        onWhereParams,
                        null);
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        handleLoadResult(loader, cursor);
    }

    public void handleLoadResult(Loader<Cursor> loader, Cursor cursor) {
        // Null cursors and other loader ids are ignored. The mosaic is drawn before the swap, and
        // it returns the cursor to its first row so the adapter sees it from the start.
        if (loader.getId() == R.id.favourite_audios && cursor != null) {
            updateHeaderMosaic(cursor);
            updateToolbarButtons(cursor.getCount());
            if (cursor.getCount() == 0) {
                headerView4.setVisibility(View.GONE);

                UserPreferences userPreferences = new UserPreferences(getActivity());
                // For an anonymous user with no rows, the logged-in placeholder is swapped for the
                // one holding the register button.
                if (userPreferences.isAnonymous()) {
                    loggedPlaceHolder.setVisibility(View.GONE);
                    anonymousPlaceHolder.setVisibility(View.VISIBLE);
                }
            } else {
                headerView4.setVisibility(View.VISIBLE);
            }

            updateLayoutState();
            adapter.swapCursor(cursor);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * All tiles are hidden first so a shorter list leaves no stale images. One row fills the big
     * image with a centre crop. With more rows the tiles fill in cursor order: 3 rows show tiles 1
     * to 3 with tile 4 hidden, and 10 rows show only the first four. Each row is wrapped in
     * AudioPlaying to reach its audio's image.
     */
    public void updateHeaderMosaic(Cursor audios) {
        if (audios == null || audios.getCount() <= 0)
            return;
        podcastImgBig.setVisibility(View.GONE);
        mosaic1Big.setVisibility(View.GONE);
        mosaic2Big.setVisibility(View.GONE);
        mosaic3Big.setVisibility(View.GONE);
        mosaic4Big.setVisibility(View.GONE);

        int count = audios.getCount();
        audios.moveToFirst();
        if (count == 1) {
            AudioPlaying row = new AudioPlaying(audios);
            Picasso.with(getActivity())
                    .load(row.getAudio().getImage())
                    .fit()
                    .centerCrop()
                    .into(podcastImgBig);
            podcastImgBig.setVisibility(View.VISIBLE);
        } else {
            AudioPlaying row = new AudioPlaying(audios);
            Picasso.with(getActivity()).load(row.getAudio().getImage()).into(mosaic1Big);
            mosaic1Big.setVisibility(View.VISIBLE);
            if (audios.moveToNext()) {
                row = new AudioPlaying(audios);
                Picasso.with(getActivity()).load(row.getAudio().getImage()).into(mosaic2Big);
                mosaic2Big.setVisibility(View.VISIBLE);
            }
            if (audios.moveToNext()) {
                row = new AudioPlaying(audios);
                Picasso.with(getActivity()).load(row.getAudio().getImage()).into(mosaic3Big);
                mosaic3Big.setVisibility(View.VISIBLE);
            }
            if (audios.moveToNext()) {
                row = new AudioPlaying(audios);
                Picasso.with(getActivity()).load(row.getAudio().getImage()).into(mosaic4Big);
                mosaic4Big.setVisibility(View.VISIBLE);
            }
        }
        audios.moveToFirst();
    }

    /**
     * The progress bar is hidden in both branches; network availability decides between the normal
     * placeholder and the no-connection views.
     */
    public void updateLayoutState() {
        if (AppUtils.isNetworkAvailable((Context) getActivity())) {
            progressBar.setVisibility(View.GONE);
            placeHolder.setVisibility(View.VISIBLE);
            noConnectionLayout.setVisibility(View.GONE);
            noConnectionPlaceholder.setVisibility(View.GONE);
        } else {
            noConnectionLayout.setVisibility(View.VISIBLE);
            noConnectionPlaceholder.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            placeHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Releases the old cursor when the loader resets; the adapter may already be gone.
        if (adapter != null) {
            adapter.swapCursor(null);
        }
    }

    View.OnClickListener onButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.registerButton:
                    // The request code the main screen's own registration route uses.
                    RegistrationFormActivity.Companion.start(getActivity(), false, 21334, null);
                    break;
                case R.id.myAudiosButton:
                    // Leaves this screen first, then posts the action that opens downloads.
                    getFragmentManager().popBackStack();
                    EventBus.getDefault().post(Action.GO_TO_DOWNLOADS);
                    break;
                case R.id.imageMosaic:
                    AppUtils.trackEvent(getActivity(), Analytics.AUDIO, R.string.play_page);
                    // The queue is emptied first, so the list replaces what was queued.
                    PlayQueueManager.getInstance(getActivity()).clearPlaylist();
                    // A copy of the adapter's audio list is passed to the player.
                    PlayerManager.getInstance(getActivity())
                            .playAudios(getActivity(),
                                    new ArrayList<>(adapter.getAudios()), true, false, false, null);
                    break;
                case R.id.menuButton:
                    // The popup built in setupPopupMenu is anchored below the toolbar's menu
                    // button.
                    popupWindow.showAsDropDown(menuButton);
                    break;
                case R.id.delete_audio:
                    // Expects the tapped view's tag to hold the row's AudioItem.
                    Audio audio = ((AudioItem) v.getTag()).getAudio();
                    // The row is marked deleted locally before the server job is queued, so the
                    // own-favourites query hides it on the next load.
                    AudioLike.markDeleted(audio.getId());
                    GaltetroJobManager.getInstance(getActivity())
                            .addJob(new DeleteFromLikeJob(
                                    new UserPreferences(getActivity()).getSession(),
                                    audio));
                    break;
                case R.id.closeButton:
                    // Leaves delete mode and drag mode, redraws the visible rows and swaps the
                    // close button back for the menu button.
                    adapter.setDeleteMode(false);
                    adapter.setDragEnabled(false);
                    getListView().invalidateViews();
                    updateHeaderState(false);
                    break;
            }
        }
    };

    /**
     * Does nothing when the like or its audio is null.
     */
    private void openAudio(AudioLike audioLike) {
        if (audioLike != null && audioLike.getAudio() != null)
            startActivity(AudioActivity.Companion.createIntent(getContext(), audioLike.getAudio()));
    }

    private AudioAdapter.ItemClickListener2<AudioLike> onAudioClickListener = audio -> {
        openAudio(audio);
    };

    /**
     * The progress dialog is dismissed whenever one exists. A failed reply only shows a toast; the
     * local deleted mark set earlier stays.
     */
    public void onEventMainThread(DeleteFromLikeJob.Response response) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (response.getStatus() != ResponseStatus.SUCCESS) {
            Toast.makeText(getActivity(), R.string.player_connection_error, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    public void onEventMainThread(GetLikedAudiosJob.Response response) {
        // The toast appears only when the network is up, since the offline case is shown by the
        // no-connection layout. A failure keeps currentPage and reports no more pages.
        if (response.getStatus() != ResponseStatus.SUCCESS) {
            if (AppUtils.isNetworkAvailable((Context) getActivity())) {
                Toast.makeText(getActivity(),
                        R.string.player_connection_error,
                        Toast.LENGTH_SHORT).show();
            }
            updateFooter(response.getStatus(), false, currentPage);
            swipeRefreshLayout.setRefreshing(false);
        } else {
            // More pages are reported only when this page held data, and the next page is
            // currentPage + 1. For example, page 2 returning 20 items gives updateFooter(SUCCESS,
            // true, 3), and an empty page stops paging.
            updateFooter(response.getStatus(),
                    (response.getData() != null && response.getData()
                            .size() > 0),
                    currentPage + 1);
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onEventMainThread(Action action) {
        switch (action) {
            case NETWORK_AVAILABLE:
                // The sticky event is removed so the next registerSticky does not deliver it
                // again. The layout is refreshed only while the list is empty. Every other action
                // goes to the superclass.
                EventBus.getDefault().removeStickyEvent(Action.class);
                if (adapter == null || adapter.getCount() == 0) {
                    updateLayoutState();
                }
                break;
            default:
                super.onEventMainThread(action);
        }
    }

    /**
     * The click handler acts by position 0 to 4, so both string arrays must keep their entries in
     * that order.
     */
    public void setupPopupMenu() {

        List<String> menuItems;
        if (userId == null) {
            menuItems = Arrays.asList(getResources().getStringArray(R.array.favouritest_popup_menu));
        } else {
            menuItems = Arrays.asList(getResources().getStringArray(R.array.favouritest_popup_menu_shared));
        }
        new UserPreferences(getActivity());

        popupWindow = new PopupWindow(getActivity());
        View view = getActivity().getLayoutInflater()
                .inflate(R.layout.popup_layout, null);
        ListView list = view.findViewById(android.R.id.list);
        list.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.adapter_popup, menuItems));
        list.setOnItemClickListener(onPopupItemClickListener);
        // some other visual settings
        popupWindow.setFocusable(true);
        // 235 dp is converted to pixels for the current screen; at a density of 2.0 that is 470
        // px.
        popupWindow.setWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 235,
                getResources().getDisplayMetrics()));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // set the list view as pop up window content
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(view);
    }

    AdapterView.OnItemClickListener onPopupItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0:
                    AppUtils.shareFavourites(getActivity(), userId);
                    break;
                case 1:
                    DownloadAudiosJob badJob = new DownloadAudiosJob(getActivity(),
                            adapter.getAudios(),
                            false);
                    GaltetroJobManager.getInstance(getActivity())
                            .addJob(badJob);
                    Toast.makeText(getActivity(), getString(R.string.playlist_downloading),
                            Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    DownloadAudiosJob ultraJob = new DownloadAudiosJob(getActivity(),
                            adapter.getAudios(),
                            true);
                    GaltetroJobManager.getInstance(getActivity())
                            .addJob(ultraJob);
                    break;
                case 3:
                    PlayerManager.getInstance(getActivity())
                            .playAudios(getActivity(), adapter.getAudios(), false, false, false, null);
                    Toast.makeText(getActivity(), R.string.audios_added_queue, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 4:
                    adapter.setDeleteMode(true);
                    getListView().invalidateViews();
                    updateHeaderState(true);
                    break;
            }
            popupWindow.dismiss();
        }
    };

    /**
     * True means delete mode is on: the close button shows in place of the menu button. Both
     * buttons are set by updateToolbarButtons.
     */
    private void updateHeaderState(boolean visible) {
        menuButton.setVisibility(visible ? View.GONE : View.VISIBLE);
        closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDeleteItems(List<AudioItem> selectedItems) {
        ArrayList<Audio> audios = new ArrayList<>();
        for (AudioItem item : selectedItems) {
            audios.add(item.getAudio());
            AudioLike.markDeleted(item.getAudio()
                    .getId());
        }

        GaltetroJobManager.getInstance(getActivity())
                .addJob(new DeleteFromLikeJob(
                        new UserPreferences(getActivity()).getSession(), audios));
    }

    @Override
    public TextView getTitleView() {
        return numAudios;
    }

    @Override
    protected boolean isMultiChoiceEnabled() {
        return true;
    }

    @Override
    public int getPageIndex() {
        return 0;
    }

    @Override
    public void setPageIndex(int pageIndex) {

    }

    @Override
    protected boolean shouldResetQueue() {
        return false;
    }

    @Override
    protected boolean isDownloadMode() {
        return true;
    }

    @Override
    public List<View> getSelectableViews() {
        return null;
    }

    @Override
    public void onSelectionCleared() {

    }
}
