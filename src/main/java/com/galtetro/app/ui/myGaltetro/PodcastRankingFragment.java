/*
 * Shows a paged podcast ranking list fed by two cursor loaders. One loader reads stored
 * PodcastRanking rows into the adapter, and the other reads non-deleted Subscription rows so the
 * adapter knows which podcasts are subscribed. Pages are fetched by queuing GetPodcastRankingJob
 * with currentPage and the chosen category, and the job's Response arrives through EventBus to
 * update the footer and the no-connection placeholder. Applying filters from FilterActivity resets
 * paging to page 1 and reloads. Subscribe and unsubscribe requests from adapter rows show a
 * blocking progress dialog that the matching success or error callback dismisses.
 */
package com.galtetro.app.ui.myGaltetro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.activeandroid.content.ContentProvider;
import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.R;
import com.galtetro.app.adapters.RankingAdapter;
import com.galtetro.app.api.GaltetroJobManager;
import com.galtetro.app.api.podcast.DeleteSubscriptionJob;
import com.galtetro.app.api.podcast.GetPodcastRankingJob;
import com.galtetro.app.billing.SessionProvider;
import com.galtetro.app.listener.PodcastItemListener;
import filter.FilterHelper;
import app.filter.FilterFactory;
import com.galtetro.app.data.filter.model.Filter;
import com.galtetro.app.data.filter.model.FilterType;
import com.galtetro.app.data.login.data.AppType;
import com.galtetro.app.data.subscription.service.PodcastSubscriber;
import com.galtetro.app.model.Analytics;
import com.galtetro.app.model.Category;
import com.galtetro.app.model.Podcast;
import com.galtetro.app.model.PodcastRanking;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.app.model.Stat;
import com.galtetro.app.model.Subscription;
import com.galtetro.core.user.UserPreferences;
import com.galtetro.app.player.Action;
import com.galtetro.app.ui.MainActivity;
import com.galtetro.app.ui.QuickReturnPagerFragment;
import com.galtetro.app.ui.QuickSwipeFooterFragment;
import com.galtetro.app.ui.filter.activity.FilterActivity;
import com.galtetro.app.ui.myGaltetro.subscriptions.view.fragment.SubscriptionNotificationDialog;
import com.galtetro.app.ui.podcast.fragment.PodcastFragment;
import com.galtetro.app.util.AppUtils;
import com.galtetro.app.util.FragmentNavigator;
import com.galtetro.app.util.SwipeRefreshHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * LoaderCallbacks is implemented raw, so onLoadFinished receives Object and casts it, and
 * onCreateLoader can return the typed Loader<Cursor>.
 */
