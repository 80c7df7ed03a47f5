/*
 * Shows one podcast's audios as a list that loads more pages while the user scrolls, and lets the
 * user filter that list by order, duration and publication date. onCreate reads the podcast id
 * from the intent, sets up the MultiManager and calls refreshData. refreshData starts a
 * RefreshDataTask, which fetches page thisPage with the current filter fields and appends the
 * results to audiosToShow on the UI thread. onScroll asks for the next page near the end of the
 * list. Accepting the filter dialog resets the paging state and reloads from page 1. Download and
 * now-playing listeners are registered in onResume and removed in onPause, and onStop cancels any
 * running task so that onStart can reload.
 */
package com.galtetro.app.explore;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.galtetro.app.ActionBarListActivity;
import com.galtetro.app.PlayerService;
import com.galtetro.app.R;
import com.galtetro.app.SiteDownException;
import com.galtetro.app.data.Audio;
import com.galtetro.app.data.Downloads;
import com.galtetro.app.data.PlayList;
import com.galtetro.app.data.Podcast;
import com.galtetro.app.data.SelectableFilter;
import com.galtetro.app.donation.DonationActivity;
import com.galtetro.app.mgmt.DataManager;
import com.galtetro.app.mgmt.LoginManager;
import com.galtetro.app.mgmt.MultiManager;
import com.galtetro.app.parse.AudiosByWordsAndFiltersParser;
import com.galtetro.app.ui.login.activity.LoginMainActivity;
import com.galtetro.app.utils.GaltetroUtils;
import com.galtetro.app.view.AudioAdapter;
import com.galtetro.app.view.FilterAdapter;
import com.galtetro.app.view.ListableAudio;

import java.util.ArrayList;

public class PodcastActivity extends ActionBarListActivity implements MultiManager.OnUncheckListener, AbsListView.OnScrollListener, Downloads.OnDownloadChangeListener, PlayList.OnNowPlayingChangedListener {
	private static final String TAG = "PodcastActivity";
	
	/**
	 * Static, so it is shared by every instance in the process: PlayerService is started only by
	 * the first onCreate after the process starts.
	 */
	static boolean started = false;
	
	//OPCIONES DE LA VENTANA
	ArrayList<Audio> audios = null;
	ArrayList<ListableAudio> audiosToShow = null;
	private RefreshDataTask task;
	AudioAdapter audioAdapter = null;
	FilterAdapter filterAdapter = null;
	Context context;
	MultiManager multimgr = null;
	Downloads dloads;

	//PARÁMETROS PARA EL LOAD DATA
	String query;
	int order = 4;
	int podcastid;
	String podcastTitle;
	long subcategoryId = -1;
	long categoryId;
	int listOrder = AudiosByWordsAndFiltersParser.ORDER_ALL;
	int duration = -1;
	int date = -1;
	String durationText;
	String dateText;
	String subcategoryText;
	String categoryText;
	String genderText;
	long genderId = -1;
	
	/**
	 * Holds the totalItemCount seen when the last page was requested, so onScroll asks once per
	 * list size; the filter dialog resets it together with thisPage.
	 */
	int lastItem = 0; //última posición que se ha ido cargando como listado
	int thisPage = 1; //página actual
	
	boolean spinnerinit = false;
	/**
	 * Set while a filter dialog is open, so that toFilters does nothing on a second tap; both
	 * dialog buttons clear it.
	 */
	Boolean loadingFilters = false;
	
	private DonationClickListener mDonationClickListener;
	
	long[] ids;
	int status;
	/**
	 * Set by onStop when it cancelled a task that had not finished; onStart then reruns the same
	 * page.
	 */
	boolean reloadOnStart = false;
	
	public static final String EXTRA_PODCAST_TITLE = "extra_podcast_title";
	
	Handler handler = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// checkLogged may call finish(), but onCreate keeps running until it returns, so the setup
		// below still runs in that case.
		checkLogged();
		if (!started) {
			startService(new Intent(this, PlayerService.class));
			started = true;
		}
		dloads = Downloads.getInstance();
		Intent i = getIntent();
		// Defaults to 0 when the extra is missing, and is passed to the fetch as it is.
		podcastid = i.getIntExtra("podcastid", 0);
		podcastTitle = i.getStringExtra(EXTRA_PODCAST_TITLE);
		
		setContentView(R.layout.podcastinfo);
		context = this;

		
		getSupportActionBar().setTitle(podcastTitle);
        
