/*
 * Lists audio results for one search query, one page at a time. newInstance stores the query and
 * the total count as arguments; onActivityCreated reads them, starts a CursorLoader on the
 * AudioSearch table and queues the first SearchAudioJob. Job responses arrive over EventBus and
 * pass the next page number to the inherited handleResponse, while the rows shown always come from
 * the loader's cursor. Filters chosen in FilterActivity come back through onActivityResult; they
 * replace the order, duration, subcategory and language parameters and restart paging at page 1.
 * The filter menu item's visibility depends on connectivity, on whether the cursor has rows, and
 * on whether a non-order filter is set.
 */
package com.galtetro.app.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.activeandroid.content.ContentProvider;
import com.galtetro.app.R;
import com.galtetro.app.adapters.AudioAdapter;
import com.galtetro.app.api.GaltetroJobManager;
import com.galtetro.app.api.search.SearchAudioJob;
import com.galtetro.app.listener.AudioActionListener;
import app.filter.FilterFactory;
import filter.FilterHelper;
import com.galtetro.app.data.filter.model.Filter;
import com.galtetro.app.data.filter.model.FilterType;
import com.galtetro.app.model.Analytics;
import com.galtetro.app.model.AudioSearch;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.core.user.UserPreferences;
import com.galtetro.app.player.Action;
import com.galtetro.app.ui.MainActivity;
import com.galtetro.app.ui.QuickReturnLoadingFooterFragment;
import com.galtetro.app.ui.filter.activity.FilterActivity;
import com.galtetro.app.ui.view.audio.AudioActivity;
import com.galtetro.app.util.AppUtils;
import logging.Logger;

import java.text.NumberFormat;
import java.util.ArrayList;

import de.greenrobot.event.EventBus;

