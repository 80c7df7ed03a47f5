/*
 * Base activity for the app's screens: it shares lifecycle state with other activities through
 * GaltetroApplication statics, shows a server-down dialog and connects the screen to the Cast
 * Companion Library. onStart registers a local SERVER_STATUS receiver and the cast consumer, and
 * onStop removes both, so they are active only while the activity is started. Both the receiver
 * and onResume read the cached status from GaltetroApplication and pass it to onServerStatus,
 * which posts a single non-cancelable dialog when the status is DOWN. The create and destroy
 * callbacks keep a count of live activities, which decides when the next start counts as a first
 * execution.
 */
package com.galtetro.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;

import com.google.sample.castcompanionlibrary.cast.AudioCastManager;
import com.google.sample.castcompanionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.galtetro.app.alarm.EvteToAlarm;
import com.galtetro.app.model.ServerStatus;
import com.galtetro.app.model.ServerStatusResponse;
import com.galtetro.app.dialogs.ServerDownDialogFragment;
import com.galtetro.app.utils.GaltetroUtils;

import java.lang.ref.SoftReference;

/**
 * Base activity. It keeps the live activity count and the background flags in GaltetroApplication
 * statics, shows the server-down dialog, and wires up casting.
 */
public class GaltetroActivity extends ActionBarActivity {
	
	private static final String TAG = "GaltetroActivity";
	
	/**
	 * Action the local receiver is registered for; a broadcast carrying it triggers a fresh read
	 * of the cached server status.
	 */
	public static final String SERVER_STATUS = "server_status";

	/**
	 * Flag that indicates if the server down alert should be shown or not.
	 */
	protected boolean showServerDown;

	/**
	 * Null when AudioCastManager.getInstance throws CastException, so every use below checks for
	 * null first.
	 */
	protected AudioCastManager mCastManager;
	/**
	 * One consumer per activity, added in onStart and removed in onStop so cast callbacks only
	 * arrive while the screen is started.
	 */
	private GaltetroCastConsumer mCastConsumer = new GaltetroCastConsumer(this);
	/**
	 * Created during construction, so serverDown's posted runnables run on the thread that built
	 * the activity.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		GaltetroApplication.sAppFromBackground = false;
		// Incremented here and decremented in onDestroy, so it counts activities created but not
		// yet destroyed.
		GaltetroApplication.sNumberActivities++;

		mCastManager = audioCastManager();
	}


	@Override
	protected void onStart() {
		super.onStart();
		// Re-enabled on every start, so setShowServerDown(false) only lasts until the next
		// onStart.
		showServerDown = true;
		
		// The alarm receiver is called directly with a null intent, so it runs on the first start
		// of a session or on return from background.
		if (GaltetroApplication.sAppFromBackground || GaltetroApplication.sFirstExecution){
			EvteToAlarm subDowAlarm = new EvteToAlarm();
			subDowAlarm.onReceive(this, null);
		}
		// Cleared so that later starts in the same session skip the alarm unless the app came back
		// from background.
		GaltetroApplication.sFirstExecution = false;

		if (mCastManager != null)
			mCastManager.addVideoCastConsumer(mCastConsumer);

		// Must be unregistered with the same receiver instance in onStop, and the same
		// application-context manager must be used for both calls.
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, new IntentFilter(SERVER_STATUS));
	}

	@Override
	protected void onResume() {
		super.onResume();
		GaltetroApplication.sAppFromBackground = false;
		GaltetroApplication app = (GaltetroApplication) getApplicationContext();
		// Reading the cached status here covers a DOWN status broadcast while the receiver was
		// unregistered; the response must not be null because onServerStatus calls getStatus on
		// it.
		ServerStatusResponse serverStatus = GaltetroApplication.getServerStatusResponse();
		onServerStatus(serverStatus);
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (mCastManager != null)
			mCastManager.removeVideoCastConsumer(mCastConsumer);

		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		GaltetroApplication.sAppFromBackground = false;
		// Checked before the decrement: with two activities, destroying one takes the count from 2
		// to 1 and leaves the flag alone; destroying the last one sets the flag and brings the
		// count to 0.
		if (GaltetroApplication.sNumberActivities == 1)
			GaltetroApplication.sFirstExecution = true;
		
		GaltetroApplication.sNumberActivities--;
	}

	@Override
	public void finish() {
		super.finish();
		GaltetroApplication.sAppFromBackground = false;

	}
	
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// Set when the user leaves through Home or a similar action, so the next onStart runs the
		// alarm; onCreate, onResume, finish and onDestroy clear it again.
		GaltetroApplication.sAppFromBackground = true;
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The intent's contents are ignored; the status is always re-read from
			// GaltetroApplication.
			GaltetroApplication app = (GaltetroApplication) getApplicationContext();
			ServerStatusResponse serverStatus = GaltetroApplication.getServerStatusResponse();
			onServerStatus(serverStatus);
		}
	};
	
	public void onServerStatus(ServerStatusResponse serverStatus) {
		// A DOWN status is ignored while showServerDown is false; any other status never shows the
		// dialog.
		if (serverStatus.getStatus() == ServerStatus.DOWN && showServerDown) {
			serverDown(serverStatus.getMessage());
		}
	}
	
	/**
	 * Sets the flag that indicates if the server down dialog fragment should be
	 * displayed or not.
	 *
	 * @param showServerDown
	 */
	public void setShowServerDown(boolean showServerDown) {
		this.showServerDown = showServerDown;
	}
	
