package com.galtetro.app;

import android.support.v7.app.ActionBarActivity;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * The old screens' list activity on the action bar: like ListActivity, its list is the view with the id
 * android.R.id.list of the content view, and getListAdapter gives back the adapter that was set.
 */
public class ActionBarListActivity extends ActionBarActivity {

    private ListView mListView;
    private ListAdapter mAdapter;

    protected ListView getListView() {
        if (mListView == null) {
            mListView = (ListView) findViewById(android.R.id.list);
        }
        return mListView;
    }

    protected void setListAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        getListView().setAdapter(adapter);
    }

    protected ListAdapter getListAdapter() {
        return mAdapter;
    }
}
