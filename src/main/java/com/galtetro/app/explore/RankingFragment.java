/*
 * Shows a podcast ranking that is loaded one page at a time on a background task. Each page is
 * appended to one list that sits behind a single adapter. onActivityCreated resets paging and
 * loads page 1. Scrolling near the end raises thisPage and fetches the next page. Picking a filter
 * category empties the list and starts again from page 1. The field task holds the latest fetch,
 * and starting a new one cancels the previous. onStop cancels an unfinished fetch, and onStart
 * issues it again.
 */
package com.galtetro.app.explore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.galtetro.app.MyGaltetroActivity;
import com.galtetro.app.R;
import com.galtetro.app.data.Category;
import com.galtetro.app.data.Podcast;
import com.galtetro.app.dialogs.RankingFilterDialogFragment;
import com.galtetro.app.interfaces.OnRankingFilterSelected;
import com.galtetro.app.mgmt.DataManager;
import com.galtetro.app.mgmt.MultiManager;
import com.galtetro.app.view.PodcastAdapter;

import java.util.ArrayList;

public class RankingFragment extends ListFragment implements AbsListView.OnScrollListener, OnRankingFilterSelected {
	private static final String TAG = "RankingActivity";
	
	private PodcastAdapter podcastAdapter = null;
	private DataManager dataManager;
	private MultiManager multimgr = null;
	private Tracker tracker;
	
	// paginación
	private int lastItem = 0;
	/**
	 * 1-based page the next fetch requests. It is raised before a scroll load and lowered again on
	 * a connection error.
	 */
	private int thisPage = 1;
	private Category filterCategory;
	/**
	 * Backing list handed to PodcastAdapter. Pages are appended to it, and it is cleared in place
	 * on a filter change so the adapter keeps the same list.
	 */
	private ArrayList<Podcast> podcasts;
	private RefreshDataTask task;
	private long categoryId;
	
	/**
	 * The "show" flag is read in onActivityCreated. When it is true, the drawer indicator is
	 * turned off in MyGaltetroActivity, and android.R.id.home then goes back.
	 */
	public static RankingFragment newInstance(boolean show) {
		Bundle args = new Bundle();
		args.putBoolean("show",show);
		
		RankingFragment f = new RankingFragment();
		f.setArguments(args);
		
		return f;	
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.ranking, container, false);
		multimgr = new MultiManager(getActivity(), view);
		multimgr.setResizableView(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		Bundle args = getArguments();
		boolean show = false;
		if (args != null)
			show = args.getBoolean("show", false);
		
		setHasOptionsMenu(true);
		
		ActionBarActivity parent = (ActionBarActivity) getActivity();
		parent.supportInvalidateOptionsMenu();
		parent.getSupportActionBar().setTitle(R.string.ranking_podcast_title);
		if (parent instanceof MyGaltetroActivity) {
			if (show)
				((MyGaltetroActivity)parent).getDrawerToggle().setDrawerIndicatorEnabled(false);
			else
				((MyGaltetroActivity)parent).getDrawerToggle().setDrawerIndicatorEnabled(true);
		}
		
		// Fresh list and counters, so each time the activity is created the ranking starts from
		// page 1 with no leftover items.
		podcasts = new ArrayList<Podcast>();
		lastItem = 0;
		thisPage = 1;
		
		dataManager = new DataManager(getActivity());
		tracker = EasyTracker.getInstance(getActivity());

		// onScroll drives pagination, so the listener must be set before the first page arrives.
		getListView().setOnScrollListener(this);
		refreshData();		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		if (multimgr != null)
			multimgr.onStart();
		multimgr.updateOfflineBar();
		// A page load stopped in onStop is requested again.
		if (task != null && task.isCancelled())
			refreshData();
		// The screen name is set before the app-view hit is sent so that hit is recorded under
		// this class's name.
		tracker.set("&cd", getClass().getSimpleName());
		tracker.send(MapBuilder.createAppView().build());
		new FlurryAgent.Builder().build(getActivity(), "YOUR_FLURRY_API_KEY"); FlurryAgent.onStartSession(getActivity());
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		FlurryAgent.onEndSession(getActivity());
		if (multimgr != null)
			multimgr.onStop();
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED)
			task.cancel(true);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		ActionBarActivity activity = (ActionBarActivity) getActivity();
		if (activity != null)
			activity.getSupportActionBar().setSubtitle(null);
		
