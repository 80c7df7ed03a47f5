/*
 * Shows a paged, filterable list of audios for one category, with a podcast list as an alternative
 * mode chosen by the view field. newInstance packs the arguments and onCreate reads them back.
 * onActivityCreated builds the header text and starts the first load. Each load runs in
 * RefreshDataTask: doInBackground fetches one page with the current filter fields, and
 * onPostExecute appends it and either notifies or replaces the list adapter. onScroll raises
 * thisPage near the list end, while the dialog built in toFilters rewrites the filter fields,
 * resets paging and reloads. Download and now-playing listeners live only between onResume and
 * onPause.
 */
package com.galtetro.app.explore;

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
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.galtetro.app.MyGaltetroActivity;
import com.galtetro.app.R;
import com.galtetro.app.SiteDownException;
import com.galtetro.app.data.Audio;
import com.galtetro.app.data.Category;
import com.galtetro.app.data.Downloads;
import com.galtetro.app.data.Gender;
import com.galtetro.app.data.PlayList;
import com.galtetro.app.data.Podcast;
import com.galtetro.app.data.SelectableFilter;
import com.galtetro.app.mgmt.DataManager;
import com.galtetro.app.mgmt.MultiManager;
import com.galtetro.app.parse.AudiosByWordsAndFiltersParser;
import com.galtetro.app.view.AudioAdapter;
import com.galtetro.app.view.FilterAdapter;
import com.galtetro.app.view.ListableAudio;
import com.galtetro.app.view.PodcastAdapter;

import java.util.ArrayList;

/**
 * The fragment is itself the listener for multi-select unchecks, list scrolling, download changes
 * and now-playing changes, so those callbacks reach its list fields directly.
 */
public class CategoryExploreFragment extends ListFragment implements MultiManager.OnUncheckListener, AbsListView.OnScrollListener, Downloads.OnDownloadChangeListener, PlayList.OnNowPlayingChangedListener {
    private static final String TAG = "CategoryExplorerActivity";
    private LinearLayout noAudios;
    private AudioAdapter adapter = null;
    private PodcastAdapter podcastAdapter = null;
    private FilterAdapter filterAdapter = null;
    /**
     * Labels of the chosen filters, kept so setQueryText can describe the active filters without
     * asking the adapter again.
     */
    private String durationText, genderText, dateText, categoryText, subcategoryText;
    /**
     * For subcategoryId and genderId, -1 means no filter, matching the "Cualquier" rows that
     * toFilters builds with id -1.
     */
    private long categoryId, subcategoryId = -1, genderId = -1;
    /**
     * duration and date use -1 for "any", matching the first entry of idDurations and idFechas in
     * toFilters. setQueryText leaves out any part whose value is -1.
     */
    private int listOrder = AudiosByWordsAndFiltersParser.ORDER_POPULAR, duration = -1, date = -1;
    /**
     * onCreate may prefix the subcategory label and onActivityCreated may append the category
     * label. setQueryText rebuilds it from scratch after filtering.
     */
    private String query = "";
    /**
     * audios holds only the latest page returned by the server and is overwritten on each load.
     * audiosToShow accumulates every page and is the list the AudioAdapter displays.
     */
    private ArrayList<Audio> audios;
    private ArrayList<ListableAudio> audiosToShow;
    /**
     * Accumulates podcast pages when the podcast mode is active, and backs the PodcastAdapter.
     */
    private ArrayList<Podcast> podcasts;
    private DataManager dataManager;
    private MenuItem sortItem;
    private TextView queryText;
    private MultiManager multimgr = null;
    /**
     * Selects what RefreshDataTask loads and shows: 0 for audios, 1 for podcasts.
     */
    private int view = 0;
    private boolean spinnerinit = false;