public class PodcastRankingFragment extends QuickSwipeFooterFragment
        implements LoaderManager.LoaderCallbacks,
        AdapterView.OnItemClickListener {

    private ListView listView;
    private View noConnectionLayout;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Created in onCreate with a null cursor. The ranking loader swaps rows into it, and the
     * subscription loader gives it the list of subscribed podcasts used when drawing rows.
     */
    private RankingAdapter<PodcastRanking> adapter;

    /**
     * Null means no subcategory filter. It is set only by applyFilters and passed into every
     * GetPodcastRankingJob built by onLoadMore.
     */
    private Category category;
    private LinearLayout emptyViewLayout;

    private View noConnectionPlaceholder;

    /**
     * Injected in onCreate through the application component, so it is null until onCreate has
     * run.
     */
    @Inject PodcastSubscriber subscriptionService;

    /**
     * Holds the dialog currently shown, or null; hideProgressDialog nulls it, so a second hide
     * does nothing.
     */
    private ProgressDialog progressDialog;

    @Inject SubscriptionNotificationDialog subscriptionNotificationDialog;

    /**
     * Stored and returned through setPageIndex and getPageIndex only; requests are paged by
     * currentPage, not by this value.
     */
    private int page;

    /**
     * Starts as the default filters in onActivityCreated and is replaced by the FilterActivity
     * result. It is handed back to FilterActivity so the screen opens with the current selection.
     */
    private ArrayList<Filter> filters;

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Both loaders are CursorLoaders, so the cast holds; onCursorLoaded then tells them apart
        // by loader id.
        Cursor cursor = (Cursor)data;
        onCursorLoaded(loader, cursor);
    }

    private void onRegisterClick(View view) {
        // Serves both the myAudiosButton in this layout and the registerButton in the
        // anonymous-user dialog, since both use buttonClickListener.
        switch (view.getId()) {
            case R.id.registerButton:
                SessionProvider.getInstance(getActivity()).openRegistration(getActivity());
                break;
            case R.id.myAudiosButton:
                // The back stack is popped before GO_TO_DOWNLOADS is posted, so this screen is
                // left before the downloads action is handled.
                getFragmentManager().popBackStack();
                EventBus.getDefault().post(Action.GO_TO_DOWNLOADS);
                break;
        }
    }

    /**
     * Kept as fields so the same listener instances are reused each time views are bound.
     */
    View.OnClickListener buttonClickListener = view -> onRegisterClick(view);

    PodcastItemListener subscriptionListener = (podcast, unsubscribe) -> this.toggleSubscription(podcast, unsubscribe);


    private void toggleSubscription(Podcast podcast, boolean unsubscribe) {
        // Both branches end with hideProgressDialog: the delete path in the
        // DeleteSubscriptionJob.Response handler, and the subscribe path in onSubscribed or
        // onSubscribeError.
        showProgressDialog();

        if (unsubscribe) {
            // Unsubscribing runs as a queued job, and its outcome comes back asynchronously as an
            // EventBus event rather than a return value.
            GaltetroJobManager.getInstance(getActivity()).addJob(
                    new DeleteSubscriptionJob(getActivity(), podcast, DeleteSubscriptionJob.Source.RSS, getString(R.string.ranking)));
        } else {
            // Only the subscribe path records this analytics event.
            AppUtils.trackEventWithLabel(getActivity(), Analytics.PODCAST, R.string.subscribe_from_rss, getString(R.string.ranking));

            // The user id comes from the session at the moment of the click; the success callback
            // shows the notification dialog and the error callback shows a toast.
            subscriptionService.subscribeToPodcast(podcast, SessionProvider.getInstance(getActivity()).getUserId(getActivity())).subscribe(
                    subscription -> onSubscribed(podcast, subscription),
                    throwable -> onSubscribeError(throwable)
            );
        }
    }

    private void onSubscribed(Podcast podcast, Subscription subscription) {
        // The progress dialog is closed first so it does not sit over the notification dialog;
        // showDialog is called before buildAlert.
        hideProgressDialog();
        subscriptionNotificationDialog.showDialog(getActivity(), podcast, getActivity().getLayoutInflater());
        subscriptionNotificationDialog.buildAlert();
    }

    private void onSubscribeError(Throwable throwable) {
        hideProgressDialog();
        Toast.makeText(getActivity(), this.getString(R.string.player_connection_error), Toast.LENGTH_SHORT).show();
    }

    /**
     * The "tabs" flag is read in onActivityCreated, where only an explicit false sets the action
     * bar title to the ranking title.
     */
    public static PodcastRankingFragment newInstance(boolean changeState) {
        Bundle args = new Bundle();
        args.putBoolean("tabs", changeState);
        PodcastRankingFragment fragment = new PodcastRankingFragment();
        fragment.setArguments(args);

        return fragment;
    }
    
    ///////////////////////////////////////////////////////////////////////////
    // Lifecycle
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before the subscription listener is used, since toggleSubscription
        // relies on the injected subscriptionService.
        setHasOptionsMenu(true);
        ((GaltetroApplication) getActivity().getApplication()).getComponent(getActivity()).inject(this);
        // No cursor yet; rows arrive when the ranking loader delivers its first result.
        adapter = new RankingAdapter<>(getActivity(), null, PodcastRanking.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_podcast_ranking, container, false);

        listView = rootView.findViewById(android.R.id.list);
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout_listView);
        noConnectionLayout = rootView.findViewById(R.id.no_connection_layout);
        emptyViewLayout = rootView.findViewById(R.id.emptyViewLayout);
        // The empty view starts visible and the placeholder starts hidden; onCursorLoaded and the
        // network callbacks switch them later.
        emptyViewLayout.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.myAudiosButton).setOnClickListener(buttonClickListener);
        noConnectionPlaceholder = rootView.findViewById(R.id.no_connection_placeholder);
        noConnectionPlaceholder.setVisibility(View.GONE);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // The ListView shows noConnectionLayout by itself whenever the adapter has no rows.
        listView.setEmptyView(noConnectionLayout);
        listView.setOnItemClickListener(this);

        // The adapter is attached before the loaders start, so the first cursor always has an
        // adapter to land in.
        setListAdapter(adapter);
        adapter.setPodcastListener(subscriptionListener);

        // initLoader reuses an existing loader with this id after the view is recreated, so both
        // queries are not restarted on every rotation.
        getLoaderManager().initLoader(R.id.podcast_ranking, null, this);
        getLoaderManager().initLoader(R.id.podcast_ranking_subscribed, null, this);

        Bundle args = getArguments();
        // getBoolean defaults to true, so missing arguments or a true flag leave the action bar
        // title unchanged.
        if (args != null && !args.getBoolean("tabs", true)) {
            ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.podcast_ranking));
        }

        // getSwipeRefreshLayout returns swipeRefreshLayout, which is only set once onCreateView has
        // run.
        SwipeRefreshHelper.configure(this.getResources().getDimensionPixelSize(R.dimen.swipe_offset),
                this.getResources().getDimensionPixelSize(R.dimen.swipe_distance), this.getSwipeRefreshLayout());

        // The filter list is set to defaults each time this runs; category keeps whatever value it
        // already has.
        this.filters = new ArrayList<>(FilterFactory.Companion.getDefaultFilters(getActivity()));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering before onLoadMore ensures the Response posted by the job can reach this
        // fragment. Each start fetches currentPage again.
        EventBus.getDefault().register(this);
        onLoadMore();

        FragmentNavigator.FragmentChanger fc = FragmentNavigator.findParentOfType(this, FragmentNavigator.FragmentChanger.class);

        // Screen tracking depends on the host mode and on the app type
        if (fc == null || fc.getAppMode() == 2 || fc.getAppMode() == 3) {
            UserPreferences userPreferences = new UserPreferences(getActivity());

            if (fc == null) {
                AppUtils.trackScreen(getActivity(), getString(R.string.ranking));
            } else if (fc.getAppMode() == 3 && userPreferences.getAppType() != AppType.LITE) {
                AppUtils.trackScreen(getActivity(), getString(R.string.ranking));
            } else if (fc.getAppMode() == 2 && userPreferences.getAppType() == AppType.LITE) {
                AppUtils.trackScreen(getActivity(), getString(R.string.ranking));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_filter, menu);
        // Visibility is computed when the menu is built; the network events call
        // supportInvalidateOptionsMenu so this runs again with the new state.
        if(menu.findItem(R.id.filter_screen) != null)
            menu.findItem(R.id.filter_screen).setVisible(AppUtils.isNetworkAvailable(getActivity()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch(item.getItemId()) {
            case R.id.filter_screen:
                AppUtils.trackEvent(getActivity(), Analytics.PODCAST, R.string.filter);
                Intent intent = FilterActivity.Companion.createIntent(getActivity(), this.filters);
                // Request code 1 is the value onActivityResult checks before reading the chosen
                // filters.
                startActivityForResult(intent, 1);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering mirrors onStart, so no event handler runs while the fragment is stopped.
        EventBus.getDefault().unregister(this);
        AppUtils.onScreenStop(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // A cancelled result or a missing intent leaves the current filters and list
            // untouched.
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The extra key must match the one FilterActivity uses when it returns the
                // selected filters.
                ArrayList<Filter> appliedFilters = data.<Filter>getParcelableArrayListExtra("filters_extra");
                applyFilters(appliedFilters);

                AppUtils.trackEvent(getActivity(), Analytics.PODCAST, R.string.apply_filter);
            }
        }
    }

    @Override
    public int getPageIndex() {
        return page;
    }
    @Override
    public void setPageIndex(int page) {
        this.page = page;
    }

    @Override
    public void onDestroyView() {
        // Clears any category subtitle that applyFilters put on the shared action bar.
        super.onDestroyView();
        ((MainActivity)getActivity()).getSupportActionBar().setSubtitle(null);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Override
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected boolean isMultiChoiceEnabled() {
        return false;
    }

    @Override
    protected boolean shouldResetQueue() {
        return false;
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        // Returns null until onCreateView has assigned the field.
        return this.swipeRefreshLayout;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Network callbacks
    ///////////////////////////////////////////////////////////////////////////

    public void onEventMainThread(GetPodcastRankingJob.Response response) {
        // Success with a non-empty list tells the footer more may follow and names currentPage +
        // 1. For example, currentPage 2 with 20 podcasts gives hasMore true and next page 3, while
        // an empty or null list gives false. On failure the placeholder is shown and currentPage
        // is kept, so a retry asks for the same page.
        swipeRefreshLayout.setRefreshing(false);

        if (response.getStatus() == ResponseStatus.SUCCESS) {
            noConnectionPlaceholder.setVisibility(View.GONE);
            boolean hasMore = response.getPodcasts() != null && response.getPodcasts().size() > 0;
            updateFooter(response.getStatus(), hasMore, currentPage + 1);
        }
        else {
            noConnectionPlaceholder.setVisibility(View.VISIBLE);
            updateFooter(response.getStatus(), false, currentPage);
        }
    }

    @Override
    public void onEventMainThread(Action action) {

        // Both network events rebuild the options menu so the filter item follows connectivity.
        // getActivity is checked because the event can arrive while the fragment is detached.
        switch (action) {
            case NETWORK_AVAILABLE:
                noConnectionPlaceholder.setVisibility(View.GONE);
                emptyViewLayout.setVisibility(View.VISIBLE);
                // Coming back online hides the placeholder and reloads currentPage through
                // onRefresh.
                this.onRefresh();
                if (getActivity() != null) {
                    getActivity().supportInvalidateOptionsMenu();
                }
                break;
            case NETWORK_UNAVAILABLE:
                if (getActivity() != null) {
                    getActivity().supportInvalidateOptionsMenu();
                }
                break;
        }
    }

    @Override
    protected void onLoadMore() {
        // The request uses the current page and category at call time; a null category sends an
        // unfiltered request.
        GetPodcastRankingJob job = new GetPodcastRankingJob(getActivity(), currentPage, category);
        GaltetroJobManager.getInstance(getActivity()).addJob(job);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Loader callbacks
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // Rankings are read in _id order; subscriptions are limited to rows with deleted=0. Any
        // other id returns null.
        switch (id) {
            case R.id.podcast_ranking:
                return new CursorLoader(
                        getActivity(),
                        ContentProvider.createUri(PodcastRanking.class, null),
                        null,
                        null,
                        null,
                        "_id ASC"
                );
            case R.id.podcast_ranking_subscribed:
                return new CursorLoader(
                        getActivity(),
                        ContentProvider.createUri(Subscription.class, null),
                        null,
                        "deleted=0",
                        null,
                        "_id ASC"
                );
            default:
                return null;

        }
    }

    public void onCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
        try {
            List<Podcast> subscriptions;

            switch (loader.getId()) {
                case R.id.podcast_ranking:
                    // The new cursor replaces the adapter's data on each load, and a notify
                    // redraws the list.
                    adapter.swapData(cursor);
                    adapter.notifyDataSetChanged();
                    // The placeholder shows only when there are no ranking rows and the device is
                    // offline. An empty cursor while online keeps the normal empty view instead.
                    if ((cursor == null || cursor.getCount() == 0) && !AppUtils.isNetworkAvailable(getActivity())) {
                        noConnectionPlaceholder.setVisibility(View.VISIBLE);
                        emptyViewLayout.setVisibility(View.GONE);
                    } else {
                        noConnectionPlaceholder.setVisibility(View.GONE);
                        emptyViewLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.podcast_ranking_subscribed:
                    subscriptions = new ArrayList<>();

                    if (cursor != null) {
                        // The cursor is rewound before the first row, because a delivered cursor
                        // may already have been moved; moveToNext then visits every row from the
                        // start.
                        cursor.moveToPosition(-1);
                        while (cursor.moveToNext()) {
                            subscriptions.add(new Subscription(cursor).getPodcast());
                        }
                    }

                    // The adapter keeps the new list even if redrawing fails. invalidateViews
                    // rebinds visible rows so subscribe buttons reflect it, and an
                    // IllegalStateException from reaching the list only skips that redraw.
                    adapter.setSubscribedPodcasts(subscriptions);
                    try {
                        getListView().invalidateViews();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoaderReset(Loader cursorLoader) {
        // Called for either loader; it drops the adapter's cursor so no closed cursor stays in
        // use.
        adapter.swapData(null);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Click callbacks
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The click position counts header views, so they are subtracted to get the adapter index;
        // with one header, position 3 maps to item 2.
        PodcastRanking ranking = adapter.getItemAt(i - getListView().getHeaderViewsCount());
        FragmentNavigator.FragmentChanger changer = FragmentNavigator.findParentOfType(this, FragmentNavigator.FragmentChanger.class);

        // Navigation happens only when a host FragmentChanger exists and the row has a podcast.
        if (changer != null && ranking != null && ranking.getPodcast() != null ) {
            changer.changeFragment(this, PodcastFragment.Companion.newInstanceFromUserContext(ranking.getPodcast(), false));
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Filter helper
    ///////////////////////////////////////////////////////////////////////////

    private void applyFilters(ArrayList<Filter> appliedFilters) {
        this.filters = appliedFilters;
        // The category comes from the subcategory filter, and null means none was chosen. The
        // subtitle is shown only when this fragment is not inside a QuickReturnPagerFragment,
        // while the no-category case always clears it.
        this.category = FilterHelper.INSTANCE.getCategory(FilterType.SUBCATEGORY_FILTER, this.filters);
        if (this.category != null) {
            if (FragmentNavigator.findParentOfType(this, QuickReturnPagerFragment.class) == null) {
                ((MainActivity) getActivity()).getSupportActionBar().setSubtitle(this.category.getTitle());
            }
        }else {
            ((MainActivity) getActivity()).getSupportActionBar().setSubtitle(null);
        }
        // Paging restarts at 1 and the old rows are cleared before the fetch, so results for the
        // old category are not mixed with the new ones.
        this.currentPage = 1;
        this.adapter.swapData(null);
        this.adapter.notifyDataSetChanged();
        this.onLoadMore();
    }

    @Override
    public void onRefresh() {
        // Refresh requests currentPage again without resetting paging or clearing rows.
        onLoadMore();
    }

    public void onEventMainThread(DeleteSubscriptionJob.Response response) {
        hideProgressDialog();
        // An error is shown both for a failed request and for a successful response whose stat is
        // ERROR.
        if (response.getStatus() != ResponseStatus.SUCCESS || response.getStat() == Stat.ERROR) {
            Toast.makeText(getActivity(), this.getString(R.string.player_connection_error), Toast.LENGTH_SHORT).show();
        }
    }

    public void showProgressDialog() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.dialog_loading));
        progressDialog.setIndeterminate(true);
        // Not cancelable, so only hideProgressDialog can close it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void showAnonymousDialog() {
        // The dialog's register button is wired to buttonClickListener, which opens registration
        // through SessionProvider.
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_anonymous_user, null);
        dialogView.findViewById(R.id.registerButton).setOnClickListener(buttonClickListener);

        new AlertDialog.Builder(getActivity(), R.style.GaltetroDialog).setView(dialogView).show();
    }
}
