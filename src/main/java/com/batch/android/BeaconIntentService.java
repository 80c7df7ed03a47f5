/*
 * Receives Nearby Messages beacon intents and matches each found iBeacon or Eddystone UID message
 * against the beacon triggers held by BeaconManager. Each matched trigger id is then reported
 * twice, as a tracked event and as a dispatched BeaconEvent. A single static GoogleApiClient is
 * shared by every caller: getGoogleApiClient builds it from an activity and connects it
 * synchronously. onCreate and onDestroy connect and disconnect that client around each service
 * lifetime, but only when BeaconManager reports the device as compatible. onHandleIntent passes
 * each found message to handleMessageReception, while lost messages are only logged.
 */
package com.batch.android;

import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.batch.android.a.Keep;
import com.batch.android.c.Logger;
import com.batch.android.g.a.BeaconSetup;
import com.batch.android.g.a.a.BeaconManager;
import com.batch.android.g.a.a.BeaconManager.CompatibilityStatus;
import com.batch.android.g.a.a.BeaconTrigger;
import com.batch.android.g.a.a.EddystoneFilter;
import com.batch.android.g.a.a.IBeaconFilter;
import com.batch.android.g.e.BeaconEvent;
import com.batch.android.i.EventDispatcher;
import com.batch.android.i.EventTracker;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.nearby.Nearby;
import com.google.android.gms.nearby.messages.EddystoneUid;
import com.google.android.gms.nearby.messages.IBeaconId;
import com.google.android.gms.nearby.messages.Message;
import com.google.android.gms.nearby.messages.MessageListener;
import com.google.android.gms.nearby.messages.MessagesOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Intent Service to handle incoming beacon intents
 */
@Keep
public class BeaconIntentService extends IntentService
{
	/**
	 * Log Tag
	 */
	private static final String TAG = "BeaconIS";
	
	/**
	 * Shared across all service instances and callers. It stays null until getGoogleApiClient has
	 * run, and until then onCreate and onDestroy skip all connection handling.
	 */
	private static GoogleApiClient googleApiClient;

	/**
	 * Default constructor
	 */
	public BeaconIntentService()
	{
		// The tag is passed to IntentService as the name of its worker thread.
		super(TAG);
	}
	
	/**
	 * Connects the client if possible
	 * 
	 * @param context
	 * @param googleApiClient
	 */
	private void connectClient(Context context, GoogleApiClient googleApiClient)
	{
		// An incompatible device leaves the client untouched even when it exists.
		if (BeaconManager.getInstance().getCompatibilityStatus(context) != CompatibilityStatus.COMPATIBLE) {
			return;
		}
		
		if (googleApiClient != null) {
			googleApiClient.connect();
		}
	}
	
	/**
	 * Disconnects the client if possible
	 * 
	 * @param context
	 * @param googleApiClient
	 */
	private void disconnectClient(Context context, GoogleApiClient googleApiClient)
	{
		if (BeaconManager.getInstance().getCompatibilityStatus(context) != CompatibilityStatus.COMPATIBLE) {
			return;
		}
		
		// Checking isConnected first means a client that never connected is not disconnected.
		if (googleApiClient != null && googleApiClient.isConnected()) {
			googleApiClient.disconnect();
		}
	}
	
    @Override
    public void onCreate() 
    {
        super.onCreate();
        Batch.onServiceCreate(this, false);
        if (googleApiClient != null) {
        	connectClient(this, googleApiClient);
        }
    }

    @Override
    public void onDestroy() 
    {
    	if (googleApiClient != null) {
    		// The client is disconnected before Batch.onServiceDestroy, which is the reverse of
    		// the order used in onCreate.
    		disconnectClient(this, googleApiClient);
    	}
        Batch.onServiceDestroy(this);
        super.onDestroy();
    }

