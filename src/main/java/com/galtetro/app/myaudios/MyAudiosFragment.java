/*
 * Shows the user's saved audios in a list. Rows come page by page from the server through
 * DataManager, or from the local database of downloaded audios when the server is reported down or
 * the user accepts the slow-connection offer. refreshData starts a RefreshDataTask and an
 * ExectimeTask together, and they coordinate only through exectimeflag and refreshdataflag. The
 * load fills its own list and hands it to the fragment in onPostExecute, which appends
 * ListableAudio rows to audiosToShow, the list the AudioAdapter shows. Download progress reaches
 * the panel through the Downloads listener callbacks and through a once-a-second ProgressTask that
 * polls the system DownloadManager and writes final states to the database. The filter dialog,
 * deletions and cancelling downloads all reset paging and reload from page 1.
 */
package com.galtetro.app.myaudios;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.view.ActionMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.galtetro.app.GaltetroActivity;
import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.MyGaltetroActivity;
import com.galtetro.app.R;
import com.galtetro.app.SiteDownException;
import com.galtetro.app.bbdd.DatabaseHelper;
import com.galtetro.app.data.Audio;
import com.galtetro.app.data.Category;
import com.galtetro.app.data.Downloads;
import com.galtetro.app.data.PlayList;
import com.galtetro.app.data.SelectableFilter;
import com.galtetro.app.model.ServerStatus;
import com.galtetro.app.model.ServerStatusResponse;
import com.galtetro.app.mgmt.DataManager;
import com.galtetro.app.mgmt.DownloadService;
import com.galtetro.app.mgmt.LoginManager;
import com.galtetro.app.mgmt.MultiManager;
import com.galtetro.app.parse.AudiosByWordsAndFiltersParser;
import com.galtetro.app.parse.PendingAudiosParser;
import com.galtetro.app.utils.GaltetroUtils;
import com.galtetro.app.utils.UserPreferences;
import com.galtetro.app.view.AudioAdapter;
import com.galtetro.app.view.FilterAdapter;
import com.galtetro.app.view.ListableAudio;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives callbacks from MultiManager (uncheck, third-button download, delete), Downloads
 * (progress, state changes), PlayList (now playing) and the list's scrolling. The Downloads
 * listeners are registered in onResume and removed in onPause.
 */
