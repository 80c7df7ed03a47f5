/*
 * Screen that lists the shared PlayList in a drag-and-drop list, where the user can reorder rows,
 * delete checked rows in edit mode and see which entry is playing. Now-playing changes redraw the
 * rows, and list changes refresh the adapter's content on the main thread. Drops move entries in
 * the playlist itself. While the screen is resumed, a background task checks connectivity every
 * five seconds and updates the adapter's online flag when it differs. List-change listening and
 * polling are bound to onResume and onPause, while the now-playing listener lasts from onCreate to
 * onDestroy.
 */
package com.galtetro.app;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;
import com.galtetro.app.data.Audio;
import com.galtetro.app.data.PlayList;
import com.galtetro.app.model.ServerStatus;
import com.galtetro.app.model.ServerStatusResponse;
import com.galtetro.app.mgmt.DataManager;
import com.galtetro.app.mgmt.MultiManager;
import com.galtetro.app.view.DragNDropAdapter;

import java.util.ArrayList;

public class PlaylistActivity extends ActionBarListActivity implements PlayList.OnNowPlayingChangedListener, MultiManager.OnUncheckListener, MultiManager.EditDeleteListener, MultiManager.OnEditDoneListener, PlayList.OnListChangedListener{
	private static final String TAG = "PlaylistActivity";
	PlayList playlist;
	DragNDropAdapter adapter;
	/**
	 * Reference to this activity, passed by the drop listener to the playlist move call.
	 */
	Activity activity;
	private Task task;
	private Handler mHandler = new Handler();
	
	private DropListener mDropListener = new DropListener() {
		public void onDrop(int from, int to) {
		Log.d("DropListener", "Dropped from "+from+" to "+to);
		ListAdapter adapter = getListAdapter();
		if (adapter instanceof DragNDropAdapter) {
			// Both positions must lie in 0 to size-1, so on a 4-entry list a drop from 1 to 4 is
			// ignored. After the move the playing index is read again, because moving rows can
			// change where the playing entry sits.
			if (from >= 0 && from < playlist.size() && to >= 0 && to < playlist.size()){
				playlist.move(from, to, activity);
				((DragNDropAdapter) adapter).setNowPlaying(playlist.getNowPlaying());
				getListView().invalidateViews();
			}
			}
		}};
		
		private RemoveListener mRemoveListener = new RemoveListener() {
		public void onRemove(int which) {
			ListAdapter adapter = getListAdapter();
			// Removal is left to the adapter, and then all visible rows are redrawn.
			if (adapter instanceof DragNDropAdapter) {
				((DragNDropAdapter) adapter).onRemove(which);
				getListView().invalidateViews();
			}
		}};
		
		private DragListener mDragListener = new DragListener() {
			
			int backgroundColor = 0x80EEEEEE;
		int defaultBackgroundColor = 0x00EEEEEE;
		public void onDrag(int x, int y, ListView listView) {
		}
		
		public void onStartDrag(View itemView) {
			// The dragged row and its image are hidden here and shown again in onStopDrag, so the
			// two methods must stay paired.
			itemView.setVisibility(View.INVISIBLE);
			ImageView iv = itemView.findViewById(R.id.ImageView01);
			if (iv != null)
				iv.setVisibility(View.INVISIBLE);
		}
		
		public void onStopDrag(View itemView) {
			itemView.setVisibility(View.VISIBLE);
			ImageView iv = itemView.findViewById(R.id.ImageView01);
			if (iv != null)
				iv.setVisibility(View.VISIBLE);
		}
	};
	MultiManager multimgr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
	    setContentView(R.layout.dragndroplistview);
		    
		playlist = PlayList.getInstance();
		ArrayList<Audio> audios = playlist.getAudios();
		// The adapter is built over the list returned by the playlist, and each row binds a title,
		// podcast, playing marker and checkbox.
		adapter = new DragNDropAdapter(this,
		new int[] { R.layout.dragitem },
		new int[] { R.id.textTitle, R.id.textPodcast, R.id.imgPlaying, R.id.checkBoxItem }, audios);
		adapter.setNowPlaying(playlist.getNowPlaying());
		adapter.setEditing(false);
		setListAdapter(adapter);
		ListView listView = getListView();
		// Drag, drop and remove listeners are attached only when the layout supplies a
		// DragNDropListView.
		if (listView instanceof DragNDropListView) {
			((DragNDropListView) listView).setDropListener(mDropListener);
			((DragNDropListView) listView).setRemoveListener(mRemoveListener);
			((DragNDropListView) listView).setDragListener(mDragListener);
		}
		// Registered for the whole life of the activity and removed in onDestroy.
		playlist.addOnNowPlayingChangedListener(this);
		
