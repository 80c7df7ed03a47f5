/*
 * Feeds a view pager from a list of title and fragment pairs, where each position's pair gives
 * both the page and its tab label; a null list gives zero pages and null lookups.
 */
package com.galtetro.app.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Pair;

import java.util.ArrayList;

public class SimpleTabsAdapter extends FragmentPagerAdapter {

	private ArrayList<Pair<String, Fragment>> options;

	public SimpleTabsAdapter(FragmentManager m,
							 ArrayList<Pair<String, Fragment>> options) {
		super(m);
		this.options = options;
	}
	
	public Pair<String, Fragment>  getOption(int position) {
		return (options != null) ? options.get(position) : null;
	}

	@Override
	public Fragment getItem(int position) {
		return (options != null) ? options.get(position).second : null;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return (options != null) ? options.get(position).first : null;
	}
	
	/**
	 * Pair fields are final, so the title is changed by storing a new pair that keeps the old
	 * fragment.
	 */
	public void setPageTitle(int position, String title) {
		if (options != null) {
			Pair<String, Fragment> aux = options.get(position);
			options.set(position, new Pair<String, Fragment>(title, aux.second));		
		}
	}

	@Override
	public int getCount() {
		return (options != null) ? options.size() : 0;
	}
}
