/*
 * Connects an AudioAdapterView's view fields and click handlers to the views of one row. The
 * constructor looks up each required view by id, casts it to the field's type and stores it on the
 * target. For each clickable view it installs a DebouncingOnClickListener that calls the matching
 * target method. Views that are clicked are also kept in private fields so that unbind can detach
 * their listeners. unbind clears the target's fields and every listener and may run only once.
 */
package com.galtetro.app.ui.audio;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtetro.app.R;

public class AudioAdapterView_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null marks the bindings as cleared.
   */
  private AudioAdapterView target;

  /**
   * These references exist only so unbind can remove the click listeners it installed.
   */
  private View commentsView;

  private View likesView;

  private View statusView;

  private View downloadProgressView;

  private View imageView;

  private View imageCheckedView;

  private View deleteView;

  private View shareView;

  private View tordeLiaView;

  /**
   * findRequiredView throws if an id is missing from the source view, and the description string
   * names the field or method in that error.
   */
  public AudioAdapterView_ViewBinding(final AudioAdapterView target, View source) {
    this.target = target;

    View view;
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.audio_title, "field 'mTitle'", TextView.class);
    target.mDate = Utils.findRequiredViewAsType(source, R.id.audio_date, "field 'mDate'", TextView.class);
    target.mPodcast = Utils.findRequiredViewAsType(source, R.id.audio_podcast, "field 'mPodcast'", TextView.class);
    target.mDuration = Utils.findRequiredViewAsType(source, R.id.audio_duration, "field 'mDuration'", TextView.class);
    // When a view is both a field and a click target, it is looked up once and then cast, so the
    // field and the listener share the same view.
    view = Utils.findRequiredView(source, R.id.comments, "field 'mComments' and method 'onCommentsClicked'");
    target.mComments = Utils.castView(view, R.id.comments, "field 'mComments'", TextView.class);
    commentsView = view;
    // ButterKnife's debouncing listener drops a repeat tap that arrives before the first one has
    // been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCommentsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.likes, "field 'mLikes' and method 'onLikeClicked'");
    target.mLikes = Utils.castView(view, R.id.likes, "field 'mLikes'", TextView.class);
    likesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLikeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.downloadProgress, "field 'mDownloadProgress' and method 'onProgressClicked'");
    target.mDownloadProgress = Utils.castView(view, R.id.downloadProgress, "field 'mDownloadProgress'", TextView.class);
    downloadProgressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onProgressClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.status, "field 'mStatus' and method 'onStatusClicked'");
    target.mStatus = Utils.castView(view, R.id.status, "field 'mStatus'", ImageView.class);
    statusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStatusClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.audio_image, "field 'mImage' and method 'onImageClicked'");
    target.mImage = Utils.castView(view, R.id.audio_image, "field 'mImage'", ImageView.class);
    imageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImageClicked();
      }
    });
    // The checked image gets its own listener and handler, though the holder routes both image
    // taps to the same presenter call.
    view = Utils.findRequiredView(source, R.id.audio_image_checked, "field 'mImageChecked' and method 'onImageCheckedClicked'");
    target.mImageChecked = Utils.castView(view, R.id.audio_image_checked, "field 'mImageChecked'", ImageView.class);
    imageCheckedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImageCheckedClicked();
      }
    });
    target.mListenProgress = Utils.findRequiredViewAsType(source, R.id.listenProgress, "field 'mListenProgress'", ProgressBar.class);
    // The image container and the delete button stay plain Views, so no cast is needed.
    target.mImageContainer = Utils.findRequiredView(source, R.id.imageContainer, "field 'mImageContainer'");
    view = Utils.findRequiredView(source, R.id.delete_audio, "field 'mDeleteButton' and method 'onDeleteButtonClicked'");
    target.mDeleteButton = view;
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeleteButtonClicked();
      }
    });
    target.mReorderButton = Utils.findRequiredView(source, R.id.handler, "field 'mReorderButton'");
    target.mMedal = Utils.findRequiredView(source, R.id.medal, "field 'mMedal'");
    // share and tordeLia have no field on the holder; they exist only to receive clicks.
    view = Utils.findRequiredView(source, R.id.share, "method 'onShareClicked'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tordeLia, "method 'onAudioClicked'");
    tordeLiaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAudioClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AudioAdapterView target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the holder's references to the row's views.
    target.mTitle = null;
    target.mDate = null;
    target.mPodcast = null;
    target.mDuration = null;
    target.mComments = null;
    target.mLikes = null;
    target.mDownloadProgress = null;
    target.mStatus = null;
    target.mImage = null;
    target.mImageChecked = null;
    target.mListenProgress = null;
    target.mImageContainer = null;
    target.mDeleteButton = null;
    target.mReorderButton = null;
    target.mMedal = null;

    // Listeners are removed so the views no longer call into the target after unbind.
    commentsView.setOnClickListener(null);
    commentsView = null;
    likesView.setOnClickListener(null);
    likesView = null;
    statusView.setOnClickListener(null);
    statusView = null;
    downloadProgressView.setOnClickListener(null);
    downloadProgressView = null;
    imageView.setOnClickListener(null);
    imageView = null;
    imageCheckedView.setOnClickListener(null);
    imageCheckedView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    tordeLiaView.setOnClickListener(null);
    tordeLiaView = null;
  }
}