		// The edit manager works on the whole content view. Its delete and done callbacks come
		// back to this activity, and the adapter shares the same manager.
		multimgr = new MultiManager(this, findViewById(android.R.id.content));
		multimgr.initEditMode();
		multimgr.setOnEditDelete(this);
		multimgr.setOnEditDoneListener(this);
		adapter.setMultiManager(multimgr);
	}

	@Override
	public void onServerStatus(ServerStatusResponse serverStatus) {
		
	}
	
	@Override
	public void onNowPlayingChanged(int nowPlaying, Audio audio) {
		// The argument is replaced by the playlist's own value. The redraw is posted to the UI
		// thread so the previously playing row is cleared as well.
		nowPlaying = playlist.getNowPlaying();
		Log.d(TAG, "now Playing:"+nowPlaying);
		adapter.setNowPlaying(nowPlaying);
		int firstVisible = getListView().getFirstVisiblePosition();
		int lastVisible = getListView().getLastVisiblePosition();
		runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					getListView().invalidateViews();			
				}
			});
	}
	



	@Override
	public void onEditDeleteClick(ArrayList<Audio> selection) {
		// Each selected item is reset to PLAY_UNKNOWN before removal. The playing index is then
		// read again, since removal can shift it, and the adapter leaves edit mode.
		PlayList pl = playlist;
		for (Audio item:selection){
			item.setPlaystate(Audio.PLAY_UNKNOWN);
		}
		pl.remove(selection, this);			
		adapter.setNowPlaying(pl.getNowPlaying());				
		adapter.setEditing(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// stop() ends the polling loop and cancel(true) interrupts its sleep. The caught interrupt
		// lets the loop see running is false and exit at once, not up to five seconds later. The
		// field is cleared so onResume starts a fresh task.
		if (task != null){
			task.stop();
			task.cancel(true);
			task = null;
		}
		playlist.removeOnListChangeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		task = new Task(this);
		// From Honeycomb on, execute() runs tasks one after another on a shared serial executor,
		// where this endless loop would hold up other tasks. The thread pool gives it a thread of
		// its own.
		if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.HONEYCOMB)
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			task.execute();
		// Paired with the removal in onPause, so list changes reach the screen only while it is
		// resumed.
		playlist.addOnListChangeListener(this);
	}

	@Override
	public void onUncheck() {
		uncheckAll();
	}

	public void uncheckAll() {
		
	}

	private void switchEditMode(){
		// Toggles edit mode in the manager, then copies the resulting state to the adapter and
		// redraws the list.
		multimgr.editMode();
		adapter.setEditing(multimgr.isEditing());
		adapter.notifyDataSetChanged();	
	}
	@Override
	public void onEditDone() {
		// Called by the manager when editing ends, so the adapter mirrors the manager's state
		// again.
		adapter.setEditing(multimgr.isEditing());
		adapter.notifyDataSetChanged();		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
	    super.onCreateOptionsMenu(menu);
	    getMenuInflater().inflate(R.menu.playlist_menu, menu);
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {		
		boolean completed = false;
		switch (item.getItemId()) {
	    case R.id.edit:	   
	    	switchEditMode();
	    	completed = true;
	    	break;
	    default:
	    	completed = super.onOptionsItemSelected(item);
	    	break;
	    }
		return completed;	    	
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate.
		playlist.removeOnNowPlayingChangedListener(this);
		super.onDestroy();
	}

	@Override
	public void onListChanged(final PlayList playlist) {
		Log.d(TAG, "ListChanged");
		// The list is read on the calling thread. The adapter is updated on the thread that
		// created mHandler, which is the main thread that constructed the activity.
		final ArrayList<Audio> audios = playlist.getAudios();
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if (adapter != null){
					// Edit mode is saved before setContent and written back after it, so the
					// refreshed list keeps the current editing state.
					boolean editMode = adapter.isEditing();
					adapter.setContent(audios);
					adapter.setNowPlaying(playlist.getNowPlaying());
					adapter.setEditing(editMode);
					adapter.setMultiManager(multimgr);
					adapter.notifyDataSetChanged();
				}else{
					// With no adapter yet, one is built as in onCreate, starting outside edit
					// mode.
					adapter = new DragNDropAdapter(PlaylistActivity.this,
							new int[] { R.layout.dragitem },
							new int[] { R.id.textTitle, R.id.textPodcast, R.id.imgPlaying, R.id.checkBoxItem }, audios);
					adapter.setNowPlaying(playlist.getNowPlaying());
					adapter.setEditing(false);
					adapter.setMultiManager(multimgr);
					setListAdapter(adapter);
				}
			}
		});
	}
	
	private class Task extends AsyncTask<Void, Void, Void>{
		
		/**
		 * True from construction and cleared only by stop(). Both the polling loop and the
		 * progress callback check it.
		 */
		private boolean running = true;		
		ImageView start = null;
		ImageView pause = null;
		DataManager dm = null;

		public Task(Context context) {			
			dm = new DataManager(context);
		}

		@Override
		protected Void doInBackground(Void... params) {
			while(running){
				try {		
					// Progress is published only when connectivity differs from the adapter's
					// flag, and the check repeats every 5000 ms.
					if (dm.isOnline() != adapter.isOnline())
						publishProgress();						
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Void... values) {
			if (running){
				// Status is read again on the main thread because it may have changed between the
				// background check and this callback. Nothing happens after stop().
				boolean status = dm.isOnline();
				if (status != adapter.isOnline()){
					Log.d(TAG, "Online status changed to:"+status);
					adapter.setOnline(status);
					adapter.notifyDataSetChanged();
				}
			}
		}
		
		public void stop(){
			running = false;
		}
	}
}
