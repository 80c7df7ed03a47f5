/*
 * Shows the user's playlists in a paged list with a header row for fixed lists (favourites, listen
 * later, daily mix), and hands user actions to an injected PlaylistContract presenter. The
 * presenter calls back through the PlaylistView methods to fill the adapter, update the footer and
 * header count, show dialogs and toasts, and switch between empty, no-connection and list states.
 * Paging uses the inherited currentPage: a refresh resets it to 1, then loads that page. A sticky
 * EventBus registration between onStart and onStop lets a NETWORK_AVAILABLE action redraw the
 * empty state. The adapter is created in onCreate, and the list and header are wired once the view
 * exists.
 */
package com.galtetro.app.ui.playlist;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.R;
import com.galtetro.app.adapters.PlaylistAdapter;
import com.galtetro.app.data.ads.model.Type;
import com.galtetro.app.model.Analytics;
import com.galtetro.app.model.AudioPlaylist;
import com.galtetro.app.model.AudioPlaylistSearch;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.app.player.Action;
import com.galtetro.app.ui.MainActivity;
import com.galtetro.app.ui.QuickSwipeFooterFragment;
import com.galtetro.app.ui.dialog.CreatePlaylistDialog;
import com.galtetro.app.ui.fragment.AdvertFragment;
import com.galtetro.app.ui.myGaltetro.FavouritesAudiosListFragment;
import com.galtetro.app.ui.myGaltetro.PendingAudiosFragment;
import com.galtetro.app.ui.presenter.BasePresenter;
import com.galtetro.app.ui.presenter.presenter.PlaylistContract;
import com.galtetro.app.ui.widget.HeaderPlaylistAudio;
import com.galtetro.app.util.DialogCallback;
import com.galtetro.app.util.DialogUtils;
import com.galtetro.app.util.FragmentNavigator;
import com.galtetro.app.util.AppUtils;
import com.galtetro.app.util.SwipeRefreshHelper;

import de.greenrobot.event.EventBus;

import java.util.List;

import javax.inject.Inject;

public class MyPlaylistsFragment extends QuickSwipeFooterFragment implements AdapterView.OnItemClickListener, PlaylistContract.PlaylistView, HeaderPlaylistAudio.PlaylistAudioListener {