    /**
     * Creates or returns a google api client.
     * /!\ This call may block.
     * 
     * @param activity
     */
    public static GoogleApiClient getGoogleApiClient(Activity activity) 
    {
    	// The client is built lazily, once, from the application context, so it does not keep a
    	// reference to the passed activity; both connection callbacks do nothing.
    	if (googleApiClient == null) {
    		googleApiClient = new GoogleApiClient.Builder(activity.getApplicationContext())
    		.addApi(Nearby.MESSAGES_API, new MessagesOptions.Builder()
		    .setPermissions(2)
		    .build())
		    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
				
				@Override
				public void onConnectionSuspended(int cause) { }
				
				@Override
				public void onConnected(Bundle connectionHint) { }
			})
		    .build();
    	}
    	
    	if (!googleApiClient.isConnected()) {
        	// This waits at most 5 seconds and ignores the connection result, so after a timeout
        	// the returned client may still be unconnected.
        	googleApiClient.blockingConnect(5, TimeUnit.SECONDS);
    	}
        
		return googleApiClient;
    }
    
	@Override
	protected void onHandleIntent(final Intent intent) {
		try {
			// handleIntent calls the listener for the messages carried by the intent. Any
			// exception is caught and logged, so a malformed intent does not crash the service.
			Nearby.Messages.handleIntent(intent, new MessageListener() {
				@Override
				public void onFound(final Message message) {
					handleMessageReception(message);
				}

				@Override
				public void onLost(final Message message) {
					Logger.debug(false, "Lost message via PendingIntent: "+message);
				}
			});
		} catch (Exception e) {
			Logger.error("Could not handle beacon", e);
		}
	}
	
	/**
	 * Handles an incoming beacon message
	 * 
	 * @param message
	 */
	public void handleMessageReception(Message message) {
		List<BeaconTrigger> triggers = BeaconManager.getInstance().getTriggers();
		
		// No triggers loaded yet: set the beacons up, then read the triggers again
		if (triggers == null) {
			// When setup is not allowed, the message is dropped without any event.
			if (!BeaconSetup.canSetup(getApplicationContext())) {
				return;
			}
			
			BeaconSetup.setup(getApplicationContext());
			triggers = BeaconManager.getInstance().getTriggers();
			if (triggers == null) {
				return;
			}
		}
		
		// One message can match several triggers, and each match yields its own tracked and
		// dispatched event.
		List<String> activations = new ArrayList<>();
		
		// Analyse for IBeacon
		if ("__i_beacon_id".equals(message.getType())) {
			IBeaconId got = IBeaconId.from(message);
			String uuid = got.getProximityUuid().toString();
			short major = got.getMajor();
			short minor = got.getMinor();
			
			for (BeaconTrigger trigger : triggers) {
				if (trigger instanceof IBeaconFilter) {
					IBeaconFilter beaconTrigger = (IBeaconFilter) trigger;
					// For a beacon with uuid U, major 1 and minor 7: a trigger with no major
					// matches; a trigger with major 1 and no minor matches; a trigger with major 1
					// and minor 2 does not.
					if (uuid.equals(beaconTrigger.getUuid())) {
						
						// The minor is only checked when a major is set
						if (beaconTrigger.getMajor() == null
								|| beaconTrigger.getMajor().equals(major)
								&& (beaconTrigger.getMinor() == null || beaconTrigger.getMinor().equals(minor))) {
							activations.add(trigger.getId());
						}
					}
				}
			}
		} 
		// Analyse for Eddystone
		else if ("__eddystone_uid".equals(message.getType())) {
			EddystoneUid got = EddystoneUid.from(message);
			String namespace = got.getNamespace();
			String identifier = got.getInstance();
			
			for (BeaconTrigger trigger : triggers) {
				if (trigger instanceof EddystoneFilter) {
					EddystoneFilter beaconTrigger = (EddystoneFilter) trigger;
					if (namespace.equals(beaconTrigger.getNamespace())) {

						// A trigger without an instance id matches every beacon in its namespace.
						if (beaconTrigger.getInstanceId() == null || beaconTrigger.getInstanceId().equals(identifier)) {
							activations.add(trigger.getId());	
						}
					}
				}
			}
		}
		
		for (String activation : activations) {
			// Triggers without an id are skipped rather than tracked.
			if (activation == null) {
				continue;
			}
			
			Map<String, Object> data = new HashMap<>();
			Map<String, Object> params = new HashMap<>();
			
			data.put("id", activation);
			data.put("type", "beacon");
			
			// The map is stored through HashMap.toString, as text such as {id=abc, type=beacon}
			// rather than JSON, and its key order is not guaranteed.
			params.put("data", data.toString());
			// Beacon hits use the same event name as geofence entries and are told apart by type
			// "beacon".
			EventTracker.getInstance().track("_GEOFENCE_ENTER", params);
			
			EventDispatcher.getInstance().dispatch(new BeaconEvent(activation));
		}
	}
}
