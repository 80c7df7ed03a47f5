/*
 * Shows a list of audios in one of two sections, loading each page in a background task and
 * refilling the adapter when it finishes. Section 0 loads the session's suggested audios page by
 * page, drops any already present in the local listened-audio table, and asks for the next page as
 * scrolling nears the end of the list. Section 1 loads one featured page. The task writes the
 * fragment's featured field, and onPostExecute turns it into rows in audiosToShow, the list the
 * adapter displays. Lifecycle callbacks add the fragment to its parent's page and uncheck
 * listeners, the download tracker and the playlist, and remove it again on pause or stop.
 */
package com.galtetro.app.suggestions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.PlayerService;
import com.galtetro.app.R;
import com.galtetro.app.bbdd.DatabaseHelper;
import com.galtetro.app.data.Audio;
import com.galtetro.app.data.Downloads;
import com.galtetro.app.data.PlayList;
import com.galtetro.app.interfaces.CheckedListener;
import com.galtetro.app.interfaces.OnMultiManager;
import com.galtetro.app.interfaces.OnPageListener;
import com.galtetro.app.interfaces.OnStartActivityListener;
import com.galtetro.app.mgmt.DataManager;
import com.galtetro.app.mgmt.LoginManager;
import com.galtetro.app.mgmt.MultiManager;
import com.galtetro.app.utils.FragmentUtils;
import com.galtetro.app.view.AudioAdapter;
import com.galtetro.app.view.ListableAudio;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SuggestionFragment extends ListFragment 
implements AbsListView.OnScrollListener, Downloads.OnDownloadChangeListener,
 					MultiManager.OnUncheckListener,
 					ViewPager.OnPageChangeListener, OnStartActivityListener, PlayList.OnNowPlayingChangedListener {

	private static final String ARG_SECTION = "arg_section";
	
	private RefreshDataTask task;

	Handler handler = new Handler();

	int status;
	private long[] ids;
	private AudioAdapter audioAdapter;
	private ListView mListView;
	private DataManager dataManager;
	private LoginManager loginManager;
	/**
	 * Page number sent with the next section 0 request; it is reset to 1 on a full refresh and
	 * raised by onScroll.
	 */
	int thisPage = 1;
	private static final String TAG = "MyIvoxActivity";
	private ArrayList<Audio> featured = null;
	private ArrayList<ListableAudio> audiosToShow;
	int section = 0;
	/**
	 * Total item count at the time the last extra page was asked for, so repeated scroll events do
	 * not ask for the same page twice.
	 */
	int lastItem = 0;
	/**
	 * When true, the next onStart reloads from page 1 even if the parent would otherwise skip the
	 * reload.
	 */
	private boolean firstExecution = true;
	/**
	 * Static, so it is shared by every instance in the process and the player service is started
	 * only by the first fragment to reach onActivityCreated.
	 */
	static boolean started = false;
	
	/**
	 * The section is kept in the arguments so it survives recreation and is read back in
	 * onCreateView and onActivityCreated.
	 */
	public static SuggestionFragment newInstance(int section) {
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION, section);
		
		SuggestionFragment f = new SuggestionFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_suggestion, container, false);
		mListView = view.findViewById(android.R.id.list);
		
		// Get arguments
		section = getArguments().getInt(ARG_SECTION);
		
		// In section 0 the header takes list position 0, which onListItemClick treats as the
		// button that opens the source editor.
		if(section == 0){
			View header = LayoutInflater.from(getActivity()).inflate(
					R.layout.header_configure_suggestion, null, false);
			mListView.addHeaderView(header);
		}
		
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		firstExecution = true;
		
		// An existing list is kept so the rows survive when the view is rebuilt.
		if (audiosToShow==null) {
			audiosToShow=new ArrayList<ListableAudio>();
		}
		

		// Paging restarts at the first page whenever the activity is created again.
		thisPage=1;
		section=0;
		lastItem = 0;
		
		// Retrieve arguments
		section = getArguments().getInt(ARG_SECTION);
		
		if(!started){
			getActivity().startService(new Intent(getActivity(), PlayerService.class));		
			started=true;			
		}
		
		dataManager = new DataManager(getActivity());
	    loginManager= new LoginManager(getActivity());

		// Scroll events drive the loading of further pages.
		mListView.setOnScrollListener(this);

	}


	@Override
	public void onStart() {
		super.onStart();
		// With no page-listener parent the page always reloads; with one, it reloads only on first
		// run or after the app returns from the background.
		OnPageListener parent = FragmentUtils.getParent(this, OnPageListener.class);
		boolean refresh=true;
		if (parent!=null) {
			parent.addOnPageListener(this);
			if((GaltetroApplication.sAppFromBackground) || (firstExecution)){
				refresh=true;
			} else {
				refresh=false;
			}
		}
		
		if (refresh) {
			thisPage=1;
			lastItem = 0;
			refreshData();
		} 
		firstExecution=false;
    	// Registered so a parent-wide uncheck clears this list's selections.
    	CheckedListener p = FragmentUtils.getParent(this, CheckedListener.class);
    	p.addUncheckedListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The rows are redrawn only when merging local info returns true.
		if (audioAdapter!=null && dataManager.updateListableWithLocalInfo(audiosToShow)) {
			audioAdapter.notifyDataSetChanged();	
			mListView.invalidateViews();
		}
		
		// Download and playlist listeners are active only between resume and pause, so their
		// callbacks arrive only while the fragment is visible.
		Downloads.getInstance().setOnDownloadChangeListener(this);
		PlayList.getInstance().addOnNowPlayingChangedListener(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	    Downloads.getInstance().unsetOnDownloadChangeListener(this);
		PlayList.getInstance().removeOnNowPlayingChangedListener(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		OnPageListener parent = FragmentUtils.getParent(this, OnPageListener.class);
		if (parent!=null) {
			parent.removeOnPageListener(this);
		}
    	CheckedListener p = FragmentUtils.getParent(this, CheckedListener.class);
    	p.removeUncheckedListener(this);
		// A task still running is cancelled, and firstExecution is set so the next onStart reloads
		// the data that never arrived.
		if (task!=null) {
			if (task.getStatus() != AsyncTask.Status.FINISHED) {
				firstExecution = true;
			}
			task.cancel(true);
			task=null;
		}
	}
	
	@Override
    public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		// Setting firstExecution means that returning from the editor reloads the suggestions with
		// the new sources; offline, only a toast is shown.
		if(section==0 && position==0){
			if(dataManager.isOnline()) {
				firstExecution = true;
				Intent intent = new Intent(getActivity(), EditSuggestionSourceActivity.class);
				startActivity(intent);
			} else {
				Toast toast = Toast.makeText(getActivity(), "No puedes configurar tus sugerencias sin estar conectado", Toast.LENGTH_LONG);
				toast.show();
			}
		}
		
	}

	/**
	 * Shows the spinner, cancels any earlier task and starts a new one; from Honeycomb on it uses
	 * the thread pool so it does not queue behind other tasks. Any exception, for example a host
	 * activity that is not an ActionBarActivity, is printed and nothing loads.
	 */
	private void refreshData() {
		try {
			( (ActionBarActivity) getActivity() ).setSupportProgressBarIndeterminateVisibility(true);
    	    if (task!=null) {
    	    	task.cancel(true);
    	    }
    	    task = new RefreshDataTask(this);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
			} else {
			    task.execute();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


    /**
     * Static with a weak reference, so a pending task does not keep a closed fragment alive and
     * quietly does nothing once it is gone.
     */
    private static class RefreshDataTask extends AsyncTask<Void, Void, String> {
    	private WeakReference<SuggestionFragment> mParent;
    	public RefreshDataTask(SuggestionFragment parent) {
    		mParent = new WeakReference<SuggestionFragment>(parent);
    	}

		@Override
		protected String doInBackground(Void... params) { 
			
			SuggestionFragment parent = mParent.get();
			if (parent == null) {
			    return "done";
			}
			if (parent.section == 0) {
				Activity activity = parent.getActivity();
				if (activity == null) return "done";
				try {
					parent.featured = null;
					parent.featured = parent.dataManager.getSuggestedAudios(parent.loginManager.getSessionID(), parent.thisPage);
					List<Audio> listenedAudios = DatabaseHelper.getInstance().getAllListenedAudios();
					// For each listened audio, the first suggested audio with the same id is
					// removed; the break stops iteration right after the removal. Example:
					// suggested ids 5, 7, 9 and listened id 7 leave 5 and 9.
					if(listenedAudios != null && listenedAudios.size() != 0){
						for(Audio dbaudio:listenedAudios){
							if(parent.featured != null && parent.featured.size() != 0){
								for(Audio audio:parent.featured){
									if(audio.getId() == dbaudio.getId()){
										parent.featured.remove(audio);
										break;
									}
								}
							}
						}
					}
				} catch (Exception e) {
					Log.d(TAG, "excepcionpablo:" + e);
				}
			} 
			else if (parent.section == 1) {
				try {
					// The featured section always asks for page 1, whatever thisPage is.
					parent.featured = parent.dataManager.getFeaturedAudios(1);
				} catch (Exception e) {
					Log.d(TAG, "excepcionpablo:" + e);
				}
			}

			// Only a null result counts as failure, split into an offline error or an API error;
			// an empty list still returns done.
			if ( (parent.section == 0 || parent.section == 1) && parent.featured == null ) {
				if (!parent.dataManager.isOnline()) {
					return "Connection error";
				} else {
					return "Api error";
				}
			}
			
		    return "done";
		}

		@Override
		protected void onPostExecute(String result) {
			SuggestionFragment parent = mParent.get();
			if (parent == null) {
			    return;
			}
			Activity activity = parent.getActivity();
			if (activity == null) return;

			// Page 1 of section 0 and every section 1 load replace the rows; later section 0 pages
			// are appended to the existing ones.
			if(parent.section == 0 && parent.thisPage == 1){
				parent.audiosToShow.clear();
				if(parent.audioAdapter != null)
					parent.audioAdapter.notifyDataSetChanged();
			}

			if(parent.section == 1){
				parent.audiosToShow.clear();
				if(parent.audioAdapter != null)
					parent.audioAdapter.notifyDataSetChanged();
			}
			
			try {
				parent.fillAudiosToShow(parent.audiosToShow);
			} catch (Exception e) {
				Log.d(TAG, "excepcion general:" + e);
			}

			MultiManager multimgr = null;
			
			// The parent's multi manager refreshes the offline bar and is handed to a newly built
			// adapter for selection handling.
			OnMultiManager multiMngr = FragmentUtils.getParent(parent, OnMultiManager.class);
			if (parent!=null){
				multimgr = multiMngr.obtainMultiManager();
				
				if (multimgr!= null) {
					multimgr.updateOfflineBar();
				}
			}
			

			((ActionBarActivity) activity).setSupportProgressBarIndeterminateVisibility(false);

			// A connection error shows no dialog; an API error shows the service dialog.
			if(result.equals("Connection error")){
			} else if(result.equals("Api error")){
				parent.showWebError();
			} else {
				try{
					Log.d(TAG, "Finish Load");
					Log.d(TAG, "thisPage: " + parent.thisPage);
					
					// Page 2 or later in section 0 only notifies the adapter, since the rows were
					// appended to the same list; any other case builds and sets a new adapter.
					if (parent.audioAdapter != null && (parent.section == 0 && parent.thisPage > 1)) {
						parent.audioAdapter.notifyDataSetChanged();
					} else {
						parent.audioAdapter = new AudioAdapter(activity, parent.audiosToShow, parent);
						parent.audioAdapter.setListpage(AudioAdapter.SUGGESTEDPAGE);
						parent.setListAdapter(parent.audioAdapter);
						if (multimgr!=null) {
							parent.audioAdapter.setMultiManager(multimgr);
						}
					}
				}
				catch (Exception e) {e.printStackTrace(); Log.d(TAG, "excepcion mas arriba");}
			}
			
		}
    }


	

	@Override
	public void onNowPlayingChanged(int index, Audio audio) {
		// Posted to the handler made on the thread that created the fragment, since the playlist
		// may call from another thread.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				if(mListView!=null && audioAdapter!=null){
					audioAdapter.notifyDataSetChanged();	
					mListView.invalidateViews();
				}
			}
		});
	}
	
	
	public void uncheckAll() {
		if (audiosToShow!=null) {
			for (int i=0; i<audiosToShow.size(); i++) {
				audiosToShow.get(i).setSelected(false);
			}
			if (audioAdapter!=null) {
				audioAdapter.notifyDataSetChanged();
			}
		}
	}


	@Override
	public void onUncheck() {
		uncheckAll();		
	}

	@Override
	public void onDownloadChange(final long[] changedids, final int changedstatus) {
		// The runnable reads the ids and status passed to this call.
		ids = changedids;
		status = changedstatus;
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
			    try {
				    // Marks each row whose audio id is among the changed ids and stops early once
				    // every changed id has been matched. Example: two changed ids found at rows 0
				    // and 3 end the loop at row 3.
				    int visibleCount=getListAdapter().getCount();
				    int modified = 0;
				    for (int i=0; i<visibleCount; i++) {
				    	Audio _a = ((ListableAudio)getListAdapter().getItem(i)).getAudio();
				    	if (Downloads.contains(changedids, _a.getId())) {
				    		_a.setDownloadstate(changedstatus);
				    		modified++;
				    	}
				    	if (modified==changedids.length) { break; } // All modified for this callback. Finishing loop.
				    }
				    if (modified>0) {
						// The adapter reloads its download info before redrawing.
						audioAdapter.getDownloads();
						audioAdapter.notifyDataSetChanged();
						mListView.invalidateViews();
				    }
			    } catch (Exception e) {
			    	e.printStackTrace();
			    }
			}
		});
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Load the next page once the end of the list comes near.
		int delay = (visibleItemCount > 5 ? 10 : visibleItemCount*2);
		boolean loadMore = false;
		if (totalItemCount != 0 && section == 0) {
			if (firstVisibleItem + delay >= totalItemCount) {
				loadMore = true;
			}
			Log.d(null,"firstVisibleItem: " + firstVisibleItem + " delay: " + delay + " totalItemCount: " + totalItemCount );
			// After a load is requested at 20 items, more scroll events at 20 do nothing until new
			// rows raise the total.
			if (loadMore && lastItem < totalItemCount){
				// Request more items
				lastItem = totalItemCount;
				thisPage++;
				refreshData();
			}
		}
	}
	

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	

	
	/**
	 * Skipped while the activity is finishing; a failure to show the dialog is only printed.
	 */
	protected void showWebError(){
		if (!getActivity().isFinishing()) {
			AlertDialog alertDialog = new AlertDialog.Builder( getActivity() ).create();
		    alertDialog.setTitle("Servicio no disponible");
		    alertDialog.setMessage("El servicio está temporalmente no disponible. Inténtalo más tarde.");
		    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
		          public void onClick(DialogInterface dialog, int which) {
		          }
		    });
		
	        alertDialog.setIcon(R.drawable.icon);
			try {
				alertDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		
	}
	
	/**
	 * Each audio in featured is wrapped as an unselected featured row and appended, then local
	 * info is merged into the whole list; a null featured adds nothing.
	 */
	private void fillAudiosToShow(ArrayList<ListableAudio> audiosToShow)
	{
		if (featured!=null) {
			ListableAudio l;	
			for(int i=0;i<featured.size();i++){
				l= new ListableAudio();
				l.setAudio(featured.get(i));
				l.setType(ListableAudio.TYPE_FEAT_AUDIO);
				l.setSelected(false);
				audiosToShow.add(l);
			}
			dataManager.updateListableWithLocalInfo(audiosToShow);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		if ( position == section ) {
		}
	}
	
	/**
	 * Forwards the start of an activity to the parent page listener, if there is one.
	 */
	@Override
	public void onActivityStarted() {
		OnPageListener parent = FragmentUtils.getParent(this, OnPageListener.class);
		if (parent!=null) {
			parent.onStartActivity();
		}
	}

}
