/*
 * Connects each field of MagazineAdapter.ViewHolder to the matching child view of an inflated row,
 * and later releases those references. The constructor looks up every view by id in the source
 * view and casts the typed fields to TextView, ImageView, Button or ProgressBar. unbind clears the
 * same fields and the stored target. ButterKnife.bind, called in the ViewHolder constructor, is
 * what creates this binding.
 */
package com.galtetro.app.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtetro.app.R;

public class MagazineAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled here; it becomes null once unbind has run, which is how a
   * second unbind is detected.
   */
  private MagazineAdapter.ViewHolder target;

  public MagazineAdapter$ViewHolder_ViewBinding(MagazineAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup is required: if the row layout has no view with this id, or the view has the
    // wrong type, ButterKnife throws, and the quoted field name appears in the message.
    target.title = Utils.findRequiredViewAsType(source, R.id.audio_title, "field 'title'", TextView.class);
    target.duration = Utils.findRequiredViewAsType(source, R.id.audio_duration, "field 'duration'", TextView.class);
    target.audioSubtitle = Utils.findRequiredViewAsType(source, R.id.audio_subtitle, "field 'audioSubtitle'", TextView.class);
    target.numComments = Utils.findRequiredViewAsType(source, R.id.audio_comments, "field 'numComments'", TextView.class);
    target.numLikes = Utils.findRequiredViewAsType(source, R.id.audio_likes, "field 'numLikes'", TextView.class);
    target.podcast = Utils.findRequiredViewAsType(source, R.id.audio_podcast, "field 'podcast'", TextView.class);
    target.headerGroup = Utils.findRequiredViewAsType(source, R.id.header_group, "field 'headerGroup'", TextView.class);
    target.downloadProgress = Utils.findRequiredViewAsType(source, R.id.downloadProgress, "field 'downloadProgress'", TextView.class);
    target.audioImage = Utils.findRequiredViewAsType(source, R.id.audio_image, "field 'audioImage'", ImageView.class);
    target.play = Utils.findRequiredViewAsType(source, R.id.audio_play, "field 'play'", ImageView.class);
    target.audioImageChecked = Utils.findRequiredViewAsType(source, R.id.audio_image_checked, "field 'audioImageChecked'", ImageView.class);
    // These fields are declared as plain View, so only the presence of the id is checked, not a
    // type.
    target.groupSeparator = Utils.findRequiredView(source, R.id.group_separator, "field 'groupSeparator'");
    target.downloadButton = Utils.findRequiredView(source, R.id.downloadButton, "field 'downloadButton'");
    target.footerGroup = Utils.findRequiredView(source, R.id.footer_group, "field 'footerGroup'");
    target.imageContainer = Utils.findRequiredView(source, R.id.imageContainer, "field 'imageContainer'");
    target.share = Utils.findRequiredView(source, R.id.share, "field 'share'");
    target.buttonViewMore = Utils.findRequiredViewAsType(source, R.id.button_view_more, "field 'buttonViewMore'", Button.class);
    target.moreSubscriptions = Utils.findRequiredViewAsType(source, R.id.more_subscriptions, "field 'moreSubscriptions'", Button.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.medal = Utils.findRequiredView(source, R.id.medal, "field 'medal'");
  }

  @Override
  public void unbind() {
    // Takes the target and clears the stored field before nulling the views, so any later call
    // hits the null check and throws instead of running twice.
    MagazineAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping each reference means the holder no longer points into a row view that may be
    // discarded.
    target.title = null;
    target.duration = null;
    target.audioSubtitle = null;
    target.numComments = null;
    target.numLikes = null;
    target.podcast = null;
    target.headerGroup = null;
    target.downloadProgress = null;
    target.audioImage = null;
    target.play = null;
    target.audioImageChecked = null;
    target.groupSeparator = null;
    target.downloadButton = null;
    target.footerGroup = null;
    target.imageContainer = null;
    target.share = null;
    target.buttonViewMore = null;
    target.moreSubscriptions = null;
    target.progressBar = null;
    target.medal = null;
  }
}
