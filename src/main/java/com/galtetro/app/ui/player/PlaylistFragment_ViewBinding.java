/*
 * Binds PlaylistFragment's thumbnail title, subtitle and container to views in the given root by
 * id through ButterKnife's Utils, throwing when one is missing or of the wrong type. unbind sets
 * the three fields to null and throws if called twice.
 */
package com.galtetro.app.ui.player;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtetro.app.R;

public class PlaylistFragment_ViewBinding implements Unbinder {

  private PlaylistFragment target;

  public PlaylistFragment_ViewBinding(PlaylistFragment target, View source) {
    this.target = target;

    target.mThumbnailTitle = Utils.findRequiredViewAsType(source, R.id.player_thumbnail_title, "field 'mThumbnailTitle'", TextView.class);
    target.mThumbnailSubtitle = Utils.findRequiredViewAsType(source, R.id.player_thumbnail_subtitle, "field 'mThumbnailSubtitle'", TextView.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // target is cleared before the fields so a repeated unbind is detected.
    PlaylistFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mThumbnailTitle = null;
    target.mThumbnailSubtitle = null;
    target.mContainer = null;
  }
}