		filterCategory = null;
		podcasts = null;
	}
		
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first drops items already placed in the menu, so only the ranking menu is
		// shown.
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.ranking_podcast_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
			case android.R.id.home:
				getActivity().onBackPressed();
				break;
			case R.id.filter:
				RankingFilterDialogFragment filterDialog = new RankingFilterDialogFragment();
				// The dialog reports the chosen category back through onFilterSelected on this
				// fragment.
				filterDialog.setListener(this);
				filterDialog.show(getFragmentManager(), "filter");
				break;
			default:
				handled = super.onOptionsItemSelected(item);	
		}
		return handled;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		if (totalItemCount == 0)
			return;

		// Look-ahead is twice the visible count, capped at 10. With 4 visible rows, delay is 8, so
		// firstVisibleItem 12 with totalItemCount 20 gives 12+8=20, which triggers a load. With 7
		// visible rows the cap of 10 applies instead of 14.
		int delay = visibleItemCount > 5 ? 10 : visibleItemCount * 2;
		boolean loadMore = firstVisibleItem + delay >= totalItemCount ? true : false;
		
		Log.d(TAG, "firstVisibleItem: "+ firstVisibleItem + " delay: " + delay +  " totalItemCount:" + totalItemCount);
	
		// Scroll events keep firing near the end, but totalItemCount stays the same until the new
		// page arrives. Comparing it with lastItem therefore starts only one fetch per list size.
		if (loadMore && lastItem < totalItemCount) {
			Log.d(TAG, "load more, page=" + thisPage);
			lastItem = totalItemCount;
			thisPage++;
			refreshData();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	
	private void refreshData(){
		Log.d(TAG, "Refresh data");
		((ActionBarActivity)getActivity()).setSupportProgressBarIndeterminateVisibility(true);
		// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so an older result is
		// never appended after a newer request.
		if (task != null)
			task.cancel(true);
		task = new RefreshDataTask();
		// From Honeycomb on, plain execute runs tasks one after another on a shared serial
		// executor. The thread pool lets this fetch run without waiting behind them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
		else
			task.execute();
		
	}
	
	/**
	 * Returns a status string with the fetched page. "Connection error" is returned only when no
	 * list came back and the device is offline.
	 */
	private class RefreshDataTask extends AsyncTask<Void, Void, Pair<String, ArrayList<Podcast>>> {

		@Override
        protected void onPreExecute() {
			super.onPreExecute();
			
			if (filterCategory != null)
				((ActionBarActivity)getActivity()).getSupportActionBar().setSubtitle(" " + filterCategory.getTitle());
			else
				((ActionBarActivity)getActivity()).getSupportActionBar().setSubtitle(null);
			
		}
		
		@Override
		protected Pair<String, ArrayList<Podcast>> doInBackground(Void... ids) {
			Thread.currentThread().setName("RankingFragment:RefreshDataTask");
			ArrayList<Podcast> res = null;
			Log.d(TAG, "CAT: " + categoryId);
			
			if (filterCategory != null) 			
				res = dataManager.getPodcastsRanking(thisPage, (int)filterCategory.getId(), filterCategory.isSubcategory());
			else
				res = dataManager.getPodcastsRanking(thisPage);

			// A null result while online is reported as "done", and onPostExecute then appends
			// nothing.
			if (res == null && !dataManager.isOnline()) {
				return new Pair<String, ArrayList<Podcast>>("Connection error", res);		
			}

			return new Pair<String, ArrayList<Podcast>>("done", res);	
		}

		@Override
		protected void onPostExecute(Pair<String, ArrayList<Podcast>> resultPair) {
			Activity parent = getActivity();
			// The fragment may be detached by the time the fetch finishes, so all UI work is
			// skipped when there is no activity.
			if (parent != null) {
				String result = resultPair.first;
				
				multimgr.updateOfflineBar();
				((ActionBarActivity)parent).setSupportProgressBarIndeterminateVisibility(false);
				
				if (!result.equals("Connection error")) {
					if (resultPair.second != null)
						podcasts.addAll(resultPair.second);
					
					// On later pages the existing adapter already wraps podcasts, so a notify is
					// enough. Page 1, on first load or after a filter change, builds and sets a
					// new adapter.
					if (podcastAdapter != null && thisPage > 1) {
						podcastAdapter.notifyDataSetChanged();
					} else {
						podcastAdapter = new PodcastAdapter(parent, podcasts);
						if (multimgr != null) {
						}
						setListAdapter(podcastAdapter);
					}
				} else {
					// Rolls back the page that failed and clears lastItem, so the next scroll near
					// the end asks for the same page again.
					if (thisPage > 1)
						thisPage--;
					lastItem = 0;
					showConnectionError();
				}
				
			}
		}
	}
	
	@Override
	public void onFilterSelected(Category category) {
		// This stored category sets the subtitle in onPreExecute and chooses the ranking query in
		// doInBackground.
		filterCategory = category;
		
		lastItem = 0;
		thisPage = 1;
		// The list is emptied and the adapter notified before fetching, so old results vanish at
		// once rather than when page 1 arrives.
		podcasts.clear();
		if (podcastAdapter != null)
			podcastAdapter.notifyDataSetChanged();
		refreshData();
	}
	
	protected void showConnectionError() {
		
		// The alert is only built while the activity is not finishing. Its OK button simply
		// dismisses it.
		if (!getActivity().isFinishing()) {
	        AlertDialog alertDialog = new AlertDialog.Builder(
	        		getActivity()).create();
	        alertDialog.setTitle("Error de conexión");
	        alertDialog.setMessage("No hemos podido conectar con el servidor. Comprueba tu conexión a internet.");
	        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
			} });
			
			alertDialog.setIcon(R.drawable.icon);
			alertDialog.show();
			return;
		}

	}
	
}
