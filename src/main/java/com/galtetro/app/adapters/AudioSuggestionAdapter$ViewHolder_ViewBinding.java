/*
 * Attaches each view field of an AudioSuggestionAdapter.ViewHolder to the matching child of an
 * inflated row, and later releases those references. The constructor looks up every id in the
 * source view and stores it in the holder, casting to the declared widget class where one is
 * given. unbind nulls the same fields and then drops its own reference to the holder, so a binding
 * can be released only once.
 */
package com.galtetro.app.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtetro.app.R;
import com.galtetro.app.ui.view.radio.RadioMosaicView;

public class AudioSuggestionAdapter$ViewHolder_ViewBinding<T extends AudioSuggestionAdapter.ViewHolder> implements Unbinder {

  /**
   * Holder whose fields this binding fills; it stays set until unbind runs, and its being null is
   * how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Butter Knife's required-view lookups fail with an exception that carries the description
   * string when an id is missing from source or the found view is not of the requested class. So a
   * row layout must contain every id listed here, or creating the holder fails. Each assignment is
   * independent, so their order has no effect.
   */
  public AudioSuggestionAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.audio_title, "field 'title'", TextView.class);
    target.duration = Utils.findRequiredViewAsType(source, R.id.audio_duration, "field 'duration'", TextView.class);
    target.audioSubtitle = Utils.findRequiredViewAsType(source, R.id.audio_subtitle, "field 'audioSubtitle'", TextView.class);
    target.numComments = Utils.findRequiredViewAsType(source, R.id.audio_comments, "field 'numComments'", TextView.class);
    // Fields declared as plain View use the lookup without a class argument, so any widget type
    // under that id is accepted.
    target.emptySuggestionsContent = Utils.findRequiredView(source, R.id.empty_suggestion_content, "field 'emptySuggestionsContent'");
    target.numLikes = Utils.findRequiredViewAsType(source, R.id.audio_likes, "field 'numLikes'", TextView.class);
    target.podcast = Utils.findRequiredViewAsType(source, R.id.audio_podcast, "field 'podcast'", TextView.class);
    target.headerGroup = Utils.findRequiredViewAsType(source, R.id.header_group, "field 'headerGroup'", TextView.class);
    target.downloadProgress = Utils.findRequiredViewAsType(source, R.id.downloadProgress, "field 'downloadProgress'", TextView.class);
    target.audioImage = Utils.findRequiredViewAsType(source, R.id.audio_image, "field 'audioImage'", ImageView.class);
    target.play = Utils.findRequiredViewAsType(source, R.id.audio_play, "field 'play'", ImageView.class);
    target.audioImageChecked = Utils.findRequiredViewAsType(source, R.id.audio_image_checked, "field 'audioImageChecked'", ImageView.class);
    target.groupSeparator = Utils.findRequiredView(source, R.id.group_separator, "field 'groupSeparator'");
    target.downloadButton = Utils.findRequiredView(source, R.id.downloadButton, "field 'downloadButton'");
    target.subscriptionsButton = Utils.findRequiredView(source, R.id.button_subscriptions, "field 'subscriptionsButton'");
    target.imageContainer = Utils.findRequiredView(source, R.id.imageContainer, "field 'imageContainer'");
    target.buttonViewMore = Utils.findRequiredViewAsType(source, R.id.button_view_more, "field 'buttonViewMore'", Button.class);
    target.moreSubscriptions = Utils.findRequiredViewAsType(source, R.id.more_subscriptions, "field 'moreSubscriptions'", Button.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.advertContainer = Utils.findRequiredViewAsType(source, R.id.advert_container, "field 'advertContainer'", LinearLayout.class);
    target.tordeLia = Utils.findRequiredView(source, R.id.tordeLia, "field 'tordeLia'");
    target.radioCell = Utils.findRequiredViewAsType(source, R.id.radioCell, "field 'radioCell'", RadioMosaicView.class);
    target.radiosViewMore = Utils.findRequiredViewAsType(source, R.id.radios_view_more, "field 'radiosViewMore'", Button.class);
    target.addSubscriptions = Utils.findRequiredViewAsType(source, R.id.add_subscriptions, "field 'addSubscriptions'", Button.class);
    target.share = Utils.findRequiredView(source, R.id.share, "field 'share'");
  }

  @Override
  public void unbind() {
    // Reads the field into a local so the null check and the field clearing below work on the same
    // reference.
    T target = this.target;
    // A second call finds the reference already cleared and throws rather than silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing each field lets the row views be garbage-collected even while the holder object
    // itself is still reachable.
    target.title = null;
    target.duration = null;
    target.audioSubtitle = null;
    target.numComments = null;
    target.emptySuggestionsContent = null;
    target.numLikes = null;
    target.podcast = null;
    target.headerGroup = null;
    target.downloadProgress = null;
    target.audioImage = null;
    target.play = null;
    target.audioImageChecked = null;
    target.groupSeparator = null;
    target.downloadButton = null;
    target.subscriptionsButton = null;
    target.imageContainer = null;
    target.buttonViewMore = null;
    target.moreSubscriptions = null;
    target.progressBar = null;
    target.advertContainer = null;
    target.tordeLia = null;
    target.radioCell = null;
    target.radiosViewMore = null;
    target.addSubscriptions = null;
    target.share = null;

    // The reference is dropped only after every field has been cleared, which is what arms the
    // guard above for a repeated call.
    this.target = null;
  }
}
