/*
 * Connects MyPlaylistsFragment's annotated fields and click handlers to the views of an inflated
 * layout, and clears them again. The constructor looks up each required view by id, stores it in
 * the fragment, and sets debounced click listeners that call createPlayList and
 * myAudiosButtonClicked. unbind nulls those fields and removes the listeners; it may run only once
 * per binding.
 */
package com.galtetro.app.ui.playlist;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtetro.app.R;

public class MyPlaylistsFragment_ViewBinding implements Unbinder {
  private MyPlaylistsFragment target;

  /**
   * Kept only so unbind can remove the click listeners it set.
   */
  private View createPlaylistView;
  private View myAudiosButtonView;

  public MyPlaylistsFragment_ViewBinding(final MyPlaylistsFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception naming the field or method if the id is missing from the
    // source layout.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout_listView, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.empty, "field 'mEmptyView'");
    target.mPlaceHolder = Utils.findRequiredView(source, R.id.placeHolder, "field 'mPlaceHolder'");
    view = Utils.findRequiredView(source, R.id.createPlaylistButton, "field 'mCreatePlaylistButton' and method 'createPlayList'");
    target.mCreatePlaylistButton = view;
    createPlaylistView = view;
    // The debouncing listener drops rapid repeat clicks, so one fast double tap opens one
    // create-playlist dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.createPlayList();
      }
    });
    target.mEmptyProgressBar = Utils.findRequiredView(source, R.id.emptyViewLayout, "field 'mEmptyProgressBar'");
    target.mNoConnectionLayout = Utils.findRequiredView(source, R.id.no_connection_placeholder, "field 'mNoConnectionLayout'");
    target.mNoConnectionContainer = Utils.findRequiredView(source, R.id.no_connection_container, "field 'mNoConnectionContainer'");
    view = Utils.findRequiredView(source, R.id.myAudiosButton, "method 'myAudiosButtonClicked'");
    myAudiosButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.myAudiosButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    MyPlaylistsFragment target = this.target;
    // A second unbind finds target already null and throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mEmptyView = null;
    target.mPlaceHolder = null;
    target.mCreatePlaylistButton = null;
    target.mEmptyProgressBar = null;
    target.mNoConnectionLayout = null;
    target.mNoConnectionContainer = null;

    createPlaylistView.setOnClickListener(null);
    createPlaylistView = null;
    myAudiosButtonView.setOnClickListener(null);
    myAudiosButtonView = null;
  }
}
