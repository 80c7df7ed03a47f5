/*
 * Shows a cast route controller dialog with the current remote track's title, artist and first
 * image, a loading spinner while buffering, and an empty-state message when no media info can be
 * read. The constructor gets the shared AudioCastManager, stores the playback status in mState and
 * registers a consumer whose status and metadata callbacks re-run updatePlayPauseState and
 * updateMetadata. onCreateMediaControlView inflates the layout and binds the views through
 * loadViews before either update runs, because both write to those views. The consumer is removed
 * in onStop and onDetachedFromWindow, and tapping the controls opens the player screen through an
 * intent action.
 */
package com.galtetro.app.dialogs.cast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.mediarouter.app.MediaRouteControllerDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.common.images.WebImage;
import com.google.sample.castcompanionlibrary.cast.AudioCastManager;
import com.google.sample.castcompanionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.sample.castcompanionlibrary.cast.exceptions.CastException;
import com.google.sample.castcompanionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.google.sample.castcompanionlibrary.utils.LogUtils;
import com.galtetro.app.R;
import com.squareup.picasso.Picasso;

public class AudioMediaRouteControllerDialog
  extends MediaRouteControllerDialog
{
  private static final String TAG = LogUtils.makeLogTag(AudioMediaRouteControllerDialog.class);
  private AudioCastManager mCastManager;
  private VideoCastConsumerImpl castConsumerImpl;
  private ImageView mIcon;
  private TextView mTitle;
  private TextView mSubTitle;
  private ProgressBar mLoading;
  private TextView mEmptyText;
  private boolean mClosed;
  /**
   * Stream type of the last media info read by updateMetadata; the idle branch of
   * updatePlayPauseState uses it to choose between buffered and live handling.
   */
  private int mStreamType;
  /**
   * Last playback status read from the cast manager, holding one of the MediaStatus player state
   * constants.
   */
  protected int mState;
  
  public AudioMediaRouteControllerDialog(Context context, int theme)
  { 
    super(context, theme);
  }

  public AudioMediaRouteControllerDialog(Context context)
  {
    super(context, R.style.CastDialog);
    // Both exceptions are logged rather than rethrown, so the dialog is still built; if
    // getInstance fails, mCastManager stays null, which the null checks in onStop and
    // onCreateMediaControlView allow for.
    try
    {
      	mCastManager = AudioCastManager.getInstance();
	    mState = mCastManager.getPlaybackStatus();
        castConsumerImpl = new VideoCastConsumerImpl()
        {
		    @Override
		    public void onRemoteMediaPlayerStatusUpdated()
		    {
		    	super.onRemoteMediaPlayerStatusUpdated();
		    	// The new status is stored before updating because the idle branch of
		    	// updatePlayPauseState also reads mState.
		    	mState = mCastManager.getPlaybackStatus();
		    	updatePlayPauseState(mState);
		    }
		    
			@Override
			public void onRemoteMediaPlayerMetadataUpdated()
			{
				updateMetadata();
			}
        };
        mCastManager.addVideoCastConsumer(castConsumerImpl);
     }
     catch (CastException e)
     {
    	LogUtils.LOGE(TAG, "Failed to update the content of dialog", e);
     } 
     catch (IllegalStateException e)
     {
	    LogUtils.LOGE(TAG, "Failed to update the content of dialog", e);
     }
     
  }
  
  @Override
  protected void onStop()
  {
    if (mCastManager != null)
	    mCastManager.removeVideoCastConsumer(castConsumerImpl);
	super.onStop();
  }
  
  @Override
  public View onCreateMediaControlView(Bundle savedInstanceState)
  {
    // Inflated without a parent; the returned view becomes the base dialog's media control area.
    View controls = getLayoutInflater().inflate(R.layout.custom_media_route_controller_controls_dialog,
        null, false);
    loadViews(controls);
    if (mCastManager != null)
      mState = mCastManager.getPlaybackStatus();
    // Runs only after loadViews, since updateMetadata and updatePlayPauseState write to the bound
    // views.
    updateMetadata();
	updatePlayPauseState(mState);
	return controls;
	}
  
  @Override
  public void onDetachedFromWindow() {
	  super.onDetachedFromWindow();
	  if (castConsumerImpl != null) {
		  mCastManager.removeVideoCastConsumer(castConsumerImpl);
	  }
	  mClosed = true;
  }
    
  private void loadViews(View controls)
  {
	mIcon = controls.findViewById(R.id.iconView);
    mTitle = controls.findViewById(R.id.titleView);
    mSubTitle = controls.findViewById(R.id.subTitleView);
	mLoading = controls.findViewById(R.id.loadingView);
	mEmptyText = controls.findViewById(R.id.emptyView);
	// The whole controls area acts as one button.
	controls.setOnClickListener(clickListener);
  }
  
  View.OnClickListener clickListener = new View.OnClickListener(){
      public void onClick(View v)
      {
        	 Intent myIntent = new Intent("com.galtetro.app.AUDIO_PLAYER");
             myIntent.putExtra("extra_show_player", true);
             // If the target activity is already running in the task, the activities above it are
             // closed.
             myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	 getContext().startActivity(myIntent);
      }
  };
	
  /**
   * Reads the remote media info and fills the title block. A transient disconnection shows the
   * no-connection message and returns. Any other exception is logged and leaves info null, so the
   * no-media-info message is shown instead.
   */
  private void updateMetadata()
  {
	MediaInfo info = null;
    try
    {
      info = mCastManager.getRemoteMediaInformation();
    } catch (TransientNetworkDisconnectionException e)
    {
      hideControls(true, R.string.failed_no_connection_short);
      return;
    } catch (Exception e)
    {
      LogUtils.LOGE(TAG, "Failed to get media information", e);
    }              
    if (info == null)
    {
      hideControls(true, R.string.no_media_info);
      return;
    }
    mStreamType = info.getStreamType();
    hideControls(false, 0);
    MediaMetadata metadata =  info.getMetadata();
    mTitle.setText(metadata.getString(MediaMetadata.KEY_TITLE));
    mSubTitle.setText(metadata.getString(MediaMetadata.KEY_ARTIST));
    // Only the first image is loaded, asynchronously by Picasso; with no images the icon keeps
    // whatever it showed before.
    if (metadata.hasImages())
    {
      WebImage img = metadata.getImages().get(0);
      Picasso.with(getContext()).load(img.getUrl()).into(mIcon);
    }	  
  }
  
  /**
   * Maps a player state to spinner visibility: paused and playing hide it, buffering shows it, and
   * idle and unknown states hide it. An idle state whose reason is finished also hides the title
   * block and shows the no-media-info message.
   */
  private void updatePlayPauseState(int state)
  {
	switch (state)
	{
      case MediaStatus.PLAYER_STATE_PAUSED:
  	    adjustControlsVisibility(true);
  	    break;
      case MediaStatus.PLAYER_STATE_PLAYING:
  	    adjustControlsVisibility(true);
  	    break;
      case MediaStatus.PLAYER_STATE_BUFFERING:
  	    adjustControlsVisibility(false);
	    break;
      case MediaStatus.PLAYER_STATE_IDLE:
	    setLoadingVisibility(false);
      // This check reads mState rather than the argument; every caller shown passes mState, so the
      // two agree.
      if ( mState == MediaStatus.PLAYER_STATE_IDLE && mCastManager.getIdleReason()==MediaStatus.IDLE_REASON_FINISHED) {
        hideControls(true, R.string.no_media_info);
        break;
      }
  	  switch (mStreamType)
  	  {
      case MediaInfo.STREAM_TYPE_BUFFERED:
  	    setLoadingVisibility(false);
      	break;
      case MediaInfo.STREAM_TYPE_LIVE:
  	    // For live streams a cancelled idle goes through adjustControlsVisibility(true), which
  	    // also hides the spinner, so both branches end with it hidden.
  	    if (mCastManager.getIdleReason() == MediaStatus.IDLE_REASON_CANCELED)
  	    {
  	      adjustControlsVisibility(true);
  	    } else
  	    {
  	      setLoadingVisibility(false);
  	    }
      	break;
  	  }
      break;
      default:
  	    setLoadingVisibility(false);
      }
  }
    
  private void adjustControlsVisibility(boolean showPlayPause)
  {
	// The spinner is shown exactly when play/pause controls are not.
	setLoadingVisibility(!showPlayPause);
  }
  
  private void setLoadingVisibility(boolean show)
  {
 	mLoading.setVisibility(show ? View.VISIBLE : View.GONE);
  }
  
  /**
   * With hide true, the icon, title and subtitle are hidden and the empty text shows resId; with
   * hide false, this is reversed. A resId of 0 falls back to the no-media-info string, so the
   * empty view always has text even while hidden.
   */
  private void hideControls(boolean hide, int resId)
  {
	int visibilityOfControllers = hide ? View.GONE : View.VISIBLE;
    mIcon.setVisibility(visibilityOfControllers);
    mTitle.setVisibility(visibilityOfControllers);
    mSubTitle.setVisibility(visibilityOfControllers);
    mEmptyText.setText(resId == 0 ? R.string.no_media_info : resId);
    mEmptyText.setVisibility(hide ? View.VISIBLE : View.GONE);
  }
}
