/*
 * Shows the user's listened-audio history as a list fed by a CursorLoader over the local
 * AudioListened table, while pages are requested from the server through ListenedAudiosJob on the
 * job manager. Job results come back as EventBus main-thread events that update the paging footer
 * and stop the refresh spinner; the list, header and placeholders are redrawn whenever the loader
 * delivers a cursor. A header switches the adapter into delete mode, and single or multi-choice
 * deletions post DeleteFromListenedJob behind a loading dialog that its response closes. onCreate
 * must build the adapter before onActivityCreated attaches it and starts the loader, EventBus and
 * first page request.
 */
package com.galtetro.app.ui.myGaltetro;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.content.ContentProvider;
import com.galtetro.app.R;
import com.galtetro.app.adapters.AudioAdapter;
import com.galtetro.app.api.GaltetroJobManager;
import com.galtetro.app.api.audios.DeleteFromListenedJob;
import com.galtetro.app.api.audios.ListenedAudiosJob;
import com.galtetro.app.interfaces.AudioActionListener;
import com.galtetro.app.interfaces.AudioItem;
import com.galtetro.app.data.ads.model.Type;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.AudioListened;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.app.player.Action;
import com.galtetro.app.ui.MainActivity;
import com.galtetro.app.ui.QuickSwipeFooterFragment;
import com.galtetro.app.ui.explore.ExploreCategoriesFragment;
import com.galtetro.app.ui.fragment.AdvertFragment;
import com.galtetro.app.ui.view.audio.AudioActivity;
import com.galtetro.app.util.AppUtils;
import com.galtetro.app.util.DialogUtils;
import com.galtetro.app.util.FragmentNavigator;
import com.galtetro.app.util.SwipeRefreshHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements the raw LoaderCallbacks type, so onLoadFinished gets an Object and has to cast it,
 * and handles list item taps itself as well as through the adapter's own item listener.
 */
public class ListenedAudiosFragment extends QuickSwipeFooterFragment implements LoaderManager.LoaderCallbacks, AdapterView.OnItemClickListener {

    /**
     * Page index of this fragment inside its parent pager; set from the "position" argument or
     * through setPageIndex.
     */
    private int position;
    /**
     * Created in onCreate with a null cursor; each cursor the loader delivers is swapped in later.
     */
    private AudioAdapter<AudioListened> adapter;
    private TextView numAudiosText;
    private SwipeRefreshLayout swipeRefreshLayout;

    private View filterLayout;
    private View noFilterLayout;
    private View placeHolder;
    private View anonymousPlaceHolder;
    private View loggedPlaceHolder;
    /**
     * Inflated apart from the root layout and added as a list header; it stays hidden until the
     * loaded cursor has rows.
     */
    private View headerView5;
    private View closeButton;
    private View buttonFilter;
    private View progressBar;
    private View noConnectionLayout;
    private View noConnectionPlaceholder;
    private View registerButton;
    private View emptyViewLayout;
    private View exploreButton;

