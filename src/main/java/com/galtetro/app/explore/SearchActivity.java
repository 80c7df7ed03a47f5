/*
 * Shows the results of one search query in two swipeable tabs, audios and podcasts, each labelled
 * with a result count fetched from DataManager. The query comes from the launching intent, and a
 * later ACTION_SEARCH intent replaces it through handleIntent. The activity also acts as a hub. It
 * owns the MultiManager that handles selection and playback, and it passes that manager's uncheck
 * events and the pager's page-selected events on to the listeners registered with it.
 */
package com.galtetro.app.explore;

import android.app.SearchManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.google.analytics.tracking.android.EasyTracker;
import com.galtetro.app.ActionBarListActivity;
import com.galtetro.app.PlayerService;
import com.galtetro.app.R;
import com.galtetro.app.data.NumResults;
import com.galtetro.app.interfaces.CheckedListener;
import com.galtetro.app.interfaces.OnMultiManager;
import com.galtetro.app.interfaces.OnPageListener;
import com.galtetro.app.mgmt.DataManager;
import com.galtetro.app.mgmt.LoginManager;
import com.galtetro.app.mgmt.MultiManager;
import com.galtetro.app.mgmt.MultiManager.OnUncheckListener;
import com.galtetro.app.ui.login.activity.LoginMainActivity;
import com.galtetro.app.view.SimpleTabsAdapter;

import java.util.ArrayList;

