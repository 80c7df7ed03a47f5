/*
 * Builds the top-level category list: a personal section loaded in the background, followed by a
 * fixed section of all categories. onActivityCreated starts RefreshDataTask, which fetches the
 * user's categories with the session id off the UI thread. onPostExecute then rebuilds
 * categoriesfinal as a header, either the user's categories or five fixed popular ones, a second
 * header and every entry of categories. The adapter wraps categoriesfinal and is attached once the
 * list holds at least eight rows. onStop cancels an unfinished task and sets reloadOnStart so
 * onStart refreshes again.
 */
package com.galtetro.app.explore;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ListFragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.galtetro.app.R;
import com.galtetro.app.data.Category;
import com.galtetro.app.mgmt.DataManager;
import com.galtetro.app.mgmt.LoginManager;
import com.galtetro.app.mgmt.MultiManager;
import com.galtetro.app.view.CategoryAdapter;

import java.util.ArrayList;

public class ExploreFragment extends ListFragment {

	MultiManager multimgr = null;
	/**
	 * Full category list built in onCreate and appended at the end of every rebuild.
	 */
	ArrayList<Category> categories;
	/**
	 * Written on the background thread in doInBackground and read in onPostExecute; when it is
	 * null, the displayed list is left as it was.
	 */
	ArrayList<Category> categories2;
	/**
	 * List shown by the adapter; it is cleared and refilled in place so an existing adapter keeps
	 * pointing at the same list.
	 */
	ArrayList<Category> categoriesfinal;

	private LoginManager loginManager;
	private DataManager dataManager;

	private Tracker tracker;

	CategoryAdapter adapter;
	private RefreshDataTask task;
	private boolean reloadOnStart;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		categories = new ArrayList<Category>();
		categories.addAll(Category.buildCategories(false));
		tracker = EasyTracker.getInstance(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.categorylist, container, false);
		multimgr = new MultiManager(getActivity(), view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		dataManager = new DataManager(getActivity());
		loginManager = new LoginManager(getActivity());

		// The existing list is kept and cleared rather than replaced, because an adapter from an
		// earlier build still holds it.
		if (categoriesfinal == null)
			categoriesfinal = new ArrayList<Category>();
		else
			categoriesfinal.clear();

		refreshData();
	}

	@Override
	public void onStart() {
		super.onStart();
		if (multimgr != null) {
			multimgr.onStart();
			multimgr.updateOfflineBar();
		}
		tracker.set("&cd", this.getClass().getSimpleName());
		tracker.send(MapBuilder.createAppView().build());
		// The session started here is ended by onEndSession in onStop.
		new FlurryAgent.Builder().build(getActivity(), "YOUR_FLURRY_API_KEY"); FlurryAgent.onStartSession(getActivity());
		if (reloadOnStart) {
			reloadOnStart = false;
			refreshData();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(getActivity());
		if (multimgr != null)
			multimgr.onStop();
		if (task != null) {
			// Only a task that had not finished triggers a reload on the next start; a finished
			// one has already delivered its list.
			reloadOnStart = task.getStatus() != AsyncTask.Status.FINISHED;
			task.cancel(true);
			task = null;
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		if (adapter != null) {
			Category category = adapter.getItem(position);
			// Header rows have id 0 and do nothing when tapped.
			if (category != null && category.getId() != 0) {
				// Rows from the personal or popular section were given the transparente image, so
				// they open the category's podcast list directly; rows with any other image open
				// the subcategory screen.
				if (category.getImage() != R.drawable.transparente) {
					ExploreL2Fragment f = ExploreL2Fragment.newInstance(
							(int) category.getId(), category.getTitle());
					FragmentManager fragmentManager = getActivity()
							.getSupportFragmentManager();
					fragmentManager.beginTransaction()
							.replace(R.id.content_frame, f).addToBackStack(null)
							.commit();
				} else {
					CategoryExploreFragment f = CategoryExploreFragment
							.newInstance(0, null, true,
									(int) category.getId(), category.getTitle());
					FragmentManager fragmentManager = getActivity()
							.getSupportFragmentManager();
					fragmentManager.beginTransaction()
							.replace(R.id.content_frame, f).addToBackStack(null)
							.commit();
				}
			}
		}
	}

	private void refreshData() {
		Activity activity = getActivity();
		if (activity != null) {
			(((ActionBarActivity) activity))
					.setSupportProgressBarIndeterminateVisibility(true);
			// Cancelling before it finishes makes AsyncTask skip the earlier task's onPostExecute,
			// so only the newest task rebuilds the list.
			if (task != null)
				task.cancel(true);
			task = new RefreshDataTask();
			// On Honeycomb and later, this runs on the thread pool so it is not queued behind
			// other tasks on the serial executor.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						(Void[]) null);
			else
				task.execute();
		}
	}

	private class RefreshDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			categories2 = dataManager.getMyCategories(loginManager
					.getSessionID());
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			Activity activity = getActivity();
			if (activity != null) {
				multimgr.updateOfflineBar();

				Category header = new Category(0, null, 0);

				Category subcat = null;

				if (categories2 != null) {
					if (categoriesfinal == null)
						categoriesfinal = new ArrayList<Category>();
					else
						categoriesfinal.clear();
					// For example, 3 favourites give 1 header, 3 rows, 1 header and then every
					// category; no favourites give 1 + 5 + 1 rows before them.
					if (categories2.size() > 0) {
						header.setTitle("MIS TEMÁTICAS FAVORITAS");
						categoriesfinal.add(0, header);
						for (Category category : categories2) {
							category.setImage(R.drawable.transparente);
							categoriesfinal.add(category);
						}
					} else {
						header.setTitle("CATEGORÍAS MÁS ESCUCHADAS");
						categoriesfinal.add(0, header);

						subcat = new Category(51, "Idiomas",
								R.drawable.transparente);
						categoriesfinal.add(subcat);

						subcat = new Category(27, "Humor y entretenimiento",
								R.drawable.transparente);
						categoriesfinal.add(subcat);

						subcat = new Category(5,
								"Misterio y otras realidades",
								R.drawable.transparente);
						categoriesfinal.add(subcat);

						subcat = new Category(31, "Política, economía y opinión",
								R.drawable.transparente);
						categoriesfinal.add(subcat);

						subcat = new Category(4, "Historia y humanidades",
								R.drawable.transparente);
						categoriesfinal.add(subcat);

					}
					header = new Category(0, "TODAS LAS CATEGORÍAS", 0);
					categoriesfinal.add(header);
					categoriesfinal.addAll(categories);
				}
				((ActionBarActivity) activity)
						.setSupportProgressBarIndeterminateVisibility(false);
				// The adapter wraps categoriesfinal itself, so later refreshes change that list,
				// notify, and attach the adapter once the list is long enough.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
					// For example, 2 favourites and an empty categories list give 4 rows, so the
					// adapter stays unattached until a later rebuild reaches 8.
					if (getListAdapter() == null && categoriesfinal.size() >= 8)
						setListAdapter(adapter);
				} else {
					if (getActivity() != null) {
						adapter = new CategoryAdapter(activity,
								categoriesfinal);
						if (categoriesfinal.size() >= 8) {
							setListAdapter(adapter);
						} else {
							DataManager dm = new DataManager(activity);
							if (!dm.isOnline()) {

							}
						}
					}
				}
			}
		}
	}
}
