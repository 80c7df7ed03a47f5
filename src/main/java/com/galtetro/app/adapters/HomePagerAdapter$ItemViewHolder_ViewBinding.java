/*
 * Connects a HomePagerAdapter.ItemViewHolder to its layout. The constructor finds image_featured
 * and progressBar in the source view and assigns them to the holder, failing if either is missing
 * or has the wrong type. unbind nulls them again and throws if it is called a second time.
 */
package com.galtetro.app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtetro.app.R;

public class HomePagerAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private HomePagerAdapter.ItemViewHolder target;

  public HomePagerAdapter$ItemViewHolder_ViewBinding(HomePagerAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image_featured, "field 'image'", ImageView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    HomePagerAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.mProgressBar = null;
  }
}
