/*
 * Builds and updates the foreground notification for the player service, with the current track's
 * two text lines, an artwork image and playback buttons. buildNotification creates a fresh
 * notification, starts the image load and posts it through startForeground. The Picasso target
 * callback and changePlaybackControls later edit the same RemoteViews objects and re-post them
 * under the same id, so they only take effect after a build. From API 11 a custom layout with
 * buttons is used, and from API 16 an expanded layout is added. Older devices get a plain text
 * notification.
 */
package com.galtetro.app.mgmt;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.galtetro.app.PlayerService;
import com.galtetro.app.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;

public class NotificationHelper
{
    /**
     * State shared by buildNotification, the image callback and changePlaybackControls. These
     * fields stay null until the first build, and mExpandedView also stays null below API 16.
     */
    private Notification mNotification;
    private RemoteViews mNotificationTemplate;
    private RemoteViews mExpandedView;

    private final NotificationManager mNotificationManager;
    private final PlayerService mService;

    public NotificationHelper(PlayerService service)
    {
        mService = service;
        // Used to re-post the notification under R.id.notificationId, the same id startForeground
        // uses, so each update replaces the shown notification.
        mNotificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Generates the metadata needed for our Notification.
     */
    public void buildNotification(String line_one, String line_two, String imageUrl, boolean hasNext, boolean hasPrevious, boolean isDownloaded, boolean showTicker) {
    	
    	// With a null ticker, a rebuild refreshes the notification without scrolling text. For
    	// example, line_one "Song" with showTicker true gives the ticker Reproduciendo "Song".
    	CharSequence ticker = null;
    	
    	if(showTicker)ticker = "Reproduciendo \"" + line_one+ "\"";
    	
        // Below API 11 no custom layout is used, so there are no buttons and no artwork.
        if (hasHoneycomb()) {

            mNotificationTemplate = new RemoteViews(mService.getPackageName(), R.layout.notification_template_base);
            mNotificationTemplate.setTextViewText(R.id.notification_base_line_one, line_one);
            mNotificationTemplate.setTextViewText(R.id.notification_base_line_two, line_two);
            mNotificationTemplate.setImageViewResource(R.id.notification_base_image, R.drawable.icon);
            // GONE removes the skip buttons from the layout entirely when the queue has no next or
            // previous track.
            mNotificationTemplate.setViewVisibility(R.id.notification_base_next, hasNext ? View.VISIBLE : View.GONE);
            mNotificationTemplate.setViewVisibility(R.id.notification_base_previous, hasPrevious ? View.VISIBLE : View.GONE);

            // The image loads asynchronously, and the icon set above shows until the bitmap
            // arrives through target.
            if (imageUrl != null) {
                loadImage(imageUrl, isDownloaded);
            } else {
                // Cancels any pending load so artwork for an earlier track cannot land on this
                // one.
                Picasso.with(mService.getApplicationContext()).cancelRequest(target);
            }

            mNotification = new NotificationCompat.Builder(mService)
            		.setSmallIcon(R.drawable.galtetro_notification_icon)
            		.setContentIntent(getPendingIntent())
            		.setPriority(Notification.PRIORITY_DEFAULT)
            		.setContent(mNotificationTemplate)
            		.setTicker(ticker)
            		.build();
            // Attaches the four click intents and shows the pause icon, so a freshly built
            // notification starts in the playing state.
            initPlaybackActions();
            // The expanded layout is only attached from API 16, as bigContentView, and gets its
            // own intents and text.
            if (hasJellybean()) {
                mExpandedView = new RemoteViews(mService.getPackageName(), R.layout.notification_template_expanded_base);
                mNotification.bigContentView = mExpandedView;
                initExpandedPlaybackActions();
                mExpandedView.setTextViewText(R.id.notification_expanded_base_line_one, line_one);
                mExpandedView.setTextViewText(R.id.notification_expanded_base_line_two, line_two);
                mExpandedView.setImageViewResource(R.id.notification_expanded_base_image, R.drawable.icon);
            }
            
            // This makes the service a foreground service under R.id.notificationId, the same id
            // that later notify calls replace.
            mService.startForeground(R.id.notificationId, mNotification);
            
        } else { // pre 3.0 style normal notification
            mNotification = new Notification(R.drawable.galtetro_notification_icon, ticker, System.currentTimeMillis());
            mNotification.setLatestEventInfo(mService, line_one, line_two, getPendingIntent());
            // FLAG_NO_CLEAR keeps the notification from being removed when the user clears
            // notifications.
            mNotification.flags |= Notification.FLAG_NO_CLEAR;
            mNotification.icon = R.drawable.galtetro_notification_icon;
            
            mService.startForeground(R.id.notificationId, mNotification);
        }
    }

    /**
     * Loads the notification image from a local file when downloaded,
     * otherwise from its URL.
     */
    private void loadImage(String url, boolean isDownloaded) {
        // The shared target is cancelled before each new load, so only the newest request can
        // deliver a bitmap.
        Picasso.with(this.mService.getApplicationContext()).cancelRequest(target);

        // When isDownloaded is true, url is treated as a local file path, not a web address.
        // skipMemoryCache makes Picasso decode the image again instead of using its memory cache.
        if (isDownloaded) {
            File imgFile = new File(url);
            Picasso.with(mService.getApplicationContext()).load(imgFile).skipMemoryCache().into(target);
        } else {
            Picasso.with(this.mService.getApplicationContext()).load(url).skipMemoryCache().into(target);
        }
    }

    /**
     * One target instance is reused for every load, which lets cancelRequest find the previous
     * request. Picasso keeps only a weak reference to a target, so keeping it in this field keeps
     * it alive.
     */
    Target target = new Target() {

        @Override
        public void onBitmapLoaded (final Bitmap bitmap, Picasso.LoadedFrom from){
        	// Posting to the service's handler moves the RemoteViews edits and the notify call off
        	// Picasso's callback and onto the handler's thread.
        	mService.mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					// A bitmap that arrives before any notification has been built is dropped.
					if(bitmap != null  && mNotification != null && mNotificationManager != null){
	        			mNotificationTemplate.setImageViewBitmap(R.id.notification_base_image, bitmap);

	                    if (mExpandedView != null) {
	                        mExpandedView.setImageViewBitmap(R.id.notification_expanded_base_image, bitmap);
	                    }
	                    // A failed notify is logged, so it cannot break the callback.
	                    try {
	                    	mNotificationManager.notify(R.id.notificationId, mNotification);
	                    } catch (IllegalStateException e) {
	                        Log.e("NotificationHelper", "goToIdleState - " + e);
	                    }
	        		}
				}
			});
        }
			
        
		// On failure the icon set in buildNotification stays in place.
		@Override
		public void onBitmapFailed(Drawable errorDrawable) {}

		@Override
		public void onPrepareLoad(Drawable placeHolder) {}
    };

    /**
     * Initializes the base playack actions.
     */
    private void initPlaybackActions() {
        // The codes 1 to 4 map to play/pause, next, previous and stop in retrievePlaybackActions.
        mNotificationTemplate.setOnClickPendingIntent(R.id.notification_base_play, retrievePlaybackActions(1));
        mNotificationTemplate.setOnClickPendingIntent(R.id.notification_base_next, retrievePlaybackActions(2));
        mNotificationTemplate.setOnClickPendingIntent(R.id.notification_base_previous, retrievePlaybackActions(3));
        mNotificationTemplate.setOnClickPendingIntent(R.id.notification_base_collapse, retrievePlaybackActions(4));
        mNotificationTemplate.setImageViewResource(R.id.notification_base_play, R.drawable.ic_action_pause);
    }

    /**
     * Initializes the expanded playackbase actions.
     */
    private void initExpandedPlaybackActions() {
        mExpandedView.setOnClickPendingIntent(R.id.notification_expanded_base_play, retrievePlaybackActions(1));
        mExpandedView.setOnClickPendingIntent(R.id.notification_expanded_base_next, retrievePlaybackActions(2));
        mExpandedView.setOnClickPendingIntent(R.id.notification_expanded_base_previous, retrievePlaybackActions(3));
        mExpandedView.setOnClickPendingIntent(R.id.notification_expanded_base_collapse, retrievePlaybackActions(4));
        mExpandedView.setImageViewResource(R.id.notification_expanded_base_play, R.drawable.ic_action_pause);
    }

    /**
     * Change the playback controls e.g. when we get paused we should
     * show the play button and when in playback the pause button.
     * This works for all versions.
     */
    public void changePlaybackControls(boolean isPlaying, boolean hasNext, boolean hasPrevious) {
        // Does nothing until buildNotification has created a notification.
        if ((mNotification != null) && (mNotificationManager != null)) {
            if (hasHoneycomb() && (mNotificationTemplate != null)) {
                // For example, isPlaying true shows the pause icon and false shows the play icon.
                // The same rule applies to the expanded view below.
                mNotificationTemplate.setImageViewResource(R.id.notification_base_play,
                        isPlaying ? R.drawable.ic_action_pause : R.drawable.ic_action_play);
                mNotificationTemplate.setViewVisibility(R.id.notification_base_next, hasNext ? View.VISIBLE : View.GONE);
                mNotificationTemplate.setViewVisibility(R.id.notification_base_previous, hasPrevious ? View.VISIBLE : View.GONE);
            }

            // The expanded view hides the skip buttons with INVISIBLE, so they keep their space,
            // while the collapsed view uses GONE.
            if (hasJellybean() && (mExpandedView != null)) {
                mExpandedView.setImageViewResource(R.id.notification_expanded_base_play,
                        !isPlaying ? R.drawable.ic_action_play : R.drawable.ic_action_pause);
                mExpandedView.setViewVisibility(R.id.notification_expanded_base_next, hasNext ? View.VISIBLE : View.INVISIBLE);
                mExpandedView.setViewVisibility(R.id.notification_expanded_base_previous, hasPrevious ? View.VISIBLE : View.INVISIBLE);
            }
            
            // Re-posting under the same id pushes the edited RemoteViews to the visible
            // notification.
            try {
            	mNotificationManager.notify(R.id.notificationId, mNotification);
            } catch (IllegalStateException e) {
                Log.e("NotificationHelper", "goToIdleState - " + e);
            }
        }
    }

    /**
     * Returns the <code>PendingIntent</code> that sends the playback
     * command matching <code>which</code> to the player service.
     *
     * @param which ID of <code>PendingIntent</code> to return
     * @return Correct <code>PendingIntent</code>, or null for an unknown ID
     */
    private final PendingIntent retrievePlaybackActions(final int which) {

        Intent action;
        PendingIntent pendingIntent = null;
        // The explicit component makes each intent reach PlayerService directly rather than
        // relying on its action alone.
        final ComponentName serviceName = new ComponentName(mService, PlayerService.class);

        switch (which) {
            case 1:
                        	
        		action = new Intent(PlayerService.CMD_TOGGLE_PLAY_PAUSE);
                action.setComponent(serviceName);
                // The request code equals which. Because the flags are 0, a matching existing
                // PendingIntent is returned instead of a new one.
                pendingIntent = PendingIntent.getService(mService, 1, action, 0);
                break;
                
            case 2:
        		action = new Intent(PlayerService.CMD_NEXT);
                action.setComponent(serviceName);
                pendingIntent = PendingIntent.getService(mService, 2, action, 0);
                break;
                
            case 3:
        		action = new Intent(PlayerService.CMD_PREVIOUS);
                action.setComponent(serviceName);
                pendingIntent = PendingIntent.getService(mService, 3, action, 0);
                break;
                
            case 4:

        		action = new Intent(PlayerService.CMD_STOP);
                action.setComponent(serviceName);
                pendingIntent = PendingIntent.getService(mService, 4, action, 0);
            	break;

            // Any other code leaves pendingIntent null, and the caller receives null.
            default:
                break;
        }
        return pendingIntent;
    }

    /**
     * Return App if open or launch app.
     */
    private PendingIntent getPendingIntent() {
        // The activity is resolved by this action string. The extra asks it to show the player.
        final Intent nowPlayingIntent = new Intent("com.galtetro.app.AUDIO_PLAYER");
        nowPlayingIntent.putExtra("extra_show_player", true);
        // CLEAR_TOP brings an existing instance of the activity forward and closes the activities
        // above it.
        nowPlayingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return PendingIntent.getActivity(mService, 0, nowPlayingIntent, 0);
    }

    /**
     * @return if build is higher or equal to 11.
     */
    private boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * @return if build is higher or equal to 16.
     */
    private boolean hasJellybean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
