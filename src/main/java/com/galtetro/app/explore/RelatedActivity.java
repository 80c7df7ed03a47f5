/*
 * Lists audios related to the audio named by the "audioid" extra, with the "audioTitle" extra as
 * subtitle. Page 1 comes from getRelatedAudios. Later pages, requested as the user scrolls near
 * the end, come from the "subcategoryId" subcategory. Each RefreshDataTask stores its page in
 * audios on a worker thread. onPostExecute then wraps those audios as ListableAudio items and
 * appends them to audiosToShow, which backs one AudioAdapter. While resumed, download and
 * now-playing callbacks refresh item state. Stopping cancels a running fetch, and the next start
 * repeats it.
 */
package com.galtetro.app.explore;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.galtetro.app.ActionBarListActivity;
import com.galtetro.app.PlayerService;
import com.galtetro.app.R;
import com.galtetro.app.data.Audio;
import com.galtetro.app.data.Downloads;
import com.galtetro.app.data.PlayList;
import com.galtetro.app.mgmt.DataManager;
import com.galtetro.app.mgmt.LoginManager;
import com.galtetro.app.mgmt.MultiManager;
import com.galtetro.app.parse.AudiosByWordsAndFiltersParser;
import com.galtetro.app.ui.login.activity.LoginMainActivity;
import com.galtetro.app.view.AudioAdapter;
import com.galtetro.app.view.FilterAdapter;
import com.galtetro.app.view.ListableAudio;

import java.util.ArrayList;

public class RelatedActivity extends ActionBarListActivity implements MultiManager.OnUncheckListener, AbsListView.OnScrollListener, Downloads.OnDownloadChangeListener, PlayList.OnNowPlayingChangedListener {

	private static final String TAG = "RelatedActivity";
	/**
	 * Static, so it is shared by every instance in the process. Only the first onCreate after the
	 * class loads starts PlayerService.
	 */
	static boolean started = false;
	Downloads dloads;
	String query;
	Context context;
	ArrayList<Audio> audios = null;
	ArrayList<ListableAudio> audiosToShow = null;
	AudioAdapter audioAdapter = null;
	FilterAdapter filterAdapter = null;
	MultiManager multimgr = null;
	int order = 4, audioid;
	long subcategoryId = -1;
	String audioTitle;
	/**
	 * Sort order passed to the subcategory query for pages after the first.
	 */
	int listOrder = AudiosByWordsAndFiltersParser.ORDER_POPULAR;
	int duration = -1;
	int date = -1;
	long genderId = -1;
	/**
	 * Same paging scheme as the ranking list. lastItem is the list size at the last scroll load,
	 * and thisPage is the 1-based page the next fetch requests.
	 */
	int lastItem = 0;
	int thisPage = 1;
	boolean spinnerinit = false;
	long[] ids;
	int status;
	String durationText, dateText, genderText;
	Boolean loadingFilters = false;
	/**
	 * Created when the activity is constructed on the main thread. Runnables posted to it
	 * therefore run there.
	 */
	Handler handler = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// finish() does not stop this method, so the rest of onCreate still runs when no session
		// exists.
		checkLogged();
	
		if (!started) {
			startService(new Intent(this, PlayerService.class));
			started = true;
		}
		
		dloads = Downloads.getInstance();
		Intent i = getIntent();
		// The int extra is widened into the long field, and -1 stands for no subcategory.
		subcategoryId=i.getIntExtra("subcategoryId", -1);
		audioid=i.getIntExtra("audioid", 0);
		audioTitle=i.getStringExtra("audioTitle");
		setContentView(R.layout.related);
		context = this;
		
	    new DataManager(context);

	    getSupportActionBar().setTitle("Audios relacionados");
		getSupportActionBar().setSubtitle(audioTitle);
	    
	    
		// The manager covers the whole content view, while the list is the view it resizes.
		multimgr = new MultiManager(context, findViewById(android.R.id.content));
		multimgr.setUncheckListener(this);
		multimgr.setResizableView(findViewById(android.R.id.list));
		getListView().setOnScrollListener(this);
		
