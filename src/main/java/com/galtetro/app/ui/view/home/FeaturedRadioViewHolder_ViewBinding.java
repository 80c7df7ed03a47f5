/*
 * Fills the holder's image and name fields from the item view by id, casting each to its type, and
 * unbind clears them again. A missing view throws, and the quoted field name appears in the
 * message.
 */
package com.galtetro.app.ui.view.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtetro.app.R;

public class FeaturedRadioViewHolder_ViewBinding implements Unbinder {
  private FeaturedRadioViewHolder target;

  public FeaturedRadioViewHolder_ViewBinding(FeaturedRadioViewHolder target, View source) {
    this.target = target;

    target.mImage = Utils.findRequiredViewAsType(source, R.id.featuredImage, "field 'mImage'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.featuredText, "field 'mName'", TextView.class);
  }

  @Override
  public void unbind() {
    FeaturedRadioViewHolder target = this.target;
    // Clearing target before the fields makes a second unbind call fail here instead of silently
    // repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImage = null;
    target.mName = null;
  }
}
