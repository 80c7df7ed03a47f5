/*
 * Shows the audios of one playlist, or of the daily mix, in a RecyclerView and forwards user
 * actions to an injected PlaylistAudiosPresenter. The presenter calls back through the
 * PlaylistAudiosView methods to fill the list, toggle placeholders and spinners, and open dialogs.
 * The two factory methods store either a parcelable playlist or a daily-mix flag in the arguments,
 * and onCreateView reads them once to start the presenter on the matching path. setupList builds
 * an adapter with two headers and wraps it in a drag-and-drop manager before attaching it. Between
 * onStart and onStop the fragment is registered on EventBus for sticky Action events and owns the
 * toolbar title.
 */
package com.galtetro.app.ui.playlist;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.R;
import com.galtetro.app.adapters.AudioListAdapter;
import com.galtetro.app.listener.AudioListListener;
import com.galtetro.app.model.AudioListMode;
import com.galtetro.app.model.AudioPlaylist;
import com.galtetro.app.model.AudioView;
import com.galtetro.app.model.Section;
import com.galtetro.app.player.Action;
import com.galtetro.app.ui.MainActivity;
import com.galtetro.app.ui.audio.AudioViewRefresh;
import com.galtetro.app.ui.audio.HeaderMosaicView;
import com.galtetro.app.ui.audio.PlaylistFiltersView;
import com.galtetro.app.ui.dialog.CreatePlaylistDialog;
import com.galtetro.app.ui.fragment.ParentListFragment;
import com.galtetro.app.ui.presenter.BasePresenter;
import com.galtetro.app.ui.presenter.playlist.PlaylistAudiosPresenter;
import com.galtetro.app.util.AppUtils;
import com.galtetro.app.util.DialogCallback;
import com.galtetro.app.util.DialogUtils;
import com.galtetro.app.util.SwipeRefreshHelper;
import com.vicpin.presenteradapter.PresenterAdapter;
import com.vicpin.presenteradapter.model.ViewInfo;

import de.greenrobot.event.EventBus;

import java.util.List;

import javax.inject.Inject;

