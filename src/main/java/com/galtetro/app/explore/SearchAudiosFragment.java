/*
 * Shows paged search results for the query held by the host SearchActivity: section 0 lists audios
 * and section 1 lists podcasts. refreshData starts a RefreshDataTask that fetches page thisPage in
 * the background with the current order and turns the outcome into a status string. onPostExecute
 * then appends the new rows to audiosToShow or top and either creates the adapter or notifies it.
 * Scrolling near the end of the list raises thisPage and fetches again, while the filter dialog
 * resets paging and reloads with the chosen order. onStop cancels a running fetch and sets
 * reloadOnStart so that onStart repeats it; in section 0 the download and now-playing listeners
 * are registered only between onResume and onPause.
 */
package com.galtetro.app.explore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.galtetro.app.R;
import com.galtetro.app.SiteDownException;
import com.galtetro.app.data.Audio;
import com.galtetro.app.data.Downloads;
import com.galtetro.app.data.PlayList;
import com.galtetro.app.data.Podcast;
import com.galtetro.app.data.SelectableFilter;
import com.galtetro.app.interfaces.OnMultiManager;
import com.galtetro.app.interfaces.OnPageListener;
import com.galtetro.app.mgmt.DataManager;
import com.galtetro.app.mgmt.MultiManager;
import com.galtetro.app.parse.AudiosByWordsAndFiltersParser;
import com.galtetro.app.utils.FragmentUtils;
import com.galtetro.app.view.AudioAdapter;
import com.galtetro.app.view.FilterAdapter;
import com.galtetro.app.view.ListableAudio;
import com.galtetro.app.view.PodcastAdapter;

import java.util.ArrayList;

