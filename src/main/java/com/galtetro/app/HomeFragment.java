/*
 * Home screen fragment that shows three tabs (two suggestion lists and a surprise page) in a
 * ViewPager under a sliding tab strip. onCreateView builds a MultiManager on the inflated view and
 * hands it to the host activity, which must implement OnMultiManager; onActivityCreated then wires
 * listeners, tabs and analytics, so this order is required. Uncheck and page-selected events are
 * forwarded to listeners registered through the CheckedListener and OnPageListener methods. A
 * comesFromBackground flag is set on resume and cleared when the player activity starts. On
 * detach, reflection clears the support Fragment's child fragment manager field.
 */
package com.galtetro.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.galtetro.app.interfaces.CheckedListener;
import com.galtetro.app.interfaces.OnMultiManager;
import com.galtetro.app.interfaces.OnPageListener;
import com.galtetro.app.interfaces.OnPlayerActivityStartedListener;
import com.galtetro.app.mgmt.MultiManager;
import com.galtetro.app.suggestions.SuggestionFragment;
import com.galtetro.app.suggestions.SurpriseFragment;
import com.galtetro.app.view.SimpleTabsAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class HomeFragment extends Fragment implements MultiManager.OnUncheckListener, CheckedListener, ViewPager.OnPageChangeListener, OnPageListener, OnPlayerActivityStartedListener {
	
	/**
	 * Page identifier passed to MultiManager.setListpage for this screen.
	 */
	private static final int HOMEPAGE = 3;
	
	private ViewPager mPager;
	private FragmentPagerAdapter mAdapter;
	private PagerSlidingTabStrip mIndicator;
	
	private Tracker tracker;
	private MultiManager multimgr;
	/**
	 * An ArrayList, so a listener added twice is called twice, and remove drops only its first
	 * occurrence.
	 */
	private ArrayList<MultiManager.OnUncheckListener> uncheckedListeners = new ArrayList<MultiManager.OnUncheckListener>();
	
	/** flag to know when the activity comes from background */
	private boolean comesFromBackground;
	
	private ArrayList<ViewPager.OnPageChangeListener> onPageChangeListeners = new ArrayList<ViewPager.OnPageChangeListener>();
	
	/**
	 * onDetach to fix the bug of the child fragment manager
	 */
	@Override
	public void onDetach() {
	    super.onDetach();
	    // The field is null when the static lookup failed, and then detaching changes nothing.
	    if (sChildFragmentManagerField != null) {
	        try {
	            // Clears the support Fragment's private mChildFragmentManager so a later attach
	            // does not reuse the old manager; failures are only logged.
	            sChildFragmentManagerField.set(this, null);
	        } catch (Exception e) {
       		 Log.e(HomeFragment.class.getSimpleName(), "Error setting mChildFragmentManager field", e);
	        }
	    }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view =  inflater.inflate(R.layout.fragment_home, container, false);
		
		// Must run before onActivityCreated, which sets the uncheck and player listeners on this
		// manager; the cast below throws ClassCastException if the host does not implement
		// OnMultiManager.
		multimgr = new MultiManager(getActivity(), view); 
		multimgr.setListpage(HOMEPAGE);
		multimgr.setResizableView(view.findViewById(R.id.pager));
		((OnMultiManager) getActivity()).setMultiManager(multimgr);
		
		mPager = view.findViewById(R.id.pager);
		mIndicator = view.findViewById(R.id.tabs);
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		multimgr.setUncheckListener(this);
		multimgr.setPlayerStartedListener(this);
		// Set here and in onResume; only onStartActivity clears it.
		comesFromBackground = true;
		
		setHasOptionsMenu(true);
		
		// Tab positions follow insertion order: 0 suggestions, 1 today's highlights, 2 surprise;
		// getSelectedPage and onPageSelected use these indices.
		ArrayList<Pair<String, Fragment>> options = new ArrayList<Pair<String, Fragment>>();
		options.add(new Pair<String, Fragment>(getString(R.string.main_suggest), SuggestionFragment.newInstance(0)));
		options.add(new Pair<String, Fragment>(getString(R.string.main_highlight_today), SuggestionFragment.newInstance(1)));
		options.add(new Pair<String, Fragment>(getString(R.string.main_surprise), new SurpriseFragment()));
		// The child fragment manager is used because the tab pages are nested inside this
		// fragment.
		mAdapter = new SimpleTabsAdapter(getChildFragmentManager(), options);
		mPager.setAdapter(mAdapter);
		
		// The listener goes on the strip rather than the pager, because setViewPager makes the
		// strip the pager's listener and it passes the events on.
		mIndicator.setOnPageChangeListener(this);
		mIndicator.setShouldExpand(true);
		mIndicator.setViewPager(mPager);
		mIndicator.setIndicatorColor(getResources().getColor(R.color.indicator_tab));
		
		//Google Analytics
		tracker = EasyTracker.getInstance(getActivity());
	}
	
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		// Restored state is overridden so the home screen always reopens on the first tab.
		super.onViewStateRestored(savedInstanceState);
		//Always go back to the first tab
		mPager.setCurrentItem(0);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if (multimgr != null)
			multimgr.onStart();
		multimgr.updateOfflineBar();
		
		//Google Analytics
		tracker.set("&cd", getClass().getSimpleName());
		// Sends a screen view whose screen name was just set to the class's simple name.
		tracker.send(MapBuilder.createAppView().build());
		
		//Flurry
		new FlurryAgent.Builder().build(getActivity(), "YOUR_FLURRY_API_KEY"); FlurryAgent.onStartSession(getActivity());
	}
	
	@Override
	public void onResume(){
		super.onResume();
		comesFromBackground = true;
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Ends the Flurry session begun in onStart, pairing the two calls per start/stop cycle.
		FlurryAgent.onEndSession(getActivity());
		if (multimgr != null)
			multimgr.onStop();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.home_menu, menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.show_search) {
			// The search menu item opens the host activity's search UI.
			getActivity().onSearchRequested();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
		
	@Override
	public void addUncheckedListener(MultiManager.OnUncheckListener listener) {
		uncheckedListeners.add(listener);
	}

	@Override
	public void removeUncheckedListener(MultiManager.OnUncheckListener listener) {
		uncheckedListeners.remove(listener);
	}
		
	@Override
	public void onUncheck() {
		for (MultiManager.OnUncheckListener l : uncheckedListeners) {
			l.onUncheck();
		}
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageSelected(int position) {
		// Passes each page selection from the tab strip to every registered listener in the order
		// they were added.
		for (ViewPager.OnPageChangeListener item : onPageChangeListeners) {
			item.onPageSelected(position);
		}
	}

	@Override
	public void addOnPageListener(ViewPager.OnPageChangeListener listener) {
		onPageChangeListeners.add(listener);
	}

	@Override
	public boolean removeOnPageListener(ViewPager.OnPageChangeListener listener) {
		return onPageChangeListeners.remove(listener);
	}

	@Override
	public int getSelectedPage() {
		// Returns 0 before the view exists, which is also the first tab's index.
		return mPager != null ? mPager.getCurrentItem() : 0;
	}
	
	@Override
	public void onStartActivity() {
		// Stays false until the next onResume sets it back to true.
		comesFromBackground = false;
	}

	@Override
	public boolean comesFromBackground() {
		return comesFromBackground;
	}
	
	@Override
	public void onPlayerActivityStarted() {
		onStartActivity();
	}

	/**
	 * Resolved once when the class loads and shared by all instances.
	 */
	private static final Field sChildFragmentManagerField;
    
    static {
        Field f = null;
        try {
            // Private field of the support Fragment; if it is not found, the error is logged and
            // the field stays null.
            f = Fragment.class.getDeclaredField("mChildFragmentManager");
            f.setAccessible(true);
        } catch (NoSuchFieldException e) {
       	 Log.e(HomeFragment.class.getSimpleName(), "Error getting mChildFragmentManager field", e);
        }
        sChildFragmentManagerField = f;
    }
    
}
