/*
 * Shows the signed-in user's liked audios as a list that grows one page at a time as the user
 * scrolls. onStart either shows the anonymous subscription panel or resets paging and calls
 * refreshData. refreshData starts a RefreshDataTask, which fetches page thisPage in the background
 * and then, on the main thread, appends that page's rows to audiosToShow and binds or notifies the
 * adapter. onScroll raises thisPage and reloads when the end of the list is near, and lastItem
 * keeps the same page from being requested twice. The download and now-playing listeners are
 * registered in onResume and removed in onPause, and they redraw rows on the UI thread.
 */
package com.galtetro.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.galtetro.app.data.Audio;
import com.galtetro.app.data.Downloads;
import com.galtetro.app.data.PlayList;
import com.galtetro.app.mgmt.DataManager;
import com.galtetro.app.mgmt.LoginManager;
import com.galtetro.app.mgmt.MultiManager;
import com.galtetro.app.ui.login.activity.LoginMainActivity;
import com.galtetro.app.view.AudioAdapter;
import com.galtetro.app.view.ListableAudio;

import java.util.ArrayList;

public class FavouriteFragment extends ListFragment implements MultiManager.OnUncheckListener, AbsListView.OnScrollListener, Downloads.OnDownloadChangeListener,PlayList.OnNowPlayingChangedListener{
	private static final String TAG = "PodcastActivity";
	private ListView mListView;
	/**
	 * Only one load is kept at a time: refreshData cancels the previous task before it starts a
	 * new one, and onStop cancels any pending task.
	 */
	private RefreshDataTask task;
	/**
	 * Holds the page that the last finished task returned, for fillAudiosToShow to turn into rows.
	 */
	ArrayList<Audio> audios = null;
	/**
	 * This is the list the adapter was built with, so rows must be added to or cleared from this
	 * same object, not replaced.
	 */
	ArrayList<ListableAudio> audiosToShow = null;
	private DataManager dataManager;
	AudioAdapter audioAdapter=null;
	MultiManager multimgr=null;
	/**
	 * lastItem is the row count at the time of the last page request, and thisPage is the 1-based
	 * page number passed to getLikedAudios.
	 */
	int lastItem=0,thisPage=1;
	Handler handler = new Handler();
	private Tracker tracker;
	private LoginManager loginManager;
	private LinearLayout anonymousSuscription;
	Downloads dloads;
	long[] ids;

	String query;
	int status;
	