        multimgr = new MultiManager(context, findViewById(android.R.id.content));
        
        multimgr.setUncheckListener(this);
        multimgr.setResizableView(findViewById(android.R.id.list));
        getListView().setOnScrollListener(this);
        
        order = 2;
       
        // First load. thisPage is still 1 and lastItem is 0.
        refreshData();
	}
	
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		   super.onConfigurationChanged(newConfig);
	}
    
    protected void toFilters() {
    	Log.d("", "loadingFilters: " + loadingFilters);
    	if (!loadingFilters) {
    		loadingFilters = true;
    		Log.d("", "loadingFilters set: " + loadingFilters);
    		// The dialog is not cancelable, so the spinner and loadingFilters stay set until the
    		// user presses one of its two buttons.
    		setSupportProgressBarIndeterminateVisibility(true);
    		
    		ArrayList<SelectableFilter> filters = new ArrayList<SelectableFilter>();
    		
    		DataManager dm = new DataManager(context);
    		try {
    			// Headers have type -1 and sit in the same list as the choices. The Filtrar
    			// handler only reads types 7, 2 and 1, so a header never changes any state.
    			SelectableFilter orderHeader = new SelectableFilter();
    			orderHeader.setId(1);
    			orderHeader.setType(-1);
    			orderHeader.setText("Ordenación");
    			filters.add(orderHeader);
    			
    			String[] orders = new String[] {
                    	"Recientes",
                        "Populares"
                   };
    			
    			int[] idOrders = new int[] {
    					AudiosByWordsAndFiltersParser.ORDER_ALL,
    					AudiosByWordsAndFiltersParser.ORDER_POPULAR
    			};
    			// i indexes the text array and the id array in parallel, so both must keep the
    			// same length and order. For example, "Populares" at index 1 maps to
    			// ORDER_POPULAR.
    			int i=0;
    			for (String order:orders) {
            		SelectableFilter filter = new SelectableFilter();
            		filter.setId(idOrders[i]);
            		filter.setType(7);
            		filter.setText(order);
            		// Marks the entry for the current setting. The -1 defaults of duration and
            		// date match the "Cualquier ..." entries at index 0.
            		if (listOrder == idOrders[i]) {
            			filter.setSelected(true);
            		}
            		filters.add(filter);
            		i++;
            	}
    			
    			SelectableFilter durationHeader = new SelectableFilter();
    			durationHeader.setId(1);
    			durationHeader.setType(-1);
    			durationHeader.setText("Duración");
    			filters.add(durationHeader);
            	
            	String[] durations = new String[] {
                    	"Cualquier duración",
                        "Menos de 10 minutos",
                        "Menos de 30 minutos",
                        "Más de 30 minutos"
                    };
            	
            	int[] idDurations = new int[] {
                    	-1,
                        AudiosByWordsAndFiltersParser.DURATION_LESS_THAN_10,
                        AudiosByWordsAndFiltersParser.DURATION_LESS_THAN_30,
                        AudiosByWordsAndFiltersParser.DURATION_MORE_THAN_30
                    };
            	i=0;
            	for (String durat:durations) {
            		SelectableFilter filter = new SelectableFilter();
            		filter.setId(idDurations[i]);
            		filter.setType(1);
            		filter.setText(durat);
            		if (duration == idDurations[i]) {
            			filter.setSelected(true);
            		}
            		filters.add(filter);
            		i++;
            	}
            	
            	SelectableFilter dateHeader = new SelectableFilter();
    			dateHeader.setId(1);
    			dateHeader.setType(-1);
    			dateHeader.setText("Fecha de publicación");
    			filters.add(dateHeader);
    			
            	String[] fechas = new String[] {
                        "Cualquier fecha",
                        "Hoy",
                        "Última semana",
                        "Último mes",
                        "Último año"
                       };
    			
    			int[] idFechas = new int[] {
    					-1,
    					AudiosByWordsAndFiltersParser.DATE_TODAY,
    					AudiosByWordsAndFiltersParser.DATE_WEEK,
    					AudiosByWordsAndFiltersParser.DATE_MONTH,
    					AudiosByWordsAndFiltersParser.DATE_YEAR
    			};
    			
    			i=0;
            	for (String fecha:fechas) {
            		SelectableFilter filter = new SelectableFilter();
            		filter.setId(idFechas[i]);
            		filter.setType(2);
            		filter.setText(fecha);
            		if (date == idFechas[i]) {
            			filter.setSelected(true);
            		}
            		filters.add(filter);
            		i++;
            	}
    		} catch (Exception e) {
    			// The error dialog appears only when offline and the activity is not finishing.
    			// The filter dialog below still opens with whatever entries were added before the
    			// exception.
    			if (!dm.isOnline() && !isFinishing()) {
    	        	AlertDialog alertDialog = new AlertDialog.Builder(this).create();
    	        	alertDialog.setTitle("Error de conexión");
    	        	alertDialog.setMessage("No hemos podido conectar con el servidor. Comprueba tu conexión a internet.");
    	        	alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
    	        	  public void onClick(DialogInterface dialog, int which) {
    	        	} });
    	        	alertDialog.setIcon(R.drawable.icon);
    	        	alertDialog.show();
    	        }
    		}
        	
        	filterAdapter = new FilterAdapter(context, filters);
        	
        	AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
    	    // There is no item listener here. The chosen entries are read back from
    	    // filterAdapter.getFilters() when Filtrar is pressed.
    	    alt_bld.setAdapter(filterAdapter, null);
    	    alt_bld.setCancelable(false)
    	               .setPositiveButton("Filtrar", new DialogInterface.OnClickListener() {
    	                   public void onClick(DialogInterface dialog, int id) {    	                	   
    	                	   loadingFilters = false;
    	                	   setSupportProgressBarIndeterminateVisibility(false);
    	                	   ArrayList<SelectableFilter> filters = filterAdapter.getFilters();
    	                	   
    	                	   // If several entries of one type are selected, the last one in list
    	                	   // order wins. Choosing an "any" entry sets the value back to -1, so
    	                	   // setQueryText drops that part.
    	                	   for (SelectableFilter filter: filters) {
    	                		   if (filter.isSelected()){
    	                			   if (filter.getType() == 7) {
    	                				   listOrder = filter.getId();
    	                			   } else if (filter.getType() == 2) {
    	                				   date = filter.getId();
    	                				   dateText = filter.getText();
    	                			   } else if (filter.getType() == 1) {
    	                				   duration = filter.getId();
    	                				   durationText = filter.getText();
    	                			   }
    	                		   }
    	                	   }
  	                	   
    	                	   setQueryText();

	    	                	// Resets the paging: the list is emptied, lastItem and thisPage
	    	                	// return to their start values, and audioAdapter is nulled so that
	    	                	// onPostExecute builds a new adapter.
	    	                	if (audiosToShow != null) audiosToShow.clear();	    	                	
	    	        			if (audioAdapter != null) audioAdapter.notifyDataSetChanged();
	    	        			lastItem = 0;
	    	        			audioAdapter = null;
	    	        			thisPage = 1;
	    	        			refreshData();
    	                   }
    	               })
    	               .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
    	                   public void onClick(DialogInterface dialog, int id) {	                	   
    	                	   loadingFilters = false;
    	                	   setSupportProgressBarIndeterminateVisibility(false);
    	                   }
    	               });
    	    AlertDialog alert = alt_bld.create();
    	    alert.show();
    	}
    }
    
    @Override
	public void onNowPlayingChanged(int index, Audio audio) {
		// The handler was created with the activity on the main thread, so the runnable touches
		// the list there, whichever thread reports the change.
		handler.post(
			    new Runnable(){
			        public void run() {
			        	if (getListView() != null && audioAdapter != null) {
			        		audioAdapter.notifyDataSetChanged();			        		
			        		getListView().invalidateViews();
			        	}
			        }
			    });
	}
    
    private void setQueryText() {
    	// Builds the summary line. For example, date DATE_WEEK with dateText "Última semana" and
    	// duration -1 gives " - Publicado: Última semana" and shows the container; with both at -1
    	// the text is empty and the container is hidden.
    	query = "";
    	if (date != -1) {
    		query += " - Publicado: " + dateText;
    	}
    	if (duration != -1) {
    		query += " - Duración: " + durationText;
    	}
    	
    	if (query.length() > 0) {
    		((RelativeLayout)findViewById(R.id.queryContainer)).setVisibility(View.VISIBLE);
    	} else {
    		((RelativeLayout)findViewById(R.id.queryContainer)).setVisibility(View.GONE);
    	}
		
		TextView queryText = (TextView)findViewById(R.id.queryText);
    	queryText.setText(query);
    }
    
	@Override
	protected void onNewIntent(Intent intent) {
		// Replaces the stored intent so that later getIntent calls return this new intent.
		setIntent(intent);
		handleIntent(intent);
	}
    
    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
          String query = intent.getStringExtra(SearchManager.QUERY);
          this.query = query;
        }
    }
    
    private static View createTabView(final Context context, final String text) {
        View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
        TextView tv = view.findViewById(R.id.tabsText);
        tv.setText(text);
        return view;
    }
    
	/**
	 * Sends the user to the login screen and closes this activity when LoginManager reports no
	 * session.
	 */
	private void checkLogged() {
		LoginManager lm = new LoginManager(this);
		if (!lm.isLogged()) {
			Log.d(TAG, "no credentials :(");
			Intent intent = new Intent(this, LoginMainActivity.class);
			startActivity(intent);
			finish();
		} else{
			Log.d(TAG, "session available");
		}
	}


	
	@Override
	protected void onStart() {
	    super.onStart();
	    
	    if (multimgr != null)
	    	multimgr.onStart();
	    
	    multimgr.updateOfflineBar();
	    
	    if (reloadOnStart) {
	    	reloadOnStart = false;
	    	refreshData();
	    }

	    EasyTracker.getInstance(this).activityStart(this);
	    
	    // Writes menuPosition 1 to the "GaltetroApp" preferences on every start. commit() writes
	    // synchronously.
	    SharedPreferences settings = getSharedPreferences("GaltetroApp", Context.MODE_PRIVATE);
	    SharedPreferences.Editor ed;
	    ed = settings.edit();
	    ed.putInt("menuPosition", 1);
	    ed.commit();
	}

	@Override
	protected void onStop() {
	    super.onStop();
	    
	    if (multimgr != null) {
	    	multimgr.onStop();
	    }

	    EasyTracker.getInstance(this).activityStop(this);
	    
	    if (task != null) {
	    	// Only a task still pending or running causes a reload. thisPage is unchanged, so the
	    	// same page is requested again.
	    	reloadOnStart = task.getStatus() != AsyncTask.Status.FINISHED;
	    	task.cancel(true);
	    	task = null;
	    }
	}
	
	@Override
	public void onUncheck() {
		uncheckAll();
	}
	
	/**
	 * Clears the selection flag of every listed item and redraws the list when an adapter exists.
	 */
	public void uncheckAll() {
		if (audiosToShow != null) { 
			for (int i = 0; i < audiosToShow.size(); i++) {
				audiosToShow.get(i).setSelected(false);
			}
			// A filter reset clears audioAdapter while keeping the list, so the adapter may be
			// null here.
			if (audioAdapter != null) audioAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Fetches one page in the background and publishes it on the UI thread. The returned string
	 * tells onPostExecute which branch to take.
	 */
	private class RefreshDataTask extends AsyncTask<Void, Void, String> {
		
		private ArrayList<Audio> loadedAudios;

		public RefreshDataTask() { }

		@Override
		protected String doInBackground(Void... params) {
			// Records a SiteDownException so that the result can report it, rather than letting it
			// abort the task.
			Boolean siteDown = false;
			ArrayList<Audio> audios = null;
						
			DataManager dm = new DataManager(context);
			try{
				// Kept in this task until onPostExecute copies it to the outer field on the UI
				// thread.
				audios = dm.getAudiosByWordsAndFilters(listOrder, null, null, null, podcastid, duration, date, null, thisPage);
			} catch (SiteDownException e) { siteDown = true; }
			
			if (audios != null && audios.size() != 0) {
				// Merges local state into the audios only when the page has items.
				dm.updateWithLocalInfo(audios);
	        }
			// Kept in this task until onPostExecute copies it to the outer field on the UI thread.
			loadedAudios = audios;
			
			// A null result gives "Connection error" when offline and "Site Down" when online with
			// a site-down signal; when online with no such signal it falls through to "done". An
			// empty list gives "Site Down" or "No audios".
			if (audios == null) {				
				if (!dm.isOnline())
					return "Connection error";
				else if (siteDown)
					return "Site Down";
			} else if (audios.size() == 0) { 
				if (siteDown)
					return "Site Down";
				else
					return "No audios";
			}
			return "done";
		}

		 @Override
		 protected void onPostExecute(String result) {
			 setSupportProgressBarIndeterminateVisibility(false);
			 // These literals must match the strings doInBackground returns exactly. "No audios"
			 // changes nothing, so the list keeps its earlier pages.
			 if (result.equals("Connection error")) {
				 showConnectionError();
			 } else if (result.equals("Site Down")) {
				 showSiteDownError();
			 } else if (result.equals("No audios")) {
				 
	         } else {				
				
				// audios holds only the latest page, while fillAudiosToShow appends it to
				// audiosToShow, so the shown list builds up page by page.
				audios = loadedAudios;
				fillAudiosToShow();
				
				multimgr.updateOfflineBar();
				
				Log.d(TAG, "Finish Load");
				
				if (audioAdapter == null) {
					
					// The header is added at most once per activity, because showDonation sets
					// mDonationClickListener. It depends on the first item's donation flag.
					if(mDonationClickListener == null && audiosToShow.size() != 0 && audiosToShow.get(0).getAudio().getDonation()){
						showDonation(audiosToShow.get(0).getAudio().getPodcastid());
					}
					
					// The adapter wraps audiosToShow itself, so later appends appear through
					// notifyDataSetChanged alone.
					audioAdapter = new AudioAdapter(context, audiosToShow);
					audioAdapter.setListpage(AudioAdapter.PODCASTPAGE);
				     setListAdapter(audioAdapter);
				     
				     if (multimgr != null) {
				    	 audioAdapter.setMultiManager(multimgr);
				     }
				} else {
					audioAdapter.notifyDataSetChanged();
				}
				
				setSupportProgressBarIndeterminateVisibility(false);
	        }
		 }
	 }
	 
	/**
	 * Appends every audio of the current page as an unselected TYPE_FEAT_AUDIO item and returns
	 * the same list; a null audios adds nothing.
	 */
	private ArrayList<ListableAudio> fillAudiosToShow() {		
		if (audiosToShow == null)
			audiosToShow = new ArrayList<ListableAudio>();

		if (audios != null) {
			for (int i = 0; i < audios.size(); i++) {
				ListableAudio la = new ListableAudio();
				la.setAudio(audios.get(i));
				la.setType(ListableAudio.TYPE_FEAT_AUDIO);
				la.setSelected(false);
				audiosToShow.add(la);
			}
		}
		
		return audiosToShow;
	}
	    
	 
	 
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (totalItemCount != 0) {
			if (visibleItemCount <= 5) {
				int doubledVisible = visibleItemCount * 2;
			}
			// Loads more once the visible window, counted twice, reaches the end. For example,
			// first 0, visible 10, total 20: 0 + 20 >= 20.
			boolean loadMore = /* maybe add a padding */
			firstVisibleItem + visibleItemCount * 2 >= totalItemCount;

			// After a request lastItem equals totalItemCount, so later callbacks with the same
			// total do nothing. A page that adds no items leaves the total unchanged and stops
			// further requests.
			loadMore = loadMore && lastItem < totalItemCount;

			if (loadMore) {
				lastItem = totalItemCount; // to avoid multiple calls for last item								
								
				thisPage = thisPage + 1;
				refreshData();
			}
		}
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) { }
	
	private void refreshData() {
		Log.d(TAG, "Refresh data");
		setSupportProgressBarIndeterminateVisibility(true);
		// Cancelling the earlier task means its onPostExecute is not called, so only the newest
		// task publishes results.
		if (this.task != null) {
			this.task.cancel(true);
		}
		
		this.task = new RefreshDataTask();
		// From Honeycomb on, plain execute() runs tasks one at a time on a serial executor, so the
		// thread pool is named explicitly here.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            this.task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        else
        	this.task.execute();
	}
	
	/**
	 * Adds a clickable donation header above the list, carrying the podcast id of the first audio.
	 */
	private void showDonation(long podcastId){
	
		mDonationClickListener = new DonationClickListener();
	    View header = LayoutInflater.from(this).inflate(R.layout.header_donation, null, false);
	    mDonationClickListener.setIdPodcast(podcastId);
	    header.setOnClickListener(mDonationClickListener);
	    getListView().addHeaderView(header);
	}
	
	class DonationClickListener implements View.OnClickListener {
		private long idPodcast;
		
		public void setIdPodcast(long idPodcast) {
			this.idPodcast = idPodcast;
		}
		
		@Override
		public void onClick(View v) {
	        Intent intent = new Intent(context, DonationActivity.class);
	        // The id is narrowed to int, matching the int "podcastid" extra that this activity
	        // reads in onCreate.
	        intent.putExtra("podcastid", (int) idPodcast);
	        startActivity(intent);
	
		}
	}
	
	protected void showSiteDownError() {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
    	
    	alertDialog.setTitle("Servicio no disponible");
    	alertDialog.setMessage("El servicio está temporalmente no disponible. Inténtalo más tarde.");
    	alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
    	  public void onClick(DialogInterface dialog, int which) {
    		  
    	} });
    	
    	alertDialog.setIcon(R.drawable.icon);

    	alertDialog.show();

    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.podcast_menu, menu);
		return true;
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean toreturn = true;
		
		switch (item.getItemId()) {
			case R.id.subscribe:
				if(!isFinishing()){
					// Subscribes only after the user confirms in the dialog, and never while the
					// activity is finishing.
					GaltetroUtils.suscribePodcastDialog(this, new DialogInterface.OnClickListener() {
						@Override
				    	public void onClick(DialogInterface dialog, int id) {
				    		Podcast.doSubscribePodcast(PodcastActivity.this, podcastid);
				        }
				    }, null, podcastTitle);
				}
				break;
		case R.id.filter:
			// Sends an analytics event for each tap on the filter item, whether or not the device
			// is online.
			EasyTracker.getInstance(context).send(MapBuilder
				      .createEvent("listaudio",     // Event category (required)
				                   "filter",  // Event action (required)
				                   "explore",   // Event label
				                   null)            // Event value
				      .build());
        	// The filter dialog opens only with a network; otherwise the connection error dialog
        	// is shown.
        	if(isOnline()) {
        		toFilters();
        	} else {
        		showConnectionError();
        	}
			break;
		default:
			// If we got here, the user's action was not recognized.
			// Invoke the superclass to handle it.
			toreturn = super.onOptionsItemSelected(item);
		}
		return toreturn;
	}
	
	protected void showConnectionError() {
		if(!isFinishing()){
			AlertDialog alertDialog = new AlertDialog.Builder(context).create();
	    	
	    	alertDialog.setTitle("Error de conexión");
	    	alertDialog.setMessage("No hemos podido conectar con el servidor. Comprueba tu conexión a internet.");
	    	alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
	    	  public void onClick(DialogInterface dialog, int which) {
	    		  
	    	} });
	    	
	    	alertDialog.setIcon(R.drawable.icon);

	    	alertDialog.show();
		}
	}
	

	public boolean isOnline() {
	    // Returns true only when an active network exists and is connected or connecting.
	    ConnectivityManager cm =
	        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    return cm.getActiveNetworkInfo() != null && 
	       cm.getActiveNetworkInfo().isConnectedOrConnecting();
	}	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Once a list exists, it is refreshed with local state on each return, and redrawn only
		// when updateListableWithLocalInfo reports a change.
		if (audioAdapter != null) {
			DataManager dm = new DataManager(this);
			if (dm.updateListableWithLocalInfo(audiosToShow)) {
				audioAdapter.notifyDataSetChanged();
				getListView().invalidateViews();
			}
		}
		
		// Registered here and removed in onPause, so updates reach the list only while the
		// activity is in the foreground.
		dloads.setOnDownloadChangeListener(this);
		PlayList.getInstance().addOnNowPlayingChangedListener(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		dloads.unsetOnDownloadChangeListener(this);
		PlayList.getInstance().removeOnNowPlayingChangedListener(this);
	}
	
	@Override
	public void onDownloadChange(long[] ids, int status) {
		// Kept in fields as well. The runnable reads its own copies, so each change updates
		// its own rows.
		this.ids = ids;
		this.status = status;
		// Kept in fields as well. The runnable reads its own copies, so each change updates its
		// own rows.
		final long[] changedIds = ids;
		final int changedStatus = status;

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
		try {
			Audio selenc;
			// Walks every adapter item and sets the new state on audios whose id is in changedIds.
			// For example, with ids {5, 9} found at positions 3 and 7, the loop stops after
			// position 7, once ndone equals the id count.
			int j = getListAdapter().getCount();
			int ndone = 0;

			for (int i = 0; i < j; i++) {
				selenc = ((ListableAudio) getListAdapter().getItem(i))
						.getAudio();

				if (Downloads.contains(changedIds, selenc.getId())) {
					selenc.setDownloadstate(changedStatus);
					ndone++;
				}
				if (ndone == changedIds.length)
					break;
			}

			// The adapter is refreshed and the list redrawn only when at least one row matched.
			// Any exception in the block, such as one thrown when no adapter is set yet, is
			// ignored.
			if (ndone > 0) {
				audioAdapter.getDownloads();
				getListView().invalidateViews();
			}
		} catch (Exception e) {
		}
			}
		});
	}

}