    /**
     * lastItem stores the item total at which the last next-page load fired, so onScroll asks for
     * each page once. thisPage is the 1-based page number sent to the server.
     */
    private int lastItem = 0, thisPage = 1;
    private ListView mListView;
    /**
     * The load in flight. refreshData cancels it before starting a new one, and onStop cancels it
     * and clears it.
     */
    private RefreshDataTask task;
    /**
     * Set by onStop when a load was cut off, so that onStart repeats it.
     */
    private boolean reloadOnStart;
    private Downloads dloads;
	private long[] ids;
	private int status;
    private Tracker tracker;
    private boolean fromAudioActivity;
	
    /**
     * Handler created with the fragment. onNowPlayingChanged posts through it so that adapter
     * updates run on this handler's thread instead of the caller's thread.
     */
    Handler handler = new Handler ();


    /**
     * Keeps toFilters from opening a second dialog while one is open or loading. Both dialog
     * buttons reset it.
     */
    private Boolean loadingFilters = false;


    /**
     * Arguments go in a Bundle so they survive fragment recreation. subcategoryId and
     * subcategoryText are read back only when fromAudioActivity is true.
     */
    public static CategoryExploreFragment newInstance(long categoryID, String categoryText, boolean fromAudioActivity, int subcategoryId, String subcategoryText) {

        Bundle args = new Bundle();
        args.putLong("categoryID", categoryID );
        args.putString("categoryText", categoryText);
        args.putBoolean("fromAudioActivity", fromAudioActivity);
        args.putInt("subcategoryId", subcategoryId);
        args.putString("subcategoryText", subcategoryText);

        CategoryExploreFragment f = new CategoryExploreFragment();
        f.setArguments(args);

        return f;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared Downloads instance. This fragment registers with it in onResume and leaves it
        // in onPause.
        dloads = Downloads.getInstance();


        Bundle b = getArguments();
        
        // getLong returns 0 for a missing key, and toFilters and setQueryText treat a categoryId
        // of 0 as "no category".
        this.categoryId = b.getLong("categoryID");
        this.categoryText = b.getString("categoryText");
        this.fromAudioActivity = b.getBoolean("fromAudioActivity");
		// Only when the screen is opened from an audio does a subcategory filter apply from the
		// start. Its label is then put first in query, and onActivityCreated skips the category
		// label.
		if (fromAudioActivity) {
			Log.d(TAG, "fromAudioActivity");
			this.subcategoryId = b.getInt("subcategoryId");
			this.subcategoryText = b.getString("subcategoryText");
			query += "Subcategoría: " + subcategoryText;
		}

        // Paging starts over on each create, so the first load asks for page 1.
        lastItem = 0;
        thisPage = 1;
        audiosToShow = new ArrayList<ListableAudio>();
        podcasts = new ArrayList<Podcast>();

        // Used in onStart for the screen-view hit and in toFilters for the filter event.
        tracker = EasyTracker.getInstance(this.getActivity());
        
    }


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {	
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.categoryexplore, container, false);
        // Built around the root view. onActivityCreated registers this fragment as its uncheck
        // listener, and onStart and onStop forward to it.
        multimgr = new MultiManager(getActivity(), view);
        multimgr.setResizableView(view);
        
        queryText = view.findViewById(R.id.queryText);
		noAudios = view.findViewById(R.id.noAudios);

        // ListFragment looks for the ListView with android.R.id.list, so setListAdapter fills this
        // same view.
        mListView = view.findViewById(android.R.id.list);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {


        super.onActivityCreated(savedInstanceState);
        // Registered here rather than in onCreate, because multimgr exists only after
        // onCreateView.
        multimgr.setUncheckListener(this);
        ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(R.string.category_explore_title);


        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment. The invalidate rebuilds the menu now.
        setHasOptionsMenu(true);
        getActivity().supportInvalidateOptionsMenu();

        // Created before refreshData, because the background task, toFilters and onResume all read
        // dataManager.
        dataManager = new DataManager(getActivity());

        // The category label is added only for a real category that was not opened from an audio.
        // For example, categoryText "Noticias" gives "Categoría: Noticias".
        if (categoryId != -1 && !fromAudioActivity) {
            query += "Categoría: " + categoryText;
        }

        queryText.setText(query);
        ((MyGaltetroActivity)getActivity()).getDrawerToggle().setDrawerIndicatorEnabled(false);
        // First load, page 1 with the default filters.
        refreshData();

        // onScroll drives the later pages. It does nothing while the list is still empty.
        mListView.setOnScrollListener(this);

    }

