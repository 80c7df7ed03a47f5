/*
 * Looks up the recommendation holder's seven views in the item view and assigns them to its
 * fields, and unbind clears them again. Each lookup throws if its id is missing and names the
 * field in the message. The layout must therefore contain featuredImage, featuredText, mosaic and
 * all four mosaic tiles.
 */
package com.galtetro.app.ui.view.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtetro.app.R;

public class FeaturedRecommendViewHolder_ViewBinding implements Unbinder {
  private FeaturedRecommendViewHolder target;

  public FeaturedRecommendViewHolder_ViewBinding(FeaturedRecommendViewHolder target, View source) {
    this.target = target;

    target.mImage = Utils.findRequiredViewAsType(source, R.id.featuredImage, "field 'mImage'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.featuredText, "field 'mName'", TextView.class);
    // The mosaic container is held as a plain View, so it is fetched without a type check.
    target.mMosaic = Utils.findRequiredView(source, R.id.mosaic, "field 'mMosaic'");
    target.mMosaic1 = Utils.findRequiredViewAsType(source, R.id.mosaic_1, "field 'mMosaic1'", ImageView.class);
    target.mMosaic2 = Utils.findRequiredViewAsType(source, R.id.mosaic_2, "field 'mMosaic2'", ImageView.class);
    target.mMosaic3 = Utils.findRequiredViewAsType(source, R.id.mosaic_3, "field 'mMosaic3'", ImageView.class);
    target.mMosaic4 = Utils.findRequiredViewAsType(source, R.id.mosaic_4, "field 'mMosaic4'", ImageView.class);
  }

  @Override
  public void unbind() {
    FeaturedRecommendViewHolder target = this.target;
    // target is nulled before the fields, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImage = null;
    target.mName = null;
    target.mMosaic = null;
    target.mMosaic1 = null;
    target.mMosaic2 = null;
    target.mMosaic3 = null;
    target.mMosaic4 = null;
  }
}