	/**
	 * Because it is static, PlayerService is started at most once per process from this class,
	 * however many instances are created.
	 */
	static boolean started=false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.liked, container, false);
		
		// multimgr is built here from the inflated view, so it exists by the time
		// onActivityCreated sets its uncheck listener.
		multimgr = new MultiManager(getActivity(), view);

		multimgr.setResizableView(view);
		
		anonymousSuscription = view.findViewById(R.id.anonymousSuscription);

		mListView = view.findViewById(android.R.id.list);
		
		view.findViewById(R.id.goToRegister).setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	            goToRegister(v);
	        }
	    });
				
		mListView = view.findViewById(android.R.id.list);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		multimgr.setUncheckListener(this);
		dataManager = new DataManager(getActivity());

		loginManager = new LoginManager(getActivity());
		
		if(!started){
			getActivity().startService(new Intent(getActivity(), PlayerService.class));
	
			started = true;
		}

		dloads = Downloads.getInstance();
		

		
		mListView.setOnScrollListener(this);

		tracker = EasyTracker.getInstance(getActivity());
		
		
		// Clearing instead of allocating keeps an adapter that is already bound pointing at the
		// live list.
		if (audiosToShow==null) audiosToShow = new ArrayList<ListableAudio>();
		else audiosToShow.clear();
		
		lastItem=0;
		thisPage=1;

		
	}

	@Override
	public void onStart() {
		super.onStart();
		
		// Anonymous users get the subscription panel and no request is sent, so the list is never
		// filled for them.
		if(loginManager.isAnonymous()){
			anonymousSuscription.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}else{
			// Old rows are dropped and the adapter is notified before page 1 is requested, so
			// stale items do not stay on screen while the load runs.
			audiosToShow.clear();
			if (audioAdapter!=null) audioAdapter.notifyDataSetChanged();
			lastItem=0;
			thisPage=1;
			refreshData();
		}

		if (multimgr!=null) multimgr.onStart();

		multimgr.updateOfflineBar();
		
		// Sets the analytics screen name to the class's simple name and sends one app-view hit
		// each time the fragment starts.
		tracker.set("&cd",this.getClass().getSimpleName());
		tracker.send(MapBuilder.createAppView().build());
        new FlurryAgent.Builder().build(getActivity(), "YOUR_FLURRY_API_KEY"); FlurryAgent.onStartSession(getActivity());

	}

	@Override
	public void onResume() {
		super.onResume();
		if (audioAdapter!=null) {
			// The list is redrawn only when the local-info merge reports that something changed.
			if (dataManager.updateListableWithLocalInfo(audiosToShow))
				mListView.invalidateViews();
		}
		dloads.setOnDownloadChangeListener(this);
		PlayList.getInstance().addOnNowPlayingChangedListener(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		dloads.unsetOnDownloadChangeListener(this);
		PlayList.getInstance().removeOnNowPlayingChangedListener(this);
	}

	@Override
	public void onStop() {
		super.onStop();
        FlurryAgent.onEndSession(getActivity());
		if (multimgr!=null) multimgr.onStop();

		// Once cancel(true) is called, AsyncTask runs onCancelled instead of onPostExecute, so a
		// stopped fragment gets no late rows or dialog.
		if(task!=null) {
			task.cancel(true);
			task=null;
		}
	}


	@Override
	public void onNowPlayingChanged(int playlistposition, Audio audio) {
		// The handler was created with the fragment, so the redraw runs on that thread's looper,
		// not on the thread that sent the callback.
		handler.post(new Runnable() {
			  @Override
			  public void run() {
				  	if(mListView!=null && audioAdapter !=null){
				  		audioAdapter.notifyDataSetChanged();
						mListView.invalidateViews();
				  	}
  				}
			});
	}

	@Override
	public void onUncheck() {
		uncheckAll();
	}

	public void uncheckAll(){
		if(audiosToShow!=null){
			for (int i=0;i<audiosToShow.size();i++)
				audiosToShow.get(i).setSelected(false);

			audioAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Appends and never clears, so each loaded page adds to the rows already shown. Here it is
	 * called from onPostExecute, so it runs on the main thread.
	 */
	private void fillAudiosToShow(){
		int i;
		ListableAudio la;
		if(audiosToShow==null) audiosToShow = new ArrayList<ListableAudio>();

		if(audios!=null){

			for (i=0;i<audios.size();i++){
				la = new ListableAudio();
				la.setAudio(audios.get(i));
				la.setType(ListableAudio.TYPE_FEAT_AUDIO);
				la.setSelected(false);
				audiosToShow.add(la);
			}

			// Local info is merged again into every row, not only into the page just added.
			dataManager.updateListableWithLocalInfo(audiosToShow);

		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {


		// A count of zero happens before any adapter is set, and skipping it stops paging from
		// starting on an empty list.
		if(totalItemCount!=0){
			// Load the next page once the end of the list is within two screens
			boolean loadMore = firstVisibleItem + (visibleItemCount*2) >= totalItemCount;

			// Example: first visible 12, 5 visible, 20 rows gives 12 + 10 = 22 >= 20, so a load is
			// due. lastItem then becomes 20, and later callbacks with 20 rows do nothing until the
			// row count grows.
			if(loadMore){
				if (lastItem<totalItemCount){
					lastItem = totalItemCount;
					thisPage++;
					this.refreshData();
				}
			}
		}


	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	private void refreshData() {
		Log.d(TAG,"Refresh data");
		((ActionBarActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(true);
		if(this.task != null) this.task.cancel(true);
		this.task = new FavouriteFragment.RefreshDataTask();

		// From Honeycomb on, the task runs on the parallel thread pool rather than the default
		// serial executor.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			this.task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
		else 
			this.task.execute();
	}

	public void goToRegister(View v) {
        Intent i = new Intent(getActivity(), LoginMainActivity.class);
		i.putExtra("userid", loginManager.getUserID());
		startActivityForResult(i, 0);
    }

	

	private class RefreshDataTask extends AsyncTask<Void, Void, String> {
		private ArrayList<Audio> loaded;

		@Override
		protected String doInBackground(Void... params) {
			

			// thisPage is read when the task runs, so it uses the value onScroll already raised.
			loaded = dataManager.getLikedAudios(loginManager.getSessionID(), thisPage);	
			
			// A load counts as failed only when nothing came back and the device is offline. A
			// null result while online counts as done and adds no rows.
			if (loaded == null && !dataManager.isOnline()) return "Connection error";
			else return "done";
		}

		@Override
		protected void onPostExecute(String result) {
			// This is set before the activity check, so fillAudiosToShow still runs when the
			// activity is gone. A null page adds nothing.
			audios = loaded;
			fillAudiosToShow();
			multimgr.updateOfflineBar();
			Activity activity = getActivity();
			if(activity!=null){
				((ActionBarActivity) activity).setSupportProgressBarIndeterminateVisibility(false);
				// On a connection error the rows stay as they were, and the page is asked for again
				// on the next scroll.
				if(result.equals("Connection error")){
					// Example: page 3 fails, so thisPage goes back to 2 and lastItem is reset to
					// 0. The next scroll then passes the lastItem check and raises thisPage to 3
					// again.
					if (thisPage>1) { thisPage--; lastItem=0; }
					showConnectionError();
				}else {
					Log.d(TAG, "Finish Load");
					// The adapter is created and attached once, on the first successful load.
					// Later pages only notify it, because rows go into the same list.
					if (audioAdapter == null) {
						audioAdapter = new AudioAdapter(activity, audiosToShow);
						audioAdapter.setListpage(AudioAdapter.LIKEPAGE);
						setListAdapter(audioAdapter);
						if (multimgr!=null) audioAdapter.setMultiManager(multimgr);
					}
					else {
						audioAdapter.notifyDataSetChanged();
					}
				}
				
			
			}
			
		}

		protected void showConnectionError() {
			if(!getActivity().isFinishing()){
				AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
				alertDialog.setTitle("Error de conexión");
				alertDialog.setMessage("No hemos podido conectar con el servidor. Comprueba tu conexión a internet.");
				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
					}
				});
				alertDialog.setIcon(R.drawable.icon);
				alertDialog.show();
			}
		}
	}

	@Override
	public void onDownloadChange(long[] changedids, int changedstatus) {
		// Kept in final locals because the runnable reads them later on the UI thread.
		final long[] ids = changedids;
		final int status = changedstatus;
		
    	// Each row whose audio id is in ids takes the new status. The scan stops once the number
    	// of matches equals the number of ids, for example after both rows for ids {7, 9} are
    	// found.
    	getActivity().runOnUiThread(new Runnable() {
            public void run() 
            {
            	if (audioAdapter == null) return;

            	int totalmodified = 0;
        		int j;
        		Audio audio;
        		int count= getListAdapter().getCount();

        		for (j=0;j<count;j++){
        			audio = ((ListableAudio) getListAdapter().getItem(j)).getAudio();
        			if (Downloads.contains(ids, audio.getId())) {
        				audio.setDownloadstate(status);
        				totalmodified++;
        			}
        			if (totalmodified==ids.length) break;
        		}

        		// Rows are redrawn only when at least one audio's state actually changed.
        		if (totalmodified>0){
        			audioAdapter.getDownloads();
        			mListView.invalidateViews();
        		}
	
            }
    	});
	}

}
