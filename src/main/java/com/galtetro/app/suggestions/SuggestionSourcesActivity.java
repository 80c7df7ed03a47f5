/*
 * Shows the user's current suggestion sources, asked for on start by a background job and
 * delivered over the event bus. The activity joins the bus in onStart and leaves it in onStop, so
 * responses are handled only while it is started, and the subscriber posts to a handler before
 * touching views. The header row opens the editor with the current source types, and the edited
 * types come back through the activity result, after which the list is rebuilt.
 */
package com.galtetro.app.suggestions;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.google.analytics.tracking.android.EasyTracker;
import com.galtetro.app.ActionBarListActivity;
import com.galtetro.app.R;
import com.galtetro.app.bus.BusProvider;
import com.galtetro.app.bus.SuggestionSourcesEvent;
import com.galtetro.app.data.Suggestion;
import com.galtetro.app.mgmt.DataManager;
import com.galtetro.app.api.GaltetroJobManager;
import com.galtetro.app.mgmt.LoginManager;
import com.galtetro.app.mgmt.MultiManager;
import com.galtetro.app.parse.SuggestionSourcesParser;
import com.galtetro.app.view.SuggestionSourceAdapter;
import com.path.android.jobqueue.network.NetworkUtil;
import com.path.android.jobqueue.network.NetworkUtilImpl;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class SuggestionSourcesActivity extends ActionBarListActivity {

	/**
	 * Matches the editor's result in onActivityResult.
	 */
	public static final int REQUEST_CODE = 101;
	private LoginManager loginManager;
	private View noConnectionView;
	
	private MultiManager multimgr = null;
		
	private ArrayList<Suggestion> suggestions;
	private ArrayList<Integer> types;
	

	private DataManager dataManager;

	Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggestion_sources);
		
		View header = LayoutInflater.from(this).inflate(R.layout.header_edit_suggestion, null, false);
		getListView().addHeaderView(header);
		
		loginManager= new LoginManager(this);
		// The multi manager is tied to the content view and keeps the offline bar up to date.
		multimgr = new MultiManager(this,findViewById(android.R.id.content));
		multimgr.setResizableView(findViewById(android.R.id.content));

		dataManager = new DataManager(this);
		noConnectionView = findViewById(R.id.offline_bar);
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// The offline bar's first state comes from connectivity at start.
		NetworkUtil networkUtil = new NetworkUtilImpl(this);
		if(networkUtil.isConnected(this)){
			noConnectionView.setVisibility(View.GONE);
		} else{
			noConnectionView.setVisibility(View.VISIBLE);
		}
	
		//Registro de sugerencias con bus
		BusProvider.getInstance().register(this);
		
		//Pedimos las actuales fuentes de sugerencias
		GaltetroJobManager.getInstance(SuggestionSourcesActivity.this).addJobInBackground(new SuggestionSourcesParser(loginManager.getSessionID()));
		
	    setSupportProgressBarIndeterminateVisibility(true);
	    
		if (multimgr!=null){
			multimgr.onStart();
			multimgr.updateOfflineBar();
		}
		EasyTracker.getInstance(this).activityStart(this);

	}
	
	@Override
	protected void onStop() {
		super.onStop();

		//Elimino registro de sugerencias con bus
		BusProvider.getInstance().unregister(this);
		
		if (multimgr!=null){
			multimgr.onStop();
		}
		EasyTracker.getInstance(this).activityStop(this);

	}

	
	/**
	 * The job runs in the background, so the bus may call this off the main thread; posting to the
	 * handler moves the view work onto the thread that created the activity.
	 */
	@Subscribe
	public void suggestionSourcesResponse(final SuggestionSourcesEvent event){
		mHandler.post(new Runnable() {
			public void run() {
				setSupportProgressBarIndeterminateVisibility(false);
				
				suggestions = event.suggestions;
				types = event.types;
				
				SuggestionSourceAdapter adapter = new SuggestionSourceAdapter(SuggestionSourcesActivity.this, suggestions, false);
	 	 		getListView().setAdapter(adapter);
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		
		// The header opens the editor only once the sources and types have arrived; before that,
		// clicks do nothing.
		if(position == 0 && suggestions != null && types != null){
			Intent intent = new Intent(this, EditSuggestionSourceActivity.class);
			intent.putIntegerArrayListExtra("extra_types", types);
			startActivityForResult(intent, REQUEST_CODE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from this request replaces the types; the adapter is rebuilt from the
		// same suggestion list.
		if(requestCode == REQUEST_CODE && resultCode == RESULT_OK){
			types = data.getIntegerArrayListExtra("extra_types");
			SuggestionSourceAdapter adapter = new SuggestionSourceAdapter(SuggestionSourcesActivity.this, suggestions, false);
 	 		getListView().setAdapter(adapter);
		}
	}

	

}