    @BindView(R.id.swipeRefreshLayout_listView) SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.empty) View mEmptyView;
    @BindView(R.id.placeHolder) View mPlaceHolder;
    @BindView(R.id.createPlaylistButton) View mCreatePlaylistButton;
    @BindView(R.id.emptyViewLayout) View mEmptyProgressBar;
    @BindView(R.id.no_connection_placeholder) View mNoConnectionLayout;
    @BindView(R.id.no_connection_container) View mNoConnectionContainer;

    /**
     * Created in onCreate, before any view exists, so setupList can attach it and the presenter
     * callbacks can fill it.
     */
    private PlaylistAdapter adapter;
    /**
     * Page index shared with the presenter through setPageIndex and getPageIndex, first read from
     * the "position" argument; the onItemClick parameter of the same name is a different value.
     */
    private int position;

    private HeaderPlaylistAudio headerView;
    private AlertDialog loadingDialog;

    @Inject
    PlaylistContract presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here rather than in onCreateView so it exists from the start of the fragment's
        // life.
        adapter = new PlaylistAdapter(getActivity());
    }

    @Override
    public BasePresenter getPresenter() {
        return presenter;
    }

    @Override
    protected boolean isMultiChoiceEnabled() {
        return false;
    }

    @Override
    protected boolean shouldResetQueue() {
        return false;
    }

    @Override
    public void onPrepare() {
        ((GaltetroApplication) getActivity().getApplication()).getComponent(getActivity()).inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.fragment_myivoox_playlist, container, false);
        ButterKnife.bind(this,v);

        mRefreshLayout = v.findViewById(R.id.swipeRefreshLayout_listView);
        // With a null root the attach flag has no effect and the inflated header is returned
        // unattached; setupList adds it to the list later.
        headerView = (HeaderPlaylistAudio) LayoutInflater.from(getActivity()).inflate(R.layout.header_playlist_audio, null, true) ;
        headerView.setListener(this);

        mEmptyView.setVisibility(View.GONE);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here because it needs the list view and the header made in onCreateView.
        setupList();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A sticky registration delivers the last posted Action at once, so a network change that
        // happened while stopped is still seen.
        EventBus.getDefault().registerSticky(this);
        FragmentNavigator.FragmentChanger fragmentChanger = FragmentNavigator.findParent(this, FragmentNavigator.FragmentChanger.class);
        // The title is set only when there is no tab parent or tab 2 is selected, so a hidden tab
        // does not overwrite another tab's title; onStop resets it under the same condition.
        if (fragmentChanger == null || fragmentChanger.getSelectedTab() == 2){
            AppUtils.setToolbarTitle(getActivity(), getString(R.string.my_galtetro_lists));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        FragmentNavigator.FragmentChanger fragmentChanger = FragmentNavigator.findParent(this, FragmentNavigator.FragmentChanger.class);
        if (fragmentChanger == null || fragmentChanger.getSelectedTab() == 2){
            AppUtils.resetToolbarTitle(getActivity());
        }
        EventBus.getDefault().unregister(this);
    }

    public void setupList(){

        SwipeRefreshHelper.setOffsets(
                getResources().getDimensionPixelSize(R.dimen.swipe_offset),
                getResources().getDimensionPixelSize(R.dimen.swipe_distance),
                getSwipeRefreshLayout());

        // The header is added before setListAdapter because older ListView versions accept headers
        // only before an adapter is set; isSelectable false keeps it from firing item clicks.
        getListView().addHeaderView(headerView, null, false);
        getListView().setOnItemClickListener(this);
        setListAdapter(adapter);
        // Delete buttons in rows are routed to onRegisterClick, which reads the playlist from the
        // clicked view's tag.
        adapter.setDeleteClickListener(v -> onRegisterClick(v));

        Bundle extras = getArguments();
        if (extras != null)
            position = extras.getInt("position");

        getListView().setVerticalFadingEdgeEnabled(false);
    }

    @Override
    public void showAdvert() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Replaces whatever child fragment is in the advert container, so repeated calls leave
        // only one advert.
        transaction.replace(R.id.advert, AdvertFragment.newInstance(Type.MyivooxTop));
        transaction.commit();
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return mRefreshLayout;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count the header row, so it is subtracted: with one header, a tap at
        // position 3 reads adapter item 2.
        AudioPlaylistSearch playlist = adapter.getPlaylist(position-getListView().getHeaderViewsCount());
        // Rows without an AudioPlaylist are ignored, and only suggested playlists record the
        // analytics event.
        if (playlist != null && playlist.getAudioPlaylist() != null) {
            if (playlist.isSuggested()) {
                AppUtils.trackEventWithLabel(getActivity(), Analytics.PLAYLIST, R.string.open_from_playlist_screen, getString(R.string.suggested_playlist));
            }
            PlaylistAudiosFragment fragment = PlaylistAudiosFragment.newInstance(playlist.getAudioPlaylist());
            FragmentNavigator.FragmentChanger fragmentChanger = FragmentNavigator.findParent(this, FragmentNavigator.FragmentChanger.class);
            if (fragmentChanger != null) {
                fragmentChanger.changeFragment(this, fragment);
            }
        }
    }

    @Override
    public void onEventMainThread(Action action) {
        switch (action) {
            case NETWORK_AVAILABLE:
                // Removing the sticky event stops it from being delivered again at the next
                // onStart.
                EventBus.getDefault().removeStickyEvent(Action.class);
                // The placeholders are redrawn only while there is nothing to show; a populated
                // list is left as it is.
                if (adapter == null || adapter.getCount() == 0) {
                    updateEmptyState();
                }
                break;
            default:
                super.onEventMainThread(action);
                break;
        }
    }

    /**
     * ****************
     * PlaylistView
     * ****************
     */

    @Override
    public void showToast(int msgRes) {
        Toast.makeText(getActivity(), getString(msgRes), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void hideLoading() {
        // The field is cleared after dismissing, so a second call does nothing until showLoading
        // sets a new dialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void showPlaylists(List<AudioPlaylistSearch> playlists) {
        adapter.setPlaylists(playlists);
    }

    @Override
    public void onPageLoaded(int loadedLength) {
        mRefreshLayout.setRefreshing(false);
        // A full page of 10 means more items may follow
        boolean isFull = loadedLength == 10;
        // On success the footer gets the next page number; onLoadError below passes the current
        // one.
        updateFooter(ResponseStatus.SUCCESS, isFull, currentPage + 1);
    }

    @Override
    public void onLoadError() {
        mRefreshLayout.setRefreshing(false);
        updateFooter(ResponseStatus.ERROR, false, currentPage);
    }

    @Override
    public void onPlaylistsReceived(List<AudioPlaylistSearch> playlists) {
        if (playlists != null) {
            int count = 0;
            // Only the user's own playlists are counted: 3 own plus 2 suggested puts 3 in the
            // header.
            for(AudioPlaylistSearch playlist : playlists) {
                if (!playlist.isSuggested()){
                    count++;
                }
            }
            headerView.setListCount(count);
            // The empty view depends on the whole list, suggested entries included, while a null
            // list only resets the count and leaves the views alone.
            setEmpty(playlists.size()==0);
            updateEmptyState();
        } else {
            headerView.setListCount(0);
        }
    }

    /** Shows the empty view when the user has no playlists. */
    private void setEmpty(boolean empty) {
        mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    public void updateEmptyState() {
        // Both branches hide the progress view; only the choice between the no-connection layout
        // and the placeholder differs.
        if(!AppUtils.isNetworkAvailable(getActivity())) {
            mNoConnectionLayout.setVisibility(View.VISIBLE);
            mPlaceHolder.setVisibility(View.GONE);
            mNoConnectionContainer.setVisibility(View.VISIBLE);
            mEmptyProgressBar.setVisibility(View.GONE);
        } else {
            mNoConnectionLayout.setVisibility(View.GONE);
            mPlaceHolder.setVisibility(View.VISIBLE);
            mNoConnectionContainer.setVisibility(View.GONE);
            mEmptyProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPageIndex(int position) {
        this.position = position;
    }

    @Override
    public int getPageIndex() {
        return position;
    }

    public void openFragment(Fragment fragment) {
        // Navigation happens only inside a FragmentChanger parent; without one the call does
        // nothing.
        FragmentNavigator.FragmentChanger fragmentChanger = FragmentNavigator.findParent(this, FragmentNavigator.FragmentChanger.class);
        if (fragmentChanger != null) {
            fragmentChanger.changeFragment(this, fragment);
        }
    }

    @OnClick(R.id.myAudiosButton)
    public void myAudiosButtonClicked() {
        ((MainActivity) getActivity()).selectMenuItem(R.id.menu_my_content);
    }

    @Override
    public void onCloseDeleteMode() {
        adapter.setEditMode(false);
        // Redraws the visible rows so each shows or hides its delete control at once.
        getListView().invalidateViews();
    }

    @Override
    public void onFavouritesSelected() {
        AppUtils.trackEventWithLabel(getActivity(), Analytics.PLAYLIST, R.string.open_from_playlist_screen, getString(R.string.favorites));
        openFragment(FavouritesAudiosListFragment.create());
    }

    @Override
    public void onPendingSelected() {
        AppUtils.trackEventWithLabel(getActivity(), Analytics.PLAYLIST, R.string.open_from_playlist_screen, getString(R.string.listen_later));
        openFragment(PendingAudiosFragment.newInstance());
    }

    @Override
    public void onDailyMix() {
        AppUtils.trackEventWithLabel(getActivity(), Analytics.PLAYLIST, R.string.open_from_playlist_screen, getString(R.string.daily_playlist));
        openFragment(PlaylistAudiosFragment.newDailyMixInstance());
    }

    private void onRegisterClick(View v) {
        AudioPlaylist playlist = (AudioPlaylist) v.getTag();
        // Views without a playlist tag are ignored.
        if(playlist != null) {
            presenter.deletePlaylist(playlist);
        }
    }

    @OnClick(R.id.createPlaylistButton)
    @Override
    public void createPlayList() {
        Context context = getActivity();
        // When this fragment has no activity, the parent fragment's activity is used for the
        // dialog instead.
        if (context == null) {
            Fragment target = getParentFragment();
            if (target != null) {
                context = target.getActivity();
            }
        }

        showCreatePlaylistDialog(context);
    }

    @Override
    public void onDeleteMode() {
        adapter.setEditMode(true);
        getListView().invalidateViews();
    }

    public void showCreatePlaylistDialog(Context context) {
        AppUtils.trackEvent(getActivity(), Analytics.PLAYLIST, R.string.create_playlist_from_playlist_screen);
        // Final so the callback can build the playlist from the same dialog's input.
        final CreatePlaylistDialog dialog = new CreatePlaylistDialog();
        dialog.showDialog(context, new DialogCallback() {
            @Override
            public void onPositive(DialogInterface dialogInterface) {
                // The keyboard is hidden on both buttons so it does not stay open after the dialog
                // closes.
                hideKeyboard();
                presenter.createPlaylist(dialog.buildPlaylist());
            }

            @Override
            public void onNegative(DialogInterface dialogInterface) {
                super.onNegative(dialogInterface);
                hideKeyboard();
            }
        });
    }

    /**
     * ************************
     * QuickSwipeFooterFragment
     * ************************
     */

    @Override
    protected void onLoadMore() {
        // Loads whatever page currentPage names; onRefresh sets it to 1 first.
        presenter.loadPage(currentPage);
    }

    @Override
    public void onRefresh() {
        currentPage = 1;
        onLoadMore();
    }

    @Override
    public void showLoading() {
        // The dialog is kept so hideLoading can dismiss it.
        loadingDialog = DialogUtils.showProgressDialog(getActivity(), R.string.dialog_loading);
    }

    /**
     * *********
     * General
     * *********
     */

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Needs both the activity and the fragment's view, so it is only valid while the view
        // exists.
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads when the fragment becomes visible again after a hide and show transaction.
        if(!hidden) {
            presenter.refresh();
        }
    }

    @Override
    public void showAddedToPlaylist(String title) {
        AppUtils.trackEvent(getActivity(), Analytics.AUDIO, R.string.add_playlist);
        Toast.makeText(getActivity(), getString(R.string.audio_added_to_playlist, title), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showConnectionError() {
        Toast.makeText(getActivity(),getString(R.string.erro_job_connection), Toast.LENGTH_SHORT).show();
    }
}
