/*
 * Connects a SubscriptionsFragment to its inflated layout. The constructor looks up six views by
 * id and stores them in the fragment's fields, and unbind clears those fields again. Every lookup
 * is required, so a layout lacking any of these ids fails at bind time with an
 * IllegalStateException that names the field given in the description string.
 */
package com.galtetro.app.ui.myGaltetro.subscriptions.view.fragment;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtetro.app.R;

public class SubscriptionsFragment_ViewBinding implements Unbinder {

    /**
     * Set to null by unbind, so a null here means the bindings have already been cleared.
     */
    private SubscriptionsFragment target;

    public SubscriptionsFragment_ViewBinding(SubscriptionsFragment target, View source) {
        this.target = target;

        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mListView'", ListView.class);
        target.mEmptyView = Utils.findRequiredView(source, R.id.empty, "field 'mEmptyView'");
        target.mNoConnectionPlaceholder = Utils.findRequiredView(source, R.id.noConnectionPlaceholder, "field 'mNoConnectionPlaceholder'");
        // This id is separate from noConnectionPlaceholder above, and both must exist in the
        // layout.
        target.noConnectionView = Utils.findRequiredView(source, R.id.no_connection_placeholder, "field 'noConnectionView'");
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        SubscriptionsFragment target = this.target;
        // A second call to unbind fails here instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRefreshLayout = null;
        target.mListView = null;
        target.mEmptyView = null;
        target.mNoConnectionPlaceholder = null;
        target.noConnectionView = null;
        target.mProgressBar = null;
    }
}
