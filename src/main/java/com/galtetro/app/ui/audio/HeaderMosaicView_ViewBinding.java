/*
 * Binds HeaderMosaicView's ten view fields by id and attaches one debounced click listener to the
 * imageMosaic view that calls onPlayButtonClicked. unbind nulls those fields and detaches the
 * listener, and it may run only once; a second call throws IllegalStateException.
 */
package com.galtetro.app.ui.audio;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtetro.app.R;

public class HeaderMosaicView_ViewBinding implements Unbinder {
  private HeaderMosaicView target;

  /**
   * The holder has no field for imageMosaic; this reference is kept only so unbind can remove its
   * listener.
   */
  private View imageMosaicView;

  public HeaderMosaicView_ViewBinding(final HeaderMosaicView target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the source view or the view found is not of the
    // expected type.
    target.mImageBig = Utils.findRequiredViewAsType(source, R.id.podcast_img_big, "field 'mImageBig'", ImageView.class);
    target.mMosaic1Big = Utils.findRequiredViewAsType(source, R.id.mosaic_1_big, "field 'mMosaic1Big'", ImageView.class);
    target.mMosaic2Big = Utils.findRequiredViewAsType(source, R.id.mosaic_2_big, "field 'mMosaic2Big'", ImageView.class);
    target.mMosaic3Big = Utils.findRequiredViewAsType(source, R.id.mosaic_3_big, "field 'mMosaic3Big'", ImageView.class);
    target.mMosaic4Big = Utils.findRequiredViewAsType(source, R.id.mosaic_4_big, "field 'mMosaic4Big'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mAutor = Utils.findRequiredViewAsType(source, R.id.author, "field 'mAutor'", TextView.class);
    target.mNumAudios = Utils.findRequiredViewAsType(source, R.id.numaudios, "field 'mNumAudios'", TextView.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDescription'", TextView.class);
    target.mDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'mDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imageMosaic, "method 'onPlayButtonClicked'");
    imageMosaicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied and the field cleared first, so the null check catches any repeated
    // unbind.
    HeaderMosaicView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageBig = null;
    target.mMosaic1Big = null;
    target.mMosaic2Big = null;
    target.mMosaic3Big = null;
    target.mMosaic4Big = null;
    target.mTitle = null;
    target.mAutor = null;
    target.mNumAudios = null;
    target.mDescription = null;
    target.mDate = null;

    // Removing the listener stops later taps from reaching the unbound holder.
    imageMosaicView.setOnClickListener(null);
    imageMosaicView = null;
  }
}
