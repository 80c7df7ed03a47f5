/*
 * Connects SurpriseAudioFragment's view fields and click handlers to a root view. The constructor
 * finds each view by id and stores it in the fragment, and for each clickable view it installs a
 * DebouncingOnClickListener that calls the matching fragment method. Each clickable view is also
 * kept in its own field, so unbind can later remove exactly those listeners. unbind clears the
 * fragment's fields and the listeners and may run only once; both the constructor and unbind are
 * meant for the UI thread.
 */
package com.galtetro.app.ui.surpriseme;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtetro.app.R;

public class SurpriseAudioFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null marks the binding as already released.
   */
  private SurpriseAudioFragment target;

  /**
   * Each view field below holds a clicked view so unbind can detach its listener.
   */
  private View viewPodcastTitle;

  private View viewAdd;

  private View viewPlay;

  private View viewDownload;

  /**
   * The comments and likes buttons have no field in the fragment, so these references are unbind's
   * only handle on them.
   */
  private View viewComments;

  private View viewShare;

  private View viewLikes;

  private View viewPay;

  @UiThread
  public SurpriseAudioFragment_ViewBinding(final SurpriseAudioFragment target, View source) {
    this.target = target;

    View view;
    // The required lookups throw if the id is missing or the view has the wrong type, and the
    // quoted description names the field or method in that error.
    target.mAudioTitle = Utils.findRequiredViewAsType(source, R.id.audio_title_text, "field 'mAudioTitle'", TextView.class);
    // The podcast title is both a bound field and clickable, so it is found once, cast to
    // TextView, then given its listener.
    view = Utils.findRequiredView(source, R.id.podcast_title, "field 'mPodcastTitle' and method 'onPodcastTitleClick'");
    target.mPodcastTitle = Utils.castView(view, R.id.podcast_title, "field 'mPodcastTitle'", TextView.class);
    viewPodcastTitle = view;
    // Debouncing drops a second click that arrives before the first has been handled, so a double
    // tap calls onPodcastTitleClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPodcastTitleClick();
      }
    });
    target.mAudioImage = Utils.findRequiredViewAsType(source, R.id.audio_image, "field 'mAudioImage'", ImageView.class);
    target.mPodcastImage = Utils.findRequiredViewAsType(source, R.id.image_podcast_background, "field 'mPodcastImage'", ImageView.class);
    target.mDescriptionText = Utils.findRequiredViewAsType(source, R.id.description_text, "field 'mDescriptionText'", TextView.class);
    target.mNumCommentsText = Utils.findRequiredViewAsType(source, R.id.text_num_comments, "field 'mNumCommentsText'", TextView.class);
    target.mNumLikesText = Utils.findRequiredViewAsType(source, R.id.text_num_likes, "field 'mNumLikesText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.playButton, "field 'mPlayButton' and method 'onPlayClick'");
    target.mPlayButton = Utils.castView(view, R.id.playButton, "field 'mPlayButton'", TextView.class);
    viewPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.downloadButton, "field 'mDownloadButton' and method 'onDownloadClick'");
    target.mDownloadButton = Utils.castView(view, R.id.downloadButton, "field 'mDownloadButton'", TextView.class);
    viewDownload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDownloadClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.addButton, "field 'mAddButton' and method 'onAddClick'");
    // Add, share and pay are bound as plain View, so no cast is needed.
    target.mAddButton = view;
    viewAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_button, "field 'mShareButton' and method 'onShareClick'");
    target.mShareButton = view;
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareClick();
      }
    });
    target.mHeartIcon = Utils.findRequiredViewAsType(source, R.id.heart_icon, "field 'mHeartIcon'", ImageView.class);
    target.mDownloadImage = Utils.findRequiredViewAsType(source, R.id.downloadImage, "field 'mDownloadImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.payButton, "field 'mPayButton' and method 'onPayClicked'");
    target.mPayButton = view;
    viewPay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPayClicked();
      }
    });
    target.mBottomButtons = Utils.findRequiredView(source, R.id.buttons, "field 'mBottomButtons'");
    target.mSupportText = Utils.findRequiredViewAsType(source, R.id.support_text, "field 'mSupportText'", TextView.class);
    // Only a listener is bound here, so the description names just the method.
    view = Utils.findRequiredView(source, R.id.commentsButton, "method 'onCommentsClick'");
    viewComments = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCommentsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.likesButton, "method 'onLikesClick'");
    viewLikes = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLikesClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SurpriseAudioFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The local copy keeps the fragment reachable for clearing its fields after the binding's own
    // reference is dropped.
    this.target = null;

    target.mAudioTitle = null;
    target.mPodcastTitle = null;
    target.mAudioImage = null;
    target.mPodcastImage = null;
    target.mDescriptionText = null;
    target.mNumCommentsText = null;
    target.mNumLikesText = null;
    target.mPlayButton = null;
    target.mDownloadButton = null;
    target.mAddButton = null;
    target.mShareButton = null;
    target.mHeartIcon = null;
    target.mDownloadImage = null;
    target.mPayButton = null;
    target.mBottomButtons = null;
    target.mSupportText = null;

    // Listeners are removed from the views, not just forgotten here, so a view that outlives the
    // binding can no longer call into the fragment.
    viewPodcastTitle.setOnClickListener(null);
    viewPodcastTitle = null;
    viewPlay.setOnClickListener(null);
    viewPlay = null;
    viewDownload.setOnClickListener(null);
    viewDownload = null;
    viewAdd.setOnClickListener(null);
    viewAdd = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
    viewPay.setOnClickListener(null);
    viewPay = null;
    viewComments.setOnClickListener(null);
    viewComments = null;
    viewLikes.setOnClickListener(null);
    viewLikes = null;
  }
}
