/*
 * Shows the signed-in user's subscriptions as a list and lets them open one, delete it or mark its
 * audios as read. Each load runs a RefreshDataTask that fetches subscriptions off the main thread
 * with the session ID from LoginManager. Its onPostExecute then shows one of three views: the
 * anonymous panel, the list with a leading placeholder row, or the empty image. Loads start in
 * onActivityCreated, in onStart and after each context-menu action, and a new load cancels the one
 * before it. The context menu and list clicks read rows from the adapter, where position 0 is the
 * placeholder.
 */
package com.galtetro.app.subscriptions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ListFragment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.galtetro.app.R;
import com.galtetro.app.data.Subscription;
import com.galtetro.app.dialogs.AddSubscriptionDialogFragment;
import com.galtetro.app.mgmt.DataManager;
import com.galtetro.app.mgmt.LoginManager;
import com.galtetro.app.mgmt.MultiManager;
import com.galtetro.app.ui.login.activity.LoginMainActivity;
import com.galtetro.app.view.SubscriptionAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SubscriptionsFragment extends ListFragment
{
	private static final String TAG = "SubsctiptionsActivity";
	private SubscriptionAdapter adapter;
	private DataManager dataManager;
	private LoginManager loginManager;
	/**
	 * Latest load task; loadSubscriptions replaces it, and onStop cancels it and clears it to
	 * null.
	 */
	private RefreshDataTask refreshData;
	private MultiManager multimgr;
	private LinearLayout anonymousSubscription;
	private ImageView imageMessage;
	private ListView mListView;
	private Tracker tracker;

	/**
	 * Only the register button is wired to this listener; it opens LoginMainActivity with the
	 * current user ID under request code 0.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch(v.getId())
            {
            	case(R.id.register):
	            {
            		Intent intent = new Intent(getActivity(), LoginMainActivity.class);
            	    
            		intent.putExtra("userid", loginManager.getUserID());
            	    
            	    startActivityForResult(intent, 0);
            		
            		break;
	            }
            }
			
		}
	};
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		// Created in onCreate because the options menu, the click listener and the load task all
		// read it later in the lifecycle.
		loginManager = new LoginManager(getActivity());
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
    	View view = inflater.inflate(R.layout.subscriptionlist, container, false);
    	
		mListView = view.findViewById(android.R.id.list);
		// Built from the inflated view; onStart and onStop forward to it, and each finished load
		// refreshes its offline bar.
		multimgr = new MultiManager(getActivity(), view);

		anonymousSubscription = view.findViewById(R.id.anonymousSuscription);
		imageMessage = view.findViewById(R.id.imageMessage);
		// The empty-state drawable goes into imageMessage here, but that view is only made visible
		// when a load returns no subscriptions.
		Picasso.with(getActivity().getApplication()).load(R.drawable.empty_suscripcions).into(imageMessage);
		
		
		view.findViewById(R.id.register).setOnClickListener(clickListener);
    	
        mListView = view.findViewById(android.R.id.list);
        
    	return view;
    
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are never called for this
        // fragment.
        setHasOptionsMenu(true);
        
        // Must exist before loadSubscriptions below, because the task's doInBackground calls it.
        dataManager = new DataManager(getActivity());
        
	    ((ActionBarActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(false);
	    
	    Log.d("Subscriptions", "!!!onActivityCreated!!!");
	    
	    // onStart loads again right after this, and that call cancels this task if it is still
	    // running.
	    loadSubscriptions();
	    registerForContextMenu(mListView);
	    // Set here and first used in onStart, which the lifecycle runs after onActivityCreated.
	    tracker = EasyTracker.getInstance(getActivity());
	}

	@Override
	public void onStart() {
		super.onStart();
		loadSubscriptions();
		if(multimgr != null)
		{
			multimgr.onStart();
			multimgr.updateOfflineBar();
		}
		tracker.set("&cd", getClass().getSimpleName());
	    //log page view for analytics
	    tracker.send(MapBuilder.createAppView().build());

		new FlurryAgent.Builder().build(getActivity(), "YOUR_FLURRY_API_KEY"); FlurryAgent.onStartSession(getActivity());
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		
		// Closes the session opened in onStart.
		FlurryAgent.onEndSession(getActivity());
		
		if(multimgr != null)
		{
			multimgr.onStop();
		}
		
		// cancel(true) may interrupt the background thread; clearing the field means the next load
		// has nothing to cancel.
		if(refreshData != null)
		{
			refreshData.cancel(true);
			refreshData = null;
		}
		
		
	}
	
	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		
        inflater.inflate(R.menu.subscriptions, menu);
        
        
	}
	
	@Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        
    	// Anonymous users can't add subscriptions, so the add item is hidden for them only.
    	if(loginManager.isAnonymous())
    	{
    		MenuItem item = menu.findItem(R.id.add_subscription);
            if(item != null)
                item.setVisible(false);
    	}
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    	case R.id.add_subscription:
	    	{
	    		AddSubscriptionDialogFragment d = new AddSubscriptionDialogFragment();
	    		d.show(getActivity().getSupportFragmentManager(),"AddSubscription");
	    		
	    	    return true;
	    	}
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	    
	}
    
    
    /**
     * On Honeycomb and later, execute() runs AsyncTasks one at a time, so executeOnExecutor with
     * the thread pool keeps this load from waiting behind other tasks.
     */
    private void loadSubscriptions()
    {
		if(refreshData != null)
		{
			refreshData.cancel(true);
		}
			
		refreshData = new RefreshDataTask();
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			refreshData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		else
		{
			refreshData.execute();
		}
	
    }
    
    protected void showConnectionError() {
    	Activity activity = getActivity();
    	// The dialog is built only while the fragment has an activity that is not finishing.
    	if(activity != null && !activity.isFinishing())
    	{
	    	AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
	    	alertDialog.setTitle("Error de conexión");
	    	alertDialog.setMessage("No hemos podido conectar con el servidor. Comprueba tu conexión a internet.");
	    	alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog, int which) {
	    			return;
	    		} }); 
	    	alertDialog.setIcon(R.drawable.icon);
	    	alertDialog.show();
    	}
    } 
    
    private class RefreshDataTask extends AsyncTask<Void,Void,ArrayList<Subscription>>
    {
    	@Override
        protected ArrayList<Subscription> doInBackground(Void... params) {
    		
    		Log.d("Subscription", "Loading subscriptions");
    		
            // Runs on a background thread; if it returns null, onPostExecute leaves the views as
            // they are.
            return dataManager.getSubscriptions(loginManager.getSessionID());
        }

    	@Override
    	protected void onPostExecute(ArrayList<Subscription> result) {
    		
    		// Runs on the main thread, and the offline bar updates even when the result is null.
    		multimgr.updateOfflineBar();

    		Activity activity = getActivity();
    		
    		// getActivity() is null once the fragment is detached, so a result that arrives later
    		// is dropped.
    		if(activity != null && result != null)
    		{
    			// This check comes first, so an anonymous user sees the anonymous panel whatever
    			// the result holds.
    			if(loginManager.isAnonymous()){
    				anonymousSubscription.setVisibility(View.VISIBLE);
    				mListView.setVisibility(View.GONE);
    			}else if(result.size()>0)
    			{
    				anonymousSubscription.setVisibility(View.GONE);
    				mListView.setVisibility(View.VISIBLE);
    				// placeholder entry at position 0 stands for "all subscriptions"
    				ArrayList<Subscription> aux = new ArrayList<Subscription>();
    				aux.add(new Subscription());
    				// Example: a result of 3 subscriptions becomes a list of 4, where row 0 is the
    				// placeholder and rows 1 to 3 are the fetched items in order.
    				aux.addAll(result);
	    			result = aux;
    	            // The first non-empty load creates the adapter; later loads swap its data and
    	            // redraw.
    	            if(adapter == null)
    	            {
    	            	adapter = new SubscriptionAdapter(activity,result);
    	            	setListAdapter(adapter);
    	            }
    	            else
    	            {
    	            	adapter.updateData(result);
    	            	adapter.notifyDataSetChanged();
    	            }
    			}else
    			{
    				// A non-anonymous user with no subscriptions sees the image message instead of
    				// the list.
    				imageMessage.setVisibility(View.VISIBLE);
    				mListView.setVisibility(View.GONE);
    			}
    		}
    	}
    }
    
    @Override 
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) { 
    	
        super.onCreateContextMenu(menu, v, menuInfo); 
        
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        
        // Position 0 is the placeholder row, so it gets no menu; rows from 1 up get both actions,
        // each using the list view's ID as the item ID.
        if(info != null 
        		&& info.position -1 >= 0)
        {
        	if(info.position -1  < adapter.getCount())
        		menu.setHeaderTitle(adapter.getItem(info.position).getTitle());
        	menu.add(Menu.NONE, v.getId(), Menu.NONE, "Eliminar");
        	menu.add(Menu.NONE, v.getId(), Menu.NONE, "Marcar audios como leídos");
        }
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {   
    	boolean result = false;
    	
    	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
    	
    	// The menu info position is the same adapter index as the long-pressed row.
    	Subscription e = adapter.getItem(info.position);
        
        if(e != null)
        {
            if(item.getTitle()=="Eliminar")
            {
            	// The delete runs on the main thread, then a fresh load redraws the list.
            	dataManager.deleteSubscription(loginManager.getSessionID(), e.getId());
				loadSubscriptions();
            }
            else if(item.getTitle()=="Marcar audios como leídos")
            {
				dataManager.markAsReadSuscription(loginManager.getSessionID(), e.getId());
				loadSubscriptions();
            }
            
        	// True whenever a subscription was found at the position, even if the title matched
        	// neither action.
        	result = true;
        }
        else
        {
        	//ERROR
        	Log.d(TAG,"No subscription at position: "+info.position); 
        }
     
    	return result;
    }
    
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) 
    {    	
    	// Any exception while reading the row or committing the transaction is printed, not
    	// rethrown.
    	try
    	{
    		long audioId = -1;
    		String title = "Suscripciones";
    		// The placeholder at position 0 opens SubscribedAudiosFragment with ID -1 and the
    		// generic title; other rows pass their subscription's ID and title.
    		if(position > 0)
    		{
	    		audioId = adapter.getItem(position).getId();
	    		title = adapter.getItem(position).getTitle();
    		}
    		
    		SubscribedAudiosFragment f = SubscribedAudiosFragment.newInstance(audioId, title);
    		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
    		// The transaction is added to the back stack, so Back returns to this list.
    		fragmentManager.beginTransaction()
    						.replace(R.id.content_frame, f)
    						.addToBackStack(null)
    						.commit();
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
    }
}
