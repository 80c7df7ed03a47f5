/*
 * Shows the user's listening history as a list that grows one page at a time, with deletion of
 * selected entries and a clear-all action. onStart always discards the current rows and adapter
 * and loads page 1 through RefreshDataTask. That task fetches the page and merges local info off
 * the main thread, then appends rows and binds or notifies the adapter. Scrolling near the end
 * requests the next page, with lastItem guarding against repeats. Deleting entries or the whole
 * history resets paging and reloads from page 1. Download and now-playing updates are received
 * only between onResume and onPause.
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
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.galtetro.app.data.Audio;
import com.galtetro.app.data.Downloads;
import com.galtetro.app.data.PlayList;
import com.galtetro.app.mgmt.DataManager;
import com.galtetro.app.mgmt.DrawableManager;
import com.galtetro.app.mgmt.LoginManager;
import com.galtetro.app.mgmt.MultiManager;
import com.galtetro.app.view.AudioAdapter;
import com.galtetro.app.view.ListableAudio;

import java.util.ArrayList;

public class HistoryFragment extends ListFragment implements MultiManager.OnUncheckListener, AbsListView.OnScrollListener,MultiManager.EditDeleteListener, Downloads.OnDownloadChangeListener,PlayList.OnNowPlayingChangedListener{
	private static final String TAG = "PodcastActivity";
	private ListView mListView;
	/**
	 * refreshData cancels any running task before it starts a new one, and onStop cancels the one
	 * still pending.
	 */
	private RefreshDataTask task;
	ArrayList<Audio> audios = null;
	ArrayList<ListableAudio> audiosToShow =null;
	AudioAdapter audioAdapter=null;
	DrawableManager dwm;
	MultiManager multimgr=null;
	/**
	 * thisPage is the 1-based page passed to getListenedAudios, and lastItem is the row count at
	 * the last page request. Both go back to 1 and 0 whenever the list is rebuilt.
	 */
	int thisPage=1,lastItem=0;

	Handler handler = new Handler();
	private Tracker tracker;
	private LoginManager loginManager;
	private DataManager dataManager;
	Downloads dloads;
	long[] ids;

	String query;
	int status;
	

	

	/**
	 * Static, so PlayerService is started at most once per process from this class.
	 * FavouriteFragment keeps its own separate flag.
	 */
	static boolean started=false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.history, container, false);
		
		multimgr = new MultiManager(getActivity(), view);
		// Marks the multi-select manager as serving the history list. This fragment also registers
		// for its edit-delete callback.
		multimgr.setListpage(MultiManager.HISTORY);
		multimgr.setResizableView(view);
				

		mListView = view.findViewById(android.R.id.list);
		
		
		
		mListView = view.findViewById(android.R.id.list);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		
		
		// onStart resets the same state again, so the first start also begins from a fresh list
		// and no adapter.
		audiosToShow = new ArrayList<ListableAudio>();
		thisPage=1;lastItem=0;audioAdapter=null;
		
		multimgr.setUncheckListener(this);
		multimgr.setOnEditDelete(this);
		
		loginManager = new LoginManager(getActivity());
		dataManager = new DataManager(getActivity());
		loginManager = new LoginManager(getActivity());
				
		tracker = EasyTracker.getInstance(getActivity());
		
		if(!started){
			getActivity().startService(new Intent(getActivity(), PlayerService.class));
			started = true;
		}

		dloads = Downloads.getInstance();
		


		mListView.setOnScrollListener(this);

	}

	@Override
	public void onStart() {
		super.onStart();
	
		// Unlike the favourites screen, every session loads, with no anonymous check. The list is
		// rebuilt from page 1 with a newly bound adapter.
		audiosToShow = new ArrayList<ListableAudio>();
		thisPage=1;lastItem=0;audioAdapter=null;
		// Until this load succeeds, the list view still shows the previous adapter with its old
		// list, because setListAdapter is called only on success.
		refreshData();

		if (multimgr!=null) {
			multimgr.onStart();
			multimgr.updateOfflineBar();
		}
		
		
		tracker.set("&cd",this.getClass().getSimpleName());
		tracker.send(MapBuilder.createAppView().build());
		new FlurryAgent.Builder().build(getActivity(), "YOUR_FLURRY_API_KEY"); FlurryAgent.onStartSession(getActivity());

	}

	@Override
	public void onResume() {
		super.onResume();
		// An adapter must already exist, so the merge is skipped before the first successful load.
		if (audioAdapter!=null) {
			if (dataManager.updateListableWithLocalInfo(audiosToShow))
			{
				audioAdapter.notifyDataSetChanged();
		        mListView.invalidateViews();
			}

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
		if(task!=null) {
			task.cancel(true);
			task=null;
		}


	}

	public void onDestroyView (){
		super.onDestroyView();		
		// fillAudiosToShow allocates a new list if it finds null, so a load that finishes after
		// this point still has a list to append to.
		audiosToShow = null;;
	}


	@Override
	public void onNowPlayingChanged(int playlistposition, Audio audio) {
		handler.post(new Runnable() {
			  @Override
			  public void run() {
				  	if(mListView != null && audioAdapter !=null){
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
	 * Appends the current page without clearing. Local info was already merged into that page in
	 * doInBackground.
	 */
	private void fillAudiosToShow(){
		ListableAudio la;
		
		if(audiosToShow==null) audiosToShow = new ArrayList<ListableAudio>();
		if(audios!=null){
			for(Audio current_aux: audios){
				la = new ListableAudio();
				la.setAudio(current_aux);
				la.setType(ListableAudio.TYPE_FEAT_AUDIO);
				la.setSelected(false);
				audiosToShow.add(la);
			}
			
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {


		// Example: first visible 12, 5 visible, 20 rows gives 12 + 10 = 22 >= 20, so lastItem
		// becomes 20 and page 2 is requested. No new request is made until the row count passes
		// 20.
		if(totalItemCount!=0){
			// Load the next page once the end of the list is within two screens
			boolean loadMore = firstVisibleItem + (visibleItemCount*2) >= totalItemCount;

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
		this.task = new HistoryFragment.RefreshDataTask();
		// From Honeycomb on, the task runs on the parallel thread pool instead of the serial
		// default.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			this.task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
		else 
			this.task.execute();
	}
	
	@Override
	public void onEditDeleteClick(ArrayList<Audio> audios){

		// Nothing is deleted while offline, and the connection dialog is shown instead.
		if (dataManager.isOnline()) {
			
			ArrayList<String> audioAux = new ArrayList<String>(audios.size());
			Audio audio;
			int i;String audioSID;
			
			
			// The accumulated id list is sent after each added id
			for (i=0;i<audios.size();i++){
				audio = audios.get(i);
				audioSID = Long.toString(audio.getId());
				audioAux.add(audioSID);
				dataManager.deleteFromHistory(loginManager.getSessionID(), audioAux);
			}
			
			// Here audios is the parameter, so this empties the caller's selection list, not the
			// field. Paging and the adapter are then reset so page 1 is fetched again.
			audiosToShow.clear();audios.clear();
			lastItem=0;audioAdapter=null;thisPage=1;
			refreshData();
		} else
			showConnectionError();
		}
	
	/**
	 * This fragment-level copy serves onEditDeleteClick, which runs outside the task. It returns
	 * without a dialog when there is no activity or it is finishing.
	 */
	protected void showConnectionError() {
		Activity activity = getActivity();
		if ((activity != null) && (!activity.isFinishing()))
		{
			AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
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

	

	private class RefreshDataTask extends AsyncTask<Void, Void, String> {
		private ArrayList<Audio> pageAudios;

		@Override
		protected String doInBackground(Void... params) {
			

			pageAudios = dataManager.getListenedAudios(loginManager.getSessionID(), thisPage);
			// The local-info merge runs only on the new page and off the main thread, unlike the
			// favourites list, which merges every row after appending.
			if (pageAudios!=null) dataManager.updateWithLocalInfo(pageAudios);

			// A failure is reported only when no page came back and the device is offline. A null
			// page while online is treated as done and adds no rows.
			if (pageAudios == null && !dataManager.isOnline()) return "Connection error";
			else return "done";
		}

		@Override
		protected void onPostExecute(String result) {
			// The offline bar is updated even when the fragment has lost its activity.
			multimgr.updateOfflineBar();
			Activity activity = getActivity();
			if (activity != null) {
				((ActionBarActivity) activity).setSupportProgressBarIndeterminateVisibility(false);
				if(result.equals("Connection error")){
					// Example: page 3 fails, so thisPage goes back to 2 and lastItem to 0. The
					// next scroll callback then passes the lastItem check and requests page 3
					// again.
					if (thisPage>1) { thisPage--; lastItem=0; }
					showConnectionError();
				}else {
					// The page is copied into the field only on success, so a failed load appends
					// nothing.
					audios = pageAudios;
					fillAudiosToShow();
					Log.d(TAG, "Finish Load");
					// A null adapter means the list was just reset, so a new adapter is built over
					// the current audiosToShow list and attached to the list view.
					if (audioAdapter == null)
					{
						audioAdapter = new AudioAdapter(activity, audiosToShow);
						audioAdapter.setFromHistory(true);
						audioAdapter.setListpage(AudioAdapter.HISTORYPAGE);
						setListAdapter(audioAdapter);
						if (multimgr != null)
							audioAdapter.setMultiManager(multimgr);
					}
					else
					{
						audioAdapter.notifyDataSetChanged();
					}
				}
				
			
			}
			// Runs even when the activity is gone, so the field holds a page only while its rows
			// are built. fillAudiosToShow must run before this line.
			audios = null;
		}

		protected void showConnectionError() {
			Activity activity = getActivity();
			if ((activity != null) && (!activity.isFinishing()))
			{
				AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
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
	

	/**
	 * Asks for confirmation first. On accept, deleteHistory is called from the dialog's click
	 * handler on the main thread, then the list is rebuilt from page 1.
	 */
	public void deleteHistory(View v) {
		Activity activity = getActivity();
		if (activity != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);

			builder.setTitle("Advertencia");

			builder.setMessage("¿Estás seguro de que quieres borrar el historial de escuchas?");

			builder.setPositiveButton("Aceptar",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dataManager.deleteHistory(loginManager.getSessionID());
							audiosToShow = new ArrayList<ListableAudio>();
							lastItem = 0;
							audioAdapter = null;
							thisPage = 1;
							refreshData();
						}
					});
			builder.setNegativeButton("Cancelar",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
					
						}
					});

			builder.setIcon(R.drawable.icon);
			builder.show();
			}
	}


	
/**
 * The ids and status are also stored in fields, but the runnable reads the final parameters.
 * Nothing runs when the fragment has no activity.
 */
@Override
	public void onDownloadChange(final long[] changedids, final int changedstatus) {
		ids = changedids;
		status = changedstatus;
		Activity activity = getActivity();
		if (activity!=null)
			activity.runOnUiThread(new Runnable() {
				public void run()
				{
					if (audioAdapter != null)
			    	{
	            	int totalmodified = 0;
	        		int j;
	        		Audio audio;
	        		// The row count comes from audioAdapter, while the rows themselves are read
	        		// through getListAdapter.
	        		int count= audioAdapter.getCount();
	
	        		for (j=0;j<count;j++)
	        		{
	        			audio = ((ListableAudio) getListAdapter().getItem(j)).getAudio();
	        			if (Downloads.contains(changedids, audio.getId()))
	        			{
	        				audio.setDownloadstate(changedstatus);
	        				totalmodified++;
	        			}
	        			// The scan stops once as many rows have matched as there are changed ids.
	        			// For example, ids {7, 9} stop it right after the second match.
	        			if (totalmodified==changedids.length) break;
	        		}
	
	        		// Rows are redrawn only when at least one audio's download state changed.
	        		if (totalmodified>0)
	        		{
	        			audioAdapter.getDownloads();
	        			mListView.invalidateViews();
	        		}
	      
	            	}
				}
	    	});
	}

	
}
