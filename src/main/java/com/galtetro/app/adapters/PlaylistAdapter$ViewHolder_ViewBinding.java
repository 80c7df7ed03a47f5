/*
 * Binds the nine view fields of a playlist row holder to views looked up by id in an inflated row,
 * and nulls them again on unbind. The constructor fills every field in one pass. The quoted field
 * names are the descriptions ButterKnife uses in the error it raises when a required id is absent
 * from the row layout. unbind may run only once per binding.
 */
package com.galtetro.app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtetro.app.R;

public class PlaylistAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PlaylistAdapter.ViewHolder holder;

  public PlaylistAdapter$ViewHolder_ViewBinding(PlaylistAdapter.ViewHolder holder, View view) {
    this.holder = holder;

    // imageBackground is declared as a plain View, so it uses the untyped lookup while the others
    // are cast to ImageView or TextView.
    holder.imageBackground = Utils.findRequiredView(view, R.id.image, "field 'imageBackground'");
    holder.image = Utils.findRequiredViewAsType(view, R.id.podcast_img, "field 'image'", ImageView.class);
    holder.mosaic1 = Utils.findRequiredViewAsType(view, R.id.mosaic_1, "field 'mosaic1'", ImageView.class);
    holder.mosaic2 = Utils.findRequiredViewAsType(view, R.id.mosaic_2, "field 'mosaic2'", ImageView.class);
    holder.mosaic3 = Utils.findRequiredViewAsType(view, R.id.mosaic_3, "field 'mosaic3'", ImageView.class);
    holder.mosaic4 = Utils.findRequiredViewAsType(view, R.id.mosaic_4, "field 'mosaic4'", ImageView.class);
    holder.delete = Utils.findRequiredViewAsType(view, R.id.delete_item, "field 'delete'", ImageView.class);
    holder.title = Utils.findRequiredViewAsType(view, R.id.podcast_title, "field 'title'", TextView.class);
    holder.popularListsHeader = Utils.findRequiredViewAsType(view, R.id.popularListsHeader, "field 'popularListsHeader'", TextView.class);
  }

  @Override
  public void unbind() {
    PlaylistAdapter.ViewHolder holder = this.holder;
    // The holder reference is nulled below, so a second unbind call lands here and throws instead
    // of silently clearing a holder that may have been rebound.
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.imageBackground = null;
    holder.image = null;
    holder.mosaic1 = null;
    holder.mosaic2 = null;
    holder.mosaic3 = null;
    holder.mosaic4 = null;
    holder.delete = null;
    holder.title = null;
    holder.popularListsHeader = null;
  }
}
