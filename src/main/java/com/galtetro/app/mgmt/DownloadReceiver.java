/*
 * Reacts to DownloadManager broadcasts. On a finished download it maps the download id to an audio
 * id through UserPreferences and reads the status from DownloadManager. For a successful download
 * it moves the file into the user's download folder. It then marks the Downloads tracker, posts a
 * DownloadChangedEvent and writes the state and file path to the audios database. A click on the
 * download notification opens the main activity on the my-audios screen.
 */
package com.galtetro.app.mgmt;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.galtetro.app.MyGaltetroActivity;
import com.galtetro.app.bbdd.DatabaseHelper;
import com.galtetro.app.bus.BusProvider;
import com.galtetro.app.bus.DownloadChangedEvent;
import com.galtetro.app.data.Audio;
import com.galtetro.app.data.Downloads;
import com.galtetro.app.utils.GaltetroUtils;
import com.galtetro.app.utils.UserPreferences;

import java.io.File;

public class DownloadReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) 
        {
        	// Check if the downloadID exists at audios database
        	long downloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
        	UserPreferences userPreferences = new UserPreferences(context);
        	long audioId = userPreferences.getAudioId(downloadID);
        	// Downloads that map to a negative audio id are ignored and no DownloadManager query
        	// is made.
        	if (audioId > -1) 
        	{
	    		DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
	    		DownloadManager.Query query = new DownloadManager.Query();
	    		query.setFilterById(downloadID);
	    		Cursor cursor = manager.query(query);
				try {
		    		if (cursor != null)
		    		{
		    		    if (cursor.moveToFirst()) 
		    		    {
		    		    	int statusCol = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
		    		    	// Status starts as DOWNLOADING, so a row that is neither successful
		    		    	// nor failed still posts an event and writes DOWNLOADING to the
		    		    	// database.
		    		    	int status = Audio.DOWNLOADING;
	
		    		    	String file;
		    		    	// From API level 14 the path comes from DownloadManager's local
		    		    	// filename column. Older levels use the file stored on the audio
		    		    	// record, or null if there is no record.
		    		    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
		    		    		file = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
		    		    	} else {
		    		    		Audio audio = DatabaseHelper.getInstance().getAudio(audioId);
		    		    		file = null;
		    		    		if (audio != null) {
		    		    			file = audio.getFile();
		    		    		}
		    		    	}
		    		    	
		    		    	// If the download has finished ok
					        if (DownloadManager.STATUS_SUCCESSFUL == cursor.getInt(statusCol)) 
					        {
						    	String downloadFolder = userPreferences.getDownloadFolder();
						    	// The file moves only when its path lacks the download folder. For
						    	// example, "/sdcard/Download/a.mp3" with folder "/sdcard/Podcasts"
						    	// becomes "/sdcard/Podcasts/a.mp3". If the move fails, the old
						    	// path is kept.
						    	if (file != null && !file.contains(downloadFolder)) {
						    		String fileName = Uri.fromFile(new File(file)).getLastPathSegment();
						    		String newFile = downloadFolder + "/" + fileName;
						    		boolean moved = GaltetroUtils.moveFile(file, newFile);
					    			if (moved)
					    				file = newFile;
						    	}
						    	status = Audio.DOWNLOADED;
						    	Downloads.getInstance().setCompleted(audioId);
					        }
					        // Check if the download has failed
					        else if (DownloadManager.STATUS_FAILED == cursor.getInt(statusCol)) {
					        	status = Audio.ERROR;
					        	// Unlike the success branch, a failure passes the ERROR status to
					        	// the tracker.
					        	Downloads.getInstance().setCompleted(audioId, status);
					        }
					        
					        // Update the UI
					        BusProvider.getInstance().post(new DownloadChangedEvent(audioId, status));
					        
					    	// And update the audios database
							ContentValues defaults = new ContentValues();
							defaults.put("downloadstate", status);
							// When no path is known, the file key is left out of the update
							// values.
							if (file != null) {
								defaults.put("file", file);
							}
				        	DatabaseHelper dbHelper = DatabaseHelper.getInstance();
	    				  	dbHelper.updateAudio(audioId, defaults);
		    		    }
		    		}
				}
				finally {
					// Closed in finally, so the cursor is released even if a step above throws.
					if (cursor != null) {
						cursor.close();
					}
			    }
        	}
        }
        
        else if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) 
        {
            Intent intent2 = new Intent(context, MyGaltetroActivity.class);
            // NEW_TASK is required because the activity is started from a receiver's context, not
            // from an Activity.
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent2.putExtra(MyGaltetroActivity.SHOW_FRAGMENT, MyGaltetroActivity.MY_AUDIOS_INDEX);
            context.startActivity(intent2);
        }
	}
}