public class PlaylistAudiosFragment
        extends ParentListFragment
        implements SwipeRefreshLayout.OnRefreshListener, AudioListListener, PlaylistAudiosPresenter.PlaylistAudiosView {

    /**
     * Filled in by injectDependencies from the application component. Many view callbacks delegate
     * to it, and it holds the playlist and the list mode rather than the fragment.
     */
    @Inject PlaylistAudiosPresenter presenter;

    /**
     * These fields are assigned by ButterKnife.bind in onCreateView and are null before that call.
     */
    @BindView(R.id.swipeRefreshLayout_listView) SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.placeHolder) View mPlaceHolder;
    @BindView(R.id.placeholder_daily_mix) View mPlaceholderDailyMix;
    @BindView(R.id.placeholder_daily_mix_empty) View mPlaceholderDailyMixEmpty;
    @BindView(R.id.emptyViewLayout) View mEmptyProgressBar;
    @BindView(R.id.no_connection_placeholder) View mNoConnectionLayout;
    @BindView(R.id.progressBar) View mProgressBar;
    @BindView(android.R.id.list) RecyclerView mListView;

    /**
     * Set in onCreateView from the "daily_mix" argument. It chooses the toolbar title in onStart
     * and which placeholder showConnectionPlaceholder reveals.
     */
    private boolean dailyMix;
    /**
     * The raw adapter holding the audios and the two headers. It is created in setupList, so
     * methods that use it without a null check expect setupList to have run.
     */
    private AudioListAdapter adapter;
    /**
     * The RecyclerView receives this drag-and-drop wrapper, not adapter itself.
     */
    private RecyclerView.Adapter wrappedAdapter;
    /**
     * Produces wrappedAdapter and is attached to mListView at the end of setupList.
     */
    private RecyclerViewDragDropManager headerWrapper;

    /**
     * Regular mode stores the playlist under "playlist" for onCreateView. No daily_mix flag is
     * set, so dailyMix reads false.
     */
    public static PlaylistAudiosFragment newInstance(AudioPlaylist playlist) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("playlist", playlist);
        PlaylistAudiosFragment fragment = new PlaylistAudiosFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Daily-mix mode stores only the flag, and onCreateView asks the presenter to load the mix
     * itself.
     */
    public static PlaylistAudiosFragment newDailyMixInstance() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("daily_mix", true);
        PlaylistAudiosFragment fragment = new PlaylistAudiosFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override public BasePresenter getPresenter() {
        return presenter;
    }

    @Override public RecyclerView getRecyclerView() {
        return mListView;
    }

    @Override public void injectDependencies() {
        ((GaltetroApplication) getActivity().getApplication()).getAppComponent().inject(this);
    }

    @Override public Activity getViewActivity() {
        return getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_playlist_audio, container, false);
        // Binding has to come before the branch and the visibility calls below, which use bound
        // views.
        ButterKnife.bind(this, view);
        // Missing arguments count as not daily mix.
        dailyMix = getArguments() != null && getArguments().getBoolean("daily_mix");
        if (dailyMix) {
            presenter.loadDailyMix();
        } else {
            presenter.setPlaylist((AudioPlaylist) getArguments().getParcelable("playlist"));
        }
        // Both views start hidden, and later presenter callbacks decide what appears.
        mEmptyProgressBar.setVisibility(View.GONE);
        mPlaceholderDailyMix.setVisibility(View.GONE);
        return view;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The toolbar buttons belong to the activity layout, so they are looked up here. If the
        // activity has no toolbarButtons group, the close button is left unwired.
        SwipeRefreshHelper.setup(this, mRefreshLayout);
        ViewGroup toolbarButtons = getActivity().findViewById(R.id.toolbarButtons);
        if (toolbarButtons != null) {
            toolbarButtons.findViewById(R.id.closeButton).setOnClickListener(view -> onCloseClicked(view));
        }
    }

    /**
     * The close button returns the presenter to NORMAL list mode.
     */
    private void onCloseClicked(View view) {
        setListMode(AudioListMode.NORMAL);
    }

    @Override public void onStart() {
        super.onStart();
        // The title is set on every start and restored in onStop.
        AppUtils.setToolbarTitle(getActivity(), getString(dailyMix ? R.string.daily_mix : R.string.list));
        // registerSticky delivers the latest sticky Action at once, so an action posted while the
        // fragment was stopped is still handled on the next start.
        EventBus.getDefault().registerSticky(this);
    }

    @Override public void onResume() {
        super.onResume();
    }

    @Override public void onStop() {
        super.onStop();
        // Mirrors onStart: restores the default title and stops event delivery while stopped.
        AppUtils.resetToolbarTitle(getActivity());
        EventBus.getDefault().unregister(this);
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // The buttons live in the activity, so they must be hidden explicitly when this view goes
        // away.
        AppUtils.hideToolbarButtons(getActivity());
    }

    /**
     * Does nothing until setupList has created the adapter. After refreshing the bound rows it
     * re-enables the shared AudioViewRefresh instance.
     */
    @Override public void refreshAdapterViews() {
        if (adapter != null) {
            adapter.refreshViews(getRecyclerView());
            AudioViewRefresh.instance.setEnabled(true);
        }
    }

    /**
     * Headers are added to the raw adapter before it is wrapped. The layout manager is set before
     * the adapter, and the wrapper, not adapter, is what the list receives.
     */
    @Override public void setupList() {
        headerWrapper = new RecyclerViewDragDropManager();
        adapter = new AudioListAdapter();
        adapter.setCustomListener(this);
        adapter.addHeader(ViewInfo.with(HeaderMosaicView.class).setLayout(R.layout.header_mosaic));
        // Added second, after the mosaic header; refreshHeader updates only position 1.
        adapter.addHeader(ViewInfo.with(PlaylistFiltersView.class).setLayout(R.layout.header_playlist_filters));
        wrappedAdapter = headerWrapper.createWrappedAdapter(adapter);
        mListView.setLayoutManager(new LinearLayoutManager(getContext()));
        mListView.setAdapter(wrappedAdapter);
        headerWrapper.attachRecyclerView(mListView);
    }


    /**
     * NETWORK_AVAILABLE clears the sticky Action by type and swaps the offline layout for the
     * spinner. PLAY_FROM_PLAYLIST removes only that event and hands its value and the adapter's
     * current items to the presenter. Removing the sticky event stops it being redelivered by
     * registerSticky at the next onStart. Any other action is ignored.
     */
    @Override public void onEventMainThread(Action action) {
        switch (action) {
            case NETWORK_AVAILABLE:
                EventBus.getDefault().removeStickyEvent(Action.class);
                mNoConnectionLayout.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.VISIBLE);
                break;
            case PLAY_FROM_PLAYLIST:
                EventBus.getDefault().removeStickyEvent(action);
                presenter.playFromPlaylist(action.getValue(), adapter.getItems());
                break;
        }
    }

    /**
     * With a null name and POP_BACK_STACK_INCLUSIVE, FragmentManager pops every back-stack entry,
     * not just this fragment.
     */
    @Override public void popBackStackFromDialog() {
        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Pops only the top entry, then posts a non-sticky GO_TO_DOWNLOADS, which reaches only
     * subscribers registered at that moment.
     */
    @OnClick(R.id.myAudiosButton) public void onGoToDownloadsButtonClicked() {
        getFragmentManager().popBackStack();
        EventBus.getDefault().post(Action.GO_TO_DOWNLOADS);
    }

    /**
     * setDataKeepScroll replaces the data while keeping the scroll position. Load-more is
     * installed once: a first page with hasMore true enables it, later pages with hasMore true
     * leave it alone, and the first page with hasMore false removes it.
     */
    @Override public void showAudios(List<AudioView> audios, boolean hasMore) {
        adapter.setDataKeepScroll(audios, mListView);
        if (!adapter.isLoadMoreEnabled() && hasMore) {
            adapter.enableLoadMore(() -> loadNextPage());
        } else if (!hasMore) {
            disableLoadMore();
        }
    }

    /**
     * Invoked by the adapter's load-more trigger installed in showAudios.
     */
    private void loadNextPage() {
        presenter.loadMore();
    }

    @Override public void disableLoadMore() {
        if (adapter != null) {
            adapter.disableLoadMore();
        }
    }

    /**
     * An empty daily mix hides the list, spinner, offline layout and regular placeholder in favour
     * of its own empty view. Otherwise, zero items route to showConnectionPlaceholder, and any
     * data hides the placeholders and shows the list. Example: with false and 3 items, the last
     * branch runs.
     */
    @Override public void showEmptyState(boolean dailyMixEmpty) {
        if (dailyMixEmpty) {
            mListView.setVisibility(View.GONE);
            mNoConnectionLayout.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
            mPlaceHolder.setVisibility(View.GONE);
            mPlaceholderDailyMixEmpty.setVisibility(View.VISIBLE);
        } else if (adapter.getDataSize() == 0) {
            showConnectionPlaceholder();
            mListView.setVisibility(View.GONE);
        } else {
            hidePlaceholders();
            mListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Without a network, only the no-connection layout shows. With a network, the spinner is
     * hidden and the placeholder for the current mode appears, daily mix or regular.
     */
    public void showConnectionPlaceholder() {
        if (!AppUtils.isNetworkAvailable((Context) getActivity())) {
            mNoConnectionLayout.setVisibility(View.VISIBLE);
            mPlaceHolder.setVisibility(View.GONE);
            mPlaceholderDailyMix.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
        } else {
            mNoConnectionLayout.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
            if (dailyMix) {
                mPlaceholderDailyMix.setVisibility(View.VISIBLE);
            } else {
                mPlaceHolder.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides the empty placeholders before showing the spinner, leaving the no-connection layout as
     * it is.
     */
    @Override public void showLoading() {
        hidePlaceholders();
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public void hidePlaceholders() {
        mPlaceHolder.setVisibility(View.GONE);
        mPlaceholderDailyMix.setVisibility(View.GONE);
    }

    /**
     * Uses the fragment view's window token, so it needs that view to still exist. Both dialog
     * outcomes below call it.
     */
    public void hideKeyboard() {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Override protected void onDeleteSelected() {
        presenter.deleteSelected();
    }

    @Override public void setToolbarTitle(String title) {
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(title);
    }

    @Override public AudioPlaylist getPlaylist() {
        return presenter.getPlaylist();
    }

    /**
     * The dialog is prefilled with the current playlist. On accept, it builds an edited playlist
     * that the presenter saves through updatePlaylist, and the keyboard is closed in both
     * outcomes.
     */
    @Override public void showCreatePlaylistDialog() {
        CreatePlaylistDialog dialog = new CreatePlaylistDialog(presenter.getPlaylist());
        dialog.showDialog(getActivity(), new DialogCallback() {
            @Override
            public void onAccept(DialogInterface dialogInterface) {
                hideKeyboard();
                presenter.updatePlaylist(dialog.buildPlaylist());
            }

            @Override
            public void onCancel(DialogInterface dialogInterface) {
                hideKeyboard();
            }
        });
    }

    @Override public void reloadPlaylist() {
        presenter.reloadPlaylist();
    }

    @Override public void showLoadingHeader() {
        adapter.setHandleViewId((Integer) R.id.handler);
    }

    @Override public void clearItems() {
        adapter.resetHandle();
    }

    @Override public void refreshList() {
        mListView.setItemAnimator(new DefaultItemAnimator());
        adapter.notifyDataSetChanged();
    }

    @Override public void setListMode(AudioListMode mode) {
        presenter.setListMode(mode);
    }

    @Override public AudioListMode getListMode() {
        return presenter.getListMode();
    }

    /**
     * Besides the parent's selection reset, it also puts the presenter back in NORMAL mode.
     */
    @Override public void resetSelection() {
        super.resetSelection();
        presenter.setListMode(AudioListMode.NORMAL);
    }

    /**
     * Does nothing when detached, without an activity, or when the activity lacks toolbarButtons.
     * Otherwise it shows the group with the menu button visible and the close button gone.
     */
    @Override public void showToolbarButtons() {
        if (!isDetached() && getActivity() != null) {
            ViewGroup toolbarButtons = getActivity().findViewById(R.id.toolbarButtons);
            if (toolbarButtons != null) {
                toolbarButtons.setVisibility(View.VISIBLE);
                toolbarButtons.findViewById(R.id.closeButton).setVisibility(View.GONE);
                toolbarButtons.findViewById(R.id.menuButton).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space in the toolbar layout.
     */
    public void hideMenuButton() {
        ViewGroup toolbarButtons = getActivity().findViewById(R.id.toolbarButtons);
        if (toolbarButtons != null) {
            toolbarButtons.findViewById(R.id.menuButton).setVisibility(View.INVISIBLE);
        }
    }

    @Override public int getActionMenuResId() {
        return presenter.getActionMenuResId();
    }

    @Override public void onRefresh() {
        presenter.refresh();
    }

    /**
     * Clears all three indicators together: the swipe-refresh spinner, the main progress bar and
     * the empty-view layout.
     */
    @Override public void hideLoadingIndicators() {
        mRefreshLayout.setRefreshing(false);
        mProgressBar.setVisibility(View.GONE);
        mEmptyProgressBar.setVisibility(View.GONE);
    }

    @Override public void onAudioClick(AudioView audio) {
        presenter.onAudioClick(audio);
    }

    @Override public void showMessage(int messageId) {
        Toast.makeText(getContext(), messageId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Items are removed one by one. If none remain, showEmptyState(false) takes the zero-items
     * branch and the toolbar buttons are hidden; otherwise the headers are updated. Example:
     * removing 2 of 2 items shows a placeholder, while removing 2 of 5 only updates the headers.
     */
    @Override public void removeAudios(List<AudioView> audios) {
        for (AudioView audio : audios) {
            adapter.removeItem(audio);
        }
        if (adapter.getDataSize() == 0) {
            showEmptyState(false);
            AppUtils.hideToolbarButtons(getActivity());
        } else {
            adapter.updateHeaders();
        }
    }

    @Override public void confirmDeletePlaylist() {
        // Only the accept callback is overridden, so only accepting calls deletePlaylist.
        DialogUtils.buildConfirmDialog(getActivity(), R.string.playlist_delete, R.string.ok, R.string.cancel, new DialogCallback() {
            @Override public void onAccept(DialogInterface dialog) {
                presenter.deletePlaylist();
            }
        }).show();
    }

    @Override public void refreshHeader() {
        // Refreshes only adapter position 1; setupList adds the mosaic header first and the
        // filters header second.
        adapter.notifyItemChanged(1);
    }

    @Override public PresenterAdapter<AudioView> getAdapter() {
        return adapter;
    }

    @Override public Section getSection() {
        return Section.PLAYLIST;
    }

    /**
     * When hidden, the toolbar group stays but the menu button turns invisible. When shown again,
     * showToolbarButtons restores the group.
     */
    @Override public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            hideMenuButton();
        } else {
            showToolbarButtons();
        }
    }
}
