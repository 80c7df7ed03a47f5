/*
 * Connects the fragment's bound view fields and its myAudiosButton click handler to views found in
 * the inflated layout, and undoes both on unbind.
 */
package com.galtetro.app.ui.playlist;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtetro.app.R;

public class PlaylistAudiosFragment_ViewBinding implements Unbinder {
  private PlaylistAudiosFragment target;

  private View downloadsButton;

  public PlaylistAudiosFragment_ViewBinding(final PlaylistAudiosFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source, naming the field or method in the
    // message, so a layout lacking one of these views fails at bind time.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout_listView, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mPlaceHolder = Utils.findRequiredView(source, R.id.placeHolder, "field 'mPlaceHolder'");
    target.mPlaceholderDailyMix = Utils.findRequiredView(source, R.id.placeholder_daily_mix, "field 'mPlaceholderDailyMix'");
    target.mPlaceholderDailyMixEmpty = Utils.findRequiredView(source, R.id.placeholder_daily_mix_empty, "field 'mPlaceholderDailyMixEmpty'");
    target.mEmptyProgressBar = Utils.findRequiredView(source, R.id.emptyViewLayout, "field 'mEmptyProgressBar'");
    target.mNoConnectionLayout = Utils.findRequiredView(source, R.id.no_connection_placeholder, "field 'mNoConnectionLayout'");
    target.mProgressBar = Utils.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mListView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mListView'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.myAudiosButton, "method 'onGoToDownloadsButtonClicked'");
    // Kept so unbind can detach the listener.
    downloadsButton = view;
    // DebouncingOnClickListener ignores further clicks briefly after handling one, so rapid taps
    // do not trigger the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGoToDownloadsButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Nulling target first makes a second unbind throw IllegalStateException. The fields are then
    // cleared so the fragment keeps no views afterwards.
    PlaylistAudiosFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mPlaceHolder = null;
    target.mPlaceholderDailyMix = null;
    target.mPlaceholderDailyMixEmpty = null;
    target.mEmptyProgressBar = null;
    target.mNoConnectionLayout = null;
    target.mProgressBar = null;
    target.mListView = null;

    downloadsButton.setOnClickListener(null);
    downloadsButton = null;
  }
}
