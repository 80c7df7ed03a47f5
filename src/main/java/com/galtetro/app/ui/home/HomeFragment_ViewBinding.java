/*
 * Looks up seven views in a HomeFragment's layout and stores them in that fragment's fields, then
 * sets those fields back to null when unbind is called. The constructor must run before the
 * fragment uses any of these fields, and unbind may run only once per binding.
 */
package com.galtetro.app.ui.home;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtetro.app.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the source view, and the AsType form also
    // throws if the view is of another class. The quoted text names the field in that error.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout_listView, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mNoConnectionLayout = Utils.findRequiredView(source, R.id.no_connection, "field 'mNoConnectionLayout'");
    target.mEmptyViewProgress = Utils.findRequiredView(source, R.id.emptyViewLayout, "field 'mEmptyViewProgress'");
    target.mNoConnectionPlaceholder = Utils.findRequiredView(source, R.id.no_connection_placeholder, "field 'mNoConnectionPlaceholder'");
    target.mHomeContentLayout = Utils.findRequiredView(source, R.id.home_content_layout, "field 'mHomeContentLayout'");
    // The list is found by the framework id android.R.id.list rather than an app id.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mRecyclerView'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredView(source, R.id.homeProgressBar, "field 'mProgressBar'");
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mNoConnectionLayout = null;
    target.mEmptyViewProgress = null;
    target.mNoConnectionPlaceholder = null;
    target.mHomeContentLayout = null;
    target.mRecyclerView = null;
    target.mProgressBar = null;
  }
}
