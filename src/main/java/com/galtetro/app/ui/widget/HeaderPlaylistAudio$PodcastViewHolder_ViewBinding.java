/*
 * Finds the title text and icon image inside one row of the playlist header and assigns them to a
 * PodcastViewHolder. The header builds one holder per fixed row, so each lookup is scoped to that
 * row's view. unbind nulls both fields and throws if called twice.
 */
package com.galtetro.app.ui.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtetro.app.R;

public class HeaderPlaylistAudio$PodcastViewHolder_ViewBinding implements Unbinder {
  private HeaderPlaylistAudio.PodcastViewHolder target;

  public HeaderPlaylistAudio$PodcastViewHolder_ViewBinding(HeaderPlaylistAudio.PodcastViewHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.podcast_title, "field 'title'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.podcast_img, "field 'icon'", ImageView.class);
  }

  @Override
  public void unbind() {
    HeaderPlaylistAudio.PodcastViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.icon = null;
  }
}
