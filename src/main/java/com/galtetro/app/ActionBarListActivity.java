package com.galtetro.app;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * The old screens' list activity on the action bar: like ListActivity, its list is the view with the id
 * android.R.id.list of the content view, and getListAdapter gives back the adapter that was set. It
 * is one of the old screens (GaltetroActivity: server status, cast); a tap on a row comes to
 * onItemClick, which subclasses override.
 */
public class ActionBarListActivity extends GaltetroActivity implements AdapterView.OnItemClickListener {

    private ListView mListView;
    private ListAdapter mAdapter;

    protected ListView getListView() {
        if (mListView == null) {
            mListView = (ListView) findViewById(android.R.id.list);
            if (mListView != null) mListView.setOnItemClickListener(this);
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

    /** A row above the list's items (before the adapter is set, as ListView needs on old versions). */
    protected void addHeaderView(View header) {
        getListView().addHeaderView(header);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