public class SearchAudioFragment extends QuickReturnLoadingFooterFragment implements LoaderManager.LoaderCallbacks, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Adapter used in the list to show the found audios
     */
    private AudioAdapter<AudioSearch> adapter;

    /**
     * This is the total result count passed in the arguments; it is used only to format the action
     * bar title.
     */
    private int numResults;

    private String searchQuery;

    private ArrayList<Filter> filters;
    /**
     * These are the query parameters sent with every SearchAudioJob. hasActiveFilters treats a
     * null in the last three as "not set".
     */
    private String orderFilter, durationFilter, subcategoryFilter, languageFilter;
    /**
     * Ordinal of the saved audio filter preference: 0 maps to "popular", any other value to
     * "recent".
     */
    private int audioOrder;

    //views
    private View myAudiosButton;
    private ListView listView;
    private SwipeRefreshLayout swipeRefresh;
    private View noConnectionLayout;
    private MenuItem filterMenuItem;
    /**
     * Records whether the last cursor had rows, but it is only updated once filterMenuItem exists.
     */
    private boolean hasResults;


    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onCursorLoaded(loader, (Cursor) data);
    }

    public SearchAudioFragment() {
    }

    /**
     * The keys "search" and "numResults" must match the ones read in onActivityCreated.
     */
    public static SearchAudioFragment newInstance(String search, int numResults) {
        Bundle arguments = new Bundle();
        arguments.putString("search", search);
        arguments.putInt("numResults", numResults);
        SearchAudioFragment fragment = new SearchAudioFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        // The cursor starts null. The cast requires the host activity to implement
        // AudioActionListener, or creation fails.
        adapter = new AudioAdapter<>(getActivity(), null, AudioSearch.class, R.layout.adapter_audio, (AudioActionListener) getActivity(), getChildFragmentManager());
        adapter.setItemClickListener(itemClickListener2);
    }

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        //Creating views
        View rootView = inflater.inflate(R.layout.fragment_search_audio, container, false);
        listView = rootView.findViewById(android.R.id.list);
        swipeRefresh = rootView.findViewById(R.id.swipeRefreshLayout);
        myAudiosButton = rootView.findViewById(R.id.myAudiosButton);
        noConnectionLayout = rootView.findViewById(R.id.no_connection_layout);
        // The layout stays hidden until a response with a non-success status arrives.
        noConnectionLayout.setVisibility(View.GONE);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //search terms
        Bundle arguments = getArguments();
        // Without arguments, searchQuery stays null and numResults stays 0, yet the first job is
        // still queued.
        if (arguments != null) {
            searchQuery = arguments.getString("search");
            numResults = arguments.getInt("numResults");
        }

        //Setting adapter
        setListAdapter(adapter);

        // Prepare the loader.  Either re-connect with an existing one,
        // or start a new one.
        getLoaderManager().initLoader(R.id.search_audio_id, null, this);

        //Audio order from the user's preferences
        audioOrder = new UserPreferences(getActivity()).getAudioFilter().ordinal();
        // For example, an ordinal of 1 gives "recent"; the other three filters stay null until the
        // user applies filters.
        orderFilter = audioOrder == 0 ? "popular" : "recent";

        //Setting the filters
        filters = FilterFactory.Companion.createSearchFilters(getActivity(), searchQuery);
        // orderFilter and the filter list must be set before this call, because the job is built
        // from those fields and the inherited currentPage.
        loadNextPage();

        // Register for bus events
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().registerSticky(this);

        getListView().setVerticalFadingEdgeEnabled(false);

        AppUtils.trackScreen(getActivity(), getString(R.string.search_audios_screen));
        // NumberFormat applies the locale's digit grouping, so 12345 results show as "12,345" in
        // an English locale.
        if (getActivity() instanceof MainActivity && ((MainActivity) getActivity()).getSupportActionBar() != null)
            ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.audio_search_title, NumberFormat.getInstance().format(numResults)));

        myAudiosButton.setOnClickListener(this::onRegisterClick);
        swipeRefresh.setOnRefreshListener(this);
    }

    private void onRegisterClick(View view) {
        startActivity(MainActivity.getLaunchIntentWithMenuId(getContext(), R.id.menu_my_content));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_filter, menu);
        if (menu.findItem(R.id.filter_screen) != null) {
            filterMenuItem = menu.findItem(R.id.filter_screen);
            // The item shows when the device is online and the last cursor had rows, or when any
            // non-order filter is set. Offline with no filters, it stays hidden even if rows are
            // shown.
            filterMenuItem.setVisible((AppUtils.isConnected(getActivity()) && hasResults) || hasActiveFilters());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.filter_screen:
                AppUtils.trackEvent(getActivity(), Analytics.AUDIO, R.string.filter);

                //Opens the filter screen
                Intent intent = FilterActivity.Companion.createIntent(getActivity(), filters);
                // Request code 1 must match the check in onActivityResult, which reads the result.
                startActivityForResult(intent, 1);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen or missing data leaves the current filters and results unchanged.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<Filter> filters_ = data.getParcelableArrayListExtra("filters_extra");
            applyFilters(filters_);
            AppUtils.trackEvent(getActivity(), Analytics.SEARCH, R.string.apply_filter);
        }
    }

    @Override
    public void onPlaybackStateChanged(boolean playing) {
        // The adapter refreshes only when playback stops, and only if it was already created.
        if (!playing && adapter != null)
            adapter.refresh();
    }

    @Override
    public void onStop() {
        super.onStop();
        AppUtils.onScreenStop(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // ListView positions count header views, so with one header a click at position 3 maps to
        // adapter item 2.
        AudioSearch audioSearch = adapter.getItemAt(position - getListView().getHeaderViewsCount());
        if (audioSearch != null && audioSearch.getAudio() != null) {
            openAudio(audioSearch);
        }
    }

    private void openAudio(AudioSearch audioSearch) {
        if(audioSearch != null && audioSearch.getAudio() != null) {
            startActivity(AudioActivity.Companion.createIntent(getContext(), audioSearch.getAudio()));
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(SearchAudioJob.Response response) {
        swipeRefresh.setRefreshing(false);
        if (response.getStatus() == ResponseStatus.SUCCESS) {
            noConnectionLayout.setVisibility(View.GONE);
            boolean hasItems = response.getData() != null && response.getData().size() > 0;
            // A success passes currentPage + 1 as the next page (page 1 gives 2). A failure keeps
            // currentPage, so the same page is requested again on the next load.
            handleResponse(response.getStatus(), hasItems, currentPage + 1);
        } else {
            noConnectionLayout.setVisibility(View.VISIBLE);
            handleResponse(response.getStatus(), false, currentPage);
        }
    }

    @Override
    public void onEventMainThread(Action action) {
        switch (action) {
            case NETWORK_AVAILABLE:
                // The fetch is retried only when nothing has loaded yet, so a list that already
                // has results is not reloaded.
                if (adapter == null || adapter.getCount() == 0) {
                    loadNextPage();
                    ensureFooterVisible();
                }
                // Rebuilding the options menu makes onCreateOptionsMenu recompute the filter
                // item's visibility for the new connectivity state.
                if (getActivity() != null)
                    getActivity().supportInvalidateOptionsMenu();
                break;
            case NETWORK_UNAVAILABLE:
                if (getActivity() != null)
                    getActivity().supportInvalidateOptionsMenu();
                break;

            case PODCAST_PAYED:
                // The sticky event is removed so it is not replayed on the next registration, and
                // invalidateViews redraws the visible rows.
                EventBus.getDefault().removeStickyEvent(Action.PODCAST_PAYED);
                listView.invalidateViews();
                break;
            case SEARCH_HIDDEN:
                if (filterMenuItem != null) {
                    filterMenuItem.setVisible(false);
                }
                break;
            // This case has no break, so after showing the item the action also reaches the
            // superclass handler.
            case SEARCH_SHOWED:
                if (filterMenuItem != null) {
                    filterMenuItem.setVisible(true);
                }
            default:
                super.onEventMainThread(action);
                break;
        }
    }

    @Override
    protected void loadNextPage() {
        // Every load sends the current page with the query and all four filter values, so the
        // filters apply to each later page too.
        SearchAudioJob job = new SearchAudioJob(getActivity(), currentPage, searchQuery, orderFilter, durationFilter, subcategoryFilter, languageFilter);
        GaltetroJobManager.getInstance(getActivity()).addJob(job);
    }

    private void applyFilters(ArrayList<Filter> filters_) {
        filters = filters_;
        // Paging restarts from the first page because the new parameters define a different result
        // set.
        currentPage = 1;

        //set filters for api

        orderFilter = FilterHelper.INSTANCE.getSelectedItemId(FilterType.ORDER_FILTER, filters);
        durationFilter = FilterHelper.INSTANCE.getSelectedItemId(FilterType.DURATION_FILTER, filters);
        subcategoryFilter = FilterHelper.INSTANCE.getSelectedItemId(FilterType.DYNAMIC_SUBCATEGORY_FILTER_BY_SEARCH, filters);
        languageFilter = FilterHelper.INSTANCE.getSelectedItemId(FilterType.LANGUAGE_FILTER, filters);

        loadNextPage();
    }

    private boolean hasActiveFilters() {
        // orderFilter is left out because it is always set from preferences at start, so it does
        // not count as a user filter.
        return durationFilter != null || subcategoryFilter != null || languageFilter != null;
    }

    @Override
    protected boolean isMultiChoiceEnabled() {
        return true;
    }

    @Override
    protected boolean shouldResetQueue() {
        return false;
    }

    /**
     * On list item click, enters the audio
     */
    AudioAdapter.ItemClickListener2<AudioSearch> itemClickListener2 = item -> {
        openAudio(item);
    };

    @Override
    protected boolean isDownloadMode() {
        return false;
    }

    @Override
    public int getPageIndex() {
        return 0;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // This queries every column and row of the AudioSearch table, ordered by ascending _ID.
        return new CursorLoader(getActivity(), // Parent activity context
                ContentProvider.createUri(AudioSearch.class, null),        // Table to query
                null,     // Projection to return
                null,            // No selection clause
                null,            // No selection arguments
                BaseColumns._ID + " ASC"             // Default sort order
        );
    }

    public void onCursorLoaded(Loader<Cursor> e, Cursor cursor) {
        //Update adapter.. note null can be used
        adapter.swapCursor(cursor);
        // swapCursor may take a null cursor, which leaves the adapter empty.
        adapter.notifyDataSetChanged();

        if (filterMenuItem != null) {
            // A null or empty cursor hides the filter item unless a non-order filter is active;
            // the log line records the cursor state for diagnosis.
            hasResults = cursor != null && cursor.getCount() > 0;
            Logger.log("cursor data null" + (cursor == null) + " count " + (cursor != null ? cursor.getCount() : 0));
            filterMenuItem.setVisible(hasResults || hasActiveFilters());
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // This is called when the last Cursor provided to onLoadFinished()
        // above is about to be closed.  We need to make sure we are no
        // longer using it.
        adapter.swapCursor(null);
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh restarts from page 1 with the current filters.
        currentPage = 1;
        loadNextPage();
    }

    @Override
    public void onScrolledToTop(boolean onTop) {
        // Pull-to-refresh is enabled only while the list is scrolled to the top, so the swipe does
        // not compete with scrolling up.
        swipeRefresh.setEnabled(onTop);
    }
}
