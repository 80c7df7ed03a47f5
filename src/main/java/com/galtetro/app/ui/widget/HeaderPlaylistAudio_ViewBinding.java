/*
 * Connects the playlist header to its layout. Each field is looked up by id, and each of the six
 * clickable views gets a listener that calls the matching package-private handler on the header.
 * The clickable views are also kept in fields of their own, so that unbind can detach the
 * listeners and drop every reference it set. unbind may run only once.
 */
package com.galtetro.app.ui.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtetro.app.R;

public class HeaderPlaylistAudio_ViewBinding implements Unbinder {
  private HeaderPlaylistAudio target;

  /**
   * Kept apart from the header's fields because unbind nulls those first and still needs these
   * views to remove the listeners.
   */
  private View viewDelete;

  private View viewPendingAudios;

  private View viewFavourites;

  private View viewClose;

  private View viewAddPlaylist;

  private View viewDailyMix;

  public HeaderPlaylistAudio_ViewBinding(final HeaderPlaylistAudio target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the method, so a missing view produces an exception
    // naming both.
    view = Utils.findRequiredView(source, R.id.dailyMixLayout, "field 'mDailyMixLayout' and method 'dailyMixClicked'");
    target.mDailyMixLayout = view;
    viewDailyMix = view;
    // ButterKnife's debouncing listener drops taps that follow another within the same frame, so a
    // quick double tap calls dailyMixClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dailyMixClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.pendingAudiosLayout, "field 'mPendingAudios' and method 'pendingAudiosClicked'");
    target.mPendingAudios = view;
    viewPendingAudios = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.pendingAudiosClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.favouritesAudiosLayout, "field 'mFavourites' and method 'favouriteAudiosClicked'");
    target.mFavourites = view;
    viewFavourites = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.favouriteAudiosClicked();
      }
    });
    // The count label has no click handler, so it is only looked up and cast.
    target.mListCount = Utils.findRequiredViewAsType(source, R.id.numAudios, "field 'mListCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.close, "field 'mCloseDelete' and method 'closeButtonClicked'");
    target.mCloseDelete = view;
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete, "field 'mDelete' and method 'deleteButtonClicked'");
    target.mDelete = view;
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.deleteButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.addSubscription, "field 'mAddPlaylist' and method 'createPlaylistButtonClicked'");
    target.mAddPlaylist = view;
    viewAddPlaylist = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.createPlaylistButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    HeaderPlaylistAudio target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a second call throws above instead of repeating.
    this.target = null;

    target.mDailyMixLayout = null;
    target.mPendingAudios = null;
    target.mFavourites = null;
    target.mListCount = null;
    target.mCloseDelete = null;
    target.mDelete = null;
    target.mAddPlaylist = null;

    // Removing the listeners matters because each one holds the header through the captured target
    // and would otherwise keep calling it after unbind.
    viewDailyMix.setOnClickListener(null);
    viewDailyMix = null;
    viewPendingAudios.setOnClickListener(null);
    viewPendingAudios = null;
    viewFavourites.setOnClickListener(null);
    viewFavourites = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
    viewAddPlaylist.setOnClickListener(null);
    viewAddPlaylist = null;
  }
}
