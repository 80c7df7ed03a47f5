/*
 * Shows the user's podcast subscriptions and, when there are ten or fewer, a set of recommended
 * podcasts. On each start the subscriptions CursorLoader is restarted and network jobs refresh
 * subscriptions and recommendations. Each cursor the loaders return passes through
 * handleLoadedCursor, which picks the list adapter and the header and footer rows from the
 * subscription count, and starts the recommendations loader when the count is ten or less. Job
 * results come back as EventBus events handled on the main thread. Subscribe requests go through
 * the injected PodcastSubscriber, and their pending answers are held in subscribeAnswers. The
 * presenter owns the header and footer bookkeeping and drives this view through the
 * SubscriptionsView methods.
 */
package com.galtetro.app.ui.myGaltetro.subscriptions.view.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.activeandroid.content.ContentProvider;
import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.R;
import com.galtetro.app.adapters.ModelCursorAdapter;
import com.galtetro.app.adapters.SubscriptionsCursorAdapter;
import com.galtetro.app.api.GaltetroJobManager;
import com.galtetro.app.api.podcast.DeleteSubscriptionJob;
import com.galtetro.app.api.podcast.GetPodcastRecommendedSubscriptionsJob;
import com.galtetro.app.api.podcast.GetSubscriptionsJob;
import com.galtetro.app.listener.PodcastItemListener;
import filter.FilterHelper;
import app.filter.FilterFactory;
import com.galtetro.app.data.filter.model.Filter;
import com.galtetro.app.data.filter.model.FilterType;
import com.galtetro.app.data.subscription.service.PodcastSubscriber;
import com.galtetro.app.model.Analytics;
import com.galtetro.app.model.Badge;
import com.galtetro.app.model.Podcast;
import com.galtetro.app.model.PodcastRecommendedSubscriptions;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.app.model.Subscription;
import com.galtetro.app.player.Action;
import com.galtetro.app.billing.SessionProvider;
import com.galtetro.app.ui.MainActivity;
import com.galtetro.app.ui.filter.activity.FilterActivity;
import com.galtetro.app.ui.fragment.ParentFragment;
import com.galtetro.app.ui.myGaltetro.subscriptions.view.presenter.SubscriptionsPresenter;
import com.galtetro.app.ui.podcast.fragment.PodcastFragment;
import com.galtetro.app.ui.presenter.BasePresenter;
import com.galtetro.app.ui.widget.GaltetroListView;
import com.galtetro.app.util.AppUtils;
import com.galtetro.app.util.FragmentNavigator;
import com.galtetro.app.util.SwipeRefreshHelper;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Acts as the loader callback for two loaders (subscriptions and recommendations), the
 * pull-to-refresh listener, the list item click listener and the presenter's view; the raw
 * LoaderCallbacks type is why onLoadFinished casts its data.
 */