    public ListenedAudiosFragment() {
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The cast assumes every loader this fragment starts yields a Cursor, which holds because
        // onCreateLoader only builds a CursorLoader.
        onListenedLoaded(loader, (Cursor) data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity is cast to AudioActionListener, so hosting this fragment in an
        // activity that does not implement it throws ClassCastException here.
        adapter = new AudioAdapter<>(getActivity(), null, AudioListened.class, R.layout
                .adapter_audio, (AudioActionListener) getActivity(), this.getChildFragmentManager());

        // Both listeners are instance field initializers, so they already exist when onCreate
        // runs.
        adapter.setDeleteClickListener(clickListener);
        adapter.setItemClickListener(itemClickListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_listened_audios, container, false);

        placeHolder = rootView.findViewById(R.id.placeHolder);

        // Inflated with no parent so it can be handed to the ListView as a header view.
        headerView5 = inflater.inflate(R.layout.header_audios_listened, null);

        filterLayout = headerView5.findViewById(R.id.filterLayout);
        noFilterLayout = headerView5.findViewById(R.id.noFilterLayout);
        closeButton = headerView5.findViewById(R.id.close);
        buttonFilter = headerView5.findViewById(R.id.buttonFilter);
        numAudiosText = headerView5.findViewById(R.id.numAudios);

        anonymousPlaceHolder = rootView.findViewById(R.id.anonymousPlaceHolder);
        registerButton = rootView.findViewById(R.id.registerButton);
        loggedPlaceHolder = rootView.findViewById(R.id.loggedPlaceHolder);
        progressBar = rootView.findViewById(R.id.progressBar);
        noConnectionLayout =  rootView.findViewById(R.id.noConnectionLayout);
        noConnectionPlaceholder = rootView.findViewById(R.id.no_connection_placeholder);
        emptyViewLayout = rootView.findViewById(R.id.emptyViewLayout);
        exploreButton = rootView.findViewById(R.id.exploreButton);

        // The empty view starts hidden; visibility is decided later from the cursor and network
        // state.
        emptyViewLayout.setVisibility(View.GONE);

        View myGaltetroButton = rootView.findViewById(R.id.myAudiosButton);
        myGaltetroButton.setOnClickListener(clickListener);

        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout_listView);

        closeButton.setOnClickListener(clickListener);
        buttonFilter.setOnClickListener(clickListener);
        registerButton.setOnClickListener(clickListener);
        exploreButton.setOnClickListener(clickListener);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The header is added only while no adapter is attached, so it goes in before setAdapter
        // and is not added a second time.
        if (getListView().getAdapter() == null) {
            getListView().addHeaderView(headerView5);
        }

        getListView().setOnItemClickListener(this);
        getListView().setAdapter(adapter);
        // An empty StateListDrawable leaves rows without a visible pressed or selected highlight.
        getListView().setSelector(new StateListDrawable());

        headerView5.setVisibility(View.GONE);

        // The loader id must match the case in onCreateLoader; any other id gets a null loader.
        getLoaderManager().initLoader(R.id.listened_audios, null, this);

        Bundle args = getArguments();
        if(args != null) {
            // getInt returns 0 when the key is missing, so position stays 0 without that argument.
            position = args.getInt("position");
        }

        int offset = getResources().getDimensionPixelSize(R.dimen.swipe_offset);
        int distance = getResources().getDimensionPixelSize(R.dimen.swipe_distance);
        SwipeRefreshHelper.setupSwipeRefresh(offset,distance, getSwipeRefreshLayout());

        // Sticky registration delivers Action events posted before this point; the isRegistered
        // check keeps a second onActivityCreated from registering twice.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this);
        }

        // Requests the page held in the inherited currentPage every time the activity is created.
        onLoadMore();

        getListView().setVerticalFadingEdgeEnabled(false);