public class SearchAudiosFragment extends ListFragment implements AbsListView.OnScrollListener,
	Downloads.OnDownloadChangeListener, MultiManager.OnUncheckListener, ViewPager.OnPageChangeListener,
	PlayList.OnNowPlayingChangedListener {	

	/**
	 * Bundle key under which newInstance stores the section; onActivityCreated reads it back into
	 * the section field.
	 */
	private final static String SECTION = "section";

	/**
	 * Last download change received by onDownloadChange; the UI refresh itself reads the callback
	 * parameters rather than these fields.
	 */
	private long[] ids;
	private int status;

	/**
	 * featured holds only the most recently fetched page of audios and is replaced by each task,
	 * while audiosToShow and top accumulate rows across pages.
	 */
	private ArrayList<Audio> featured = null;
	private ArrayList<Podcast> top = null;
	private ArrayList<ListableAudio> audiosToShow = null;

	private AudioAdapter audioAdapter = null;
	private PodcastAdapter podcastAdapter = null;
	private FilterAdapter filterAdapter = null;
	private ImageView empty;
	private LinearLayout noAudios;

	private DataManager dataManager;
	/**
	 * The fetch in flight, if any; refreshData cancels it before starting another, so only the
	 * newest request delivers results.
	 */
	private RefreshDataTask task;
	private boolean reloadOnStart = false;

	/**
	 * Item count at which the last scroll-triggered load started; onScroll loads again only once
	 * the list has grown past it.
	 */
	private int lastItem = 0;
	private int thisPage = 1;
	/**
	 * Sort id passed to both searches; the filter dialog preselects the entry equal to it and
	 * replaces it when the user confirms.
	 */
	private int order = 4;

	/**
	 * Set while the filter dialog is open, so a second tap on the filter item does not open
	 * another dialog.
	 */
	private boolean loadingFilters = false;

	private Tracker tracker;

	private int section;
	private ListView mListView;

	public static SearchAudiosFragment newInstance(int section) {
		Bundle args = new Bundle();
		args.putInt(SECTION, section);
		SearchAudiosFragment f = new SearchAudiosFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// On this same instance, existing lists are emptied rather than replaced, and paging
		// restarts at page 1 with the default order.
		if (featured == null) featured = new ArrayList<Audio>();
		else featured.clear();

		if (top == null) top = new ArrayList<Podcast>();
		else top.clear();

		if (audiosToShow == null) audiosToShow = new ArrayList<ListableAudio>();
		else audiosToShow.clear();

		lastItem = 0;
		thisPage = 1;
		order = 4;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search_audios, container, false);

		this.empty = view.findViewById(R.id.imageMessage);
		this.noAudios = view.findViewById(R.id.noAudios);
		mListView = view.findViewById(android.R.id.list);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The DataManager needs the attached activity, so it is built here; onResume builds a new
		// one.
		dataManager = new DataManager(getActivity());

		setHasOptionsMenu(true);
		mListView.setOnScrollListener(this);

		// section is read only here, so until onActivityCreated runs it keeps its default value of
		// 0.
		section = getArguments().getInt(SECTION);
		tracker = EasyTracker.getInstance(getActivity());
	}

	@Override
	public void onStart() {
		super.onStart();

		// Registering with the parent pager listener lets onPageSelected start the first load when
		// this page becomes visible.
		OnPageListener listener = FragmentUtils.getParent(this, OnPageListener.class);
		if (listener != null) listener.addOnPageListener(this);

		// Loads the first page, or again the page whose fetch onStop cancelled; rows already
		// listed are not fetched again.
		if (getListAdapter() == null || reloadOnStart) {
			reloadOnStart = false;
			refreshData();
		}

		tracker.set("&cd", this.getClass().getSimpleName());
		tracker.send(MapBuilder.createAppView().build());
		// Starts the Flurry session that onStop ends with onEndSession.
		new FlurryAgent.Builder().build(getActivity(), "YOUR_FLURRY_API_KEY"); FlurryAgent.onStartSession(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		// updateListableWithLocalInfo returns true when it changed any row, and only then is the
		// list redrawn; nothing happens before the first audio page has built the adapter.
		if (audioAdapter != null) {
			dataManager = new DataManager(getActivity());
			if (dataManager.updateListableWithLocalInfo(audiosToShow)) {
				audioAdapter.notifyDataSetChanged();
				mListView.invalidateViews();
			}
		}
		// Only the audio section reacts to download and playback changes; the listeners are
		// removed again in onPause.
		if (this.section == 0) {
			Downloads.getInstance().setOnDownloadChangeListener(this);
			PlayList.getInstance().addOnNowPlayingChangedListener(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (this.section == 0) {
			Downloads.getInstance().unsetOnDownloadChangeListener(this);
			PlayList.getInstance().removeOnNowPlayingChangedListener(this);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(getActivity());	

		OnPageListener listener = FragmentUtils.getParent(this, OnPageListener.class);
		if (listener != null) listener.removeOnPageListener(this);

		if (task != null) {
			// AsyncTask.cancel returns false when the task has already finished, so a reload is
			// scheduled only for a fetch that was actually interrupted.
			reloadOnStart = task.cancel(true);
			task = null;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The load threshold is 10 rows when more than 5 rows are visible and twice the visible
		// count otherwise. For example, with 20 rows, 8 visible and the first visible at 10, 10+10
		// >= 20 loads page 2 and sets lastItem to 20. Further callbacks are then ignored until new
		// rows arrive, so an empty page stops paging.
		if (totalItemCount != 0) {
			int delay = 10;
			if (visibleItemCount > 5){}
			else delay = visibleItemCount*2;
			boolean loadMore = firstVisibleItem + delay >= totalItemCount;
			if(loadMore && lastItem < totalItemCount) {
				lastItem = totalItemCount;
				thisPage++;
				refreshData();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {}


	/**
	 * The Handler binds to the looper of the thread that constructs the fragment;
	 * onNowPlayingChanged posts through it so the redraw runs on that thread.
	 */
	Handler handler = new Handler();	
	@Override
	public void onNowPlayingChanged(final int index, final Audio audio) {
		handler.post(new Runnable(){
			@Override
			public void run() {
				if (mListView != null && audioAdapter != null) {
					audioAdapter.notifyDataSetChanged();
					mListView.invalidateViews();
				}
			}
		});	
	}

	/**
	 * Returns true only when an active network exists and is connected or connecting; it needs the
	 * fragment to be attached.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		MenuItem filters = menu.findItem(R.id.filter);
		// The filter item stays visible only for the audio section.
		if (filters != null) filters.setVisible(this.section == 0);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		if (this.section == 0) inflater.inflate(R.menu.search_audios_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret;
		switch (item.getItemId()) {
		case R.id.filter:
			// When offline, a connection dialog is shown instead of the filter dialog.
			if (!isOnline()) {
				showConnectionError();
			} else {		
				toFilters();
			}
			ret = true;
			break;
		default:
			ret = super.onOptionsItemSelected(item);
		}

		return ret;
	}

	/**
	 * Builds the dialog rows: a header entry of type -1, then one entry of type 7 for each sort
	 * order, with the entry equal to order preselected. The dialog cannot be cancelled, so one of
	 * its two buttons always clears loadingFilters and hides the progress indicator.
	 */
	protected void toFilters(){
		EasyTracker tracker = EasyTracker.getInstance(getActivity());
		tracker.send(MapBuilder.createEvent("listaudio", "filter", "search", null).build());	
		Log.d("", "loadingFilters: "+loadingFilters);
		if (!loadingFilters) {
			loadingFilters = true;
			Log.d("", "loadingFilters set: "+loadingFilters);
			((ActionBarActivity)getActivity()).setSupportProgressBarIndeterminateVisibility(true);
			ArrayList<SelectableFilter> filters = new ArrayList<SelectableFilter>();
			try {
				SelectableFilter filter = new SelectableFilter();	
				filter.setId(1);
				filter.setType(-1);
				filter.setText("Ordenación");
				filters.add(filter);
				String[] orders = {"Relevantes", "Recientes"};
				int[] idOrders = { AudiosByWordsAndFiltersParser.ORDER_RELEVANT, AudiosByWordsAndFiltersParser.ORDER_RECENT };
				int i = 0;
				for (String ord : orders) {
					SelectableFilter f = new SelectableFilter();		
					f.setId(idOrders[i]);
					f.setType(7);
					f.setText(ord);
					// If order equals neither constant, as can happen with the initial value, no
					// entry starts selected.
					if (order == idOrders[i]) f.setSelected(true);
					filters.add(f);
					++i;
				}	
			} catch (Exception e) {
				if (!dataManager.isOnline() && !getActivity().isFinishing()) {
					AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
					alertDialog.setTitle("Error de conexión");
					alertDialog.setMessage("No hemos podido conectar con el servidor. Comprueba tu conexión a internet.");
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							return;
						}
					});
					alertDialog.setIcon(R.drawable.icon);
					alertDialog.show ();
				}
			}

			// Kept in a field because the positive button reads the user's selection back from
			// this adapter.
			filterAdapter = new FilterAdapter(getActivity(), filters);		

			AlertDialog.Builder alt_bld = new AlertDialog.Builder(getActivity());
			alt_bld.setAdapter(filterAdapter, null);
			alt_bld.setCancelable(false)
			.setPositiveButton("Filtrar", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					loadingFilters = false;
					((ActionBarActivity)getActivity()).setSupportProgressBarIndeterminateVisibility(false);					
					ArrayList<SelectableFilter> filters = filterAdapter.getFilters();
					// If several type-7 entries are selected the last one wins; if none is
					// selected, order keeps its value.
					for (SelectableFilter filter: filters) {
						if (filter.isSelected() && filter.getType() == 7) {
							order = filter.getId();
						}	
					}
					// Clearing the rows, lastItem and the adapter makes the next result start a
					// fresh first page, and onPostExecute builds a new AudioAdapter for it.
					if (audiosToShow != null) audiosToShow.clear();
					lastItem = 0;
					audioAdapter = null;
					thisPage = 1;
					refreshData();
				}
			})
			.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {	
					loadingFilters = false;
					((ActionBarActivity)getActivity()).setSupportProgressBarIndeterminateVisibility(false);
				}
			});
			AlertDialog alert = alt_bld.create();
			alert.show(); 
		}
	}

	@Override
	public void onUncheck() {
		// Clears the multi-selection mark on every listed audio and redraws the rows.
		if (audiosToShow != null) {
			for (int i = 0; i < audiosToShow.size(); i++) {
				audiosToShow.get(i).setSelected(false);
			}
			audioAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Shows the progress indicator until onPostExecute hides it. On Honeycomb and later,
	 * executeOnExecutor with the thread pool keeps this fetch from queuing behind other AsyncTasks
	 * on the serial executor.
	 */
	private void refreshData() {
		((ActionBarActivity)getActivity()).setSupportProgressBarIndeterminateVisibility(true);
		if (task != null) task.cancel(true);
		task = new RefreshDataTask();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else task.execute();
	}

	/**
	 * The result pair holds a status ("done", "Connection error", "Site Down" or "No audios") and
	 * the podcast page for section 1; audio pages travel through the featured field instead.
	 */
	private class RefreshDataTask extends AsyncTask<Void, Void, Pair<String, ArrayList<Podcast>>> {

		@Override
		protected Pair<String, ArrayList<Podcast>> doInBackground(Void... params) {
			Thread.currentThread().setName("SearchAudiosFragment:RefreshDataTask");
			Boolean siteDown = false;
			ArrayList<Podcast> res = null;

			Activity activity = getActivity();
			// A detached fragment yields "done" with no rows, and onPostExecute then drops it
			// because the activity is null.
			if (activity == null) return new Pair<String, ArrayList<Podcast>>("done", res);

			// The cast requires the host activity to be a SearchActivity.
			String query = ((SearchActivity)activity).getQuery();

			if (section == 0) {
				try {
					featured = dataManager.getAudiosByWordsAndFilters(order, query, null, null, null, null, null, null, thisPage);
				} catch (SiteDownException e) {
					featured = null;
					siteDown = true;
				}
			} else if (section == 1) {
				res = dataManager.getPodcastsByWordsAndFilters(order, query, thisPage);
			} 

			// A null result reports "Connection error" when offline and "Site Down" after a
			// SiteDownException; if online without that flag it falls through to "done". An empty
			// list counts as "No audios" only on page 1. For example, an empty page 3 returns
			// "done" and appends nothing.
			if ((section == 0 && featured == null) || (section == 1 && res == null)) {
				if (!dataManager.isOnline()) return new Pair<String, ArrayList<Podcast>>("Connection error", res);
				else if (siteDown) return new Pair<String, ArrayList<Podcast>>("Site Down", res);
			} else if (
					(section == 0 && featured.size() == 0 && thisPage == 1) ||
					(section == 1 && res.size() == 0 && thisPage == 1)) {
				if (siteDown) return new Pair<String, ArrayList<Podcast>>("Site Down", res);
				else return new Pair<String, ArrayList<Podcast>>("No audios", res);
			} 

			return new Pair<String, ArrayList<Podcast>>("done", res);
		}

		@Override
		protected void onPostExecute(Pair<String, ArrayList<Podcast>> resultPair) {
			// A cancelled task never reaches onPostExecute because AsyncTask calls onCancelled
			// instead, and a detached fragment ignores the result.
			Activity activity = getActivity();
			if (activity != null) {
				String result = resultPair.first;
				MultiManager multimgr = null;

				OnMultiManager listener = FragmentUtils.getParent(SearchAudiosFragment.this, OnMultiManager.class);
				if (listener != null) {
					multimgr = listener.obtainMultiManager();
					// Refreshes the multi-manager's offline bar on every result, whatever its
					// status.
					if (multimgr != null) multimgr.updateOfflineBar();
				}

				((ActionBarActivity)activity).setSupportProgressBarIndeterminateVisibility(false);
				empty.setVisibility(View.GONE);
				// After a connection error only the progress indicator is hidden, and the rows
				// already listed stay as they were.
				if (result.equals("Connection error")) {
					// connection errors show nothing here
				} else if (result.equals("Site Down")) {
					showSiteDownError();
				} else { 
					// The list is replaced by the noAudios view, which is only reachable from page
					// 1.
					if (result.equals("No audios")) {
						mListView.setVisibility(View.GONE);
						noAudios.setVisibility(View.VISIBLE);
					} else if (section == 0) {			
						// The first audio page creates the adapter and attaches the multi-manager,
						// and later pages only notify it.
						fillAudiosToShow();

						if (audioAdapter == null) {
							audioAdapter = new AudioAdapter(activity, audiosToShow);
							audioAdapter.setListpage(AudioAdapter.SEARCHPAGE);
							setListAdapter(audioAdapter);

							if (multimgr != null) audioAdapter.setMultiManager(multimgr);
						} else {
							audioAdapter.notifyDataSetChanged();
						}
					} else {
						// The empty image appears only when the very first podcast result adds no
						// rows, for example a null result while online.
						if (resultPair.second != null)
							top.addAll(resultPair.second);

						if (podcastAdapter == null) {
							if (top.size() == 0) {
								empty.setVisibility(View.VISIBLE);
							}
							podcastAdapter = new PodcastAdapter(activity, top);
							setListAdapter(podcastAdapter);
						} else {
							podcastAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
	}

	/**
	 * Wraps each audio of the latest page as an unselected featured row and appends it, then
	 * updates the local info of the whole list, including rows from earlier pages.
	 */
	private void fillAudiosToShow() {
		if (audiosToShow == null) audiosToShow = new ArrayList<ListableAudio>();
		if (featured != null) {
			for (int i = 0; i < featured.size(); i++) {
				ListableAudio la = new ListableAudio();
				la.setAudio(featured.get(i));
				la.setType(ListableAudio.TYPE_FEAT_AUDIO);
				la.setSelected(false);
				audiosToShow.add(la);
			}
			dataManager.updateListableWithLocalInfo(audiosToShow);
		}
	}

	@Override
	public void onDownloadChange(final long[] changedids, final int changedstatus) {
		ids = changedids;
		status = changedstatus;
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// Runs on the UI thread and reads the ids and status passed to this
						// call.
						int i = getListAdapter().getCount();
						int modified = 0;
						for (int j = 0; j < i; j++) {
							Audio audio = ((ListableAudio)getListAdapter().getItem(j)).getAudio();
							if (Downloads.contains(changedids, audio.getId())) {
								audio.setDownloadstate(changedstatus);
								++modified;
							}
							if (modified == changedids.length) break;
						}
						if (modified > 0) {
							audioAdapter.getDownloads();
							mListView.invalidateViews();
						}
					} catch (NullPointerException e) {}
				}
			});
		}
	}

	/**
	 * Shown only while the activity is attached and not finishing; the button just closes the
	 * dialog.
	 */
	protected void showConnectionError() {
		Activity activity = getActivity();
		if (activity != null && !activity.isFinishing()) {
			AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
			alertDialog.setTitle("Error de conexión");
			alertDialog.setMessage("No hemos podido conectar con el servidor. Comprueba tu conexión a internet.");
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					return;
				}
			});
			alertDialog.setIcon(R.drawable.icon);
			alertDialog.show ();
		}
	}

	/**
	 * Unlike the connection dialog, this one checks only that the activity is attached.
	 */
	protected void showSiteDownError() {
		Activity activity = getActivity();
		if (activity != null) {
			AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
			alertDialog.setTitle("Servicio no disponible");
			alertDialog.setMessage("El servicio está temporalmente no disponible. Inténtalo más tarde.");
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					return;
				}
			});
			alertDialog.setIcon(R.drawable.icon);
			alertDialog.show ();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int position) {
		// Loads when this fragment's page is selected in the pager and nothing is listed yet.
		if (position == section && getListAdapter() == null) refreshData();			
	}
}
