/*
 * Shows the radio categories as a list and opens the chosen category's radios on top of it. When
 * the activity is created, a CursorLoader starts reading the category rows from the content
 * provider into the adapter, and refresh queues a RadioCategoriesJob and turns on the action bar
 * progress indicator. While the fragment is started it is registered on the Otto bus. A
 * ResponseServerEvent then turns the indicator off and, on error, shows a retry dialog whose
 * accept button calls refresh again.
 */
package com.galtetro.app.radio;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.galtetro.app.R;
import com.galtetro.app.bbdd.tables.RadioCategoryTable;
import com.galtetro.app.bus.BusProvider;
import com.galtetro.app.bus.ResponseServerEvent;
import com.galtetro.app.contentprovider.Provider;
import com.galtetro.app.data.ConnectionStatus;
import com.galtetro.app.data.RadioCategory;
import com.galtetro.app.dialogs.InformationDialogFragment;
import com.galtetro.app.interfaces.InformationDialogListener;
import com.galtetro.app.api.GaltetroJobManager;
import com.galtetro.app.mgmt.MultiManager;
import com.galtetro.app.parse.jobs.RadioCategoriesJob;
import com.galtetro.app.view.RadioCategoryAdapter;
import com.squareup.otto.Subscribe;

/**
 * A fragment representing a list of radio categories.
 */
public class RadioCategoryFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor>, InformationDialogListener {

	private RadioCategoryAdapter mAdapter;
	private Handler mHandler;
	private Tracker tracker;
	private MultiManager multimgr = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_radio_category, container, false);
		// The manager is built here because it needs the inflated view, and onStart and onStop
		// forward to it later.
		multimgr = new MultiManager(getActivity(), view);
		multimgr.setResizableView(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		((ActionBarActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(false);
		mAdapter = new RadioCategoryAdapter(getActivity(), null);
		setListAdapter(mAdapter);
		mHandler = new Handler();
		// restartLoader drops any earlier loader under the same id, so each activity creation
		// starts a fresh query. The id is the fragment's hashCode, so it depends on this instance.
		getLoaderManager().restartLoader(hashCode(), null, this);
		tracker = EasyTracker.getInstance(getActivity());
		// Runs last, after the adapter and handler exist, because the job's response is handled
		// through mHandler.
		refresh();
	}

	@Override
	public void onStart() {
		super.onStart();
		if (multimgr != null) multimgr.onStart();
		multimgr.updateOfflineBar();
		tracker.set("&cd", getClass().getSimpleName());
		tracker.send(MapBuilder.createAppView().build());
		// Registration is paired with the unregister in onStop, so bus events reach this fragment
		// only while it is started.
		BusProvider.getInstance().register(this);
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
	public void onListItemClick(ListView l, View v, int position, long id) {
		RadioCategory category = mAdapter.getItem(position);
		RadioListFragment f = RadioListFragment.newInstance(category);
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		// The transaction uses add rather than replace and goes on the back stack, so this list
		// stays underneath and pressing Back brings it back.
		fragmentManager.beginTransaction().add(R.id.content_frame, f).addToBackStack(null).commit();
	}

	public void refresh() {
		RadioCategoriesJob job = new RadioCategoriesJob(getActivity().getApplication());
		GaltetroJobManager.getInstance(getActivity().getApplication()).addJob(job);
		((ActionBarActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(true);
	}

	@Subscribe
	public void onCategoriesLoaded(final ResponseServerEvent<RadioCategory> response) {
		// A Handler made with no arguments is bound to the thread that created it, which is the
		// main thread in onActivityCreated. Posting to it moves the UI work onto the main thread
		// wherever the event was sent from.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				((ActionBarActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(false);
				if (response.getStatus() == ConnectionStatus.ERROR) {
					InformationDialogFragment dialog = InformationDialogFragment.create(getString(R.string.error_dialog_title), getString(R.string.error_dialog_body), getString(R.string.error_dialog_retry), getString(android.R.string.cancel));
					// 1 = no title style
					dialog.setStyle(1, 0);
					// The dialog's buttons lead to onAccept or onCancel with this tag. Both ignore
					// the tag.
					dialog.show(getChildFragmentManager(), "error");
				}
			}
		});
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// A null selection returns every category row, ordered by the ordenation column ascending.
		return new CursorLoader(getActivity().getApplication(), Provider.RADIOCATEGORY_CONTENT_URI, RadioCategoryTable.ALL_COLUMNS, null, null, "ordenation ASC");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// Every delivered cursor is swapped in, so the adapter never keeps a cursor the loader closed.
		mAdapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Dropping the adapter's cursor reference here means it no longer reads from a cursor the
		// loader is about to close.
		mAdapter.swapCursor(null);
	}

	@Override
	public void onAccept(String tag) {
		// Retry from the error dialog re-queues the same job and turns the progress indicator back
		// on.
		refresh();
	}

	/**
	 * Dismissing the dialog leaves the list showing whatever rows the loader last delivered.
	 */
	@Override
	public void onCancel(String tag) {
	}

}
