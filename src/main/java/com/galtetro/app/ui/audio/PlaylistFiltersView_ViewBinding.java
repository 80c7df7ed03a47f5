/*
 * Generated ButterKnife binder for PlaylistFiltersView. The constructor finds the share and follow
 * views in the source view, stores them in the target's fields and attaches click listeners that
 * call the target's handlers. unbind clears those fields and listeners; a second call throws.
 */
package com.galtetro.app.ui.audio;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtetro.app.R;

public class PlaylistFiltersView_ViewBinding implements Unbinder {
  private PlaylistFiltersView target;

  /**
   * Kept so that unbind can detach the click listener even after the target's field is cleared.
   */
  private View shareButtonView;

  private View followButtonView;

  public PlaylistFiltersView_ViewBinding(final PlaylistFiltersView target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent. The description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.share_playlist, "field 'mShareButton' and method 'onShareButtonClicked'");
    target.mShareButton = view;
    shareButtonView = view;
    // DebouncingOnClickListener drops repeated clicks until it re-enables itself, so fast double
    // taps share only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.followButton, "field 'mFollowButton' and method 'onFollowButtonClicked'");
    // castView checks that the view is a Button, because mFollowButton is typed as Button.
    target.mFollowButton = Utils.castView(view, R.id.followButton, "field 'mFollowButton'", Button.class);
    followButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFollowButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PlaylistFiltersView target = this.target;
    // The target is cleared first, so unbinding twice fails at once instead of touching views that
    // were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mShareButton = null;
    target.mFollowButton = null;

    // Detaches the listeners so the views no longer hold a reference to the target.
    shareButtonView.setOnClickListener(null);
    shareButtonView = null;
    followButtonView.setOnClickListener(null);
    followButtonView = null;
  }
}
