/*
 * Lists the user's uploaded audios from the local content provider, under a header row that opens
 * the pre-record screen. More pages are requested from the server with AudiosByUserJob, using the
 * inherited scroll-based paging. Two loaders share the LoaderManager callbacks: one feeds the
 * adapter, and the other counts WAITING uploads to start or stop a timer that queues
 * AudioProgressJob every ten seconds. Bus events arrive only between onStart and onStop, when the
 * fragment is registered. Anonymous users see a registration panel instead of the list.
 */
package com.galtetro.app.record;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.galtetro.app.PlayerService;
import com.galtetro.app.R;
import com.galtetro.app.bbdd.DatabaseHelper;
import com.galtetro.app.bbdd.tables.UploadAudioTable;
import com.galtetro.app.bus.BusProvider;
import com.galtetro.app.contentprovider.Provider;
import com.galtetro.app.data.Audio;
import com.galtetro.app.data.PlayList;
import com.galtetro.app.data.ProgressAudio;
import com.galtetro.app.data.UploadAudio;
import com.galtetro.app.api.GaltetroJobManager;
import com.galtetro.app.mgmt.LoginManager;
import com.galtetro.app.mgmt.MultiManager;
import com.galtetro.app.record.adapter.UploadedAudioAdapter;
import com.galtetro.app.record.bus.AudiosByUserResponseEvent;
import com.galtetro.app.record.parse.AudioProgressJob;
import com.galtetro.app.record.parse.AudiosByUserJob;
import com.galtetro.app.ui.login.activity.LoginMainActivity;
import com.galtetro.app.utils.GaltetroUtils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class UploadedAudioFragment extends LoadingFooterFragment implements LoaderManager.LoaderCallbacks<Cursor> {
	
	/**
	 * Loader ids let the shared callbacks tell the list query apart from the waiting-upload query.
	 */
	private static final int UPLOADED_AUDIO_ID = 501;
	private static final int AUDIO_PROGRESS_ID = 502;
	
	/**
	 * Ten seconds in milliseconds, used as the period of the progress polling timer.
	 */
	private static final long PROCESS_PROGRESS_TIME = 10 * 1000; 
	
    /**
     * Bus callbacks post their UI work through this handler, so it runs on the looper the handler
     * was created on.
     */
    private Handler mHandler = new Handler();
    
    private LinearLayout mAnonymousLayout;
    private final int duration = 0;
    private MultiManager multimgr = null;
    private UploadedAudioAdapter adapter;
    private LoginManager mLoginManager;
    private Timer progressTimer;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_uploaded_audios, container, false);
			
		mAnonymousLayout = view.findViewById(R.id.anonymousSuscription);
		view.findViewById(R.id.register).setOnClickListener(mClickListener);
		ListView list = view.findViewById(android.R.id.list);
		// The header takes list position 0, so every adapter index is the clicked position minus
		// one.
		mHeader = inflater.inflate(R.layout.header_audio_uploaded_listview, null);
		list.addHeaderView(mHeader);	
		
		
		multimgr = new MultiManager(getActivity(), view);
		multimgr.setResizableView(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mLoginManager = new LoginManager(getActivity());
		adapter = new UploadedAudioAdapter(getActivity(), null, mLoginManager.getSessionID());
		setListAdapter(adapter);
		getLoaderManager().restartLoader(UPLOADED_AUDIO_ID, null, this);
	}

	@Override
	public void onStart() {
		super.onStart();
		
		// Anonymous sessions get the registration panel in place of the list, but data is still
		// refreshed below.
		if(mLoginManager.isAnonymous()){
			mAnonymousLayout.setVisibility(View.VISIBLE);
			getListView().setVisibility(View.GONE);
		}else{
			mAnonymousLayout.setVisibility(View.GONE);
			getListView().setVisibility(View.VISIBLE);
		}
		if(multimgr != null){
			multimgr.onStart();
		}
		multimgr.updateOfflineBar();

		// The query is restarted on every start because onStop cancels and nulls the timer.
		// onLoadFinished then decides again whether polling is needed.
		getLoaderManager().restartLoader(AUDIO_PROGRESS_ID, null, this);
		
		// Requests page mPageIndex. The first start asks for page 1, and after a successful
		// response onFinishLoadData advances it to 2.
		refreshData();
		BusProvider.getInstance().register(this);
		new FlurryAgent.Builder().build(getActivity(), "FLURRY_API_KEY"); FlurryAgent.onStartSession(getActivity());
	}
	
	@Override
    public void onStop() {  
    	super.onStop();
    	FlurryAgent.onEndSession(getActivity());
    	if(multimgr != null){
    		multimgr.onStop();
    	}
		BusProvider.getInstance().unregister(this);
		
		// Stops progress polling while the fragment is not started. Clearing the field lets
		// onLoadFinished create a new timer later.
		if (progressTimer != null) {			
			progressTimer.cancel();
			progressTimer = null;
		}
    }
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		multimgr = null;
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Log.d("LIST", "ITEM CLICK");
		if(position == 0){
			PreRecordFragment f = new PreRecordFragment();
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.content_frame, f);
			ft.addToBackStack(null);
			ft.commit();
		}else if(adapter != null) {
			// La cabecera ocupa la posición 0 de la lista
			UploadAudio a = adapter.getItem(position-1);
			// Local items reopen the recorder with that item. Online or completed items are copied
			// into an Audio and played. Any other status, such as WAITING, does nothing.
			if(a.getStatus() == UploadAudio.Status.LOCAL){
				AudioRecordFragment f = AudioRecordFragment.newInstance(false, a);
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.content_frame, f);
				ft.addToBackStack(null);
				ft.commit();
			}else if(a.getStatus()== UploadAudio.Status.ONLINE || a.getStatus()== UploadAudio.Status.COMPLETED){
				
				Audio currentSelected = new Audio();
							
				currentSelected.setId( a.getId());
				currentSelected.setSubcategoryid( a.getSubcategoryid());
				currentSelected.setFile(a.getFile());
				currentSelected.setDescription(a.getDescription());
				currentSelected.setDuration(a.getDuration());
				currentSelected.setImage(a.getImage());
				currentSelected.setThumbnail(a.getThumbnail());
				currentSelected.setShareurl(a.getShareurl());
				currentSelected.setUsername(a.getUsername());
				currentSelected.setNumlikes(a.getNumlikes());
				currentSelected.setNumcomments(a.getNumcomments());
				currentSelected.setTitle(a.getTitle());
				currentSelected.setPodcasttitle(a.getPodcasttitle());
				
				showPlayer(currentSelected);
			}
		}

	}

	/**
	 * If a non-radio playlist is already playing, the user is asked to choose. The first listener
	 * plays this audio at once, and the second inserts it after the current track. With nothing
	 * playing, or with radio playing, the audio is played directly.
	 */
	private void showPlayer(final Audio currentSelected) {
        if(PlayerService.isPlaying() && !PlayList.getInstance().isPlayingRadio()){
    		GaltetroUtils.showWarningPlayListDialog(getActivity(), new DialogInterface.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				if (multimgr != null) {
    					multimgr.playOneAudio(true);
    					multimgr.clearSelection();
    				}
    				
    				PlayList.getInstance().play(currentSelected, getActivity());
    			}
    		}, null, new DialogInterface.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				if (multimgr != null) {
    					multimgr.playOneAudio(true);
    					multimgr.clearSelection();
    				}
    				if(currentSelected != null){
    					Audio aux = currentSelected;
    					// The database copy is used when one exists, and the copy built from the
    					// list row is the fallback.
    					Audio a = DatabaseHelper.getInstance().getAudio(currentSelected.getId());
    					if( a != null) {
    						aux = a;
    					}
    					PlayList.getInstance().addNextToCurrent(getActivity(), aux); 
    				}
    			}
    		}, currentSelected);
    	}
        else{
			if (multimgr != null) {
				multimgr.playOneAudio(true);
				multimgr.clearSelection();
			}
        	if(currentSelected != null)
            	PlayList.getInstance().play(currentSelected, getActivity());
        }
	}
	

	View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.register:
				// Sends the current user id to the login screen so the anonymous account can be
				// registered. The request code is 0.
				Intent intent = new Intent(getActivity(), LoginMainActivity.class);
				intent.putExtra("userid", mLoginManager.getUserID());
				startActivityForResult(intent, 0);
			}
			
		}

	};
	
    @Subscribe
	public void onProgressReceived(ArrayList<ProgressAudio> listProgress){
		if(adapter != null){
			adapter.notifyDataSetChanged();			
		}
	}
	
    @Subscribe
	public void onAudiosByUserReceived(final AudiosByUserResponseEvent response){
		mHandler.post(new Runnable() {
			@SuppressWarnings("deprecation")
			public void run() {
				((ActionBarActivity)getActivity()).setSupportProgressBarIndeterminateVisibility(false);
				// Any non-empty page keeps paging on. For example, if page 3 comes back with zero
				// items, moreItems is false and onFinishLoadData removes the loading footer.
				boolean moreItems = (response.getItems()!=null && response.getItems().size()>0);
				// The next page is always the current one plus one, so after page 1 is loaded,
				// page 2 is the next request.
				onFinishLoadData(response.getStatus(), moreItems, mPageIndex+1);
			}
		});
	}
    
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		CursorLoader loader = null;
		if(id == UPLOADED_AUDIO_ID){
			// All columns of the upload table, sorted by the ordenation column in ascending order.
			loader = new CursorLoader(getActivity(), Provider.UPLOADAUDIO_CONTENT_URI, UploadAudioTable.ALL_COLUMNS, null, null, "ordenation ASC");
			return loader;
		}
		else if(id == AUDIO_PROGRESS_ID){
			// Only the ids of rows whose status is WAITING are selected, because onLoadFinished
			// uses nothing but the row count.
			String selection = "status == ?";
			String[] selectionArgs = new String[1];
			selectionArgs[0] = String.valueOf(UploadAudio.Status.WAITING.getValue());
			
			loader = new CursorLoader(getActivity(), Provider.UPLOADAUDIO_CONTENT_URI, new String[]{"_id"}, selection, selectionArgs, null);
		}
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		if(loader.getId() == UPLOADED_AUDIO_ID){
			if(adapter != null){
				adapter.swapCursor(cursor);
				adapter.notifyDataSetChanged();
			}
		}
		else if(loader.getId() == AUDIO_PROGRESS_ID){
			// Polling starts at once and repeats every ten seconds, but only when at least one
			// upload is waiting and no timer is running yet.
			if(cursor != null && cursor.getCount() > 0 && progressTimer == null){
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						AudioProgressJob jobProgress = new AudioProgressJob(getActivity(), mLoginManager.getSessionID());
						GaltetroJobManager.getInstance(getActivity()).addJob(jobProgress);
					}
				};
				if(progressTimer != null) progressTimer.cancel();
				progressTimer = new Timer("Progress timer");
				progressTimer.schedule(task, 0, PROCESS_PROGRESS_TIME);
				
			}
			else if((cursor == null || cursor.getCount() == 0)&& progressTimer != null){
				progressTimer.cancel();
				progressTimer = null;
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// The cursor is dropped so the adapter keeps no reference to one the loader is about to
		// close.
		if(adapter != null){		
			adapter.swapCursor(null);
			adapter.notifyDataSetChanged();
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void refreshData() {
		((ActionBarActivity)getActivity()).setSupportProgressBarIndeterminateVisibility(true);
		AudiosByUserJob job = new AudiosByUserJob(getActivity(), mLoginManager.getSessionID(), mPageIndex);
		GaltetroJobManager.getInstance(getActivity()).addJob(job);
	}
	
}