public class MyAudiosFragment extends ListFragment implements AudioAdapter.OnListedAudioClickedListener, MultiManager.OnUncheckListener, MultiManager.AudioActionListener, Downloads.OnProgressListener, MultiManager.EditDeleteListener, Downloads.OnDownloadChangeListener,
		PlayList.OnNowPlayingChangedListener, AbsListView.OnScrollListener {
	
	private static final String TAG = MyAudiosFragment.class.getSimpleName();
	
	/**
	 * Rows bound to the adapter, which keeps this same list, so clearing it and calling
	 * notifyDataSetChanged empties the screen. fillAudiosToShow only appends, so later pages add
	 * to the rows already shown.
	 */
	ArrayList<ListableAudio> audiosToShow = null;
	
	/**
	 * Created in onActivityCreated and used by both background tasks, so no load may start before
	 * that point.
	 */
	private DataManager dataManager; 
	private LoginManager loginManager;
	
	/**
	 * Used as both the initial delay and the period of ProgressTask, so the DownloadManager is
	 * polled once a second while the fragment is resumed.
	 */
	private static final long PROGRESS_TIMER = 1000; // en ms
	
	private Tracker tracker;
	
	/**
	 * Stays null until a load finishes while exectimeflag is 1, until showLocalAudios runs, or
	 * until onDownloadChange rebuilds it. The filter dialog sets it back to null so the next load
	 * builds a fresh one.
	 */
	AudioAdapter adapter = null;
	
	Button cancelFilter;
	PopupWindow pw;
	
	/**
	 * Holds the items of the most recent load only. After page 2 arrives it contains page 2's
	 * items, while audiosToShow holds the rows of every page. The context-menu delete options act
	 * on this list.
	 */
	ArrayList<Audio> audios = new ArrayList<Audio>();
	
	/**
	 * Filled with a copy of a load's list only while it is still empty, so the first load that
	 * returns rows fixes its contents. A load with no rows leaves it empty for the next load to
	 * try again.
	 */
	ArrayList<Audio> audiosNoFilter = new ArrayList<Audio>();
	
	/**
	 * -1 means no filter for categoryId, subcategoryId, duration and date. listOrder 0 maps to
	 * added order. descargados is 0 for every audio and 1 for downloaded only, the ids used by the
	 * filter dialog.
	 */
	long categoryId = -1;
	long subcategoryId = -1;
	int listOrder = 0;
	int duration = -1;
	int date = -1;
	int descargados = 0;
	
	View dlPanel;
	View dlFilterPanel;
	TextView dlText;
	ProgressBar dlProgress;
	Downloads dloads;
	FilterAdapter filterAdapter = null;
	
	/**
	 * Labels kept next to the filter ids so setQueryText can describe the active filters.
	 */
	String subcategoryText, durationText, dateText, databaseText,categoryText, genderText;
	private TextView queryText;
	private RelativeLayout queryContainer;
	
	private View noAudios;
	
	/**
	 * lastItem is the list size at which the last next-page request was made, and thisPage is the
	 * page number sent to getPendingAudios. Both go back to 0 and 1 whenever the list is rebuilt
	 * from the start.
	 */
	int lastItem = 0;
	int thisPage = 1;
	
	Intent intentDownload;
	
	MultiManager multimgr = null;
	MenuItem sortItem;

	/**
	 * Filled by getPrefs just before each download request, so a change in settings applies on the
	 * next tap.
	 */
	boolean WifiPref;
	
	long genderId = -1;
	String query = "";
	
	boolean spinnerinit = false;
	boolean editMode = false;
	
	// control de la conexión lenta: exectimeflag lo activa el temporizador, refreshdataflag la carga de datos
	int exectimeflag = 0;
	/**
	 * Set to 1 by RefreshDataTask when it starts and back to 0 by its onPostExecute, or by
	 * onPause. ExectimeTask ends its countdown once it reads 0 and shows the slow-connection
	 * dialog only if it is still 1.
	 */
	int refreshdataflag = 0;
	
	/**
	 * Blocks a second filter dialog while one is open. Each of the dialog's two buttons clears it.
	 */
	Boolean loadingFilters = false;
	
	/**
	 * Read by onProgressListener when downloads stop: if true, rows are refreshed from local info.
	 * Every load and showLocalAudios reset it to false.
	 */
	public static boolean refreshAfterDownload = false;
	
	/**
	 * Empty-state picture, shown instead of the list when no rows exist and no filter or order is
	 * set.
	 */
	ImageView imgView;
	
	private ListView mListView;
	
	/**
	 * Panel shown by showAlertIfNeeded when background downloads ran out of space.
	 */
	private View alert;
	
	PlayList playlist;

	
	View mThirdButton;
	
	/**
	 * Snapshot of the server status taken in onActivityCreated. onScroll requests further pages
	 * only while it is null, UP or has no status.
	 */
	private ServerStatusResponse mServerStatus;
	
	/**
	 * Local broadcast handled by MyAudiosBroadcastReceiver. EXTRA_AUDIO_LIST carries audio ids as
	 * decimal strings, and EXTRA_AUDIO carries one serialized Audio.
	 */
	public static final String ON_MY_AUDIO_DELETED = "on_my_audio_deleted";
	public static final String EXTRA_AUDIO_LIST = "extra_audio_list";
	public static final String EXTRA_AUDIO = "extra_audio";
	
	/**
	 * Registered in onActivityCreated and unregistered in onDestroyView, so it listens only while
	 * the view exists.
	 */
	private MyAudiosBroadcastReceiver mBroadcastReceiver = new MyAudiosBroadcastReceiver(this);
	
	// Muestra un aviso cuando llega un mensaje de descarga fallida
	private Handler handler = new Handler() {
		
		// A Handler built without a Looper runs on the thread that created the fragment, which is
		// why the listener methods below post their UI work here. A message with what -1 and a
		// "path" string is ignored, as are progress updates. Any other message shows the failure
		// toast with arg1.
		public void handleMessage(Message msg) {
			
			Bundle b = (Bundle) msg.obj;
			
			if (msg.what==-1 && b.getString("path")!=null) return;
			
			if (msg.what==DownloadService.UPDATE_PROGRESS) return;
			
			Toast.makeText(getActivity(), "Download failed. "+msg.arg1, Toast.LENGTH_LONG).show();
		}
		
	};
	/**
	 * Latest load and its countdown. refreshData cancels the previous pair before starting a new
	 * one, and onStop cancels and clears both.
	 */
	private RefreshDataTask task;
	private ExectimeTask exectimeTask;
	
	/**
	 * The "WifiPref" setting defaults to false, which allows downloads on any connection.
	 */
	private void getPrefs() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        WifiPref = prefs.getBoolean("WifiPref", false); 
    }
	
	
	/**
	 * Non-null while delete mode is active. onOptionsItemSelected uses it to avoid starting a
	 * second mode, and onDestroyActionMode clears it.
	 */
	private ActionMode mActionMode;
	
	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		categoryId = -1;
		subcategoryId = -1;
		listOrder = 0;
		duration = -1;
		date = -1;
		descargados = 0;
		lastItem=0;
		thisPage=1;
		
		filterAdapter = null;
	
		dloads = Downloads.getInstance();
		playlist = PlayList.getInstance();
		
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		final View view = inflater.inflate(R.layout.myaudioslist, container, false);
		mListView = view.findViewById(android.R.id.list);
		queryContainer = view.findViewById(R.id.RelativeLayout2);
		alert = view.findViewById(R.id.spacePanel);
		
		multimgr = new MultiManager(getActivity(), view);
		multimgr.setListpage(1);
		multimgr.setResizableView(view);
		multimgr.setThirdImage(R.drawable.download_icon);
		
		dlPanel = view.findViewById(R.id.dlPanel);
		dlFilterPanel = view.findViewById(R.id.RelativeLayout2);
		dlProgress =  view.findViewById(R.id.dlProgressbar);
		dlText =  view.findViewById(R.id.dlText);			
		queryText = view.findViewById(R.id.queryText);
		imgView = view.findViewById(R.id.imageMessage);
		
		// The first lookup only hides btn_myaudiosdownload. The variable is then reused for the
		// remove_download button.
		View dlremove = view.findViewById(R.id.btn_myaudiosdownload);
		dlremove.setVisibility(View.GONE);
		dlremove = view.findViewById(R.id.remove_download);
	
		// Cancelling every download hides the panel and reloads from page 1, so the rows show
		// download states without the cancelled downloads.
		dlremove.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Downloads d = Downloads.getInstance();
				d.cancelAllDownloads(getActivity());
				dlPanel.setVisibility(View.GONE);
				Log.d(TAG, "estoy haciendo un gone 1");
				reloadFromFirstPage(11);
			}
		});
		
		noAudios = view.findViewById(R.id.noAudios);
		
		return view;
	}

	@Override
    public void onActivityCreated(android.os.Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        multimgr.setUncheckListener(this);
        multimgr.setThirdButtonOnClick(this);
        
        multimgr.setOnEditDelete(this);  
        
    	setHasOptionsMenu(true);
    	getActivity().supportInvalidateOptionsMenu();
    	
        tracker = EasyTracker.getInstance(getActivity());
        dataManager = new DataManager(getActivity());
        loginManager = new LoginManager(getActivity());
        
        // Sincronizamos la información local si hace más de 24 horas de la última comprobación
        Date lastSyncDownloadsCheck = loginManager.getLastSyncDownloadsCheck();
        // Subtracting 24 hours from now gives the cut-off. Example: a last check yesterday at
        // 08:00 against now today at 10:00 gives a cut-off of yesterday 10:00, which is later, so
        // local info is synced and the check time is reset.
        Calendar maxDate = Calendar.getInstance();
        maxDate.add(Calendar.HOUR, -24);
        Date expire = maxDate.getTime();
        if (dataManager.isOnline() && lastSyncDownloadsCheck.before(expire)) {
        	dataManager.syncLocalInfo(loginManager.getSessionID(), getActivity());
        	loginManager.setLastSyncDownloadsCheck();
        }
        
        //Mostrar el filtro de categoría si existe
        if (categoryId!= -1) query = query+ "Categoría: "+categoryText;
        queryText.setText(query);
        
        mListView.setOnScrollListener(this);
        // When the view is recreated the old rows are dropped and any existing adapter is told, so
        // the first load starts from an empty list.
        if (audiosToShow == null) {
        	audiosToShow = new ArrayList<ListableAudio>();
        }
        else {
        	audiosToShow.clear();
        	if (adapter != null) adapter.notifyDataSetChanged();
        }
        
        mServerStatus = GaltetroApplication.getServerStatusResponse();
        
        //Si el servidor está caído sólo mostraremos los contenidos descargados
        if ( (mServerStatus != null) && (mServerStatus.getStatus() == ServerStatus.DOWN)) {
        	showLocalAudios(getActivity());
        } else {   	
        	refreshData(4);
        }
    	LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver, new IntentFilter(ON_MY_AUDIO_DELETED));
    }
	
	@Override
	public void onStart () {
		super.onStart();
		
		if (multimgr != null) {
			multimgr.onStart();
			multimgr.updateOfflineBar();
		}
		
		tracker.set("&cd", this.getClass().getSimpleName());
		tracker.send(MapBuilder.createAppView().build());
		
		//Flurry
		new FlurryAgent.Builder().build(getActivity(), "YOUR_FLURRY_API_KEY"); FlurryAgent.onStartSession(getActivity());
		
		((GaltetroActivity) getActivity()).setShowServerDown(false);
	}
	
		
	@Override
	public void onResume() {
		super.onResume();
		
		//Mostrar el progreso
		Downloads d = Downloads.getInstance();
		
		// Downloads are treated as finished when nothing is queueing and either no download is
		// running or the counted progress exceeds the total. In that case any audio still marked
		// DOWNLOADING in the database can no longer progress and is marked ERROR.
		if ((d.getDlCountProgress()>d.getDlCountTotal() || !d.getDescargando()) && !d.isQueueing()) {
			// Los audios que quedaron descargándose pasan a estado de error
			DatabaseHelper dbHelper = DatabaseHelper.getInstance();
			dbHelper.switchAudiosStatus(Audio.DOWNLOADING, Audio.ERROR);
			if (dlPanel.getVisibility() != View.GONE) {
				dlPanel.setVisibility(View.GONE);
				
			}
		} else {
			dlPanel.setVisibility(View.VISIBLE);
			// While requests are still being queued, no byte counts exist yet, so the bar shows 0
			// of 1 with a processing message.
			if (d.isQueueing()) {
				dlText.setText("Procesando las descargas...");
				dlProgress.setMax(1);
				dlProgress.setProgress(0);
			}
		}
		// Downloads can change local state while the fragment is paused, so the rows are updated
		// from the database before being redrawn.
		if (adapter!=null) {
			DataManager dm = new DataManager(getActivity());
			dm.updateListableWithLocalInfo(audiosToShow);
			adapter.notifyDataSetChanged();
			mListView.invalidateViews();
		}
		// With autohide true, the space alert is hidden again when no new space problem was
		// reported.
		showAlertIfNeeded(true);
		dloads.setOnProgressListener(this);
		dloads.setOnDownloadChangeListener(this);
		
		//Si el DownloadManager está disponible, chequeamos el progreso
		if(DownloadService.isDownloadManagerAvailable(getActivity())){
			// A new Timer is made on each resume because onPause cancels the old one, and a
			// cancelled Timer cannot schedule again.
			progressTimer = new Timer("DownloadingProgressTimer");
	        progressTimer.schedule(new ProgressTask(), PROGRESS_TIMER, PROGRESS_TIMER);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(progressTimer!=null){
			progressTimer.cancel();
			progressTimer.purge();
		}
		dloads.unsetOnProgressListener(this);		
		dloads.unsetOnDownloadChangeListener(this);
		
		// para el control del error cuando link no responde
		exectimeflag = 0;
		refreshdataflag = 0;
	}
	
	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(getActivity());
		((GaltetroActivity) getActivity()).setShowServerDown(true);
		if (multimgr != null) multimgr.onStop();
		if(exectimeTask!= null){
			exectimeTask.cancel(true);
			exectimeTask = null;
		}
		if(task!=null){
			task.cancel(true);
			task = null;
		}
		
	}
	
	@Override
	public void onDestroyView(){
		super.onDestroyView();
    	LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
	}
	

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add(Menu.NONE, 1, Menu.NONE, "Filtrar");
	    menu.add(Menu.NONE, 2, Menu.NONE, "Borrar escuchados");
	    menu.add(Menu.NONE, 3, Menu.NONE, "Borrar todos los audios");
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		    
	    ArrayList<Audio> lisAudio;
	    switch(item.getItemId()) {
	        case 1:
	        	if (isOnline()){
	        		toFilters();
	        	}else{
	        		Toast.makeText(getActivity(), "No puedes filtrar sin conexión", Toast.LENGTH_LONG).show();
	        	}
		        break;
	        case 2:
	        	lisAudio = new ArrayList<Audio>();
	        	for (Iterator iterator = audios.iterator(); iterator.hasNext();) {
					Audio audio = (Audio) iterator.next();
					if (audio.isRead())
						lisAudio.add(audio);
				}
	            onEditDeleteClick(lisAudio);
	            break;
	        case 3:
	        	onEditDeleteClick(audios);
            	return true;
	        default:
            	return true;
	    }
		
	    return true;
	}
	
	@Override
	public void onNowPlayingChanged(int index, Audio audio) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (mListView!=null && adapter!=null) {
					adapter.notifyDataSetChanged();
					mListView.invalidateViews();
				}
			}
		});
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		
		ServerStatusResponse status = GaltetroApplication.getServerStatusResponse();
		if ((status != null) && (status.getStatus() == ServerStatus.DOWN)) {
		}
		 
	}
    
    @Override
	public void onCreateOptionsMenu(Menu m, MenuInflater inflater) {
    	
    	super.onCreateOptionsMenu(m, inflater);
    	
    	//No mostrar opciones de ordenación y filtrado si el servidor está caído
    	ServerStatusResponse status = GaltetroApplication.getServerStatusResponse();
		if ((status != null) && (status.getStatus() == ServerStatus.DOWN)) {
			return;
		}
		
    	inflater.inflate(R.menu.my_audios_menu, m);
    	return;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean handled = false;
    	
    	switch (item.getItemId()) {
    	
    	    case R.id.delete:
    	    	if (mActionMode != null) break;
    	  	  
    	  	  // Starting the mode calls onCreateActionMode below, which switches MultiManager and
    	  	  // the adapter into editing.
    	  	  mActionMode = ((ActionBarActivity)getActivity()).startSupportActionMode(mActionModeCallback);
    	  	mActionMode.setTitle(R.string.my_audios_finish_delete);
    	  	handled = true;
  	  		break;
    	
    		case R.id.filter:
				if (isOnline()){
					toFilters();
				}else{
					Toast.makeText(getActivity(), "No puedes filtrar sin conexión", Toast.LENGTH_LONG).show();
				}
				handled = true;
				break;
				
			default:
				handled = super.onOptionsItemSelected(item);
    	}     
           
    	return handled;
    } 
    
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        // Called when the action mode is created; startActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        	// When no adapter exists yet, only the flag and MultiManager change. An adapter built
        	// later by a load does not get setEditing.
        	editMode = true;
			multimgr.editMode();
			if (adapter != null) {
				adapter.setEditing(true);
				adapter.notifyDataSetChanged();
			}
            return true;
        }

        // Called each time the action mode is shown. Always called after onCreateActionMode, but
        // may be called multiple times if the mode is invalidated.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false; // Return false if nothing is done
        }

        // Called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // No action items are handled, so every click returns false.
            switch (item.getItemId()) {
                default:
                    return false;
            }
        }

        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {
        	editMode = false;
			if (adapter != null) {
				adapter.setEditing(false);
				adapter.notifyDataSetChanged();
			}
			
			// Clearing the field lets the next tap on delete start a new mode.
			mActionMode = null;
        }
    };
    
    /**
     * Builds the filter entries: headers (type -1), durations (type 1), the downloads choice (type
     * 6) and subcategories (type 0), marking the ones that match the current fields. It then shows
     * them in a dialog whose Filtrar button applies the choices and reloads from page 1.
     */
    protected void toFilters() {
		
    	EasyTracker.getInstance(getActivity()).send(MapBuilder.createEvent("listaudio","filter","my audios",null).build());
    	
    	Log.d("", "loadingFilters: " + loadingFilters);
		// Together with setCancelable(false) below, this keeps at most one filter dialog open.
		if (!loadingFilters) {
		
			loadingFilters = true;
			Log.d("", "loadingFilters set: " + loadingFilters);
				
			((ActionBarActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(true);
			ArrayList<SelectableFilter> filters = new ArrayList<SelectableFilter>();
		
			try {
					
				//Duración
				
				SelectableFilter f = new SelectableFilter();
		    	f.setId(1);
		    	f.setType(-1); // indicamos que es una cabecera
		    	f.setText("Duración");
		    	filters.add(f);
		    	
		    	// The two arrays are parallel: index i pairs a label with its duration id. The
		    	// first id, -1, matches the "no filter" default of duration.
		    	String durations[] = {"Cualquier duración", "Menos de 10 minutos", "Menos de 30 minutos", "Más de 30 minutos"};
		    	int idDurations[] = {-1, AudiosByWordsAndFiltersParser.DURATION_LESS_THAN_10, AudiosByWordsAndFiltersParser.DURATION_LESS_THAN_30, AudiosByWordsAndFiltersParser.DURATION_MORE_THAN_30};
		    	
		    	int i = 0;
		    	for (String durat: durations) {
		    		f = new SelectableFilter();
			    	f.setId(idDurations[i]);
			    	f.setType(1); // indicamos que es un filtro de duración
			    	f.setText(durat);
			    	
			    	// Example: with duration at its default -1, only "Cualquier duración" is
			    	// marked selected.
			    	if (duration==idDurations[i]) {
		    			f.setSelected(true);
		    		}
			    	
			    	filters.add(f);
			    	i++;
		    	}
		    	
				//Descargas
				
				f = new SelectableFilter();
		    	f.setId(1);
		    	f.setType(-1); // indicamos que es una cabecera
		    	f.setText("Descargas");
		    	filters.add(f);
		    	
		    	// Ids 0 and 1 are the values stored in descargados: 0 lists everything, 1 lists
		    	// downloaded audios only.
		    	String downloads[] = {"Ver todos Mis Audios", "Ver sólo Descargados"};
		    	int idDownloads[] = {0, 1};
		    	
		    	i = 0;
		    	for (String download: downloads) {
		    		f = new SelectableFilter();
			    	f.setId(idDownloads[i]);
			    	f.setType(6); // indicamos que es un filtro de descargas
			    	f.setText(download);
			    	
			    	if (descargados==idDownloads[i]) {
		    			f.setSelected(true);
		    		}
			    	
			    	filters.add(f);
			    	i++;
		    	} 
		    	
		    	
		    	//Subcategoría
		    	
		    	Log.d("", "subcategoryId: "+subcategoryId);

				// The subcategory section is left out only when subcategoryId is exactly 0. The
				// default -1 includes it, with "Cualquier categoría" selected.
				if (subcategoryId != 0) {
					f = new SelectableFilter();
					f.setId(1);
					f.setType(-1); // indicamos que es una cabecera
					f.setText("Subcategorías en Mis Audios");
					filters.add(f);
					
					// The session's categories come from DataManager. If this call, or anything
					// above it, throws, the catch below runs and the dialog still opens with the
					// entries added so far.
					ArrayList<Category> subcategories = dataManager.getPendingCategories(loginManager.getSessionID());
					
						f = new SelectableFilter();
						f.setId(-1);
						f.setType(0); // indicamos que es filtro por categoría
						f.setText("Cualquier categoría");
						if (subcategoryId==-1) {
							f.setSelected(true);
						}
						filters.add(f);
					
						for (Category cat: subcategories) {
							
							SelectableFilter filter = new SelectableFilter();
							filter.setText(cat.getTitle());
							// The category id is narrowed to int because SelectableFilter takes
							// int ids. The selection check compares the full long id.
							filter.setId((int)cat.getId());
							filter.setType(0);
							
							if (cat.getId()==subcategoryId) {
								filter.setSelected(true);
							}
							
							filters.add(filter);
						}
				}
	
		    } catch (Exception e) {
				
				//Comprobamos si es por la conexión
				if (!dataManager.isOnline() && !getActivity().isFinishing()) {
					
					AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
					alertDialog.setTitle("Error de conexión");
					alertDialog.setMessage("No hemos podido conectar con el servidor. Comprueba tu conexión a internet.");
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
					      public void onClick(DialogInterface dialog, int which) {
					      } });
				
					alertDialog.setIcon(R.drawable.icon);
					alertDialog.show();
				}
			}
		
			// Kept in a field so the Filtrar listener can read the selections back through
			// getFilters.
			filterAdapter = new FilterAdapter(getActivity(), filters);	
			
			AlertDialog.Builder alt_bld = new AlertDialog.Builder(getActivity());
			alt_bld.setAdapter(filterAdapter, null);
			
			// Not cancellable, so the dialog closes only through a button, and both buttons clear
			// loadingFilters. A back-press dismissal would otherwise leave the guard set and block
			// every later open.
			alt_bld.setCancelable(false)
				.setPositiveButton("Filtrar", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   
			        	   loadingFilters = false;
			        	   Log.d("", "loadingFilters set2: " + loadingFilters);
			        	   
			        	   ((ActionBarActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(false);
			        	   
			        	   ArrayList<SelectableFilter> filters = filterAdapter.getFilters();
			 				
			        	   // Header entries (type -1) are ignored. If several entries of one type
			        	   // are selected, the last one in the list wins.
			        	   for (SelectableFilter filter: filters) {
			        		   if (filter.isSelected()) {
			        			   if (filter.getType()==1) {
			        				   duration = filter.getId();
			        				   durationText = filter.getText();
			        			   } else if (filter.getType()==0) {
			        				   subcategoryId = filter.getId();
			        				   subcategoryText = filter.getText();
			        			   }
			        			   else if (filter.getType()==6)
			        				   descargados = filter.getId();
			        		   }
			        	   }
			 				
			        	   // Clears the rows and drops the adapter, so the load for page 1 with
			        	   // the new filters builds a fresh one instead of appending to the old
			        	   // rows.
			        	   setQueryText();	
			        	   audiosToShow.clear();
			        	   if (adapter != null) adapter.notifyDataSetChanged();
			        	   lastItem = 0;
			        	   adapter = null;
			        	   thisPage=1;
			        	   refreshData(0);
			   
			           }
			        })
			        .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   loadingFilters = false;
			        	   ((ActionBarActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(false);
			           }
			       });
		
			AlertDialog alert = alt_bld.create();
			alert.show();
		}
	}

	/**
	 * Registering first makes the fragment the view's context-menu source. openContextMenu then
	 * builds the menu through onCreateContextMenu above.
	 */
	public void funcionIniciarContextMenuParaBoton2(View v) {
	    // ponemos a escuchar este botón para mostrar el menú contextual
	    registerForContextMenu(v);

	    // llamamos al menú contextual (el que se define en onCreateContextMenu)
	    getActivity().openContextMenu(v);
	}
    
    /**
     * True when an active network exists and is connected or still connecting.
     */
    public boolean isOnline() {
    	ConnectivityManager cm =
            (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
    	return cm.getActiveNetworkInfo() != null && 
           cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

	@Override
	public void onUncheck() {
		uncheckAll();
	}
	
	/**
	 * Clears the selection mark on every row and redraws, when MultiManager reports an uncheck.
	 */
	public void uncheckAll() {
	        	
		if (audiosToShow!=null) {
			for (int i=0; i<audiosToShow.size(); i++)	audiosToShow.get(i).setSelected(false);	
			if (adapter!=null) adapter.notifyDataSetChanged();	
		}
	}
	
	public void onListItemClick(ListView l, View v, int position, long id) {
	     
		 try {
			 
			 String item = (String) getListAdapter().getItem(position);	
			 Toast.makeText(getActivity(), item + " selected", Toast.LENGTH_LONG).show();
			 Log.d(TAG, "category " + item + " selected"); 
			 
		 } catch(Exception e) { e.printStackTrace(); }
    }
	
	/**
	 * Each active filter adds a segment. Example: subcategory "X" and duration text "Menos de 10
	 * minutos" give "Subcategoría: X - Duración: Menos de 10 minutos". Without a subcategory, the
	 * text starts with " - ". The container is hidden when the text is empty.
	 */
	private void setQueryText() {
		
		query = "";
		if (subcategoryId!=-1) query = query + "Subcategoría: "+subcategoryText;
		if (date!=-1) query = query + " - Publicado: "+dateText;
		if (duration!=-1) query = query + " - Duración: "+durationText;
		if (genderId!=-1) query = query + " - Género: "+genderText;
		if (descargados!=0) query = query + " - Descargados";
		
		queryText.setText(query);
		
		if (query.length()>0) {
			queryContainer.setVisibility(View.VISIBLE);
		} else {
			queryContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Appends one unselected feature-type row per item in audios and never clears. Callers that
	 * replace the list clear it first, and paging relies on the append.
	 */
	private void fillAudiosToShow(ArrayList<ListableAudio> audiosToShow) {
		Log.d(TAG, "fillaudiostoshow");
		for (int i=0; i<audios.size(); i++) {
			ListableAudio la = new ListableAudio();
			la.setAudio(audios.get(i));	
			la.setType(ListableAudio.TYPE_FEAT_AUDIO);
			la.setSelected(false);
			audiosToShow.add(la);
		}	
	}
	
	/**
	 * Restarts the activity on the my-audios tab and finishes this one, so a new fragment starts
	 * with the default filters set in onCreate.
	 */
	public void removeFilters(View v) {
		Intent intent = new Intent(getActivity(), MyGaltetroActivity.class);
		intent.putExtra(MyGaltetroActivity.SHOW_FRAGMENT, MyGaltetroActivity.MY_AUDIOS_INDEX);
		startActivity(intent);
		getActivity().finish();
	}
	
	/**
	 * True only when the active network is Wi-Fi. With no active network it is false.
	 */
	public boolean isWifi() {
		ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.getType()==ConnectivityManager.TYPE_WIFI ) return true;
		return false;
	}
	

	@Override
	public void onAudioAction(ArrayList<Audio> audios) {
		if (isOnline()) {
				getPrefs();
			if (WifiPref) {
					
				if (isWifi()) {
					goDownload(audios);
				} else
					Toast.makeText(getActivity(), "No puedes descargar sin activar tu conexión wifi", Toast.LENGTH_LONG).show();
			} else {
				goDownload(audios);
		
			}
		} else Toast.makeText(getActivity(), "No puedes descargar sin conexión", Toast.LENGTH_LONG).show();
	
	}
	
	/**
	 * Every audio not yet downloaded is marked DOWNLOADING and counted, and the panel is shown
	 * once in its processing state. Each already downloaded audio gets its own information dialog.
	 * When at least one needs downloading, the whole list, including the downloaded ones, is
	 * passed to MultiManager.toMyAudios with "silent".
	 */
	public void goDownload(ArrayList<Audio> audios) {
	
		dloads.setOnProgressListener(this);
	
		int okct = 0;
		for (Audio audio: audios) {
			
			if (audio.getDownloadstate() != Audio.DOWNLOADED) {
				if (dlPanel.getVisibility()!=View.VISIBLE) { 
					dlPanel.setVisibility(View.VISIBLE);
					dlText.setText("Procesando las descargas...");
					dlProgress.setMax(1);
					dlProgress.setProgress(0);
				}
			
				audio.setDownloadstate(Audio.DOWNLOADING);
				okct++;
			} else {
				if (!getActivity().isFinishing()) new AlertDialog.Builder(getActivity())
					.setTitle("galteTro informa")
					.setMessage("El audio '"+audio.getTitle()+"' ya está descargado")
					.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					})
		 			.setIcon(R.drawable.icon)
		 			.show();
			}
		}
		if (okct>0) {
			multimgr.toMyAudios(audios, "silent");
		}
	}

	
	/**
	 * Connects to the audio's URL for its content length, which stays -1 when the connection fails
	 * or the server sends no length. It then compares that length with the free bytes on external
	 * storage. Only when it fits is the download counted and its size recorded in Downloads. A
	 * length of -1 always fits, so such an audio is counted with size -1.
	 */
	public boolean getFileSize(Audio audio) {
		
		int file_size = -1;
		boolean disponible = false;
		try {
		  URL url = new URL(audio.getFile());
		  URLConnection urlConnection= url.openConnection();
		  urlConnection.connect();
		  file_size = urlConnection.getContentLength();
		  
		} catch (Exception e) { e.printStackTrace(); }
       
        //Obtenemos el espacio disponible en disco
		StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
		long blockSize = statFs.getBlockSize();
		// Free space is free blocks times block size, computed as a long. Example: 1,000 blocks of
		// 4,096 bytes give 4,096,000 bytes.
		long availableSize = statFs.getAvailableBlocks() * blockSize;
		
        Log.d(TAG, "Availablesize: "+availableSize+" Filesize: "+file_size);
        Log.d(TAG, "That file will be "+file_size+" b");
        if (availableSize > file_size){
		  Log.d(TAG, "heactualizadocontador");
		  dloads.incrementDlCountTotal();
		  dloads.putDlAudio(audio.getId(), file_size);
		  disponible=true;
        }
	  
	  return disponible;
	}
	
	/**
	 * Same length lookup without the space check. It returns -1 when the connection fails or the
	 * length is unknown.
	 */
	public long getFileSizeTotal(Audio audio){
		long file_size = -1;
		try {
			  URL url = new URL(audio.getFile());
			  URLConnection urlConnection= url.openConnection();
			  urlConnection.connect();
			  file_size = urlConnection.getContentLength();
			  
			} catch (Exception e) { e.printStackTrace(); }
			return file_size;
	}

	
	/**
	 * Maps the sort menu item to an order constant. Any other id leaves the default 0. Then
	 * reloads from page 1.
	 */
	private void updateSortingCriteria() {
		
		listOrder = 0;
		
		switch (sortItem.getItemId()) {
	        case R.id.mnu_e_spopular:
	        	listOrder = AudiosByWordsAndFiltersParser.ORDER_POPULAR;
	            break;
	        case R.id.mnu_e_sall:
	        	listOrder = AudiosByWordsAndFiltersParser.ORDER_ALL;
	            break;
	    }
		reloadFromFirstPage(2);
	}

	
	/**
	 * Shows the help layout in a focusable popup the size of the display. hideHelp dismisses it,
	 * so hideHelp needs showHelp to have run first.
	 */
	public void showHelp() {
		
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		   
		pw = new PopupWindow(inflater.inflate(R.layout.popup_help_myaudios, null, false),
				 getActivity().getWindowManager().getDefaultDisplay().getWidth(), getActivity().getWindowManager().getDefaultDisplay().getHeight(),true);
		GaltetroUtils.fixPopupWindow(pw);
		pw.showAtLocation(mListView, Gravity.CENTER, 0, 0);
		
	}
	
    public void hideHelp(View v) {
    	pw.dismiss();
    }
    
    
	/**
	 * Loads one page with the current filters and order. It returns "done", "No audios", "Site
	 * Down" or "Connection error", and onPostExecute chooses the screen from that string.
	 */
	private class RefreshDataTask extends AsyncTask<Void, Void, String> {

		// Each load fills its own list; onPostExecute, which a cancelled task never reaches, hands
		// it to the fragment, so a replaced load cannot change the rows of the one after it.
		ArrayList<Audio> audios = new ArrayList<Audio>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Rebuilds the options menu so it reflects the current server status before the
			// request.
			getActivity().supportInvalidateOptionsMenu();
		}
		
		@Override
		protected String doInBackground(Void...params) {
			boolean siteDown = false;
			boolean unknownHost = false;
			// ExectimeTask reads this only after its first one-second sleep, by which time this
			// load has normally set it.
			refreshdataflag = 1;
			
			// A detached fragment ends the load at once with "done" and an empty list.
			Activity activity = getActivity();
			if (activity == null)
				return "done";
			
	        Downloads dl = Downloads.getInstance();
	        // listOrder 0, 1 and 2 map to added, upload-date and popular order. Any other value
	        // sends 0.
	        int order = 0;
	        if (listOrder==0) order = PendingAudiosParser.ORDER_ADDED;
			else if (listOrder==1) order = PendingAudiosParser.ORDER_UPLOADDATE;
			else if (listOrder==2) order = PendingAudiosParser.ORDER_POPULAR;
			
			int ct = 0;
			// Waits while Downloads is still adding audios, polling every 200 ms at most ten times
			// (about 2 s), then goes on regardless. An interrupted sleep does not count toward the
			// ten.
			while (dl.isAdding() && ct<10) {
				try {
					Thread.sleep(200);
					ct++;
					Log.d(TAG, "Waiting for adding...");
				} catch (InterruptedException e) {
					// do nothing
				}
			}
			if (ct==10) Log.d(TAG, "Adding took too long, continue");
			
			Log.d(TAG, "Let's ask for pending");
			
			
			//Rellenamos la lista de audios, dependiendo de si marcamos o no la casilla mostrar sólo descargados
			if (descargados==0) {
				
				//Filtros
				audios.clear();
				Log.d(TAG, "Duration: "+duration+" subcategoryId: "+subcategoryId);
				
				
				
				try {
					ArrayList<Audio> audiosAux =  dataManager.getPendingAudios(loginManager.getSessionID(), categoryId, subcategoryId, duration, date, order, thisPage);
					
					// A null page leaves this load's list empty. If merging local info throws, the
					// page is dropped and the list also stays empty.
					if (audiosAux != null)
					{   
						try{
							dataManager.updateWithLocalInfo(audiosAux);  //Completamos los audios con la información local
							audios = audiosAux;
						}
						catch(Exception e){
							e.printStackTrace();
						}
					} 
				} catch (SiteDownException e) {
					// Si se cae el servidor, mostramos los audios descargados
					audios = (ArrayList<Audio>) DatabaseHelper.getInstance().getAllAudiosDownloaded();
					e.printStackTrace();
					siteDown = true;
				} catch (java.net.UnknownHostException e) {
					audios = (ArrayList<Audio>) DatabaseHelper.getInstance().getAllAudiosDownloaded();
					e.printStackTrace();
					unknownHost= true;
				} catch (org.apache.http.conn.ConnectTimeoutException e) {
					audios = (ArrayList<Audio>) DatabaseHelper.getInstance().getAllAudiosDownloaded();
					e.printStackTrace();unknownHost= true;
				} catch (org.apache.http.conn.HttpHostConnectException e) {
					audios = (ArrayList<Audio>) DatabaseHelper.getInstance().getAllAudiosDownloaded();
					e.printStackTrace();unknownHost= true;
				}
				
			} 
			
			//Descargados
			else {
				audios.clear();
				try {
					// Downloaded-only requests the same server page and keeps only items whose
					// local copy is DOWNLOADED. Example: a page of 20 with 3 downloaded locally
					// yields 3 rows. Network failures here leave the list empty instead of falling
					// back to the database.
					ArrayList<Audio> audiosAux = dataManager.getPendingAudios(loginManager.getSessionID(), categoryId, subcategoryId, duration, date, order, thisPage);
					
					
					if(audiosAux != null){
					for (Audio audio: audiosAux) {
						Audio localAudio = DatabaseHelper.getInstance().getAudio(audio.getId());
						if (localAudio != null) {
							if (localAudio.getDownloadstate() == Audio.DOWNLOADED) {
								Log.d(TAG, "audiooo: "+audio.getId());
								audio.setDownloadstate(Audio.DOWNLOADED);
								audios.add(audio);
							}
						}
					}
					}
				} catch (SiteDownException e) {
					siteDown = true;
					e.printStackTrace();
				} catch (java.net.UnknownHostException e) {
					unknownHost= true;
					e.printStackTrace();
				} catch (org.apache.http.conn.ConnectTimeoutException e) {
					unknownHost= true;
					e.printStackTrace();
				} catch (org.apache.http.conn.HttpHostConnectException e) {
					unknownHost= true;
					e.printStackTrace();
				}
			}
			
			if (audiosNoFilter.size()==0) audiosNoFilter = (ArrayList<Audio>) audios.clone();
			 
		     // A load clears the flag, so rows are not refreshed a second time when downloads next
		     // stop.
		     refreshAfterDownload = false;

				if (audios==null) {
					Log.d(TAG, "Case: audios = null");
					if (!dataManager.isOnline()) {
						return "Connection error";
					} else {
						return "done";
					}
				} else if (audios!=null){
					Log.d(TAG, "Case: audios != null");
					// Checked in order: "No audios" needs zero rows on page 1 with some filter
					// set; then "Site Down"; then "Connection error" for a network failure or when
					// offline; otherwise "done". Example: downloaded-only with nothing downloaded
					// on page 1 gives "No audios", even if the server was down.
					if ((audios.size()==0) && (categoryId!=-1 || subcategoryId!=-1 || duration!=-1 || date!=-1 || descargados!=0)
							&& thisPage==1) { //Filtered search with 0 results
						Log.d(TAG, "Case: No audios");
						return "No audios";
					} else if (siteDown) {
						return "Site Down";
					} else if (unknownHost || !dataManager.isOnline()) {
						return "Connection error";
					} else {
						return "done";
					}
				}
				
			
			
			return "done";
		}
		
		
		@Override
		protected void onPostExecute(String result) {
			// Replaces the fragment's list with this load's own list, so after paging it holds
			// only the newest page.
			MyAudiosFragment.this.audios = audios;
			//Rellenamos los audios a mostrar en pantalla: on the UI thread, as the adapter reads this list
			fillAudiosToShow(audiosToShow);
			if (adapter != null) adapter.notifyDataSetChanged();
			ActionBarActivity activity = (ActionBarActivity) getActivity();
			if (activity != null) {
				activity.supportInvalidateOptionsMenu();
				activity.setSupportProgressBarIndeterminateVisibility(false);
				// The connection dialog appears for every "Connection error". When such a load has
				// no rows, neither branch below runs: visibility stays unchanged and
				// refreshdataflag stays 1, so ExectimeTask offers the local audios when its
				// countdown ends.
				if (result.equals("Connection error")) {
					showConnectionError();
				}
				
				if (result.equals("No audios")) {
					mListView.setVisibility(View.GONE);
					noAudios.setVisibility(View.VISIBLE);
					refreshdataflag = 0;
				} else if (result.equals("done") || result.equals("Site Down") ||
						(result.equals("Connection error") && audios.size() > 0)) {
					if (result.equals("Site Down")) {
						showSiteDownError();
					}
					noAudios.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					Log.d(TAG, "->carga finalizada, cancelamos timer");
					refreshdataflag = 0;
					// The adapter is built and the empty state chosen only while exectimeflag is 1,
					// the value the matching ExectimeTask set. After onPause clears it, a late
					// result only adds its rows to the list; showLocalAudios drops the load instead.
					if (exectimeflag==1){
						exectimeflag = 0;
						
						// The adapter is built only on the first load after a reset. Later pages
						// reuse it, and their appended rows appear after notifyDataSetChanged.
						if (adapter==null) {
						
							adapter = new AudioAdapter(activity,  audiosToShow);
							adapter.setListpage(AudioAdapter.PENDINGPAGE);
							adapter.setUnreadMode(AudioAdapter.MODE_READ);
							if (multimgr!=null) adapter.setMultiManager(multimgr);
							setListAdapter(adapter); 
						} else {
							adapter.notifyDataSetChanged();
						}
						// The empty-state picture replaces the list only when there are no rows
						// and no category, subcategory, order, duration or date is set.
						if (audiosToShow.size()<=0 && categoryId==-1 && subcategoryId==-1 && listOrder==0 && duration==-1 && date==-1) {
							imgView.setVisibility(View.VISIBLE);
							Picasso.with(activity.getApplication()).load(R.drawable.mis_audios).into(imgView);
				            mListView.setVisibility(View.GONE);
						} else {
							imgView.setVisibility(View.GONE);
					            mListView.setVisibility(View.VISIBLE);
				        }
						activity.setSupportProgressBarIndeterminateVisibility(false);
						Log.d(null, "onpostexecute");
					}
				}
						
			}
		}
	}

	
	/**
	 * Counts down at most 25 one-second sleeps, stopping early once refreshdataflag reads 0.
	 * Example: a load that ends after 7 s stops the loop at the 7th check and no dialog appears. A
	 * load still running after 25 s brings up the slow-connection dialog.
	 */
	private class ExectimeTask extends AsyncTask<Void, Void, Void> {

		@Override
              protected Void doInBackground(Void... params) {
			      // Set when the countdown starts. The matching RefreshDataTask builds the adapter
			      // and chooses the empty state only while this is 1.
			      exectimeflag = 1;
                       int count = 25;
                       while (count!=0) {
	                           try {
	                        	   Log.d(TAG, "Time -> "+count);
	                                    Thread.sleep(1000);
	                           } catch (InterruptedException e) {
	                                    e.printStackTrace();
	                           }
	                           // Checked after each sleep, so a finished load is noticed within
	                           // about a second.
	                           if(refreshdataflag==0)break;
                               count--;
                        }
                       return null;
              }
               @Override
              protected void onPostExecute(Void result) {
            	   // The offline bar is refreshed at the end of every countdown, whether or not
            	   // the dialog follows.
            	   multimgr.updateOfflineBar();
            	   final Activity activity = getActivity();
				// The dialog appears only if the activity is still there and not finishing and the
				// load has not finished. OK switches to local audios, and Cancelar lets the load
				// continue.
				if (activity != null && refreshdataflag != 0 && !activity.isFinishing()) {
						
			        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
			        alertDialog.setTitle("Conexión lenta");
			        alertDialog.setMessage("¿Quieres que te mostremos sólo tus audios descargados?");
			        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			          public void onClick(DialogInterface dialog, int which) {
			        	  showLocalAudios(activity);				        	  
			          } });
			        alertDialog.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
				          public void onClick(DialogInterface dialog, int which) {
				        	  Log.d(TAG, "Cancel->Seguimos cargando");
				           } });
			        alertDialog.setIcon(R.drawable.icon);
						       	          
			        alertDialog.show();
				}
               }		
		
	}
	/**
	 * Lists every downloaded audio from the database, with a new adapter. It is used when the
	 * server is reported down at start and from the slow-connection dialog. Clearing exectimeflag
	 * keeps a load that ends later from rebuilding the adapter over these rows.
	 */
	public void showLocalAudios(Activity activity) {
		exectimeflag = 0;
		// The load still running is dropped, so its server rows are not added to this local list.
		if (task != null) task.cancel(true);
		
		Log.d(TAG, "OK->mostramos los descargados");
		// A null result from the database leaves the list empty, which can bring up the
		// empty-state picture below.
		List<Audio> audiosAux =  DatabaseHelper.getInstance().getAllAudiosDownloaded();
		audios.clear();
		
		if(audiosAux!=null)
			audios.addAll(audiosAux);
		refreshAfterDownload = false;
		
		//Rellenamos los audios a mostrar en pantalla
		// They replace the rows already listed instead of being appended to them.
		audiosToShow.clear();
		fillAudiosToShow(audiosToShow);
		adapter = new AudioAdapter(getActivity(),  audiosToShow);
		adapter.setListpage(AudioAdapter.PENDINGPAGE);
		adapter.setUnreadMode(AudioAdapter.MODE_READ);
		if (multimgr!=null) adapter.setMultiManager(multimgr);
		setListAdapter(adapter);
		
		if (audiosToShow.size()<=0 && categoryId==-1 && subcategoryId==-1 && listOrder==0 && duration==-1 && date==-1) {
            imgView.setVisibility(View.VISIBLE);
            Picasso.with(activity.getApplication()).load(R.drawable.mis_audios).into(imgView);
            mListView.setVisibility(View.GONE);
        } else {
        	imgView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
		((ActionBarActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(false);
		
	}
	
	/**
	 * Clears the rows shown and reloads from the first page, so the reload replaces them instead
	 * of being appended to them.
	 */
	private void reloadFromFirstPage(int chivato) {
		// Unlike the filter dialog, this keeps the adapter, so the next load's rows go into the
		// list it already shows. chivato is passed on only to be logged by refreshData.
		audiosToShow.clear();
		if (adapter != null) adapter.notifyDataSetChanged();
		lastItem = 0;
		thisPage = 1;
		refreshData(chivato);
	}

	/**
	 * Shows the busy indicator, cancels the previous load and countdown, and starts a new pair.
	 * Cancelling the old countdown keeps its dialog from appearing for a load that no longer
	 * exists.
	 */
	private void refreshData(int chivato) {
		Log.d(TAG, "Refresh data my audios con integer: "+chivato);
		
		((ActionBarActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(true);
		
		if (exectimeTask!=null) {
			exectimeTask.cancel(true);
		}
		if(task!=null){
			task.cancel(true);
		}
		exectimeTask = new ExectimeTask();
		task = new RefreshDataTask();
		// From Honeycomb on, execute() runs tasks one after another, so the thread-pool executor
		// is needed for the countdown to run while the load is still waiting on the network.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			exectimeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			task.execute();
			exectimeTask.execute();
		}
		
	}

	@Override
	public void onListedAudioClicked(ListableAudio audio) {
		
	}

	//Método heredado de OnProgressListener
			@Override
				public void onProgressListener(Downloads d) {
				handler.post(new Runnable() {
						public void run() {
							Activity activity = getActivity();
							if (activity != null) {
								Downloads d = Downloads.getInstance();
								if (d.getDescargando()) {
									dlPanel.setVisibility(View.VISIBLE);
									dlProgress.setMax(d.getDlTotal());
									int pdtes = 0;
									if(DownloadService.isDownloadManagerAvailable(activity)){
										pdtes = d.getTotalDownloads();
									}
									else
										pdtes = (d.getDlCountTotal()-d.getDlCountProgress()+1);
							        dlText.setText("Audios que faltan por descargar: " + pdtes);
							        int i;
							        if(DownloadService.isDownloadManagerAvailable(activity))
							        	i = d.getTotalProgress();
							        else
							        	i = d.getDlActualProgress();
									dlProgress.setProgress(i);
								} else {
									boolean dlerror = showAlertIfNeeded(false);						 					
									dlPanel.setVisibility(View.GONE);
									if (refreshAfterDownload || dlerror) {
											if (adapter!=null) {
												// The adapter is redrawn only when
												// updateListableWithLocalInfo reports that some row
												// changed.
												if (dataManager.updateListableWithLocalInfo(audiosToShow)) {
													adapter.notifyDataSetChanged();
									        		mListView.invalidateViews();
												}
											}
											if (refreshAfterDownload) {}
										Log.d(TAG, "progreso y total descargado:"+d.getDlCountProgress()+" "+ d.getDlCountTotal());
										refreshAfterDownload = false;
									}
								}
						 	}
					}
				});
		}
		
	/**
	 * Shows the space alert and returns true when DataManager reports a background space problem,
	 * clearing that report only while the fragment is attached. With no report, autohide true
	 * hides the alert and false leaves it as it is. Because the report is cleared, the next
	 * onResume hides the alert again.
	 */
	boolean showAlertIfNeeded(boolean autohide) {
		boolean z = false; 
		if (dataManager.getBgDlSpaceProblem()) {
			alert.setVisibility(View.VISIBLE);
			Activity activity = getActivity();
			if (activity != null ) {
				DataManager.setBgDlSpaceProblem(false, activity);
				z = true;
			}
		} else if (autohide) {
			alert.setVisibility(View.GONE);
		}
		return z;
	}
	
	//Método heredado de OnDownloadChangeListener
	@Override
	public void onDownloadChange (long[] changedIds, int changedStatus) {
		
		// Kept per call for the posted Runnable, so a later change cannot overwrite them first.
		final long[] ids = changedIds;
		final int status = changedStatus;
		handler.post(new Runnable() {
			public void run() {
				Activity activity = getActivity();
				if (activity != null) {
					
					try {
						// Before any adapter is set, getListAdapter() is null and the resulting
						// NullPointerException is caught below, so that change is dropped.
						ArrayList<ListableAudio> audios = ((AudioAdapter) getListAdapter()).getValues();
						
						if(audios!=null){
							int modified = 0;						
							for (ListableAudio audio: audios) {
								//Actualizamos el estado de los audios cuyos ids han cambiado
								if((audio.getAudio().getDownloadstate()!=status) && (Downloads.contains(ids, audio.getAudio().getId()))){
									audio.getAudio().setDownloadstate(status);
									modified++;
								}
								if(modified == ids.length) break;
							}			      	
				      	
				        	
							// Only a real change rebuilds the adapter over the same row list and
							// redraws.
							if (modified>0) {			
							adapter = new AudioAdapter(activity, audios);
								
							adapter.setListpage(AudioAdapter.PENDINGPAGE);
							adapter.setUnreadMode(AudioAdapter.MODE_READ);
							if (multimgr!=null) adapter.setMultiManager(multimgr);
							setListAdapter(adapter); 
							adapter.notifyDataSetChanged(); 
						
							mListView.invalidateViews();
							}
						}
					} catch (NullPointerException e) {}
				}
			}
		});
	}

	@Override
	public void onEditDeleteClick(ArrayList<Audio> audios) {
		for (Audio audio : audios) {
			dataManager.deleteFromMyAudios(audio);
		}
		reloadFromFirstPage(8);
	}
	
	
	 private Timer progressTimer;
	 
	 /**
	  * Runs on the Timer's own thread every second. Once the fragment is detached it cancels its
	  * timer. Otherwise, for each audio the database marks DOWNLOADING, it reads the
	  * DownloadManager row stored for it in preferences. Success or failure becomes DOWNLOADED or
	  * ERROR in Downloads and the database. Any other status records size and bytes so far in
	  * Downloads for the progress panel.
	  */
	 class ProgressTask extends TimerTask {

			@Override
			public void run() {
				Activity activity = getActivity();
				if(activity==null){
					progressTimer.cancel();
					progressTimer.purge();
				}
				else{
				int bytes_downloaded = 0;
				int bytes_total = -1;
				int status = 0;
				UserPreferences prefs = new UserPreferences(activity);
				//Obtenemos el download manager
				DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
				//Cogemos los audios que se están descargando de la bbdd
				ArrayList<Audio> audiosDownloading =  (ArrayList<Audio>) DatabaseHelper.getInstance().getAllAudiosDownloading();
				//Por cada audio obtenemos su progreso a través del download Manager
				for(Audio audio : audiosDownloading){
					int currentStatus = -1;
					// Buscamos por los id que tenemos guardados en preferencias
					long id = prefs.getDownloadId(audio.getId());
					Log.d("MyAudios", "Audio: "+audio.getId()+" Download id:"+id);
					// An id of -1 means no DownloadManager request is stored for the audio, so it
					// is skipped and its state is left unchanged.
					if(id!=-1){
						DownloadManager.Query q = new DownloadManager.Query();
				        q.setFilterById(id);
				        Cursor cursor = manager.query(q);
				        
						if (cursor != null) {
						    try {
						        if (cursor.moveToFirst()) {
						        	bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
						        	bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
						        	status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
						        	switch(status){
						        		case DownloadManager.STATUS_SUCCESSFUL:
						        			currentStatus = Audio.DOWNLOADED;
						        			break;
						        		case DownloadManager.STATUS_FAILED:
						        			currentStatus = Audio.ERROR;
						        			break;
						        		default: 
						        			//Obtenemos el espacio del audio
						        			Downloads.getInstance().putDlAudio(audio.getId(), bytes_total);
						        			Log.d("MyAudios", "Downdloaded: "+bytes_downloaded+" Total:"+bytes_total);
						        			//Actualizamos el progreso
						        			Downloads.getInstance().setDownloadProgress(audio.getId(), bytes_downloaded);
						        			break;
						        	
						        	}
						        	
						        }
						    } finally {
						        // Closed in finally, so the cursor is released even if reading a
						        // column throws.
						        cursor.close();
						    }
						}
					
					// currentStatus stays -1 while the download is still running or its row is not
					// found, so only final states are written to the database.
					if(currentStatus>-1){
						Downloads.getInstance().setCompleted(audio.getId(),currentStatus);
						//Actualizamos la bbdd
						ContentValues values = new ContentValues();
						values.put("downloadstate", currentStatus);
						DatabaseHelper dbHelper = DatabaseHelper.getInstance();
						dbHelper.updateAudio(audio.getId(), values);
					}}
				}
			}
		}
	 }
	 
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if(totalItemCount!=0){
			int controlvalue = visibleItemCount;
			if (controlvalue>5) controlvalue = 5;
			boolean loadMore = (firstVisibleItem + (visibleItemCount*2) >= totalItemCount);
			
			if(loadMore && (lastItem<totalItemCount) && descargados==0//Si hay que cargar más y el último ítem es menor que el total
				&& dataManager.isOnline() && (mServerStatus == null || mServerStatus.getStatus() == ServerStatus.UP || mServerStatus.getStatus() == null)){
					lastItem = totalItemCount;
					thisPage = thisPage+1;
					refreshData(1);
				}
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	
	/**
	 * Informational dialog whose OK button only closes it. The caller has already shown the
	 * downloaded audios.
	 */
	protected void showSiteDownError() {
		AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
		alertDialog.setTitle("Parece que tenemos problemas");
		alertDialog.setMessage("Inténtalo más tarde. Mientras tanto te mostramos los audios descargados.");
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int which) {
		      } });
	
		alertDialog.setIcon(R.drawable.icon);
		alertDialog.show();
	}
	
	/**
	 * Same form as showSiteDownError, shown after a load ends with "Connection error".
	 */
	protected void showConnectionError() {
		
		AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
		alertDialog.setTitle("Error de conexión");
		alertDialog.setMessage("Te mostramos sólo los audios descargados. Comprueba tu conexión a internet. ");
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int which) {
		      } });
	
		alertDialog.setIcon(R.drawable.icon);
		alertDialog.show();
	}
	
	/**
	 * Keeps only a weak reference, so the registered receiver does not hold the fragment alive. A
	 * broadcast is ignored when the fragment is gone, when the action differs or when no adapter
	 * exists yet.
	 */
	static class MyAudiosBroadcastReceiver extends BroadcastReceiver {

		private final WeakReference<MyAudiosFragment> mParent;

		public MyAudiosBroadcastReceiver(MyAudiosFragment parent) {
			mParent = new WeakReference<MyAudiosFragment>(parent);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			final MyAudiosFragment parent = mParent.get();
			if (parent != null && TextUtils.equals(intent.getAction(), ON_MY_AUDIO_DELETED)) {
				if (parent.adapter != null) {
					if (intent.hasExtra(EXTRA_AUDIO_LIST)) {
						// Each id string is parsed as a long and wrapped in a bare Audio inside a
						// ListableAudio, and adapter.remove is asked to drop the matching row.
						ArrayList<String> audioList = intent.getStringArrayListExtra(EXTRA_AUDIO_LIST);
						for (String audioId : audioList) {
							Audio audio = new Audio();
							audio.setId(Long.parseLong(audioId));
							ListableAudio listableAudio = new ListableAudio(audio);
							parent.adapter.remove(listableAudio);
						}
					} else if (intent.hasExtra(EXTRA_AUDIO)) {
						Audio audio = (Audio) intent.getSerializableExtra(EXTRA_AUDIO);
						ListableAudio listableAudio = new ListableAudio(audio);
						parent.adapter.remove(listableAudio);
					}
				}
			}
		}

	}

	

}
