/*
 * Connects an InfoAudioFragment to the views of an inflated layout. The constructor looks up each
 * view by resource id, stores it in a field of the fragment, and attaches click listeners that
 * forward taps to the fragment's handler methods. Seven views get listeners, and each of those is
 * also kept in a private field here so that unbind can detach it later. unbind reverses this work
 * by clearing the fragment's view fields and the listeners. It may run once per instance, after
 * the constructor has finished.
 */
package com.galtetro.app.ui.dialog.info;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtetro.app.R;

public class InfoAudioFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind runs; a null value marks the bindings as already
   * cleared, so a second unbind fails.
   */
  private InfoAudioFragment target;

  /**
   * Each of these holds a view that received a listener, so unbind can remove that listener; views
   * bound without a listener need no handle here.
   */
  private View podcastTitleView;

  private View playButtonView;

  private View downloadButtonView;

  private View addButtonView;

  private View subscribeButtonView;

  private View trashButtonView;

  private View payButtonView;

  /**
   * Views are bound in a fixed order. A missing or wrongly typed view makes the lookup helper
   * throw with the quoted description, which aborts the constructor while the fields assigned
   * before it stay set on the fragment.
   */
  public InfoAudioFragment_ViewBinding(final InfoAudioFragment target, View source) {
    this.target = target;

    View view;
    target.mAudioTitle = Utils.findRequiredViewAsType(source, R.id.audio_title_text, "field 'mAudioTitle'", TextView.class);
    // A view that is both a field and a click target is found once, cast separately for the field,
    // and reused for the listener and the handle.
    view = Utils.findRequiredView(source, R.id.podcast_title, "field 'mPodcastTitle' and method 'onPodcastClick'");
    target.mPodcastTitle = Utils.castView(view, R.id.podcast_title, "field 'mPodcastTitle'", TextView.class);
    podcastTitleView = view;
    // The debouncing listener ignores a tap that arrives while a previous debounced click is still
    // pending, so a quick double tap calls the handler once. The anonymous class captures the
    // fragment through the final parameter.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPodcastClick();
      }
    });
    target.mAudioImage = Utils.findRequiredViewAsType(source, R.id.audio_image, "field 'mAudioImage'", ImageView.class);
    target.mPodcastImage = Utils.findRequiredViewAsType(source, R.id.image_podcast_background, "field 'mPodcastImage'", ImageView.class);
    target.mListenedText = Utils.findRequiredViewAsType(source, R.id.num_listened_text, "field 'mListenedText'", TextView.class);
    target.mDescriptionText = Utils.findRequiredViewAsType(source, R.id.description_text, "field 'mDescriptionText'", TextView.class);
    target.mCategoryText = Utils.findRequiredViewAsType(source, R.id.category_text, "field 'mCategoryText'", TextView.class);
    target.mRadiomanText = Utils.findRequiredViewAsType(source, R.id.radioman_text, "field 'mRadiomanText'", TextView.class);
    target.mDateText = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'mDateText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.playButton, "field 'mPlayButton' and method 'onPlayClick'");
    target.mPlayButton = Utils.castView(view, R.id.playButton, "field 'mPlayButton'", TextView.class);
    playButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.downloadButton, "field 'mDownloadButton' and method 'onDownloadClick'");
    target.mDownloadButton = Utils.castView(view, R.id.downloadButton, "field 'mDownloadButton'", TextView.class);
    downloadButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDownloadClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.addButton, "field 'mAddButton' and method 'onAddClick'");
    // The add, trash and pay views are stored without a cast, so no type check runs on them,
    // unlike the title and button text views.
    target.mAddButton = view;
    addButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddClick();
      }
    });
    target.mDownloadImage = Utils.findRequiredViewAsType(source, R.id.downloadImage, "field 'mDownloadImage'", ImageView.class);
    target.mGuaranteedAvailability = Utils.findRequiredViewAsType(source, R.id.guaranteed_availability, "field 'mGuaranteedAvailability'", TextView.class);
    view = Utils.findRequiredView(source, R.id.trashButton, "field 'mTrashButton' and method 'onTrashClick'");
    target.mTrashButton = view;
    trashButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTrashClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.payButton, "field 'mPayButton' and method 'onPayClicked'");
    target.mPayButton = view;
    payButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPayClicked();
      }
    });
    // These container and spinner views are likewise bound as plain views with no type check.
    target.mBottomButtons = Utils.findRequiredView(source, R.id.buttons, "field 'mBottomButtons'");
    target.mSupportText = Utils.findRequiredViewAsType(source, R.id.support_text, "field 'mSupportText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_suscribe, "field 'mSubscribeButton' and method 'onSubscribeButtonClicked'");
    target.mSubscribeButton = Utils.castView(view, R.id.button_suscribe, "field 'mSubscribeButton'", TextView.class);
    subscribeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSubscribeButtonClicked();
      }
    });
    target.mPodcastButtons = Utils.findRequiredView(source, R.id.podcastButtons, "field 'mPodcastButtons'");
    target.mProgressSpinner = Utils.findRequiredView(source, R.id.progress, "field 'mProgressSpinner'");
  }

  @Override
  public void unbind() {
    // Copying to a local before nulling the field lets the rest of the method reach the fragment
    // after the instance has let go of it.
    InfoAudioFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the fragment's view references lets the old view tree be collected when the
    // fragment outlives its view.
    target.mAudioTitle = null;
    target.mPodcastTitle = null;
    target.mAudioImage = null;
    target.mPodcastImage = null;
    target.mListenedText = null;
    target.mDescriptionText = null;
    target.mCategoryText = null;
    target.mRadiomanText = null;
    target.mDateText = null;
    target.mPlayButton = null;
    target.mDownloadButton = null;
    target.mAddButton = null;
    target.mDownloadImage = null;
    target.mGuaranteedAvailability = null;
    target.mTrashButton = null;
    target.mPayButton = null;
    target.mBottomButtons = null;
    target.mSupportText = null;
    target.mSubscribeButton = null;
    target.mPodcastButtons = null;
    target.mProgressSpinner = null;

    // Removing each listener breaks the link from the view back to the fragment that the captured
    // listener held. The handles are then nulled, and a second unbind fails at the target check
    // before reaching here.
    podcastTitleView.setOnClickListener(null);
    podcastTitleView = null;
    playButtonView.setOnClickListener(null);
    playButtonView = null;
    downloadButtonView.setOnClickListener(null);
    downloadButtonView = null;
    addButtonView.setOnClickListener(null);
    addButtonView = null;
    trashButtonView.setOnClickListener(null);
    trashButtonView = null;
    payButtonView.setOnClickListener(null);
    payButtonView = null;
    subscribeButtonView.setOnClickListener(null);
    subscribeButtonView = null;
  }
}