        // The advert fragment is only added on first creation; after a restore the child fragment
        // manager brings it back itself.
        if(savedInstanceState==null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.advert, AdvertFragment.newInstance(Type.MyivooxTop));
            transaction.commit();
        }
    }

    @Override
    public void onPlaybackStateChanged(boolean isPlaying) {
        // When playback stops the rows are redrawn so their play state matches.
        if(!isPlaying && adapter != null) {
            adapter.refresh();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        FragmentNavigator.FragmentChanger parent = FragmentNavigator.findParent(this, FragmentNavigator.FragmentChanger.class);
        // Screen tracking runs only when there is no FragmentChanger parent or its current section
        // is 3, and onStop uses the same test so start and stop stay paired.
        if( parent == null || parent.getCurrentSection() == 3)
            AppUtils.onScreenStart(getActivity(), getString(R.string.my_galtetro_history));
    }

    @Override
    public void onStop() {
        super.onStop();
        FragmentNavigator.FragmentChanger parent = FragmentNavigator.findParent(this, FragmentNavigator.FragmentChanger.class);
        if (parent == null || parent.getCurrentSection() == 3)
            AppUtils.onScreenStop(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onActivityCreated; events are not received while the view
        // is gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    @Override
    public void onLoadMore() {

        FragmentActivity activity = getActivity();
        // getActivity is null while detached, and then no job is queued.
        if(activity!=null) {
            ListenedAudiosJob job = new ListenedAudiosJob(activity, currentPage);
            GaltetroJobManager.getInstance(getActivity().getApplication()).addJob(job);
        }
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh restarts paging at page 1 and reuses the normal page request.
        currentPage = 1;
        onLoadMore();
    }

    @Override
    public void setPageIndex(int position) {
        this.position = position;
    }

    @Override
    public int getPageIndex() {
        return position;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
        switch (loaderId) {
            case R.id.listened_audios:
                // Queries every column and every row of the AudioListened table with no selection
                // or sort order.
                return new CursorLoader(getActivity(), ContentProvider.createUri(AudioListened.class, null),
                        null, null, null, null);
            default:
                return null;
        }
    }

    public void onListenedLoaded(Loader<Cursor> loader, Cursor data) {
        // Null cursors and other loader ids are ignored, leaving the current list untouched.
        if (loader.getId() == R.id.listened_audios && data != null) {
            if (data.getCount() == 0) {
                headerView5.setVisibility(View.GONE);
                // Placeholders are only recomputed while the offline layout is hidden, so an
                // offline message already shown is not replaced.
                if (noConnectionLayout.getVisibility() == View.GONE) {
                    updatePlaceholders();
                }
            } else {
                headerView5.setVisibility(View.VISIBLE);
            }

            adapter.changeCursor(data);
            adapter.notifyDataSetChanged();

            // An empty cursor with the offline layout gone shows the placeholder; a cursor with 5
            // rows hides it.
            setEmptyState(data.getCount() == 0);

        }
    }

    /** The placeholder shows only while the list is empty (online; offline updatePlaceholders hides it). */
    private void setEmptyState(boolean empty) {
        if (empty) {
            if (noConnectionLayout.getVisibility() == View.GONE) placeHolder.setVisibility(View.VISIBLE);
        } else {
            placeHolder.setVisibility(View.GONE);
        }
    }

    public void updatePlaceholders() {
        // Both branches hide the progress bar; online shows the normal placeholder, offline shows
        // the no-connection layout instead.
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
    public void onLoaderReset(Loader loader) {
        // Drops the cursor from the adapter when the loader resets; the adapter check covers a
        // reset with no adapter built.
        if (adapter != null) {
            adapter.changeCursor(null);
        }
    }

    /**
     * Adapter-level item taps open the audio directly, without the null checks onItemClick makes.
     */
    AudioAdapter.ItemClickListener2<AudioListened> itemClickListener = listened -> openAudio(listened);

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions count header views, so with one header a tap at position 1 maps to
        // adapter item 0.
        AudioListened listened = this.adapter
                .getItemAt(position - getListView().getHeaderViewsCount());
        // Items without an Audio are not opened.
        if (listened != null && listened.getAudio() != null) {
            openAudio(listened);
        }
    }

    private void openAudio(AudioListened audioListened) {
        startActivity(AudioActivity.Companion.createIntent(getContext(), audioListened.getAudio()));
    }

    /**
     * One listener serves the header buttons, the placeholder buttons and each row's delete
     * button, choosing the action from the view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.buttonFilter:
                    noFilterLayout.setVisibility(View.GONE);
                    filterLayout.setVisibility(View.VISIBLE);
                    // Delete mode is turned on, invalidateViews redraws every row to show its
                    // delete control, and swipe refresh is disabled until close turns it back on.
                    adapter.setDeleteMode(true);
                    getListView().invalidateViews();
                    getSwipeRefreshLayout().setEnabled(false);
                    break;
                case R.id.close:
                    noFilterLayout.setVisibility(View.VISIBLE);
                    filterLayout.setVisibility(View.GONE);
                    adapter.setDeleteMode(false);
                    getListView().invalidateViews();
                    getSwipeRefreshLayout().setEnabled(true);
                    break;
                case R.id.delete_audio:
                    // The inherited loadingDialog stays open until the DeleteFromListenedJob
                    // response handler dismisses it.
                    loadingDialog = DialogUtils.showLoadingDialog(getActivity(), R.string.dialog_loading);
                    // The delete button's tag must hold the row's AudioItem for this cast to work.
                    Audio audio = ((AudioItem) v.getTag()).getAudio();
                    ArrayList<Audio> audios = new ArrayList<>();
                    audios.add(audio);
                    GaltetroJobManager.getInstance(getActivity()).addJob(new DeleteFromListenedJob(getActivity(), audios));
                    break;
                case R.id.myAudiosButton:
                    ((MainActivity) getActivity()).selectMenuItem(R.id.menu_my_content);
                    break;
                case R.id.exploreButton:
                    FragmentNavigator.FragmentChanger changer = FragmentNavigator.findParent(ListenedAudiosFragment.this, FragmentNavigator.FragmentChanger.class);
                    // With no FragmentChanger parent the explore button does nothing.
                    if (changer != null)
                        changer.changeFragment(ListenedAudiosFragment.this, ExploreCategoriesFragment.updateHeaderState(true));
                    break;
            }
        }
    };

    public void onEventMainThread(ListenedAudiosJob.Response response) {
        // On failure the error toast appears only when the fragment is visible and the network is
        // up; the footer is updated with the unchanged currentPage.
        if (response.getStatus() != ResponseStatus.SUCCESS) {
            if(userVisible && AppUtils.isNetworkAvailable((Context) getActivity()))
                Toast.makeText(getActivity(), R.string.player_connection_error, Toast.LENGTH_SHORT).show();
            updateFooter(response.getStatus(), false, currentPage);
            swipeRefreshLayout.setRefreshing(false);
        } else {
            // A page counts as having more after it when it returned at least one item; page 1
            // with 20 items gives true and passes 2 to the footer, while an empty or null list
            // gives false.
            boolean hasMorePages = response.getListenedAudios()!=null
                    && response.getListenedAudios().size()>0;
            updateFooter(response.getStatus(), hasMorePages, currentPage+1);
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onEventMainThread(Action action) {
        switch (action) {
            case NETWORK_AVAILABLE:
                // Removing the sticky event stops it from being delivered again the next time the
                // fragment registers with registerSticky.
                EventBus.getDefault().removeStickyEvent(Action.class);
                // Placeholders are refreshed only while the list has no rows.
                if(adapter == null || adapter.getCount()==0) {
                    updatePlaceholders();
                }
                break;
            default:
                // Every other action is handled by the superclass.
                super.onEventMainThread(action);
                break;
        }
    }

    public void onEventMainThread(DeleteFromListenedJob.Response response) {
        // The dialog is closed and the field cleared whatever the status, so a failed delete does
        // not leave it on screen.
        if(loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        // Only failures get a message, and only while visible; a success shows nothing here.
        if (response.getStatus() != ResponseStatus.SUCCESS){
            if(userVisible)
                Toast.makeText(getActivity(), R.string.player_connection_error, Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    protected boolean isDownloadMode() {
        return true;
    }

    @Override
    protected void onDeleteItems(List<AudioItem> items) {
        // All selected items go into one job, so a multi-choice delete is a single request behind
        // one loading dialog.
        ArrayList<Audio> audios = new ArrayList<>();
        for(AudioItem item : items)
            audios.add(item.getAudio());
        loadingDialog = DialogUtils.showLoadingDialog(getActivity(), R.string.dialog_loading);
        GaltetroJobManager.getInstance(getActivity()).addJob(new DeleteFromListenedJob(getActivity(), audios));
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
    public TextView getTitleView() {
        return numAudiosText;
    }

    @Override
    public List<View> getSelectableViews() {
        // The filter button is the only selectable view this fragment exposes.
        return Arrays.asList(buttonFilter);
    }

    @Override
    public void onSelectionCleared() {
        // Clearing the selection reuses the close button's handler, which leaves delete mode and
        // turns swipe refresh back on.
        closeButton.performClick();
    }
}