public class SubscriptionsFragment extends ParentFragment implements LoaderManager.LoaderCallbacks, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener,
		SubscriptionsPresenter.SubscriptionsView {

	/**
	 * Starts with a null cursor and gets its cursor from the subscriptions loader; its count
	 * decides the layout, the filter menu item and which adapter item clicks read from.
	 */
	private SubscriptionsCursorAdapter subscriptionsAdapter;
	/**
	 * Holds the recommendations cursor; it becomes the list's own adapter only when the user has
	 * no subscriptions (or when the no-connection view is shown).
	 */
	private ModelCursorAdapter<PodcastRecommendedSubscriptions> recommendedAdapter;

	@Inject
	PodcastSubscriber subscriptionService;
	@Inject
	SubscriptionNotificationDialog notificationDialog;
	@Inject
	SubscriptionsPresenter presenter;

	@BindView(R.id.progressBar)
	ProgressBar mProgressBar;
	@BindView(R.id.list)
	ListView mListView;
	@BindView(R.id.empty)
	View mEmptyView;
	@BindView(R.id.no_connection_placeholder)
	View noConnectionView;
	@BindView(R.id.swipeRefreshLayout)
	SwipeRefreshLayout mRefreshLayout;
	@BindView(R.id.noConnectionPlaceholder)
	View mNoConnectionPlaceholder;
	private View headerView;
	private View headerPlaceholderView;
	private View headerPlaceholderContent;
	private View suggestionsHeader;

	private TextView audiosButton;
	private View closeButton;
	private View filterButton;
	private View addSubscriptionButton;

	private View noFilterLayout;
	private View filterLayout;
	private ProgressDialog progressDialog;

	/**
	 * Saved when the fragment is hidden, restored after each load, and zeroed whenever the user
	 * starts scrolling or toggles a recommended subscription.
	 */
	private int scrollPosition;
	private int scrollOffset;

	/**
	 * Starts as a mutable copy of the default filters; FilterActivity gets this list and returns a
	 * replacement in onActivityResult.
	 */
	private ArrayList<Filter> filters;

	/**
	 * Answers of the subscribes still waiting for the server; cleared in onDestroy, so none reaches
	 * the screen once it has left its activity.
	 */
	private final CompositeDisposable subscribeAnswers = new CompositeDisposable();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed so that onCreateOptionsMenu is called to add the filter item.
		setHasOptionsMenu(true);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_subscriptions, container, false);

		// registerSticky hands over the latest sticky events, such as the last network Action,
		// right away; onDestroyView unregisters it.
		de.greenrobot.event.EventBus.getDefault().registerSticky(this);
		// Binding must come before setupHeaders, which uses the bound list, empty view and refresh
		// layout.
		ButterKnife.bind(this, rootView);

		setupHeaders(rootView, inflater);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.menu_subscriptions));
		presenter.initialize();
		mListView.setOnItemClickListener(this);
		// Both adapters are built here with no cursor, before any loader is started in onStart;
		// onCreateOptionsMenu reads subscriptionsAdapter's count, so the adapter must already
		// exist.
		subscriptionsAdapter = new SubscriptionsCursorAdapter(getActivity(), null);
		recommendedAdapter = new ModelCursorAdapter<PodcastRecommendedSubscriptions>(getActivity(), null, PodcastRecommendedSubscriptions.class);
		// Rows of the subscriptions adapter report their clicks, including deleteSubscription, to
		// the same shared listener the header buttons use.
		subscriptionsAdapter.setClickListener(clickListener);

		SwipeRefreshHelper.setup(mRefreshLayout);
		((MainActivity) getActivity()).getSupportActionBar().setElevation(com.google.android.libraries.cast.companionlibrary.utils.Utils.convertDpToPixel(this.getContext(), 3.0F));

		if (mListView instanceof GaltetroListView) {
			((GaltetroListView) mListView).setScreen("subcriptionsfragment");
		}
		filters = new ArrayList<>(FilterFactory.Companion.getDefaultFilters(getActivity()));

		// Any change of scroll state clears the saved position, so a reload after the user has
		// scrolled does not jump back to the old place.
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				resetScrollPosition();
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

	}

	@Override
	public void injectDependencies() {
		((GaltetroApplication) getActivity().getApplication()).getComponent(getActivity()).inject(this);
	}

	@Override
	public BasePresenter getPresenter() {
		return presenter;
	}

	@Override
	public void onStart() {
		super.onStart();
		clearState();

		// restartLoader rather than initLoader, so every start re-runs onCreateLoader with the
		// presenter's current sort order; onStop destroys this loader.
		getActivity().getSupportLoaderManager().restartLoader(R.id.subscriptions_list, null, this);
		// The GetSubscriptionsJob response comes back through onEventMainThread, which stops the
		// refresh spinner and reports failures.
		GaltetroJobManager.getInstance(getActivity()).addJob(new GetSubscriptionsJob(getActivity()));

		AppUtils.trackScreen(getActivity(), getString(R.string.my_galtetro_subscriptions));

		GetPodcastRecommendedSubscriptionsJob job = new GetPodcastRecommendedSubscriptionsJob(getActivity());
		GaltetroJobManager.getInstance(getActivity()).addJob(job);
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_filter, menu);
		if (menu.findItem(R.id.filter_screen) != null) {
			// The filter item shows only when filtering is enabled and at least one subscription
			// is loaded; each subscriptions load invalidates the menu so this check runs again.
			menu.findItem(R.id.filter_screen).setVisible(AppUtils.isFilterEnabled(getActivity()) && subscriptionsAdapter.getCount() > 0);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.filter_screen:
				AppUtils.trackEvent(getActivity(), Analytics.PODCAST, R.string.filter);
				Intent intent = FilterActivity.Companion.createIntent(getActivity(), filters);
				// Request code 1 is the one onActivityResult checks for.
				startActivityForResult(intent, 1);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				// The chosen filters come back under the "filters_extra" key; a missing intent
				// leaves the current filters unchanged.
				this.applyFilters(data.<Filter>getParcelableArrayListExtra("filters_extra"));
				AppUtils.trackEvent(getActivity(), Analytics.PODCAST, R.string.apply_filter);
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		AppUtils.onScreenStop(getActivity());
		// Pairs with the restart in onStart, so the cursor is not kept while the screen is
		// stopped.
		getActivity().getSupportLoaderManager().destroyLoader(R.id.subscriptions_list);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with registerSticky in onCreateView; the elevation reset stops the 3dp shadow set
		// in onActivityCreated from staying on other screens.
		de.greenrobot.event.EventBus.getDefault().unregister(this);
		((MainActivity) getActivity()).getSupportActionBar().setElevation(0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A subscribe still waiting for the server goes on (cache() keeps it running with no one
		// listening), but its answer no longer reaches this screen, so the progress dialog that
		// answer would close is closed here.
		subscribeAnswers.clear();
		dismissProgressDialog();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {

		// Subscriptions leave out rows whose deleted column is 0's opposite and are sorted by the
		// presenter's order; recommendations are sorted by _id ascending; any other id gets null.
		switch (id) {

			case R.id.subscriptions_list:
				String orderBy = presenter.getSortOrder();
				String selection = "deleted = ?";
				String[] selectionArgs = new String[]{"0"};

				return new CursorLoader(getActivity(), ContentProvider.createUri(Subscription.class, null), null, selection, selectionArgs, orderBy);
			case R.id.podcast_ranking_subscriptions:
				return new CursorLoader(getActivity(), ContentProvider.createUri(PodcastRecommendedSubscriptions.class, null), null, null, null, "_id ASC ");
		}
		return null;
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		handleLoadedCursor(loader, (Cursor) data);
	}

	/**
	 * Example: with 5 subscriptions the list shows headerView, the placeholder as a footer and the
	 * recommendations through the presenter; with 0 the recommendations become the list's rows
	 * under the placeholder header; with 11 or more no recommendations are loaded and footers are
	 * removed.
	 */
	public void handleLoadedCursor(Loader<Cursor> loader, Cursor cursor) {
		try {
			switch (loader.getId()) {
				// This loader is started only from the subscriptions branch below, so
				// subscriptionsAdapter already holds the current subscriptions when these counts
				// are read.
				case R.id.podcast_ranking_subscriptions:
					if (cursor != null) {
						if (cursor.getCount() > 0) {
							presenter.removeHeaders();
							//has subscriptions
							if (subscriptionsAdapter.getCount() > 0 && subscriptionsAdapter.getCount() <= 10) {
								presenter.addHeader(headerView, -1);
								if (!presenter.hasFooters()) {
									presenter.addFooter(headerPlaceholderView, -2);
								}
								this.setSuggestionsVisible(true);
								presenter.showRecommended(cursor);
							} else if (subscriptionsAdapter.getCount() == 0) { //have no subscriptions
								presenter.removeFooters();
								presenter.addHeader(headerPlaceholderView, -2);
								this.setSuggestionsVisible(false);
								this.updateFilteredState(false);
								setRecommendedCursor(cursor);
							}
						} else if (cursor.getCount() == 0 || subscriptionsAdapter.getCount() <= 10) {
							recommendedAdapter.swapCursor(null);
						}
						restoreScrollPosition();
					}
					break;
				case R.id.subscriptions_list:
					if (cursor != null) {
						// More than ten subscriptions means no recommendations, so the placeholder
						// footer is dropped.
						if (cursor.getCount() > 10) {
							presenter.removeFooters();
						}
						// Offline with no subscriptions shows the no-connection view; the return
						// skips swapping the cursor in and refreshing the menu.
						if (cursor.getCount() == 0 && !AppUtils.isNetworkAvailable(getActivity())) {
							showNoConnection();
							return;
						} else if (cursor.getCount() > 0) {
							presenter.removeHeaders();
							presenter.addHeader(headerView, -1);
							setListAdapter(subscriptionsAdapter);
						}
						// Example: 10 subscriptions online starts the recommendations loader,
						// while 11 does not.
						if (cursor.getCount() <= 10 && AppUtils.isNetworkAvailable(getActivity())) {
							getLoaderManager().restartLoader(R.id.podcast_ranking_subscriptions, null, this);
						}
						subscriptionsAdapter.swapCursor(cursor);
						presenter.onSubscriptionsLoaded();
						restoreScrollPosition();

						// Redraws the menu so the filter item follows the new subscription count.
						if (getActivity() != null)
							getActivity().supportInvalidateOptionsMenu();
					}
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onLoaderReset(Loader loader) {
		if (subscriptionsAdapter != null) {
			subscriptionsAdapter.swapCursor(null);
		}
	}

	/**
	 * Example: with the first row drawn at top -20 and no padding the offset is -20; with top 40
	 * and padding 8 it is 32.
	 */
	public void saveScrollPosition() {
		if (mListView != null) {
			this.scrollPosition = mListView.getFirstVisiblePosition();
			View v = mListView.getChildAt(0);
			scrollOffset = (v == null) ? 0 : v.getTop() - mListView.getPaddingTop();
		}
	}

	public void restoreScrollPosition() {
		// With both values zero there is nothing to restore; a negative offset at position 0 is
		// not restored either.
		if (scrollPosition > 0 || scrollOffset > 0) {
			mListView.setSelectionFromTop(scrollPosition, scrollOffset);
		}
	}

	public void resetScrollPosition() {
		this.scrollPosition = 0;
		this.scrollOffset = 0;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// ListView reports header and footer rows with id -1, so only real adapter rows get
		// through.
		if (id > 0) {
			PodcastFragment podcastFragment = null;
			// Subscriptions take precedence; the recommended adapter is read only when there are
			// no subscriptions, since only then is it the list's adapter.
			if (subscriptionsAdapter.getCount() > 0) {
				// List positions count the header rows; example: with one header, position 3 is
				// adapter row 2.
				Subscription subscription = subscriptionsAdapter.getSubscription(position - mListView.getHeaderViewsCount());
				if (subscription != null && subscription.getPodcast() != null) {
					podcastFragment = SubscriptionAudiosFragment.toPodcastFragment(subscription);
				}
			} else if (recommendedAdapter.getCount() > 0) {
				PodcastRecommendedSubscriptions podcast = recommendedAdapter.getModel(position - mListView.getHeaderViewsCount());
				if (podcast != null) {
					podcastFragment = PodcastFragment.Companion.newInstanceFromUserContext(podcast.getPodcast(), false);
				}
			}
			if (podcastFragment != null) {
				FragmentNavigator.FragmentChanger fragmentChanger = FragmentNavigator.getCallback(this, FragmentNavigator.FragmentChanger.class);
				if (fragmentChanger != null) {
					fragmentChanger.changeFragment(this, podcastFragment);
				}
			}
		}
	}

	/**
	 * With subscriptions present, each recommendation is turned into a standalone view and added
	 * as a list footer keyed by its id instead of being an adapter row.
	 */
	@Override
	public void bindRecommendedView(Cursor cursor, PodcastRecommendedSubscriptions data) {
		View view = recommendedAdapter.newView(getContext(), cursor, null);
		ImageView subscribeButton = view.findViewById(R.id.subscribeButton);

		// bindView fills the view from the row the cursor points at, so the caller must have the
		// cursor on data's row.
		recommendedAdapter.bindView(view, getContext(), cursor);

		presenter.addFooter(view, data.getId());

		view.setOnClickListener((v) -> openRecommendedPodcast(data, v));
		subscribeButton.setOnClickListener((v) -> toggleRecommendedSubscription(data, v));
	}

	private void openRecommendedPodcast(PodcastRecommendedSubscriptions podcast, View v) {
		PodcastFragment podcastFragment = PodcastFragment.Companion.newInstanceFromUserContext(podcast.getPodcast(), false);
		FragmentNavigator.FragmentChanger fragmentChanger = FragmentNavigator.getCallback(this, FragmentNavigator.FragmentChanger.class);
		if (fragmentChanger != null) {
			fragmentChanger.changeFragment(this, podcastFragment);
		}
	}

	/**
	 * A subscribed podcast gets a delete job, and its response arrives as a
	 * DeleteSubscriptionJob.Response event; otherwise the subscribe call's disposable goes into
	 * subscribeAnswers, so onDestroy can stop its answer from reaching this screen.
	 */
	private void toggleRecommendedSubscription(PodcastRecommendedSubscriptions data, View v) {
		resetScrollPosition();
		if (data.getPodcast().isSubscribed()) {
			GaltetroJobManager.getInstance(getActivity()).addJob(new DeleteSubscriptionJob(getActivity(), data.getPodcast(), DeleteSubscriptionJob.Source.RSS, getString(R.string.my_galtetro_subscriptions)));
		} else {
			AppUtils.trackEventWithLabel(getActivity(), Analytics.PODCAST, R.string.subscribe_from_rss, getString(R.string.my_galtetro_subscriptions));
			subscribeAnswers.add(subscriptionService.subscribeToPodcast(data.getPodcast(), SessionProvider.getInstance(getActivity()).getSession(getActivity())).cache()
					.subscribe((subscription) -> onRecommendedSubscribed(data, subscription), (error) -> onRecommendedError(error)));
		}
	}

	/**
	 * After a successful subscribe the subscriptions list is reloaded and the recommendations are
	 * fetched again, so both parts of the screen show the new state.
	 */
	private void onRecommendedSubscribed(PodcastRecommendedSubscriptions data, Subscription subscription) {
		dismissProgressDialog();
		notificationDialog.showDialog(getActivity(), data.getPodcast(), getActivity().getLayoutInflater());
		notificationDialog.buildAlert();

		getLoaderManager().restartLoader(R.id.subscriptions_list, null, this);
		GetPodcastRecommendedSubscriptionsJob job = new GetPodcastRecommendedSubscriptionsJob(getActivity());
		GaltetroJobManager.getInstance(getActivity()).addJob(job);
	}

	private void onRecommendedError(Throwable error) {
		dismissProgressDialog();
		Toast.makeText(getActivity(), getString(R.string.player_connection_error), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Closes the dialog opened by deleteSubscriptionFromView or toggleSubscription, whatever the
	 * outcome, then reports any failure.
	 */
	@SuppressWarnings("unused")
	public void onEventMainThread(DeleteSubscriptionJob.Response response) {
		dismissProgressDialog();
		handleResponseStatus(response.getStatus());
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(GetSubscriptionsJob.Response response) {
		mRefreshLayout.setRefreshing(false);
		handleResponseStatus(response.getStatus());
		getActivity().supportInvalidateOptionsMenu();
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(Action action) {
		switch (action) {
			case NETWORK_UNAVAILABLE:
				if (getActivity() != null)
					getActivity().supportInvalidateOptionsMenu();
				break;
			case NETWORK_AVAILABLE:
				// Removing the sticky event stops a stale NETWORK_AVAILABLE from being replayed at
				// the next registration; the visibility changes undo showNoConnection before the
				// list is reloaded.
				de.greenrobot.event.EventBus.getDefault().removeStickyEvent(Action.class);
				mListView.setVisibility(View.VISIBLE);
				mEmptyView.setVisibility(View.GONE);
				getLoaderManager().restartLoader(R.id.subscriptions_list, null, this);

				if (getActivity() != null)
					getActivity().supportInvalidateOptionsMenu();
				break;
		}
	}

	/**
	 * The list is given the emptied recommended adapter, so no old subscription rows stay behind
	 * under the placeholders.
	 */
	public void showNoConnection() {
		mEmptyView.setVisibility(View.VISIBLE);
		noConnectionView.setVisibility(View.VISIBLE);
		mNoConnectionPlaceholder.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
		recommendedAdapter.swapCursor(null);
		setListAdapter(recommendedAdapter);
		mListView.setVisibility(View.GONE);
	}

	@Override
	public void onRefresh() {
		GaltetroJobManager.getInstance(getActivity()).addJob(new GetSubscriptionsJob(getActivity()));
		GaltetroJobManager.getInstance(getActivity()).addJob(new GetPodcastRecommendedSubscriptionsJob(getActivity()));
	}

	/**
	 * The dialog cannot be cancelled by the user, so only dismissProgressDialog closes it.
	 */
	public void showProgressDialog() {
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getString(R.string.dialog_loading));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	@Override
	public void clearFilters() {
		if (this.subscriptionsAdapter != null) {
			if (this.subscriptionsAdapter.getCursor() != null)
				this.subscriptionsAdapter.getCursor().close();
			this.subscriptionsAdapter.swapCursor(null);
			this.getLoaderManager().restartLoader(R.id.subscriptions_list, null, this);
		}
	}

	private void applyFilters(ArrayList<Filter> filters) {
		this.filters = filters;

		// The presenter's order is read by onCreateLoader. The result arrives after onStart has
		// restarted the loader, so the loader is restarted here to apply the new order.
		String order = FilterHelper.INSTANCE.getSelectedItemId(FilterType.ORDER_FILTER, this.filters);
		this.presenter.setOrder(order);
		getActivity().getSupportLoaderManager().restartLoader(R.id.subscriptions_list, null, this);

	}


	private void clearState() {

	}

	/**
	 * Showing the fragment again reloads the list and refreshes both data sets; hiding it saves
	 * the scroll position that restoreScrollPosition uses after the next load.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		if (getActivity() != null && !hidden) {
			getActivity().getSupportLoaderManager().restartLoader(R.id.subscriptions_list, null, this);
			GaltetroJobManager.getInstance(getActivity()).addJob(new GetSubscriptionsJob(getActivity()));
			GaltetroJobManager.getInstance(getActivity()).addJob(new GetPodcastRecommendedSubscriptionsJob(getActivity()));
		} else if (getActivity() != null && hidden) {
			this.saveScrollPosition();
		}

		if (getActivity() != null) {
			((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.menu_subscriptions));
			// A hidden fragment drops the action bar shadow, and a visible one sets the same 3dp
			// used in onActivityCreated.
			if (hidden) {
				((MainActivity) getActivity()).getSupportActionBar().setElevation(com.google.android.libraries.cast.companionlibrary.utils.Utils.convertDpToPixel(this.getContext(), 0.0F));
			} else {
				((MainActivity) getActivity()).getSupportActionBar().setElevation(com.google.android.libraries.cast.companionlibrary.utils.Utils.convertDpToPixel(this.getContext(), 3.0F));
			}
		}
	}

	/**
	 * Setting the field to null makes repeated calls, such as the one in onDestroy, do nothing.
	 */
	private void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * The headers are inflated with no parent because the presenter later adds them to the list as
	 * header or footer rows: headerView when there are subscriptions, headerPlaceholderView when
	 * there are none or as a footer.
	 */
	public void setupHeaders(View rootView, LayoutInflater inflater) {
		headerView = inflater.inflate(R.layout.header_subscriptions, null); //header in case the user have any subscription

		//header in case the user have no subscription
		headerPlaceholderView = inflater.inflate(R.layout.header_subscriptions_placeholder, null);
		headerPlaceholderContent = headerPlaceholderView.findViewById(R.id.headerSubscriptionsPlaceHolderContent);
		suggestionsHeader = headerPlaceholderView.findViewById(R.id.header_suggestions);

		noFilterLayout = headerView.findViewById(R.id.noFilterLayout);
		filterLayout = headerView.findViewById(R.id.filterLayout);

		closeButton = headerView.findViewById(R.id.close);
		filterButton = headerView.findViewById(R.id.buttonFilter);
		audiosButton = headerView.findViewById(R.id.buttonAudios);
		addSubscriptionButton = headerView.findViewById(R.id.addSubscription);

		View emptyView = rootView.findViewById(R.id.emptyViewLayout);
		emptyView.setVisibility(View.GONE);

		View myConnectionButton = rootView.findViewById(R.id.myAudiosButton);
		myConnectionButton.setOnClickListener(clickListener);

		mEmptyView.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);

		closeButton.setOnClickListener(clickListener);
		filterButton.setOnClickListener(clickListener);
		audiosButton.setOnClickListener(clickListener);
		addSubscriptionButton.setOnClickListener(clickListener);

		mRefreshLayout.setOnRefreshListener(this);
	}

	@Override
	public void setAudiosButtonText(int myAudiosTextFilterless) {
		audiosButton.setText(getString(myAudiosTextFilterless));
	}

	/**
	 * Takes the filter criteria as the format argument of the string resource.
	 */
	public void setAudiosButtonText(int myAudiosTextFiltered, String criteria) {
		audiosButton.setText(getString(myAudiosTextFiltered, criteria));
	}

	@Override
	public void setAudiosButtonDescription(int myAudiosDescriptionFilterless) {
		audiosButton.setContentDescription(getString(myAudiosDescriptionFilterless));
	}

	/**
	 * Takes the filter criteria as the format argument of the string resource.
	 */
	public void setAudiosButtonDescription(int myAudiosDescriptionFiltered, String criteria) {
		audiosButton.setContentDescription(getString(myAudiosDescriptionFiltered, criteria));
	}

	/**
	 * These four thin wrappers let the presenter change the list's header and footer rows.
	 */
	@Override
	public void removeFooterView(View footerView) {
		mListView.removeFooterView(footerView);
	}

	@Override
	public void removeHeaderView(View headerView) {
		mListView.removeHeaderView(headerView);
	}

	@Override
	public void addFooterView(View placeholderView) {
		mListView.addFooterView(placeholderView);
	}

	@Override
	public void addHeaderView(View header) {
		mListView.addHeaderView(header);
	}

	/**
	 * Exactly one of the two header sections is visible at a time.
	 */
	@Override
	public void setFilterLayoutVisible(boolean visible) {
		if (visible) {
			noFilterLayout.setVisibility(View.GONE);
			filterLayout.setVisibility(View.VISIBLE);
		} else {
			noFilterLayout.setVisibility(View.VISIBLE);
			filterLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void updateFilteredState(boolean filtered) {
		this.subscriptionsAdapter.setFiltered(filtered);
		this.mListView.invalidateViews();
	}

	/**
	 * One listener serves the header buttons, the empty-view button and the delete buttons inside
	 * subscription rows, dispatching on the view id.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.addSubscription:
					openAddSubscription();
					break;
				case R.id.buttonAudios:
					openAudios();
					break;
				case R.id.buttonFilter:
					presenter.onFilterClicked();
					break;
				case R.id.close:
					presenter.onCloseFilterClicked();
					break;
				case R.id.deleteSubscription:
					deleteSubscriptionFromView(v);
					break;
				case R.id.myAudiosButton:
					((MainActivity) getActivity()).selectMenuItem(R.id.menu_my_content);
					break;
			}
		}
	};

	public void openAddSubscription() {
		FragmentNavigator.FragmentChanger fragmentChanger = FragmentNavigator.getCallback(this, FragmentNavigator.FragmentChanger.class);
		if (fragmentChanger != null) {
			fragmentChanger.changeFragment(this, new AddSubscriptionFragment());
		}
	}

	public void openAudios() {
		FragmentNavigator.FragmentChanger fragmentChanger = FragmentNavigator.getCallback(this, FragmentNavigator.FragmentChanger.class);
		if (fragmentChanger != null) {
			fragmentChanger.changeFragment(this, SubscriptionAudiosFragment.newInstance());
		}
	}


	/**
	 * The Subscription comes from the clicked view's tag; a null tag or one with no podcast does
	 * nothing. The progress dialog is closed when the DeleteSubscriptionJob.Response event
	 * arrives.
	 */
	public void deleteSubscriptionFromView(View v) {
		Subscription subscription = ((Subscription) v.getTag());
		if (subscription != null && subscription.getPodcast() != null) {
			showProgressDialog();
			GaltetroJobManager.getInstance(getActivity()).addJob(new DeleteSubscriptionJob(
					getActivity(), subscription.getPodcast(), DeleteSubscriptionJob.Source.PAGE, subscription.getPodcast().getName()));
			GaltetroJobManager.getInstance(getActivity()).addJob(new GetPodcastRecommendedSubscriptionsJob(getActivity()));
		}
	}

	/**
	 * Any status other than SUCCESS, null included, shows the connection error toast.
	 */
	public void handleResponseStatus(ResponseStatus status) {
		if (status != ResponseStatus.SUCCESS) {
			Toast.makeText(getActivity(), R.string.player_connection_error, Toast.LENGTH_SHORT).show();
		}

	}

	public void setListAdapter(androidx.cursoradapter.widget.CursorAdapter adapter) {
		mListView.setAdapter(adapter);
	}

	/**
	 * Given to the recommended adapter in setRecommendedCursor: a true flag queues a delete job
	 * and false starts a subscribe request.
	 */
	PodcastItemListener subscribeCallback = this::toggleSubscription;

	private void toggleSubscription(Podcast podcast, boolean subscribe) {
		// For the delete path the dialog is closed by the DeleteSubscriptionJob.Response event;
		// for the subscribe path it is closed by onSubscribed or onSubscribeError.
		showProgressDialog();
		if (subscribe) {
			GaltetroJobManager.getInstance(getActivity()).addJob(
					new DeleteSubscriptionJob(getActivity(), podcast, DeleteSubscriptionJob.Source.RSS,
							getString(R.string.my_galtetro_subscriptions)));
		} else {
			AppUtils.trackEventWithLabel(getActivity(), Analytics.PODCAST, R.string.subscribe_from_rss, getString(R.string.my_galtetro_subscriptions));

			subscribeAnswers.add(subscriptionService.subscribeToPodcast(podcast, SessionProvider.getInstance(getActivity()).getSession(getActivity())).cache()
					.subscribe((subscription) -> onSubscribed(podcast, subscription), (error) -> onSubscribeError(error)));
		}
	}

	private void onSubscribed(Podcast podcast, Subscription subscription) {
		dismissProgressDialog();
		notificationDialog.showDialog(getActivity(), podcast, getActivity().getLayoutInflater());
		notificationDialog.buildAlert();
	}

	private void onSubscribeError(Throwable error) {
		dismissProgressDialog();
		Toast.makeText(getActivity(), getString(R.string.player_connection_error), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Used when there are no subscriptions: the recommendations become the list's own rows rather
	 * than footers, and their subscribe buttons report to subscribeCallback.
	 */
	public void setRecommendedCursor(Cursor recommended) {
		this.recommendedAdapter.swapCursor(null);
		this.setListAdapter(recommendedAdapter);

		this.recommendedAdapter.swapCursor(recommended);
		this.recommendedAdapter.setSubscribeCallback(subscribeCallback);
	}

	/**
	 * false also resets the header to its unfiltered section, matching the cleared filter state
	 * set alongside it in handleLoadedCursor.
	 */
	public void setSuggestionsVisible(boolean visible) {
		if (visible) {
			headerPlaceholderContent.setVisibility(View.GONE);
			suggestionsHeader.setVisibility(View.VISIBLE);
		} else {
			headerPlaceholderContent.setVisibility(View.VISIBLE);
			suggestionsHeader.setVisibility(View.GONE);
			noFilterLayout.setVisibility(View.VISIBLE);
			filterLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Gives the presenter the placeholder header, not headerView.
	 */
	@Override
	public View getHeaderView() {
		return this.headerPlaceholderView;
	}

    @Override
    public void showBadge(int badgeCount) {
	    // Nothing is shown unless the fragment is attached to a MainActivity.
	    if(getActivity() != null && getActivity() instanceof MainActivity){
            ((MainActivity) getActivity()).showBadge(new Badge(badgeCount, 3));
        }
    }
}
