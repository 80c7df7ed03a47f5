/*
 * Shows the list of most searched terms on the search screen. A CursorLoader reads the MostSearch
 * table through the ActiveAndroid content provider and feeds a SimpleCursorAdapter. onRefresh
 * queues a MostSearchJob, and its result arrives later as an EventBus event on the main thread.
 * That response handler only stops the refresh spinner and shows or hides error feedback; the rows
 * change only when the loader hands over a new cursor. onCreate must build the adapter before
 * onActivityCreated attaches it, registers for sticky events, and either starts the first fetch or
 * shows the offline placeholder.
 */
package com.galtetro.app.ui.search;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import com.activeandroid.content.ContentProvider;
import com.galtetro.app.R;
import com.galtetro.app.adapters.TabPagerAdapter;
import com.galtetro.app.api.GaltetroJobManager;
import com.galtetro.app.api.search.MostSearchJob;
import com.galtetro.app.model.MostSearch;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.app.player.Action;
import com.galtetro.app.ui.MainActivity;
import com.galtetro.app.ui.SwipeRefreshFragment;
import com.galtetro.app.ui.widget.GaltetroListView;
import com.galtetro.app.util.AppUtils;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

public class MostSearchedFragment extends SwipeRefreshFragment implements LoaderManager.LoaderCallbacks, SwipeRefreshLayout.OnRefreshListener {

    protected SimpleCursorAdapter searchAdapter;
    protected TabLayout tabLayout;
    protected TabPagerAdapter pagerAdapter;
    protected ViewPager pager;
    /**
     * Shown when a connection is missing or a fetch fails with a connection error; it is also the
     * list's empty view.
     */
    protected View noConnectionLayout;

    protected View emptyLayout;
    /**
     * Made visible only in onActivityCreated when there is no connection at start; nothing in this
     * class hides it again.
     */
    protected View noConnectionPlaceholder;
    /**
     * Returned to the superclass through getRefreshLayout; the response handler turns its spinner
     * off.
     */
    private SwipeRefreshLayout swipeRefresh;

    /**
     * The class implements the raw LoaderCallbacks type, so the data arrives as Object and is cast
     * to the Cursor that onCreateLoader's CursorLoader produces.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onCursorLoaded(loader, (Cursor) data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Setting adapter
        String[] from = {"search"};
        int[] to = {R.id.search_field};
        // The cursor starts null and is supplied later by onCursorLoaded. Each row binds the
        // "search" column to R.id.search_field, and as a CursorAdapter it relies on the _id column
        // that the loader also sorts by.
        searchAdapter = new SimpleCursorAdapter(getActivity(), R.layout.adapter_most_search, null, from, to, 0);
    }

    @Override

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        View layout = layoutInflater.inflate(R.layout.fragment_most_search, viewGroup, false);
        pager = layout.findViewById(R.id.pager);
        tabLayout = layout.findViewById(R.id.tabs);
        noConnectionLayout = layout.findViewById(R.id.no_connection_layout);
        emptyLayout = layout.findViewById(R.id.emptyViewLayout);
        noConnectionPlaceholder = layout.findViewById(R.id.no_connection_placeholder);
        swipeRefresh = layout.findViewById(R.id.swipe_refresh);
        // Tapping this button switches the host activity to the my-content menu entry through
        // myAudiosClickListener.
        layout.findViewById(R.id.myAudiosButton).setOnClickListener(myAudiosClickListener);

        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Because the no-connection layout is the empty view, the list shows it whenever the
        // cursor has no rows.
        getListView().setEmptyView(noConnectionLayout);
        setListAdapter(searchAdapter);

        if (getView() != null && getListView() != null && getListView() instanceof GaltetroListView)
            ((GaltetroListView) getListView()).setScreen("mostsearchedfragment");

        //Setting tabs
        ArrayList<Pair<String, Fragment>> pairs = createTabs();
        // The tab fragments belong to this fragment, so the child fragment manager owns them
        // rather than the activity's.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), pairs);
        setupTabs();

        // Prepare the loader.  Either re-connect with an existing one,
        // or start a new one.
        getLoaderManager().initLoader(R.id.most_search_id, null, this);

        // Register for bus events
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().registerSticky(this);

        //hide keyboard
        hideKeyboard();
        getListView().setVerticalFadingEdgeEnabled(false);
        // Without a connection only the placeholder is shown and no job is queued. Otherwise the
        // first fetch starts at once, while the loader already shows whatever rows the table
        // holds.
        if (!AppUtils.isConnected(getActivity()))
            noConnectionPlaceholder.setVisibility(View.VISIBLE);
        else
            onRefresh();

        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This undoes the registration in onActivityCreated; the isRegistered check there allows
        // registering again after the view is recreated.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onEventMainThread(Action action) {
        switch (action) {
            case NETWORK_AVAILABLE:
                // Clearing the sticky Action stops a later registerSticky from replaying
                // NETWORK_AVAILABLE; every other action goes to the superclass handler.
                EventBus.getDefault().removeStickyEvent(Action.class);
                noConnectionLayout.setVisibility(View.GONE);
                break;
            default:
                super.onEventMainThread(action);
                break;
        }
    }

    public void onEventMainThread(MostSearchJob.Response response) {
        swipeRefresh.setRefreshing(false);
        // ERROR only shows a toast, CONNECTION_ERROR reveals the no-connection layout, and any
        // other status hides it; the list contents are not touched here.
        if (response.getStatus() == ResponseStatus.ERROR)
            Toast.makeText(getActivity(), R.string.error_dialog_body, Toast.LENGTH_SHORT).show();
        else if (response.getStatus() == ResponseStatus.CONNECTION_ERROR)
            noConnectionLayout.setVisibility(View.VISIBLE);
        else
            noConnectionLayout.setVisibility(View.GONE);
    }

    View.OnClickListener myAudiosClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cast requires the host activity to be a MainActivity.
            if (v.getId() == R.id.myAudiosButton)
                ((MainActivity) getActivity()).selectMenuItem(R.id.menu_my_content);
        }
    };

    /**
     * Sets up the tab labels using {@link android.support.design.widget.TabLayout#setTabTextColors(int, int)}
     * and sets up the viewpager and manager using
     * {@link ViewPager#setAdapter(android.support.v4.view.PagerAdapter)}
     * and {@link android.support.design.widget.TabLayout#setupWithViewPager(ViewPager)}.
     *
     */
    protected void setupTabs() {
        //Setting Pager Adapter
        pager.setAdapter(pagerAdapter);

        //Setting TabLayout
        tabLayout.setupWithViewPager(pager);
        // The first color applies to unselected tabs and the second to the selected tab.
        tabLayout.setTabTextColors(getResources().getColor(R.color.white_tabs), getResources().getColor(R.color.white));
    }