	protected void serverDown(final String message, final boolean goMyAudios) {
		
		// Posting delays the fragment transaction until the current callback, such as onResume or
		// the receiver, has returned.
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// The tag lookup keeps repeated broadcasts or resumes from stacking several
				// dialogs.
				Fragment prev = getSupportFragmentManager().findFragmentByTag("ServerDown");
				if (prev == null) {
					// Create and show the dialog.
					ServerDownDialogFragment dialog = ServerDownDialogFragment.create(message, goMyAudios);
					dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
					dialog.setCancelable(false);
					dialog.show(getSupportFragmentManager(), "ServerDown");
				}
				
			}
		});
		
	}
	
	/**
	 * The one-argument form always passes true for goMyAudios.
	 */
	protected void serverDown(String message) { serverDown(message, true); };
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		AudioCastManager audioCastManager = audioCastManager();
		// Without a cast manager the media route item is removed, and the method still returns
		// true so the rest of the menu is shown.
		if( audioCastManager == null ) {
			menu.removeItem(R.id.media_route_menu_item);
			super.onPrepareOptionsMenu(menu);
			return true;
		} else {
			return super.onPrepareOptionsMenu(menu);
		}
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // menu_main holds the media_route_menu_item that the cast manager binds its route button
        // to.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        AudioCastManager audioCastManager = audioCastManager();
        if( audioCastManager != null ) {
            audioCastManager.addMediaRouterButton(menu,
                    R.id.media_route_menu_item);
        }

        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // handle volume related keys only when we have a remote media client
        if (mCastManager != null
                && mCastManager.isConnected()) {
            switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Each press changes the remote volume by 0.05 on the cast 0–1 scale, for example
                // from 0.50 to 0.55.
                changeVolume(0.05d);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                changeVolume(-0.05d);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Adjusts the cast device volume; to increase it, pass a positive increment
     * and to decrease it, pass a negative increment. Failures are logged.
     */
    private void changeVolume(double increment) {
        if (mCastManager == null) {
            return;
        }

        try {
            // Any exception is caught and logged so that a failed remote volume change does not
            // break key handling.
            mCastManager.incrementVolume(increment);
        } catch (Exception e) {
            Log.e(TAG, "onVolumeChange() Failed to change volume", e);
        }
    }
    
    /**
	 * Cast consumer that displays an error dialog when a cast operation fails.
	 */
	static class GaltetroCastConsumer extends VideoCastConsumerImpl {
		/**
		 * A soft reference, so the consumer does not hold the activity strongly; onFailed does
		 * nothing once it has been cleared.
		 */
		private final SoftReference<GaltetroActivity> mParent;

		public GaltetroCastConsumer(GaltetroActivity parent) {
			this.mParent = new SoftReference<GaltetroActivity>(parent);
		}

		@Override
		public void onFailed(int resourceId, int statusCode) {
			GaltetroActivity parent = mParent.get();
			if (parent != null && parent.mCastManager != null) {
				// The connected device name becomes the dialog title, and the generic cast error
				// title is used when the name is empty.
				String reason = parent.mCastManager.getDeviceName();
				if (TextUtils.isEmpty(reason))
					reason = parent.getString(R.string.chromecast_error_title);
					
				GaltetroUtils.showDialog(parent, R.drawable.mr_ic_media_route_on_holo_light, 
						reason,
						parent.getString(resourceId));
			}
		}
	}


	/** The Cast Companion Library's manager that the old screens cast with, or null when it is not there. */
	private static AudioCastManager audioCastManager() {
		try {
			// A CastException from getInstance becomes null, which callers treat as "no casting".
			return AudioCastManager.getInstance();
		} catch (com.google.sample.castcompanionlibrary.cast.exceptions.CastException e) {
			return null;
		}
	}
}