		refreshData();
		
	}
		private void handleIntent(Intent intent) {
	    	if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
		    	String query = intent.getStringExtra(SearchManager.QUERY);
		    	this.query = query;
	    	}
		}
		@Override
		protected void onNewIntent(Intent intent) {
		    // Replacing the stored intent makes later getIntent calls return this one, not the
		    // launch intent.
		    setIntent(intent);
		    handleIntent(intent);
		}
		private static View createTabView(final Context context, final String text) {
		    View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
		    TextView tv = view.findViewById(R.id.tabsText);
		    tv.setText(text);
		    return view;
		}
	
		private void checkLogged() {
			LoginManager lm = new LoginManager(this);
			
			if (!lm.isLogged()){
				Log.d(TAG, "no credentials :(");
				
				Intent intent = new Intent(this, LoginMainActivity.class);
				startActivity(intent);
			    finish();
			    
			} else {
				Log.d(TAG, "sessionID: "+ lm.getSessionID());
			}
		}	
		
		@Override
		protected void onStart() {
			super.onStart();
			
			if (multimgr != null)
				multimgr.onStart();
			multimgr.updateOfflineBar();
			EasyTracker.getInstance(this).activityStart(this);
			
			// Each time this screen becomes visible, menuPosition 1 is written to the "GaltetroApp"
			// preferences.
			final String PREFS_NAME = "GaltetroApp";  
			SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
			SharedPreferences.Editor ed = settings.edit();
			ed.putInt("menuPosition",1);
			ed.commit();
			
			// Set in onStop only when a running fetch was cancelled. refreshData then requests the
			// same thisPage again.
			if (reloadOnStart) {
				reloadOnStart = false;
				refreshData();
			}
			
		}
		
		@Override
		protected void onStop() {
			super.onStop();
			
			if (multimgr != null)
				multimgr.onStop();
			
			EasyTracker.getInstance(this).activityStop(this);
			
			if (task != null) {
				// cancel returns false when the task has already completed, so a reload is
				// scheduled only for an interrupted fetch. Nulling task keeps refreshData from
				// cancelling it a second time.
				reloadOnStart = task.cancel(true);
				task = null;
			}
		}
		
	@Override
	public void onNowPlayingChanged(int index, Audio audio) {
		// The adapter refresh is posted to the main-thread handler instead of running in the
		// caller's thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (getListView() != null && audioAdapter != null) {
					audioAdapter.notifyDataSetChanged();
					getListView().invalidateViews();
				}
			}
		});
	}
		
	@Override
	public void onUncheck() {
		uncheckAll();
	}
		
	/**
	 * Clears the selection flag on every shown item. MultiManager calls it through onUncheck.
	 */
	public void uncheckAll() {
		if (audiosToShow != null) {
			for (int i=0; i<audiosToShow.size(); i++) {
					audiosToShow.get(i).setSelected(false);
			}
			audioAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Appends and never clears. Each page's audios are added to the same list the adapter shows.
	 * It runs inside onPostExecute, on the main thread.
	 */
	private ArrayList<ListableAudio> fillAudiosToShow() {
	
		if (audiosToShow == null) {
			audiosToShow = new ArrayList<ListableAudio>();
		}


		// audios holds only the latest page, so each call appends just that page. A null page
		// appends nothing. Local info is then applied to the whole list.
		if (audios != null) {
			for (int i=0; i<audios.size(); i++) {
				ListableAudio la = new ListableAudio();
				la.setAudio(audios.get(i));
				la.setType(ListableAudio.TYPE_FEAT_AUDIO);
				la.setSelected(false);
				audiosToShow.add(la);
			}
			DataManager dm = new DataManager(this);
			dm.updateListableWithLocalInfo(audiosToShow);
		}
		
		return audiosToShow;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		if (totalItemCount == 0)
			return;

		// Unlike the ranking list, the look-ahead has no cap. With 6 visible rows, delay is 12, so
		// firstVisibleItem 10 with totalItemCount 22 gives 22, which triggers a load.
		int delay = visibleItemCount * 2;
		boolean loadMore = firstVisibleItem + delay >= totalItemCount ? true : false;
	
		if (loadMore && lastItem < totalItemCount) {
			lastItem = totalItemCount;
			thisPage++;
			refreshData();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	
	/**
	 * The latest fetch. refreshData cancels it before starting another, and onStop cancels and
	 * clears it.
	 */
	private RefreshDataTask task;
	boolean reloadOnStart = false;
	
	private void refreshData(){
		Log.d(TAG, "Refresh data");
		setSupportProgressBarIndeterminateVisibility(true);
		if (task != null)
			task.cancel(true);
		task = new RefreshDataTask();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
		else
			task.execute();
		
	}

	private class RefreshDataTask extends AsyncTask<Void, Void, Void> {
		
		int section;
				
		public RefreshDataTask() {
			this.section = section;
		}
		
		@Override
		protected Void doInBackground(Void... ids) {
		
		  	// The subcategory query is one page behind this list, because page 1 here is the
		  	// related set. thisPage 2 asks for subcategory page 1.
		  	DataManager dm = new DataManager(context);
			new LoginManager(context);
		    
			// the first page holds the related audios, later pages come from the subcategory
			if (thisPage == 1)
				audios = dm.getRelatedAudios(audioid);
			else
				audios = dm.getAudiosByWordsAndFilters(listOrder, null, null, subcategoryId, null, -1, -1, null, thisPage-1);
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			
			// Runs first so audiosToShow exists before the adapter is built over it.
			fillAudiosToShow();
			multimgr.updateOfflineBar();

			Log.d(TAG, "Finish Load");
			// The first completed fetch creates the adapter over audiosToShow. Later pages append
			// to that same list and only notify.
			if (audioAdapter == null) {
				audioAdapter = new AudioAdapter(context, audiosToShow);
				setListAdapter(audioAdapter);
				if (multimgr!= null) {
					audioAdapter.setMultiManager(multimgr);
				}
			} 
			else 
				audioAdapter.notifyDataSetChanged();
			
			setSupportProgressBarIndeterminateVisibility(false);
			
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		// Opens a plain-text send intent with a fixed recipient and subject. If no app can handle
		// it, the ActivityNotFoundException is only printed.
		case R.id.mnu_feedback:
			Intent gmail = new Intent(Intent.ACTION_SEND);
			gmail.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@app.example"});
			gmail.setData(Uri.parse("contact@app.example"));
			gmail.putExtra(Intent.EXTRA_SUBJECT, "Contacto desde la aplicación para Android");
			gmail.setType("text/plain");
			try {
				startActivity(gmail);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}
	
	protected void showConnectionError() {
		
		// The alert is only shown while the activity is not finishing. Its OK button simply
		// dismisses it.
		if (!isFinishing()) {
	        AlertDialog alertDialog = new AlertDialog.Builder(
	                context).create();
	        alertDialog.setTitle("Error de conexión");
	        alertDialog.setMessage("No hemos podido conectar con el servidor. Comprueba tu conexión a internet.");
	        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
			} });
			
			alertDialog.setIcon(R.drawable.icon);
			alertDialog.show();
			return;
		}
 
	}
	
	public boolean isOnline() {
		ConnectivityManager cm =  
				(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); 
		// True only when there is an active network that is connected or connecting.
		return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
	}
	
	@Override
	protected void onResume() {

		super.onResume();
		// On return to the screen, local state is re-applied to the items already shown. The list
		// redraws only when updateListableWithLocalInfo reports a change.
		if (audioAdapter != null) {	
			DataManager dm = new DataManager(this);
			if (dm.updateListableWithLocalInfo(audiosToShow)) {
				audioAdapter.notifyDataSetChanged();
				getListView().invalidateViews();
			}
		}
			
		
		// Registered here and removed in onPause, so download and now-playing callbacks arrive
		// only while the activity is in the foreground.
		dloads.setOnDownloadChangeListener(this);
		
		PlayList.getInstance().addOnNowPlayingChangedListener(this);
	}
		
		@Override
		protected void onPause() {
			super.onPause();

			dloads.unsetOnDownloadChangeListener(this);
			
			PlayList.getInstance().removeOnNowPlayingChangedListener(this);
		}
		
		/**
		 * Applies the new download status to every listed audio whose id is in changedids. The
		 * loop stops once it has matched as many items as there are ids. With two changed ids
		 * found at positions 0 and 3, it ends at position 3.
		 */
		@Override
		public void onDownloadChange(final long[] changedids, final int changedstatus) {

			// The ids and status passed to this call are applied on the UI thread.
			ids = changedids;
			status = changedstatus;
			runOnUiThread(new Runnable() {
				public void run() {
					try {
						int i = getListAdapter().getCount();
						int j = 0;
						int modified = 0;
						 
						for (j=0; j<i; j++) {
							Audio audio = ((ListableAudio)getListAdapter().getItem(j)).getAudio();
							if (Downloads.contains(changedids, audio.getId())) { 
								audio.setDownloadstate(changedstatus);
								modified++;
							}
							if (modified == changedids.length) break;
						}
						
						// Downloads are reloaded and rows redrawn only when at least one item
						// changed.
						if (modified > 0) {
							audioAdapter.getDownloads();
							getListView().invalidateViews();
						}

					} catch (Exception e) {
					}				
				}
			});

		}

}
