/*
 * Fills each view field of AudioAdapter.ViewHolder from the row view passed in, and nulls those
 * fields again on unbind. The constructor looks up all 20 fields by id in the given source view.
 * unbind clears the same 20 fields and can run only once: the holder reference is dropped on the
 * first call, so a second call throws IllegalStateException.
 */
package com.galtetro.app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtetro.app.R;

public class AudioAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; its null state is the only record that the bindings
   * were already cleared.
   */
  private AudioAdapter.ViewHolder holder;

  public AudioAdapter$ViewHolder_ViewBinding(AudioAdapter.ViewHolder holder, View source) {
    this.holder = holder;

    // Required lookups throw when the layout lacks the id, while optional lookups leave the field
    // null instead; the quoted field name is what appears in that failure message.
    holder.title = Utils.findRequiredViewAsType(source, R.id.audio_title, "field 'title'", TextView.class);
    holder.subtitle = Utils.findOptionalViewAsType(source, R.id.audio_subtitle, "field 'subtitle'", TextView.class);
    holder.podcast = Utils.findOptionalViewAsType(source, R.id.audio_podcast, "field 'podcast'", TextView.class);
    holder.duration = Utils.findRequiredViewAsType(source, R.id.audio_duration, "field 'duration'", TextView.class);
    holder.comments = Utils.findOptionalViewAsType(source, R.id.audio_comments, "field 'comments'", TextView.class);
    holder.likes = Utils.findOptionalViewAsType(source, R.id.audio_likes, "field 'likes'", TextView.class);
    holder.downloadProgress = Utils.findOptionalViewAsType(source, R.id.downloadProgress, "field 'downloadProgress'", TextView.class);
    holder.play = Utils.findOptionalViewAsType(source, R.id.audio_play, "field 'play'", ImageView.class);
    holder.audioImage = Utils.findOptionalViewAsType(source, R.id.audio_image, "field 'audioImage'", ImageView.class);
    holder.audioImageChecked = Utils.findOptionalViewAsType(source, R.id.audio_image_checked, "field 'audioImageChecked'", ImageView.class);
    holder.deleteButton = Utils.findRequiredViewAsType(source, R.id.delete_audio, "field 'deleteButton'", ImageView.class);
    // A plain findViewById also leaves the field null when the id is absent, but it performs no
    // type check.
    holder.dragHandler = source.findViewById(R.id.handler);
    holder.tordeLia = source.findViewById(R.id.tordeLia);
    holder.downloadButton = source.findViewById(R.id.downloadButton);
    holder.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    holder.imageContainer = source.findViewById(R.id.imageContainer);
    holder.advertContainerBottom = Utils.findOptionalViewAsType(source, R.id.advert_container_bottom, "field 'advertContainerBottom'", LinearLayout.class);
    holder.advertContainerTop = Utils.findOptionalViewAsType(source, R.id.advert_container_top, "field 'advertContainerTop'", LinearLayout.class);
    holder.share = source.findViewById(R.id.share);
    holder.medal = source.findViewById(R.id.medal);
  }

  @Override
  public void unbind() {
    // Copied to a local first so the fields can still be cleared after this.holder is set to null
    // below.
    AudioAdapter.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.title = null;
    holder.subtitle = null;
    holder.podcast = null;
    holder.duration = null;
    holder.comments = null;
    holder.likes = null;
    holder.downloadProgress = null;
    holder.play = null;
    holder.audioImage = null;
    holder.audioImageChecked = null;
    holder.deleteButton = null;
    holder.dragHandler = null;
    holder.tordeLia = null;
    holder.downloadButton = null;
    holder.progressBar = null;
    holder.imageContainer = null;
    holder.advertContainerBottom = null;
    holder.advertContainerTop = null;
    holder.share = null;
    holder.medal = null;
  }
}
