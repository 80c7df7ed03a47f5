/*
 * Lists the radios of one category and starts a playback screen for the one tapped. The category
 * arrives as a Parcelable argument set by newInstance. onActivityCreated reads it before anything
 * else, because the loader query, the job and the title all use its id or title. The loader
 * filters the radio rows by that id, and refresh queues a RadioJob for it. The result comes back
 * as a ResponseServerEvent on the bus and is shown the same way as for categories: the progress
 * indicator goes off, and on error a retry dialog appears. The Home button pops this fragment off
 * the back stack.
 */
package com.galtetro.app.radio;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.galtetro.app.MyGaltetroActivity;
import com.galtetro.app.R;
import com.galtetro.app.bbdd.tables.RadioTable;
import com.galtetro.app.bus.BusProvider;
import com.galtetro.app.bus.ResponseServerEvent;
import com.galtetro.app.contentprovider.Provider;
import com.galtetro.app.data.ConnectionStatus;
import com.galtetro.app.util.DeepLinkRouter;
import com.galtetro.app.data.Radio;
import com.galtetro.app.data.RadioCategory;
import com.galtetro.app.dialogs.InformationDialogFragment;
import com.galtetro.app.interfaces.InformationDialogListener;
import com.galtetro.app.api.GaltetroJobManager;
import com.galtetro.app.mgmt.MultiManager;
import com.galtetro.app.parse.jobs.RadioJob;
import com.galtetro.app.view.RadioListAdapter;
import com.squareup.otto.Subscribe;

/**
 * A fragment representing the list of radios of a category.
 */
public class RadioListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor>, InformationDialogListener {

	private RadioListAdapter mAdapter;
	private Handler mHandler;
	private Tracker tracker;
	private MultiManager multimgr = null;
	/**
	 * Holds the category read from the arguments. The loader, refresh and onResume use it, so it
	 * must be set before any of them runs.
	 */
	private RadioCategory mCategory;

	public static RadioListFragment newInstance(RadioCategory category) {
		Bundle args = new Bundle();
		// Keeping the category in the arguments Bundle rather than in a field lets it outlive the
		// fragment being recreated, because the framework restores arguments.
		args.putParcelable("category", category);
		RadioListFragment fragment = new RadioListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Uses the same layout as the category list.
		View view = inflater.inflate(R.layout.fragment_radio_category, container, false);
		multimgr = new MultiManager(getActivity(), view);
		multimgr.setResizableView(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This must come before restartLoader and refresh below. Otherwise onCreateLoader and
		// refresh would read a null mCategory.
		mCategory = getArguments().getParcelable("category");
		setHasOptionsMenu(true);
		((MyGaltetroActivity) getActivity()).getDrawerToggle().setDrawerIndicatorEnabled(false);
		((ActionBarActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(false);
		mAdapter = new RadioListAdapter(getActivity(), null);
		setListAdapter(mAdapter);
		mHandler = new Handler();
		// Same loader id scheme as the category list: this instance's hashCode, restarted on every
		// activity creation.
		getLoaderManager().restartLoader(hashCode(), null, this);
		tracker = EasyTracker.getInstance(getActivity());
		refresh();
	}

	@Override
	public void onStart() {
		super.onStart();
		if (multimgr != null) multimgr.onStart();
		multimgr.updateOfflineBar();
		tracker.set("&cd", getClass().getSimpleName());
		tracker.send(MapBuilder.createAppView().build());
		BusProvider.getInstance().register(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(mCategory.getTitle());
	}

	@Override
	public void onStop() {
		super.onStop();
		if (multimgr != null) multimgr.onStop();
		BusProvider.getInstance().unregister(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		multimgr = null;
		tracker = null;
		mHandler = null;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consume = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Going back pops the back stack entry that the category list added, which returns to
			// the categories.
			getActivity().onBackPressed();
			consume = true;
			break;
		default:
			// Other menu items go to the default handling, and its result says whether the item
			// was consumed.
			consume = super.onOptionsItemSelected(item);
			break;
		}
		return consume;
	}

	@Subscribe
	public void onRadioLoaded(final ResponseServerEvent<Radio> response) {
		// As in the category list, the handler created on the main thread carries the UI changes
		// there, whatever thread delivered the event.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				((ActionBarActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(false);
				if (response.getStatus() == ConnectionStatus.ERROR) {
					InformationDialogFragment dialog = InformationDialogFragment.create(getString(R.string.error_dialog_title), getString(R.string.error_dialog_body), getString(R.string.error_dialog_retry), getString(android.R.string.cancel));
					// 1 = no title style
					dialog.setStyle(1, 0);
					dialog.show(getChildFragmentManager(), "error");
				}
			}
		});
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Radio radio = mAdapter.getItem(position);
		// The tapped row's radio id is turned into an Intent by DeepLinkRouter, and a new activity
		// is started with it.
		Intent intent = DeepLinkRouter.radioIntent(getActivity(), radio.getId(), false);
		startActivity(intent);
	}

	public void refresh() {
		// The job is given the application context and the current category's id, so every retry
		// asks for the same category.
		RadioJob job = new RadioJob(getActivity().getApplication(), mCategory.getId(), "esp");
		GaltetroJobManager.getInstance(getActivity().getApplication()).addJob(job);
		((ActionBarActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(true);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		String selection = "subcategory_id = ?";
		// The placeholder is bound to the category id as text. For example, id 7 gives
		// "subcategory_id = '7'", so only that category's radios load, ordered by ordenation.
		String[] selectionArgs = new String[] { String.valueOf(mCategory.getId()) };
		return new CursorLoader(getActivity().getApplication(), Provider.RADIO_CONTENT_URI, RadioTable.ALL_COLUMNS, selection, selectionArgs, "ordenation ASC");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// Every delivered cursor is swapped in, so the adapter never keeps a cursor the loader closed.
		mAdapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Clears the adapter before the loader closes the old cursor.
		mAdapter.swapCursor(null);
	}

	@Override
	public void onAccept(String tag) {
		// The dialog's Retry re-runs refresh for the same category, and the tag is ignored.
		refresh();
	}

	@Override
	public void onCancel(String tag) {
	}

}