public class SearchActivity extends ActionBarListActivity implements
		OnUncheckListener, CheckedListener, OnMultiManager,
		OnPageChangeListener, OnPageListener {
	private static final String TAG = "MyIvoxActivity";
	private PagerSlidingTabStrip mIndicator;
	private ViewPager mPager;
	private FragmentPagerAdapter mAdapter;
	private MultiManager multimgr = null;
	private ArrayList<OnUncheckListener> uncheckedListeners = new ArrayList<OnUncheckListener>();
	private ArrayList<OnPageChangeListener> onPageChangeListeners = new ArrayList<OnPageChangeListener>();
	/**
	 * Static, so it outlives each activity instance: PlayerService is started only by the first
	 * SearchActivity created in the process.
	 */
	static boolean started = false;
	private String query;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When not logged in, this starts the login screen and calls finish(), but onCreate still
		// goes on to build the layout.
		checkLogged();

		if (!started) {
			startService(new Intent(this, PlayerService.class));
			started = true;
		}

		// Read straight from the extra before the layout is set, so the header label below always
		// has the query text.
		query = getIntent().getStringExtra(SearchManager.QUERY);

		setContentView(R.layout.searchlist);

		TextView queryText = (TextView) findViewById(R.id.queryText);
		queryText.setText("B\u00fasqueda: " + query);

		multimgr = new MultiManager(this, findViewById(android.R.id.content));
		// The MultiManager reports unchecks back to this activity, and onUncheck passes them on to
		// the registered listeners.
		multimgr.setUncheckListener(this);

		multimgr.setResizableView(findViewById(android.R.id.content));
		handleIntent(getIntent());
		
		// Both counts stay at 0 if the lookup fails, so the tab titles then read zero.
		int numAudios = 0, numPodcasts = 0;
		
		// Any exception is swallowed, including a list with fewer than two entries. Entry 0 is
		// read as audios and entry 1 as podcasts, by position. If only entry 1 is missing,
		// numAudios keeps its fetched value and numPodcasts stays 0.
		try {
			DataManager dm = new DataManager(this);
			ArrayList<NumResults> numresults = dm.getNumResults(query);
			Log.d(TAG, "numresults: " + numresults.get(0).getType() + " "
					+ numresults.get(0).getCount());
			numAudios = numresults.get(0).getCount();
			numPodcasts = numresults.get(1).getCount();
		} catch (Exception e) {
		}
				
		mPager = (ViewPager) findViewById(R.id.pager);
		
		mIndicator = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		
		
		ArrayList<Pair<String, Fragment>> pages = new ArrayList<Pair<String, Fragment>>();
		// The index passed to newInstance matches the tab's position in the list: 0 for the first
		// tab, 1 for the second.
		pages.add(new Pair<String, Fragment>(getString(R.string.search_tab_audios,   numAudios), SearchAudiosFragment.newInstance(0)));
		pages.add(new Pair<String, Fragment>(getString(R.string.search_tab_podcast, numPodcasts), SearchAudiosFragment.newInstance(1)));
		


		mAdapter =  new SimpleTabsAdapter(getSupportFragmentManager(), pages);

		mPager.setAdapter(mAdapter);
		// The delegate is registered on the tab strip rather than the pager, because the strip
		// takes over as the pager's listener once setViewPager runs and forwards page events to
		// this delegate.
		mIndicator.setOnPageChangeListener(this);
		
		mIndicator.setShouldExpand(true);
		mIndicator.setViewPager(mPager);
		mIndicator.setIndicatorColor(getResources().getColor(R.color.indicator_tab));

	}

	@Override
	protected void onStart() {
		super.onStart();
		// setMultiManager can replace the manager with null, so it is checked before use.
		if (multimgr != null) {
			multimgr.onStart();
			multimgr.updateOfflineBar();
		}

		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (multimgr != null)
			multimgr.onStop();
		EasyTracker.getInstance(this).activityStop(this);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	public void onStartActivity() {

	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The intent is stored first so that later getIntent() calls see the new search.
		setIntent(intent);
		handleIntent(intent);
	}


	@Override
	public void addUncheckedListener(OnUncheckListener listener) {
		uncheckedListeners.add(listener);
	}

	@Override
	public void removeUncheckedListener(OnUncheckListener listener) {
		uncheckedListeners.remove(listener);
	}

	@Override
	public MultiManager obtainMultiManager() {
		return multimgr;
	}

	@Override
	public boolean comesFromBackground() {
		return false;
	}

	@Override
	public void setMultiManager(MultiManager multimgr) {
		this.multimgr = multimgr;
	}

	@Override
	public void playOneAudio() {
		if (multimgr != null) {
			// Playback is started first, then the selection is cleared, so no items remain checked
			// after the audio starts.
			multimgr.playOneAudio(false);
			multimgr.clearSelection();
		}
	}

	private void handleIntent(Intent intent) {
		// Only search intents replace the query. Any other action leaves the previous query in
		// place.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);
			this.query = query;
		}
	}

	public String getQuery() {
		return query;
	}

	private void checkLogged() {
		LoginManager lm = new LoginManager(this);

		if (!lm.isLogged()) {
			Log.d(TAG, "no credentials :(");
			Intent intent = new Intent(this, LoginMainActivity.class);
			startActivity(intent);
			// The activity finishes so that pressing back from the login screen does not return to
			// it.
			finish();
		} else {
			Log.d(TAG, "session present");
		}
	}


	@Override
	public void onUncheck() {
		for (OnUncheckListener listener : uncheckedListeners)
			listener.onUncheck();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.search_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case R.id.show_search:
			onSearchRequested();
			handled = true;
			break;

		}

		// Because of short-circuit evaluation, super is asked only when the switch did not handle
		// the item.
		handled = handled || super.onOptionsItemSelected(item);
		return handled;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Only page selection is forwarded to the listeners added through addOnPageListener.
		// Scroll and state events are dropped.
		for (OnPageChangeListener item : onPageChangeListeners) {
			item.onPageSelected(position);
		}
	}

    @Override
    public void addOnPageListener(OnPageChangeListener listener) {
        onPageChangeListeners.add(listener);
    }

    @Override
    public boolean removeOnPageListener(OnPageChangeListener listener) {
        return onPageChangeListeners.remove(listener);
    }

    @Override
    public int getSelectedPage() {
        // Returns 0 until onCreate has assigned the pager.
        return (mPager != null) ? mPager.getCurrentItem() : 0;
    }
}
