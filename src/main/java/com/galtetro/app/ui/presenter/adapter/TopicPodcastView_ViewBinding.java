/*
 * Wires a TopicPodcastView row by finding its image, title, date and subscribe views by id and
 * making taps on the subscribe view call onSubscribeClick. unbind reverses both steps, clearing
 * the fields and removing the listener so the view no longer reaches the holder.
 */
package com.galtetro.app.ui.presenter.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtetro.app.R;

public class TopicPodcastView_ViewBinding implements Unbinder {
  private TopicPodcastView target;

  /**
   * Kept so unbind can detach the click listener from the same view it was set on.
   */
  private View subscribeView;

  public TopicPodcastView_ViewBinding(final TopicPodcastView target, View source) {
    this.target = target;

    View view;
    target.mPodcastImage = Utils.findRequiredViewAsType(source, R.id.podcast_img, "field 'mPodcastImage'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.podcast_title, "field 'mTitle'", TextView.class);
    target.mDate = Utils.findRequiredViewAsType(source, R.id.podcast_date, "field 'mDate'", TextView.class);
    // The subscribe view is fetched untyped first because it backs both a field and a click
    // method. castView then checks that it is an ImageView.
    view = Utils.findRequiredView(source, R.id.subscribeButton, "field 'mSubscribeButton' and method 'onSubscribeClick'");
    target.mSubscribeButton = Utils.castView(view, R.id.subscribeButton, "field 'mSubscribeButton'", ImageView.class);
    subscribeView = view;
    // The debouncing listener collapses rapid repeat taps, so a quick burst triggers a single
    // onSubscribeClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSubscribeClick();
      }
    });
  }

  @Override
  public void unbind() {
    TopicPodcastView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPodcastImage = null;
    target.mTitle = null;
    target.mDate = null;
    target.mSubscribeButton = null;

    // Without this the view would keep a listener that still refers to the holder.
    subscribeView.setOnClickListener(null);
    subscribeView = null;
  }
}