    @Override
    public void onStart() {

        super.onStart();
        if (multimgr != null) {
        	multimgr.onStart();
        }
        // "&cd" sets the screen name carried by later hits, so the app-view hit that follows is
        // recorded under this class name.
        tracker.set("&cd", getClass().getSimpleName());
        tracker.send(MapBuilder.createAppView().build());
        // Opens an analytics session that onStop closes.
        new FlurryAgent.Builder().build(getActivity(), "YOUR_FLURRY_API_KEY"); FlurryAgent.onStartSession(getActivity());
        // Repeats a load that onStop interrupted, with the same page and filters.
        if (reloadOnStart) {
            reloadOnStart = false;
            refreshData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Coming back may find rows whose local state has changed. The list is redrawn only when
        // updateListableWithLocalInfo reports a change.
        if(adapter!=null)
            if(dataManager.updateListableWithLocalInfo(audiosToShow))
            mListView.invalidateViews();

        // These listeners are paired with the removals in onPause, so callbacks arrive only while
        // the fragment is resumed.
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
        if (multimgr != null) {
        	multimgr.onStop();
        }
        if (task != null) {
            // A task that had not finished when stopped is marked for reload. cancel(true)
            // interrupts it, and the cancelled task never reaches onPostExecute.
            reloadOnStart = task.getStatus() != AsyncTask.Status.FINISHED;
            task.cancel(true);
            task = null;
        }
    }

    @Override
    public void onNowPlayingChanged(int pos, Audio a) {
        // The callback may arrive off the UI thread, so the redraw is posted through the handler.
        handler.post(new Runnable() {
            @Override
            public void run() {

                // Para detectar cambios de audio en playlist
                if(mListView!=null && adapter!=null){
                    adapter.notifyDataSetChanged();
                    mListView.invalidateViews();
                }
            }
        });
    }

    /**
     * Builds a flat list of SelectableFilter rows for a dialog. Header rows have type -1, and
     * option rows use type 7 for sort order, 1 for duration, 2 for date, 0 for subcategory and 3
     * for gender. An option row is pre-selected when its id equals the current field. Pressing
     * "Filtrar" writes the selected ids back into the fields by type, resets paging and reloads.
     */
    protected void toFilters(){
    	

                tracker.send(MapBuilder
                                .createEvent("listaudio",
                                        "filter",
                                        "explore",
                                        null)
                                .build()
                );

                Log.d("", "loadingFilters: " + loadingFilters);
                // A repeated tap while a dialog is pending does nothing.
                if(!loadingFilters) {
                    loadingFilters = true;
                    Log.d("", "loadingFilters set: " + loadingFilters);
                    ((ActionBarActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(true);
                    ArrayList<SelectableFilter> filters = new ArrayList<SelectableFilter>();
                    try {

                        SelectableFilter f0, f1;
                        // First one: sort type
                        f0 = new SelectableFilter();
                        f0.setId(1);
                        f0.setType(-1);
                        f0.setText("Ordenación");
                        filters.add(f0);
                        String[] orders = new String[]{"Populares", "Recientes"};
                        // Parallel arrays: the label at index i pairs with the id at index i, and
                        // i advances once per label.
                        int[] idOrders = new int[]{AudiosByWordsAndFiltersParser.ORDER_POPULAR, AudiosByWordsAndFiltersParser.ORDER_ALL};
                        int i = 0;

                        for (String order : orders) {
                            f1 = new SelectableFilter();
                            f1.setId(idOrders[i]);
                            f1.setType(7);
                            f1.setText(order);
                            if (listOrder == idOrders[i]) {
                                f1.setSelected(true);
                            }
                            filters.add(f1);
                            i++;
                        }


                        f0 = new SelectableFilter();
                        f0.setId(1);
                        f0.setType(-1);
                        f0.setText("Duración");
                        filters.add(f0);
                        String[] durations = new String[]{"Cualquier duración", "Menos de 10 minutos", "Menos de 30 minutos", "Más de 30 minutos"};
                        // The first entry, -1, means any duration. Choosing it clears the filter
                        // and drops it from the query text.
                        int[] idDurations = new int[]{-1, AudiosByWordsAndFiltersParser.DURATION_LESS_THAN_10, AudiosByWordsAndFiltersParser.DURATION_LESS_THAN_30, AudiosByWordsAndFiltersParser.DURATION_MORE_THAN_30};
                        i = 0;
                        for (String durat : durations) {
                            f1 = new SelectableFilter();
                            f1.setId(idDurations[i]);
                            f1.setType(1);
                            f1.setText(durat);
                            if (duration == idDurations[i]) {
                                f1.setSelected(true);
                            }
                            filters.add(f1);
                            i++;
                        }


                        f0 = new SelectableFilter();
                        f0.setId(1);
                        f0.setType(-1);
                        f0.setText("Fecha de publicación");
                        filters.add(f0);
                        String fechas[] = new String[]{"Cualquier fecha", "Hoy", "Última semana", "Último mes", "Último año"};
                        // Same layout as durations: index 0 is -1 for any date, and the rest are
                        // the parser's date ranges.
                        int[] idFechas = new int[]{-1, AudiosByWordsAndFiltersParser.DATE_TODAY, AudiosByWordsAndFiltersParser.DATE_WEEK, AudiosByWordsAndFiltersParser.DATE_MONTH, AudiosByWordsAndFiltersParser.DATE_YEAR};
                        i = 0;
                        for (String fecha : fechas) {
                            f1 = new SelectableFilter();
                            f1.setId(idFechas[i]);
                            f1.setType(2);
                            f1.setText(fecha);
                            if (date == idFechas[i]) {
                                f1.setSelected(true);
                            }
                            filters.add(f1);
                            i++;
                        }

                        Log.d("", "categoryId: " + categoryId);
						// The subcategory section appears only when a category is set.
						if(categoryId != 0){
                            f0 = new SelectableFilter();
                            f0.setId(1);
                            f0.setType(-1);
                            f0.setText("Subcategorías en " + categoryText);
                            filters.add(f0);
                            ArrayList<Category> subcategories = null;

                            if(categoryId != 0){
                                subcategories = dataManager.getSubcategories(categoryId);
                            } else {
                                subcategories = dataManager.getSubcategories(subcategoryId, true);
                            }

                            // The "any" row uses id -1, so choosing it sets subcategoryId back to
                            // -1.
                            f1 = new SelectableFilter();
                            f1.setId(-1);
                            f1.setType(0);
                            f1.setText("Cualquier categoría");
                            if(subcategoryId == -1) {
                                f1.setSelected(true);
                            }
                            filters.add(f1);

                            for (Category cat : subcategories) {
                                SelectableFilter filter = new SelectableFilter();
                                filter.setText(cat.getTitle());
                                // Ids are narrowed to int to fit SelectableFilter. The selection
                                // test compares the long id with subcategoryId.
                                filter.setId((int) cat.getId());
                                filter.setType(0);

                                if (cat.getId() == subcategoryId) {
                                    filter.setSelected(true);
                                }
                                filters.add(filter);
                            }
                        }

                        f0 = new SelectableFilter();
                        f0.setId(1);
                        f0.setType(-1);
                        f0.setText("Género");
                        filters.add(f0);

                        f1 = new SelectableFilter();
                        f1.setId(-1);
                        f1.setType(3);
                        f1.setText("Cualquier género");
                        if (genderId == -1) {
                            f1.setSelected(true);
                        }
                        filters.add(f1);

                        ArrayList<Gender> generos = new ArrayList<Gender>();
                            // The gender options depend on the current category, subcategory,
                            // duration and date, so each one shown applies together with those
                            // filters.
                            generos = dataManager.getGenders(categoryId, subcategoryId, duration, date);
                        for (Gender gen : generos) {
                            SelectableFilter filter = new SelectableFilter();
                            filter.setText(gen.getTitle());
                            filter.setId((int) gen.getId());
                            filter.setType(3);
                            if (gen.getId() == genderId) {
                                filter.setSelected(true);
                            }
                            filters.add(filter);
                        }
                    } catch (Exception e) {
                        if (!dataManager.isOnline()) {
                            if(!getActivity().isFinishing()) {
                                final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                                alertDialog.setTitle("Error de conexión");
                                alertDialog.setMessage("No hemos podido conectar con el servidor. Comprueba tu conexión a internet.");
                                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                                alertDialog.setIcon(R.drawable.icon);
                                alertDialog.show();
                            }
                        }

                    }


                    // Initialize custom adapter.
                    filterAdapter = new FilterAdapter(getActivity(), filters);

                    // Alert Dialog to display the filters menu.
                    AlertDialog.Builder alt_bld = new AlertDialog.Builder(getActivity());
                    // A null click listener means the dialog does not handle row taps itself.
                    alt_bld.setAdapter(filterAdapter, null);

                    // Not cancelable, so the dialog can close only through a button. Both buttons
                    // reset loadingFilters, which would otherwise stay true and block later calls
                    // to toFilters.
                    alt_bld.setCancelable(false).setPositiveButton("Filtrar",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    loadingFilters = false;
                                    ActionBarActivity activity = (ActionBarActivity) getActivity();
                                    // The dialog can outlive the activity, so the work runs only
                                    // while the fragment is still attached.
                                    if(activity!=null) {


                                        activity.setSupportProgressBarIndeterminateVisibility(false);

                                        ArrayList<SelectableFilter> filters = filterAdapter.getFilters();
                                        // Each selected row writes the field for its type, and a
                                        // later selected row of the same type overwrites an
                                        // earlier one. For example, a selected type-1 row "Menos
                                        // de 30 minutos" sets duration to DURATION_LESS_THAN_30
                                        // and durationText to that label.
                                        for (SelectableFilter filter : filters) {
                                            if (filter.isSelected()) {
                                                if (filter.getType() == 7) {
                                                    listOrder = filter.getId();
                                                } else if (filter.getType() == 2) {
                                                    date = filter.getId();
                                                    dateText = filter.getText();
                                                } else if (filter.getType() == 1) {
                                                    duration = filter.getId();
                                                    durationText = filter.getText();
                                                } else if (filter.getType() == 3) {
                                                    genderId = filter.getId();
                                                    genderText = filter.getText();
                                                } else if (filter.getType() == 0) {
                                                    subcategoryId = filter.getId();
                                                    subcategoryText = filter.getText();
                                                }
                                            }
                                        }

                                        setQueryText();
                                        // Clearing the lists, nulling the adapters and setting
                                        // page 1 make onPostExecute build fresh adapters instead
                                        // of appending to the old results.
                                        audiosToShow.clear();
                                        podcasts.clear();

                                        lastItem = 0;
                                        adapter = null;
                                        podcastAdapter = null;
                                        thisPage = 1;

                                        refreshData();
                                    }
                                }
                            }).setNegativeButton("Cancelar",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    loadingFilters = false;
                                    ((ActionBarActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(false);
                                }
                            });


                    // Create and show alert dialog.
                    alt_bld.create().show();
                }

    	
    }

    /**
     * Rebuilds the header from the current filters, adding a " - Label: value" part for each
     * active one. For example, a category "Noticias" with date "Hoy" gives "Categoría: Noticias -
     * Publicado: Hoy". With categoryId 0, the text starts with " - ".
     */
    private void setQueryText(){
        query = "";
        if(categoryId!=0)
            query += "Categoría: " + categoryText;
        if(subcategoryId != -1)
            query += " - Subcategoría: " + subcategoryText;
        if (date != -1) {
            query += " - Publicado: " + dateText;
        }
        if(duration != -1)
            query += " - Duración: " + durationText;
        if (genderId != -1) {
            query += " - Género: " + genderText;
        }
                queryText
        .setText(query);
    }



    /**
     * Called by MultiManager when its selection is cleared.
     */
    @Override
    public void onUncheck() {

        uncheckAll();
    }

    /**
     * Marks every row unselected and redraws. With no rows it does nothing.
     */
    public void uncheckAll(){
        if(audiosToShow != null) {
            for(int i=0;i<audiosToShow.size();i++){
                audiosToShow.get(i).setSelected(false);
            }
            if(adapter!=null)
                adapter.notifyDataSetChanged();
        }
    }

    /**
     * Wraps each Audio of the latest page as an unselected TYPE_FEAT_AUDIO row, appends it to the
     * given list, and then merges local info into those rows. When audios is null, nothing is
     * added.
     */
    private void fillAudiosToShow(ArrayList<ListableAudio> audiosToShow){
        ListableAudio la;
        if (audios!=null){
            for (int i=0; i<audios.size();i++){
                la = new ListableAudio();
                la.setAudio(audios.get(i));
                la.setType(ListableAudio.TYPE_FEAT_AUDIO);
                la.setSelected(false);
                audiosToShow.add(la);
            }
            dataManager.updateListableWithLocalInfo(audiosToShow);
        }
    }



    /**
     * Maps the chosen sort menu item to a parser order constant. An unmatched id leaves listOrder
     * at 0. Then it reloads.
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
        refreshData();
    }

	/**
	 * Loads the next page when the first visible row comes within a margin of the end. The margin
	 * is twice the visible count, capped at 10. For example, with 20 items and 4 visible, the
	 * margin is 8, so a first visible row of 12 triggers the load: 12 + 8 >= 20.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {


        // An empty list has no end to approach, so no page is requested.
        if(totalItemCount != 0){

            int delay = 0;
            if(visibleItemCount > 5)
                delay = 10;
            else
                delay = visibleItemCount*2;

            final boolean loadMore =
                    (firstVisibleItem + delay) >= (totalItemCount);

            Log.d(TAG, "firstVisibleItem: " + firstVisibleItem + " delay: " + delay + " totalItemCount:" + totalItemCount);
            // lastItem is set to the current total, so the next page is requested once. A new
            // request fires only after the new rows raise totalItemCount.
            if(loadMore && (lastItem < totalItemCount)) {
                Log.d(TAG, "load more, page" + "=" + thisPage);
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
     * Turns on the spinner, drops any load in flight and starts a new one for the current page and
     * filters.
     */
    private void refreshData() {
		Log.d(TAG,"Refresh data");

        ((ActionBarActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(true);
        // Cancelling keeps a stale page out of the list, because a cancelled task never runs
        // onPostExecute.
        if (task != null)
            task.cancel(true);

        task = new RefreshDataTask();
        // On Honeycomb and later, execute uses a serial executor shared by all AsyncTasks. The
        // thread pool keeps this load from waiting behind other tasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        else
            task.execute();
    }

	/**
	 * Returns to the main activity on its subscriptions fragment, then finishes this activity.
	 */
	public void removeFilters(View v) {
    	Intent intent = new Intent(getActivity(), MyGaltetroActivity.class);
		// Clears every activity above MyGaltetroActivity, and finish removes this one as well.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // Ojo, limpia el historial de actividades
		intent.putExtra(MyGaltetroActivity.SHOW_FRAGMENT, MyGaltetroActivity.SUBSCRIPTIONS_INDEX);
    	startActivity(intent);
    	getActivity().finish();
	}

	/**
	 * The result pairs a status string ("Connection error", "Site Down", "No audios" or "done")
	 * with the podcast page, which is null in audio mode.
	 */
	private class RefreshDataTask extends AsyncTask<Void, Void, Pair<String, ArrayList<Podcast>>> {

		/**
		 * Each task has its own rows: built in the background and appended to audiosToShow on the
		 * UI thread in onPostExecute.
		 */
		private final ArrayList<ListableAudio> newRows = new ArrayList<ListableAudio>();

		@Override
		protected Pair<String, ArrayList<Podcast>> doInBackground(Void... params) {
            Thread.currentThread().setName("CategoryExploreFragment:RefreshDataTask");
			Boolean siteDown = false;
			Log.d(TAG, "CAT: " + categoryId);
			ArrayList<Podcast> res = null;

            // The background thread reads view, listOrder, the filter fields and thisPage as they
            // stand when it runs.
            if(view == 0){
                int order = listOrder;

                try {

                    // The word arguments are null, so only the category and filter fields narrow
                    // the search, and thisPage picks the page.
                    audios = dataManager.getAudiosByWordsAndFilters(order, null, categoryId, subcategoryId, null, duration, date, genderId, thisPage);

                } catch (SiteDownException e) {
                    // A site-down error is recorded, and audios is nulled so the failure branch
                    // below runs.
                    siteDown = true;
                    audios = null;
                }
                // Builds the new page on the background thread. onPostExecute appends it to
                // audiosToShow and notifies the adapter when it is showing later pages.
                fillAudiosToShow(newRows);
            } else {
                int order = listOrder;
                // The ids are narrowed to int for the podcast query.
                res = dataManager.getPodcastsByWordsAndFilters(order, (int) categoryId, (int) subcategoryId, thisPage);
            }

			// A failed load reports "Connection error" when offline, otherwise "Site Down" if
			// flagged. Failing both checks, it ends as "done" with no rows.
			if((view==0 && audios == null) || (view == 1 && res == null)){
				Log.d(TAG, "Case: audios = null");
				if (!dataManager.isOnline()) {
					return new Pair<String, ArrayList<Podcast>>("Connection error", res);
				}
				if (siteDown) {
					return new Pair<String, ArrayList<Podcast>>("Site Down", res);
				}
			} else {
				if (audios != null) {
					Log.d(TAG, "Case: audios != null");
					// Only an empty first page counts as "No audios". An empty later page ends as
					// "done" and simply adds nothing.
					if (audios.size() == 0 && thisPage == 1) {
						Log.d(TAG, "Case: No audios");
						return new Pair<String, ArrayList<Podcast>>("No audios", res);
					}
					if (siteDown) {
						return new Pair<String, ArrayList<Podcast>>("Site Down", res);
					}
				}
			}

			return new Pair<String, ArrayList<Podcast>>("done", res);
		}


        /**
         * The offline bar is updated first, even if the fragment has been detached since the load
         * began.
         */
        @Override
        protected void onPostExecute(Pair<String, ArrayList<Podcast>> resultPair) {
        	// 1. Update offline bar
        	multimgr.updateOfflineBar();
        	
        	// 2. Get current activity
    		Activity activity = getActivity();
            String result = resultPair.first;

            // Without an activity there is nothing to update, so the view work below is skipped.
            if (activity == null)
            	return;

            ((ActionBarActivity) activity).setSupportProgressBarIndeterminateVisibility(false);

            if (result.equals("Connection error")) {
                // Nothing is shown on a connection error
            } else if (result.equals("No audios")) {
                // Swaps the list for the empty-state view.
                mListView.setVisibility(View.GONE);
                noAudios.setVisibility(View.VISIBLE);
            } else if (result.equals("Site Down")) {
                showSiteDownError();
            } else {

                // Reverses an earlier "No audios" swap once rows arrive.
                noAudios.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);

                if(view==0){
                    // Pages after the first are appended to the list the adapter holds, so a
                    // notify is enough. A new adapter is only built for page 1 or after the
                    // adapters were reset.
                    audiosToShow.addAll(newRows);
                    if (adapter != null && thisPage > 1) {
                        adapter.notifyDataSetChanged();
                    } else {
                        // Runs for page 1, or after the filter dialog nulled the adapter. It wraps
                        // the full audiosToShow list and attaches multimgr so rows can take part
                        // in multi-select.
                        adapter = new AudioAdapter(activity, audiosToShow);

                        adapter.setListpage(AudioAdapter.EXPLOREPAGE);
                        if(multimgr!=null)
                            adapter.setMultiManager(multimgr);
                        setListAdapter(adapter);
                    }
                } else {
                    // The podcast mode follows the same pattern: append the page, then notify, or
                    // build a new adapter for page 1.
                    if(resultPair.second != null)
                        podcasts.addAll(resultPair.second);

                    if (podcastAdapter != null && thisPage > 1) {
                        podcastAdapter.notifyDataSetChanged();
                    } else {
                        podcastAdapter = new PodcastAdapter(activity, podcasts);
                        if(multimgr!=null){

                        }
                        setListAdapter(podcastAdapter);
                    }
                }
            }
        }
    }

    /**
     * Does nothing when the activity is finishing, so no dialog is attached to a closing window.
     */
    protected void showConnectionError() {
        if(!getActivity().isFinishing()) {
            final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.setTitle("Error de conexión");
            alertDialog.setMessage("No hemos podido conectar con el servidor. Comprueba tu conexión a internet.");
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertDialog.setIcon(R.drawable.icon);
            alertDialog.show();
        }
    }

    /**
     * Shown by onPostExecute when the server reports the site as down. The OK button only
     * dismisses the dialog.
     */
    protected void showSiteDownError() {
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setTitle("Servicio no disponible");
        alertDialog.setMessage("El servicio está temporalmente no disponible. Inténtalo más tarde.");
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.setIcon(R.drawable.icon);
        alertDialog.show();
    }

    @Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.category_explore_menu, menu);
	}

