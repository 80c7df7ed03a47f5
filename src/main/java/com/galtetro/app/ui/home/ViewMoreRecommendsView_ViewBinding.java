/*
 * Looks up ten views in a recommendation row and stores them in ViewMoreRecommendsView's fields.
 * unbind clears them and may be called only once. No click listeners are set here, so unbind has
 * none to remove.
 */
package com.galtetro.app.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtetro.app.R;

public class ViewMoreRecommendsView_ViewBinding implements Unbinder {
  private ViewMoreRecommendsView target;

  public ViewMoreRecommendsView_ViewBinding(ViewMoreRecommendsView target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing, and the typed lookups also throw if the view is of
    // another class. mContent and mMosaic are kept as plain View.
    target.mContent = Utils.findRequiredView(source, R.id.contentAdapter, "field 'mContent'");
    target.mImage = Utils.findRequiredViewAsType(source, R.id.podcast_img, "field 'mImage'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.podcast_title, "field 'mTitle'", TextView.class);
    target.mDate = Utils.findRequiredViewAsType(source, R.id.podcast_date, "field 'mDate'", TextView.class);
    target.mSubscribeButton = Utils.findRequiredViewAsType(source, R.id.subscribeButton, "field 'mSubscribeButton'", ImageView.class);
    target.mMosaic = Utils.findRequiredView(source, R.id.mosaic, "field 'mMosaic'");
    target.mMosaic1 = Utils.findRequiredViewAsType(source, R.id.mosaic_1, "field 'mMosaic1'", ImageView.class);
    target.mMosaic2 = Utils.findRequiredViewAsType(source, R.id.mosaic_2, "field 'mMosaic2'", ImageView.class);
    target.mMosaic3 = Utils.findRequiredViewAsType(source, R.id.mosaic_3, "field 'mMosaic3'", ImageView.class);
    target.mMosaic4 = Utils.findRequiredViewAsType(source, R.id.mosaic_4, "field 'mMosaic4'", ImageView.class);
  }

  @Override
  public void unbind() {
    ViewMoreRecommendsView target = this.target;
    // target is cleared before the fields, so a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContent = null;
    target.mImage = null;
    target.mTitle = null;
    target.mDate = null;
    target.mSubscribeButton = null;
    target.mMosaic = null;
    target.mMosaic1 = null;
    target.mMosaic2 = null;
    target.mMosaic3 = null;
    target.mMosaic4 = null;
  }
}
