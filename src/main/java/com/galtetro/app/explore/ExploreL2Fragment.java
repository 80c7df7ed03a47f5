package com.galtetro.app.explore;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ListFragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.galtetro.app.MyGaltetroActivity;
import com.galtetro.app.R;
import com.galtetro.app.data.Category;
import com.galtetro.app.mgmt.MultiManager;
import com.galtetro.app.view.CategoryL2Adapter;

import java.util.ArrayList;

public class ExploreL2Fragment extends ListFragment {

	MultiManager multimgr = null;
	ArrayList<Category> categories;
	private String categoryText;

	private Tracker tracker;

	CategoryL2Adapter adapter;

	/**
	 * The fragment must be created here, because onCreate reads both values back from
	 * getArguments.
	 */
	public static ExploreL2Fragment newInstance(int categoryID,
			String categoryText) {
		Bundle b = new Bundle();
		b.putInt("categoryID", categoryID);
		b.putString("categoryText", categoryText);
		ExploreL2Fragment f = new ExploreL2Fragment();
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Bundle b = getArguments();
		final int categoryId = b.getInt("categoryID");
		categoryText = b.getString("categoryText");
		categories = new ArrayList<Category>();
		// Id 0 marks this row as a header, which onListItemClick ignores.
		Category header1 = new Category(0, "Subcategorías en " + categoryText,
				0);
		categories.add(header1);
		Category header2 = new Category(0, "Todo en " + categoryText, 0);
		// header2 is not added directly; it is passed to buildSubCategories together with the id.
		ArrayList<Category> subcategories = Category.buildSubCategories(
				categoryId, header2);
		categories.addAll(subcategories);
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
		// Required so that onOptionsItemSelected receives the home button.
		setHasOptionsMenu(true);
		adapter = new CategoryL2Adapter(getActivity(), categories);
		setListAdapter(adapter);
		((MyGaltetroActivity) getActivity()).getDrawerToggle()
				.setDrawerIndicatorEnabled(false);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (multimgr != null)
			multimgr.onStart();
		tracker.set("&cd", this.getClass().getSimpleName());
		tracker.send(MapBuilder.createAppView().build());
		new FlurryAgent.Builder().build(getActivity(), "YOUR_FLURRY_API_KEY"); FlurryAgent.onStartSession(getActivity());
		((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(
				"Explorar Categorías");
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(getActivity());
		if (multimgr != null)
			multimgr.onStop();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			// Going back pops the back-stack entry added when this fragment was opened.
			getActivity().onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		if (adapter != null) {
			Category category = adapter.getItem(position);
			if (category != null && category.getId() != 0) {

				CategoryExploreFragment f;
				// The last row opens by category id with the flag false and -1; other rows pass
				// their id as the fourth argument with the flag true, the same form
				// ExploreFragment uses for its direct category rows.
				if (position == adapter.getCount() - 1)
					f = CategoryExploreFragment.newInstance(
							category.getId(), category.getTitle(), false, -1,
							null);
				else
					f = CategoryExploreFragment.newInstance(0, null, true,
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
