/*
 * Turns a Play services geofencing intent into tracked analytics events and one dispatched enter
 * or exit event. handleGeofencingEvent rejects null or errored events, builds a location payload
 * shared by all events, and tracks one event per triggering fence. It then dispatches a single
 * GeofenceEnterEvent or GeofenceExitEvent holding every fence id. A fence with request id
 * GLOBAL_REFRESH_GEOFENCE is kept out of both steps and instead triggers a meta exit event and a
 * geofence refresh from the triggering location.
 */
package com.batch.android;

import android.app.IntentService;
import android.content.Intent;
import android.location.Location;

import com.batch.android.a.Keep;
import com.batch.android.c.Logger;
import com.batch.android.g.a.b.GeofenceError;
import com.batch.android.g.a.b.GeofenceLocationTracker;
import com.batch.android.g.e.GeofenceEnterEvent;
import com.batch.android.g.e.GeofenceEvent;
import com.batch.android.g.e.GeofenceExitEvent;
import com.batch.android.i.EventDispatcher;
import com.batch.android.i.EventTracker;
import com.batch.android.json.JSONException;
import com.batch.android.json.JSONObject;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Intent service to handle geofence transitions
 */
@Keep
public class GeofenceTransitionsIntentService extends IntentService
{
	/**
	 * Log Tag
	 */
	private static final String TAG = "GeofenceTransitionsIS";

    @Override
    public void onCreate() 
    {
        super.onCreate();
        Batch.onServiceCreate(this, false);
    }
    
    @Override
    public void onDestroy() 
    {
    	Batch.onServiceDestroy(this);
        super.onDestroy();
    }
    
	/**
	 * Default constructor
	 */
	public GeofenceTransitionsIntentService()
	{
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		try {
			// Exceptions from parsing or handling are logged, so a bad intent does not crash the
			// service.
			GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
			handleGeofencingEvent(geofencingEvent);
		} catch (Exception e) {
			Logger.error("Could not handle geofence transition", e);
		}
	}
	
	/**
	 * Handles a geofencing event.
	 * 
	 * @param geofencingEvent
	 */
	public void handleGeofencingEvent(GeofencingEvent geofencingEvent) {
		if (geofencingEvent == null) {
			Logger.error("GeofenceTransitionIntentService triggered but did not received a geofencing event");
			return;
		}

		if (geofencingEvent.hasError()) {
			Logger.error(GeofenceError.getErrorMessage(geofencingEvent.getErrorCode()));
			return;
		}

		// This transition value decides both the tracked event names and the dispatched event
		// class.
		int geofenceTransition = geofencingEvent.getGeofenceTransition();

		geofencingEvent.getGeofenceTransition();
		List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();
		
		// Build the data json object shared by all tracked events
		Map<String, Object> data = buildLocationData(geofencingEvent);
		// One JSON object is reused for every fence. Its id and type are overwritten on each pass,
		// so the meta event later carries the last regular fence's id with type zone, or type
		// geofence when only the global fence triggered.
		JSONObject jsonEventDatas = new JSONObject(data);

		// No triggering geofences, nothing to do.
		if (triggeringGeofences == null || triggeringGeofences.isEmpty()) {
			return;
		}

		// The set drops duplicate request ids for the dispatched event, while tracking still
		// happens once per list entry.
		HashSet<String> inFenceIds = new HashSet<>(triggeringGeofences.size());
		
		// Iterating on geofences
		boolean isGlobal = false;
		for (Geofence triggered : triggeringGeofences) {
			if (triggered.getRequestId().equals("GLOBAL_REFRESH_GEOFENCE")) {
				isGlobal = true;
				continue;
			}
			inFenceIds.add(triggered.getRequestId());

			// Any transition other than EXIT, including DWELL, is tracked as an enter.
			String eventType = "_GEOFENCE_ENTER";
			if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
				eventType = "_GEOFENCE_EXIT";
			}

			// Add id and type to json
			try {
				jsonEventDatas.put("id", triggered.getRequestId());
				jsonEventDatas.put("type", "zone");
			} catch (JSONException e) {
				Logger.error("Cannot put geofence id in jsonEventDatas", e);
			}

			// Dispatching event
			Map<String, Object> parameters = new HashMap<>();

			parameters.put("data", jsonEventDatas.toString());
			// The constants are already upper case, so toUpperCase leaves the names unchanged.
			EventTracker.getInstance().track(eventType.toUpperCase(Locale.US), parameters);
		}

		if (!inFenceIds.isEmpty()) {
			GeofenceEvent event;

			// DWELL is grouped with ENTER here, and every other transition value produces an exit
			// event.
			if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER || geofenceTransition == Geofence.GEOFENCE_TRANSITION_DWELL) {
				event = new GeofenceEnterEvent(inFenceIds, geofencingEvent.getTriggeringLocation());
			} else {
				event = new GeofenceExitEvent(inFenceIds, geofencingEvent.getTriggeringLocation());
			}

			EventDispatcher.getInstance().dispatch(event);
		}

		if (isGlobal) {
			// Dispatching event
			Map<String, Object> parameters = new HashMap<>();

			parameters.put("data", jsonEventDatas.toString());
			EventTracker.getInstance().track("_GEOFENCE_EXIT_META".toUpperCase(Locale.US), parameters);
			GeofenceLocationTracker.getInstance().refreshGeofences(this, geofencingEvent.getTriggeringLocation());
		}
	}

	/**
	 * Build the dictionnary containing the latitude, longitude, accuracy, type and date for the event tracker
	 * 
	 * @param geofencingEvent
	 */
	private Map<String, Object> buildLocationData(GeofencingEvent geofencingEvent) 
	{
		Location location = geofencingEvent.getTriggeringLocation();
		// Negative accuracy values are clamped, so -5 becomes 0.0.
		double accuary = Math.max(0.0, location.getAccuracy());
		Map<String, Object> data = new HashMap<>();
		data.put("lat", location.getLatitude());
		data.put("lng", location.getLongitude());
		data.put("type", "geofence");
		data.put("acc", accuary);
		long time = location.getTime();
		// A time of 0 or less leaves out the date key entirely; otherwise the millisecond time is
		// stored as a double, so 1500 becomes 1500.0.
		if (time > 0) {
			data.put("date", (double) time);
		}
		return data;
	}
}