    /**
     * Creates list of tabs
     *
     * @return List of tab titles with their fragments
     */
    protected ArrayList<Pair<String, Fragment>> createTabs() {
        ArrayList<Pair<String, Fragment>> pairs = new ArrayList<Pair<String, Fragment>>();
        // There is a single tab, titled with the most-searched string and backed by an empty
        // Fragment.
        pairs.add(new Pair<String, Fragment>(getString(R.string.search_most_searched_title), new Fragment()));
        return pairs;
    }

    /**
     * Hides the keyboard
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        // This needs the fragment's view for its window token, so it must run after onCreateView;
        // flag 0 hides the keyboard with no restriction on how it was shown.
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Override
    protected boolean isMultiChoiceEnabled() {
        return false;
    }

    @Override
    protected boolean shouldResetQueue() {
        return false;
    }

    /**
     * Implements on list item click to enter the search
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        Cursor cursor = searchAdapter.getCursor();
        // moveToPosition returns false for a position outside the cursor, and then the click is
        // ignored. No header offset is subtracted, and the cast means this fragment must be hosted
        // inside a SearchFragment.
        if (cursor != null && cursor.moveToPosition(position)) {
            int searchCol = cursor.getColumnIndex("search");
            String search = cursor.getString(searchCol);
            ((SearchFragment) getParentFragment()).showSearchResults(search, true);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // This queries every column and row of the MostSearch table, ordered by ascending _ID.
        return new CursorLoader(getActivity(), // Parent activity context
                ContentProvider.createUri(MostSearch.class, null),        // Table to query
                null,     // Projection to return
                null,            // No selection clause
                null,            // No selection arguments
                BaseColumns._ID + " ASC"             // Default sort order
        );
    }

    public void onCursorLoaded(Loader<Cursor> e, Cursor cursor) {
        // changeCursor also closes the previous cursor. The no-connection layout then follows the
        // current connectivity rather than the last response status.
        searchAdapter.changeCursor(cursor);
        searchAdapter.notifyDataSetChanged();

        if (!AppUtils.isConnected(getActivity()))
            noConnectionLayout.setVisibility(View.VISIBLE);
        else
            noConnectionLayout.setVisibility(View.GONE);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // This is called when the last Cursor provided to onLoadFinished()
        // above is about to be closed.  We need to make sure we are no
        // longer using it.
        if (isAdded())
            searchAdapter.changeCursor(null);
    }

    @Override
    public void onRefresh() {
        // Each call queues a new job; its outcome comes back through
        // onEventMainThread(MostSearchJob.Response).
        MostSearchJob job = new MostSearchJob(getActivity());
        GaltetroJobManager.getInstance(getActivity()).addJob(job);
    }

    @Override
    public SwipeRefreshLayout getRefreshLayout() {
        return swipeRefresh;
    }
}