	/**
	 * Home acts as back, and the filter item opens the filter dialog. Other items return false so
	 * that other handlers can take them.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) { // Handle item selection
		switch (item.getItemId()) {
        case android.R.id.home:
        	getActivity().onBackPressed();
            return true;
        case R.id.category_filter:
            toFilters();
            return true;
        default:
            return false;
        }
	}

	@Override
	public void onDownloadChange(long[] changedids, int changedstatus) {
		// The ids and status are kept in fields and copied into locals that the posted runnable
		// reads, so a later call made before the runnable runs does not replace them.
		ids = changedids;
		status = changedstatus;
		final long[] ids = changedids;
		final int status = changedstatus;
		
		// Downloads may call from another thread, so the row updates run on the UI thread.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (getListAdapter() != null) {
					
					int i;
					int count = getListAdapter().getCount();
					Audio audio;
					int modified = 0;
					// Sets the new state on each row whose audio id is in ids. The loop stops
					// early once the number of changed rows equals ids.length.
					for ( i = 0 ; i < count ; i++) {
						audio = ((ListableAudio) getListAdapter().getItem(i)).getAudio();
						if (Downloads.contains(ids, audio.getId())) {
							audio.setDownloadstate(status);
							modified++;
						}
						if (modified == ids.length) {
							break;
						}
					}
					// Refreshes the adapter's download data and redraws only when at least one row
					// changed.
					if (modified > 0 ) {

						adapter.getDownloads();
						mListView.invalidateViews();
					}
				}

			}
		});
		
	}
}
