/*
 * ButterKnife binding for HomeFeatured. The constructor finds each required view in the inflated
 * layout by id, stores it in the target's fields, and wires the two view-all buttons to the
 * target's click handlers. unbind reverses this once, clearing the fields and click listeners.
 */
package com.galtetro.app.ui.widget;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtetro.app.R;

public class HomeFeatured_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which marks this binding as used up.
   */
  private HomeFeatured target;

  /**
   * The buttons are kept so that unbind can remove their listeners.
   */
  private View morePodcastsButton;

  private View moreRadiosButton;

  public HomeFeatured_ViewBinding(final HomeFeatured target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from source and names the field or method in
    // the message. The typed variant also checks the view class.
    target.mPodcastsList = Utils.findRequiredViewAsType(source, R.id.podcast, "field 'mPodcastsList'", RecyclerView.class);
    target.mRadiosList = Utils.findRequiredViewAsType(source, R.id.radios, "field 'mRadiosList'", RecyclerView.class);
    target.mOriginalsList = Utils.findRequiredViewAsType(source, R.id.originalsList, "field 'mOriginalsList'", RecyclerView.class);
    target.mContainer = Utils.findRequiredView(source, R.id.container, "field 'mContainer'");
    target.mOriginalsContainer = Utils.findRequiredView(source, R.id.originalsContainer, "field 'mOriginalsContainer'");
    view = Utils.findRequiredView(source, R.id.morePodcastsButton, "method 'onMorePodcastClick'");
    morePodcastsButton = view;
    // DebouncingOnClickListener ignores a repeat click that arrives in quick succession, so a
    // double tap opens the section once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMorePodcastClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.moreRadiosButton, "method 'onMoreRadiosClick'");
    moreRadiosButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMoreRadiosClick();
      }
    });
  }

  @Override
  public void unbind() {
    HomeFeatured target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPodcastsList = null;
    target.mRadiosList = null;
    target.mOriginalsList = null;
    target.mContainer = null;
    target.mOriginalsContainer = null;

    morePodcastsButton.setOnClickListener(null);
    morePodcastsButton = null;
    moreRadiosButton.setOnClickListener(null);
    moreRadiosButton = null;
  }
}
