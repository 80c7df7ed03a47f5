/*
 * Binds the fragment's empty view and swipe refresh layout by id from the given root view, failing
 * if either is absent; unbind clears both fields again.
 */
package com.galtetro.app.ui.radio;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtetro.app.R;

public class RadioListFragment_ViewBinding implements Unbinder {
  private RadioListFragment target;

  public RadioListFragment_ViewBinding(RadioListFragment target, View source) {
    this.target = target;

    target.mEmptyView = Utils.findRequiredView(source, android.R.id.empty, "field 'mEmptyView'");
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout_listView, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    RadioListFragment target = this.target;
    // Target is nulled below, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyView = null;
    target.mRefreshLayout = null;
  }
}
