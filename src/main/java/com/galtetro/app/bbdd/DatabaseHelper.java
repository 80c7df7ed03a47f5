package com.galtetro.app.bbdd;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;

import com.galtetro.app.bbdd.tables.UploadAudioTable;
import com.galtetro.app.bus.BusProvider;
import com.galtetro.app.bus.LoadAudioFromDbEvent;
import com.galtetro.app.contentprovider.Provider;
import com.galtetro.app.data.Audio;
import com.galtetro.app.data.Radio;
import com.galtetro.app.data.RadioCategory;
import com.galtetro.app.data.Request;
import com.galtetro.app.data.Topic;
import com.galtetro.app.data.UploadAudio;
import com.galtetro.app.mgmt.CacheExpired;
import com.galtetro.app.mgmt.DataManager;
import com.galtetro.app.api.GaltetroJobManager;
import com.galtetro.app.record.parse.DeleteAudioJob;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Class to address actions concerning to database
 */
public class DatabaseHelper {

	/**
	 * One thread runs every queued write, in the order it was submitted. A delete submitted after
	 * an insert therefore never runs before it. Exceptions thrown inside a task stay in the
	 * returned Future, which nothing here reads.
	 */
	private final static ExecutorService EXECUTOR_SERVICE = Executors.newSingleThreadExecutor();
    /**
     * Two reader threads, used only by getAudioAsync, so it can run alongside the writer thread.
     */
    private final static ExecutorService READERS_SERVICE = Executors.newFixedThreadPool(2);

	/*  Instance variables */
    private static DatabaseHelper sInstance = null;
    private SQLiteDatabase mDatabase;
    // Database open/upgrade helper
    private static DatabaseHandler sDatabaseHelper;
    /**
     * Counts callers currently holding the shared database: the first openDatabase opens it and
     * the matching closeDatabase closes it, so every openDatabase must be paired with exactly one
     * closeDatabase.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();

    private DatabaseHelper(){        
    } 

    /**
     * Only the first call creates the instance and its DatabaseHandler. The context passed in
     * later calls is ignored.
     */
    public static void initializeInstance(Context c) {
        if(sInstance == null) {
            synchronized (DatabaseHelper.class) {
                if(sInstance == null) {
                    sInstance = new DatabaseHelper();
                    sDatabaseHelper = DatabaseHandler.getInstance(c);
                }
            }

        }
    }
    
    /**
     * initializeInstance must have run first; otherwise this throws IllegalStateException.
     */
    public static DatabaseHelper getInstance() {
        if(sInstance == null) {
            throw new IllegalStateException(DatabaseHelper.class.getSimpleName() +
                    " is not initialized, call initialize(..) method first.");
        }
        return sInstance;
    }

    /**
     * Synchronized so that the count change and the open happen together. Going from 0 to 1 opens
     * the writable database; calls at a higher count reuse the same mDatabase.
     */
    public synchronized SQLiteDatabase openDatabase() {
        if(mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
        	mDatabase = sDatabaseHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    /**
     * Only the drop from 1 to 0 closes the database. A caller that still holds the reference after
     * that point would be using a closed database.
     */
    public synchronized void closeDatabase() {
        if(mOpenCounter.decrementAndGet() == 0) {
            // Closing database
            mDatabase.close();

        }
    }


    /**
     * Add a new audio to the database
     * @param audio The audio to add 
     */  
    public void addAudio(final Audio audio){

        EXECUTOR_SERVICE.submit(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase database = openDatabase();
                // Removes any existing row with this id first, so the insert below always writes a
                // complete new row.
                database.delete("audios", "id=?", new String[] {"" + audio.getId()});
                String sql = "INSERT OR REPLACE INTO audios (id, title, description, duration, date, file, podcastid, podcasttitle, channeltitle, image, thumbnail, subcategoryid, subcategory, uplodate, datetext, read, downloadstate, syncMyaudios, likes, comments, username, filesize, downloads, playposition) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                SQLiteStatement stm = database.compileStatement(sql);
                // Bind indexes are 1-based and follow the column order in the SQL above. Adding a
                // column means shifting every later index.
                stm.bindLong(1, audio.getId());
                stm.bindString(2, audio.getTitle());

                // bindString throws IllegalArgumentException on null, so a null description is
                // stored as "n/d". The other bindString calls have no fallback: a null there ends
                // the task before execute.
                try {
					stm.bindString(3, audio.getDescription());
				} catch (IllegalArgumentException e) {
					//	An audio with something weird in the description
					stm.bindString(3, "n/d");
				}
                stm.bindLong(4, audio.getDuration());
                stm.bindString(5, audio.getDate());
                stm.bindString(6, audio.getFile());
                stm.bindLong(7, audio.getPodcastid());
                stm.bindString(8, audio.getPodcasttitle());
                stm.bindString(9, audio.getChanneltitle());
                stm.bindString(10, audio.getImage());
                stm.bindString(11, audio.getThumbnail());
                stm.bindLong(12, audio.getSubcategoryid());
                stm.bindString(13, audio.getSubcategory());
                stm.bindString(14, audio.getUplodate());
                stm.bindString(15, audio.getDatetext());
                stm.bindLong(16, audio.isRead() ? 1 : 0);
                stm.bindLong(17, audio.getDownloadstate());
                // Storing 0 here is what makes getAllAudiosSync, which selects syncMyaudios = 0,
                // return this row.
                stm.bindLong(18, 0); // Database audio didn't pick up on the sync
                stm.bindLong(19, audio.getNumlikes());
                stm.bindLong(20, audio.getNumcomments());
                stm.bindString(21, audio.getUsername());
                stm.bindLong(22, audio.getFilesize());
                stm.bindLong(23, audio.getNumviews());
                stm.bindLong(24, audio.getPlayPosition());
                stm.execute();
                closeDatabase();
            }
        });

    }

    /**
     * Add a new listened audio to the database
     * @param audio The listened audio to add
     */
    public void addListenedAudio(final Audio audio){

        EXECUTOR_SERVICE.submit(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase database = openDatabase();
                // Same column list and bind order as addAudio, but there is no prior delete. A null
                // description is stored as "n/d", as in addAudio. OR REPLACE replaces a row that
                // conflicts on a unique column.
                String sql = "INSERT OR REPLACE INTO listenedaudios (id, title, description, duration, date, file, podcastid, podcasttitle, channeltitle, image, thumbnail, subcategoryid, subcategory, uplodate, datetext, read, downloadstate, syncMyaudios, likes, comments, username, filesize, downloads, playposition) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                SQLiteStatement stm = database.compileStatement(sql);
                stm.bindLong(1, audio.getId());
                stm.bindString(2, audio.getTitle());
                stm.bindString(3, audio.getDescription() != null ? audio.getDescription() : "n/d");
                stm.bindLong(4, audio.getDuration());
                stm.bindString(5, audio.getDate());
                stm.bindString(6, audio.getFile());
                stm.bindLong(7, audio.getPodcastid());
                stm.bindString(8, audio.getPodcasttitle());
                stm.bindString(9, audio.getChanneltitle());
                stm.bindString(10, audio.getImage());
                stm.bindString(11, audio.getThumbnail());
                stm.bindLong(12, audio.getSubcategoryid());
                stm.bindString(13, audio.getSubcategory());
                stm.bindString(14, audio.getUplodate());
                stm.bindString(15, audio.getDatetext());
                stm.bindLong(16, audio.isRead() ? 1 : 0);
                stm.bindLong(17, audio.getDownloadstate());
                stm.bindLong(18, 0); // Database audio didn't pick up on the sync
                stm.bindLong(19, audio.getNumlikes());
                stm.bindLong(20, audio.getNumcomments());
                stm.bindString(21, audio.getUsername());
                stm.bindLong(22, audio.getFilesize());
                stm.bindLong(23, audio.getNumviews());
                stm.bindLong(24, audio.getPlayPosition());
                stm.execute();
                closeDatabase();
            }
        });

    }

    /**
     * Add a new audio to the playlist
     * @param audio The audio to add 
     * @param order in playlist
     */   
	public void addAudioPlaylist(final Audio audio, final int order){
        EXECUTOR_SERVICE.submit(new Runnable() {
            @Override
            public void run() {
                final SQLiteDatabase database = openDatabase();
                DataManager.writeToPlLog("DbH.addAudioPlaylist, adding to playlist: " + audio.getId());

                ContentValues audioContent = audio.toContentValues();
                // getPlaylist sorts on orderPlaylist ascending, so this value sets the position on
                // restore.
                audioContent.put("orderPlaylist", order);
                audioContent.put("syncMyaudios", 0);
                try {
                        // When the database is locked, this sleeps 2 s on the single writer
                        // thread, delaying every queued write. The insert after the sleep is
                        // attempted without checking the lock again.
                        if (!database.isDbLockedByOtherThreads()) {
                            database.insert("playlist", null, audioContent);
                        } else {
                            try {
                                Thread.sleep(2000);
                                database.insert("playlist", null, audioContent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                DataManager.writeToPlLog("DbH.addAudioPlaylist, error inserting: " + DataManager.stackTraceToString(e));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        DataManager.writeToPlLog("DbH.addAudioPlaylist, error inserting: " + DataManager.stackTraceToString(e));
                    }

                closeDatabase();
            }
        });
	}

	/**
	 * Add a new request to the database for queue requests
	 * @param request The request to add
	 */
    public void addRequest(final Request request) {
        EXECUTOR_SERVICE.submit(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = openDatabase();
                ContentValues values = new ContentValues();
                // getAllRequests reads type and format back with Integer.parseInt, so both must be
                // stored as numbers.
                values.put("type", request.getType()); // Type of the request
                values.put("parameters", request.getParameters()); // Parameters of the request
                values.put("format", request.getFormat()); // Response format of the request
                db.insert("queuerequests", null, values);
                closeDatabase();
            }
        });
	}

    /**
     * Add a new cache requests to check expiration
     * @param key Request to check expiration
     * @param expire Date and time of expiration
     */
    public void addCache(final String key, final Date expire) {
        EXECUTOR_SERVICE.submit(new Runnable() {
            @Override
            public void run() {
                // The in-memory map is updated when the task runs, before the row is written.
                CacheExpired.getInstance().addExpired(key, expire);
                SQLiteDatabase db = openDatabase();
                // This pattern must match the parsing in getCacheExpired and isCacheExpired. It
                // uses the default time zone on both sides.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                ContentValues values = new ContentValues();
                values.put("key", key); // Request to check expiration
                values.put("expire", sdf.format(expire)); // Date and time of expiration
                // replace inserts the row, or overwrites the row it conflicts with on a unique
                // column instead of failing.
                db.replace("cache", null, values);
                closeDatabase();
            }
        });
    }

    /**
     * Writes the current time as the expiry, so isCacheExpired reports true for this key from now
     * on. The in-memory entry is removed first.
     */
    public void expireCache(final String key) {
        EXECUTOR_SERVICE.submit(new Runnable() {
            @Override
            public void run() {
                CacheExpired.getInstance().removeExpired(key);
                SQLiteDatabase db = openDatabase();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                ContentValues values = new ContentValues();
                values.put("key", key); // Request to check expiration
                values.put("expire", sdf.format(new Date())); // Date and time of expiration
                db.replace("cache", null, values);
                closeDatabase();
            }
        });

    }

    public void deleteCache() {
        EXECUTOR_SERVICE.submit(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = openDatabase();
                // Clears only the stored rows. The in-memory CacheExpired entries are left as they
                // are.
                db.delete("cache", null, null); // Delete current content of the cache table
                closeDatabase();
            }
        });

    }

    /**
     * Clears catalog data only. Audios, playlist, listened audios, cache and queued requests are
     * kept.
     */
    public void deleteDb() {
        EXECUTOR_SERVICE.submit(new Runnable() {
            @Override
            public void run() {
                // Delete radio categories, topics, radios and upload audios
                SQLiteDatabase db = openDatabase();
                db.delete("radiocategory", null, null);
                db.delete("topic", null, null);
                db.delete("radio", null, null);
                db.delete("uploadaudio", null, null);
                closeDatabase();
            }
        });
    }

    /**
     * Reads the expiration date of every cached request
     * @return Expiration date by request key
     */
    public HashMap<String, Date> getCacheExpired() {
        // Runs on the caller's thread. Rows whose expire value does not parse are left out of the
        // map.
        SQLiteDatabase db = openDatabase();
        Cursor cursor = db.query("cache", null,
                null, null, null, null, null);
        final HashMap<String, Date> cache = new HashMap<String, Date>();
        if (cursor != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            while (cursor.moveToNext()) {
                String key = cursor.getString(cursor.getColumnIndex("key"));
                String date = cursor.getString(cursor.getColumnIndex("expire"));

                try {
                    Date time = sdf.parse(date);
                    cache.put(key, time);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
        closeDatabase();
        return cache;
    }

    /**
     * To know if a cached request has expired
     * @param key Request to check
     * @return false only if the stored expiration is in the future
     */
	public boolean isCacheExpired(String key){
        // Defaults to expired. A set semaphore, a missing row (which leaves stringExpire empty) or
        // an unparseable date all return true.
        boolean result = true;
        // While DatabaseHandler.sSemaphore is set, the database is not read at all and the key
        // counts as expired.
        if(!DatabaseHandler.sSemaphore){

            SQLiteDatabase db = openDatabase();
            String stringExpire = new String();

            Cursor cursor = db.query("cache", new String[] {"expire"}, "key=?",
                    new String[] {key}, null, null, null, null);
            Log.d(null, "cursor column?: " + cursor.getColumnCount());
            if (cursor != null) {
                // If several rows match, the last one read wins.
                while (cursor.moveToNext()) {
                    stringExpire = cursor.getString(0); // Column 0 for retrieve the expiration value
                }
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                        Date time = sdf.parse(stringExpire);
                        System.out.println("Time: " + sdf.format(time));
                        // Only an expiry strictly after the current time counts as still valid.
                        if(time.after(new Date())){
                                result = false;
                        }
                } catch (ParseException e) {
                        e.printStackTrace();
                }
                cursor.close();
            }
            closeDatabase();
        }

        return result;
	}


    /**
     * Fetches an audio from database
     * @param idAudio The audioId to fetch
     * @return The audio fetched from database
     */
    public Audio getAudio(long idAudio) {
        SQLiteDatabase db = openDatabase();
        Audio audio = null;
        Cursor cursor = db.query("audios", null, "id=?",
                new String[] { String.valueOf(idAudio) }, null, null, null, null);
        Log.d(null, "getAudio-->cursor column?: " + cursor.getColumnCount());
        if (cursor != null) {
            // If several rows share the id, the last one wins. Returns null when none is found.
            while (cursor.moveToNext()) {
                audio = new Audio(cursor);
            }
        }
        cursor.close();
        closeDatabase();
        return audio;
    }

    /**
     * Fetches an audio from database in background and posts it as a LoadAudioFromDbEvent
     * @param idAudio The audioId to fetch
     */
    public void getAudioAsync(final long idAudio) {
        READERS_SERVICE.submit(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = openDatabase();
                // syncMyaudios is not in this column list, unlike the SELECT * used by the other
                // readers.
                Cursor cursor = db.query("audios", new String [] {"id", "title", "description", "duration", "date", "file", "podcastid", "podcasttitle", "channeltitle", "image", "thumbnail", "subcategoryid", "subcategory", "uplodate", "datetext", "read", "downloadstate", "likes", "comments", "username", "filesize", "downloads", "playposition"} , "id=?",
                        new String[] { String.valueOf(idAudio) }, null, null, null, null);
                Log.d(null, "getAudio-->cursor column?: " + cursor.getColumnCount());
                if (cursor != null) {
                    try {
                        // An event is posted, from a reader thread, only when the row exists. A
                        // missing id posts nothing.
                        if (cursor.moveToFirst()) {
                            Audio audio = new Audio(cursor);
                            BusProvider.getInstance().post(new LoadAudioFromDbEvent(audio));
                        }
                    } catch (Throwable e) {
                        if (cursor != null)
                            cursor.close();
                        closeDatabase();
                        throw e;
                    }
                }
                if (cursor != null)
                    cursor.close();
                closeDatabase();
            }
        });

    }

    /**
     * Get all audios from database
     * @return A list with all the audios
     */
    public List<Audio> getAllAudios() {
        List<Audio> audioList = new ArrayList<Audio>();
        String selectQuery = "SELECT  * FROM audios";
        // On SQLiteException the error is printed and the audios read so far are returned,
        // possibly an empty list.
        try {
            SQLiteDatabase db = openDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    Audio audio = new Audio(cursor);
                    audioList.add(audio);
                } while (cursor.moveToNext());
            }
            cursor.close();
            closeDatabase();
        } catch (SQLiteException e) {
        	e.printStackTrace();
        }
        // return audio list
        return audioList;
    }

    /**
     * Get all audios from database
     * @return A map with all the audios by id
     */
    public HashMap<Long, Audio> getAllAudiosMap() {
        HashMap<Long, Audio> audiosMap = new HashMap<Long, Audio>();
        String selectQuery = "SELECT  * FROM audios";
        try {
            SQLiteDatabase db = openDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            // looping through all rows and adding to map
            if (cursor.moveToFirst()) {
                do {
                    Audio audio = new Audio(cursor);
                    // Keyed by audio id, so a later row with the same id replaces the earlier one.
                    audiosMap.put(audio.getId(), audio);
                } while (cursor.moveToNext());
            }
            cursor.close();
            closeDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        // return audio map
        return audiosMap;
    }

    /**
     * Get all listened audios from database
     * @return A list with all the audios
     */
    public List<Audio> getAllListenedAudios() {
        List<Audio> audioList = new ArrayList<Audio>();
        String selectQuery = "SELECT  * FROM listenedaudios";
        SQLiteDatabase db = openDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Audio audio = new Audio(cursor);
                audioList.add(audio);
            } while (cursor.moveToNext());
        }
        cursor.close();
        closeDatabase();
        // return audio list
        return audioList;
    }

    /**
     * Get all audios from database to be synchronized with the server
     * @return A list with all the audios to be synchronized
     */
    public List<Audio> getAllAudiosSync() {
        List<Audio> audioList = new ArrayList<Audio>();
        String selectQuery = "SELECT  * FROM audios WHERE syncMyaudios = 0";
        SQLiteDatabase db = openDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Audio audio = new Audio(cursor);
                audioList.add(audio);
            } while (cursor.moveToNext());
        }
        cursor.close();
        closeDatabase();
        // return audio list
        return audioList;
    }
    
    /**
     * Gets all audios from database with downloaded status
     * @return The list of downloaded audios
     */
    public List<Audio> getAllAudiosDownloaded(){
    	// 2 is the state treated as downloaded. getAllAudiosDownloading uses 1.
    	return getAudiosByDownloadState(2);
    }
    
    /**
     * Gets all audios from database with downloading status
     * @return The list with downloading audios
     */
    public List<Audio> getAllAudiosDownloading(){
    	return getAudiosByDownloadState(1);
    }
    
    /**
     * Gets all audios from database by status
     * @param downloadState The status to look for
     * @return The list with the audios in that status
     */
    public List<Audio> getAudiosByDownloadState(int downloadState){
    	SQLiteDatabase db = openDatabase();
        List<Audio> audioList = new ArrayList<Audio>();
         // downloadState is an int, so concatenating it yields only a number in the SQL.
         String selectQuery = "SELECT  * FROM audios WHERE downloadstate = " +  downloadState;
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Audio audio = new Audio(cursor);
                audioList.add(audio);
    			Log.d("DB", "Audio: "+ audio.toString());
            } while (cursor.moveToNext());
        }
        cursor.close();
        closeDatabase();
        return audioList;
    }

    /**
     * Get all audios from playlist database
     * @return Get complete playlist from database
     * */
    public List<Audio> getPlaylist() {
        DataManager.writeToPlLog("DbH.getPlaylist, get playlist from DB");
        List<Audio> audioList = new ArrayList<Audio>();
        String selectQuery = "SELECT  * FROM playlist ORDER BY orderPlaylist ASC";

        // Check database is not in use by another thread
        int count = 0;
        // Waits in 100 ms steps for the semaphore to clear. After 100 tries (about 10 s) it reads
        // anyway.
        while (DatabaseHandler.sSemaphore) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            count++;
            if (count >= 100) {
                break;
            }
        }

        SQLiteDatabase db = openDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        Audio audio = new Audio(cursor);
                        audioList.add(audio);
                    } while (cursor.moveToNext());
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                DataManager.writeToPlLog("DbH.getPlaylist, problem restoring playlist: " + DataManager.stackTraceToString(e));
            }

        }
        if (cursor != null) cursor.close();
        closeDatabase();
        // return audio list
        return audioList;
    }
    
    /**
     * Get all requests from database
     * @return The list with all requests
     */
    public ArrayList<Request> getAllRequests(){
    	SQLiteDatabase db = openDatabase();
        ArrayList<Request> requestList = new ArrayList<Request>();
        String selectQuery = "SELECT  * FROM queuerequests";
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    Request request = new Request();
                    // Columns are read by position: 0 is type, 1 is parameters, 2 is format. That
                    // relies on the table's column order, which addRequest fills by name. parseInt
                    // throws on a null or non-numeric value.
                    request.setType(Integer.parseInt(cursor.getString(0)));
                    request.setParameters(cursor.getString(1));
                    request.setFormat(Integer.parseInt(cursor.getString(2)));
                    requestList.add(request);
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        closeDatabase();
        return requestList;
    }

    /**
     * Update the information from a specific audio
     * 
     * @param audio The audio with its information updated from where we update the database
     */
    public void updateAudio(final Audio audio) {
        EXECUTOR_SERVICE.submit(new Runnable() {
            @Override
            public void run() {

                SQLiteDatabase db = openDatabase();
                ContentValues values = audio.toContentValues();
                Log.d(null, "He hecho un update");
                // updating row
                db.update("audios", values,
                        "id = ?",
                        new String[] { String.valueOf(audio.getId()) });
                closeDatabase();
            }
        });
    }
    
    /**
     * Update the download state of a specific audio in the playlist
     * 
     * @param audio the audio with its information updated from where we update the database
     */
    public void updateAudioPlaylistStatus(final Audio audio) {

        EXECUTOR_SERVICE.submit(new Runnable() {
            @Override
            public void run() {

                SQLiteDatabase db = openDatabase();
                // Both values are numeric, so they are concatenated straight into the SQL.
                SQLiteStatement stmt = db.compileStatement("UPDATE playlist SET downloadstate=" + audio.getDownloadstate() + " WHERE id=" + audio.getId());
                stmt.execute();
                closeDatabase();
            }
        });
    }

    /**
     * Update the information from a specific audio
     * @param audioId Audio to be updated
     * @param values Content values to update with
     */
    public void updateAudio(final long audioId, final ContentValues values) {

        EXECUTOR_SERVICE.submit(new Runnable() {
            @Override
            public void run() {

                SQLiteDatabase db = openDatabase();
                // One transaction keeps the audios, playlist and listenedaudios rows in step. An
                // id that is missing from a table simply updates zero rows there.
                db.beginTransaction();
                try {
                    // updating row
                    db.update("audios", values,
                            "id = ?",
                            new String[] { String.valueOf(audioId) });
                    // updating row
                    db.update("playlist", values,
                            "id = ?",
                            new String[]{String.valueOf(audioId)});
                    // updating row
                    db.update("listenedaudios", values,
                            "id = ?",
                            new String[]{String.valueOf(audioId)});
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                    closeDatabase();
                }
            }
        });
    }

    /**
     * Deletes an audio from database
     * 
     * @param audio the audio to be deleted
     */
    public void deleteAudio(final Audio audio) {

        EXECUTOR_SERVICE.submit(new Runnable() {
            @Override
            public void run() {

                SQLiteDatabase db = openDatabase();
                db.delete("audios",
                        "id = ?",
                        new String[] { String.valueOf(audio.getId()) });
                closeDatabase();
            }
        });
    }
    
    /**
     * Deletes all the audios from database
     */
    public void deleteAllAudios() {

        EXECUTOR_SERVICE.submit(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = openDatabase();
                db.delete("audios",null,null);
                closeDatabase();
            }
        });
    }

    /**
     * Deletes all the audios from listened audios
     */
    public void deleteAllListenedAudios() {
        EXECUTOR_SERVICE.submit(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = openDatabase();
                db.delete("listenedaudios",null,null);
                closeDatabase();
            }
        });
    }

    /**
     * Delete a listened audio
     * @param audio Listened audio to delete
     */
    public void deleteListenedAudio(final Audio audio) {
        EXECUTOR_SERVICE.submit(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = openDatabase();
                db.delete("listenedaudios",
                        "id = ?",
                        new String[]{String.valueOf(audio.getId())});
                closeDatabase();
            }
        });
    }

    /**
     * Deletes all audios from playlist
     */
    public void deletePlaylist() {

        EXECUTOR_SERVICE.submit(new Runnable() {
            @Override
            public void run() {

                SQLiteDatabase db = openDatabase();
                // deleting playlist
                try {
                    DataManager.writeToPlLog("DbH.deletePlaylist, emptying table playlist");
                    if (!db.isDbLockedByOtherThreads()) {
                        db.delete("playlist", null, null);
                    } else {
                        try {
                            Thread.sleep(2000);
                            // If the database is still locked after the 2 s wait, the playlist is
                            // left as it is and nothing is logged.
                            if (!db.isDbLockedByOtherThreads()) {
                                db.delete("playlist", null, null);
                            }
                        } catch (Exception e) {
                            DataManager.writeToPlLog("DbH.deletePlaylist, problem  deleting: " + DataManager.stackTraceToString(e));
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    DataManager.writeToPlLog("DbH.deletePlaylist, problem  deleting: " + DataManager.stackTraceToString(e));
                    e.printStackTrace();
                }
                closeDatabase();
            }
        });
    }
    
    /**
     * Deletes all the requests of the queue requests
     */
    public void deleteRequests() {
        EXECUTOR_SERVICE.submit(new Runnable() {
            @Override
            public void run() {

                SQLiteDatabase db = openDatabase();
                // deleting requests
                try {
                    // A locked database skips the delete with no retry. The sleep-and-retry path
                    // below runs only when an exception is thrown.
                    if (!db.isDbLockedByOtherThreads()) {
                        db.delete("queuerequests", null, null);
                    }
                } catch (Exception e) {
                    try {
                        Thread.sleep(2000);
                        if (!db.isDbLockedByOtherThreads()) {
                            db.delete("queuerequests", null, null);
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                closeDatabase();
            }
        });
    }

    /**
     * Get the audio count from database
     * @return the audio <b>count</b>
     */
    public int getAudiosCount() {
        String countQuery = "SELECT  * FROM audios";
        SQLiteDatabase db = openDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = 0;
        if (cursor != null) {
            // Counts by loading every row. The number returned is the cursor's row count.
            count = cursor.getCount();
            cursor.close();
        }
        closeDatabase();
        // return count
        return count;
    }

    /**
     * Update downloadstate of a specific number of audios
     * @param fromDownloadState The state to be changed from
     * @param toDownloadState The state to be changed to
     */
    public void switchAudiosStatus(final int fromDownloadState, final int toDownloadState) {

        EXECUTOR_SERVICE.submit(new Runnable() {
            @Override
            public void run() {

                SQLiteDatabase db = openDatabase();
                ContentValues values = new ContentValues();
                values.put("downloadstate", toDownloadState);
                // Moves every audio in one state to another; for example, (1, 2) turns every
                // downloading row into a downloaded one. The playlist table is not touched.
                db.update("audios", values,
                        "downloadstate = ?",
                        new String[] { String.valueOf(fromDownloadState) });
                closeDatabase();
            }
        });
    }



    /**
     * Stores the given topics, replacing existing ones
     * @param context Context used to notify the change, may be null
     * @param topics Topics to store
     */
    public void insertSurpriseCategories(final Context context, ArrayList<Topic> topics) {

        // Runs on the caller's thread, not on the write executor, so it is not queued behind
        // pending writes. All inserts commit together or not at all.
        SQLiteDatabase database = openDatabase();
        database.beginTransaction();
        try {
            if (topics != null) {
                int index = 0;
            	for (Topic topic: topics) {
                    // Ordination follows list position starting at 0, so the stored order matches
                    // the order received.
                    topic.setOrdenation(index++);
            		database.insertWithOnConflict("topic", null, topic.getContentValues(), SQLiteDatabase.CONFLICT_REPLACE);
            	}
            }
            database.setTransactionSuccessful();
            if (context != null) {
                context.getContentResolver().notifyChange(Provider.TOPIC_CONTENT_URI, null);
            }
        } finally {
            database.endTransaction();
            closeDatabase();
        }
    }
    
    /**
     * Stores the given radio categories, replacing existing ones
     * @param context Context used to notify the change, may be null
     * @param categories Radio categories to store
     */
    public void insertRadioCategories(final Context context, ArrayList<RadioCategory> categories) {
        SQLiteDatabase database = openDatabase();
        database.beginTransaction();
        try {
            if (categories != null) {
                int index = 0;
            	for (RadioCategory category: categories) {
                    category.setOrdenation(index++);
            		database.insertWithOnConflict("radiocategory", null, category.getContentValues(), SQLiteDatabase.CONFLICT_REPLACE);
            	}
            }
            database.setTransactionSuccessful();
            if (context != null) {
                context.getContentResolver().notifyChange(Provider.RADIOCATEGORY_CONTENT_URI, null);
            }
        } finally {
            database.endTransaction();
            closeDatabase();
        }
    }
    
    /**
     * Stores the given radios of a subcategory, removing the ones of that subcategory not received
     * @param context Context used to notify the change, may be null
     * @param radios Radios to store
     * @param subcategoryId Subcategory of the radios
     */
    public void insertRadios(final Context context, ArrayList<Radio> radios, long subcategoryId) {

        SQLiteDatabase database = openDatabase();
        database.beginTransaction();
        try {
            if (radios != null) {
                int index = 0;
                // Ids stored in this call, used below to prune radios of this subcategory. The
                // prune runs only when radios is non-null. An empty list leaves "NOT IN ()", which
                // removes every radio of the subcategory.
                ArrayList<Long> receivedIds = new ArrayList<>();
            	for (Radio radio: radios) {
                    radio.setOrdenation(index++);
            		database.insertWithOnConflict("radio", null, radio.getContentValues(), SQLiteDatabase.CONFLICT_REPLACE);
                    receivedIds.add(radio.getId());
            	}

                // delete radios kept in database but not received on call
                database.delete("radio", "_id NOT IN " + "(" + TextUtils.join(",", receivedIds) + ")"
                                + " AND subcategory_id = " + subcategoryId ,
                        null);
            }
            database.setTransactionSuccessful();
            if (context != null) {
                context.getContentResolver().notifyChange(Provider.RADIO_CONTENT_URI, null);
            }

        } finally {
            database.endTransaction();
            closeDatabase();
        }
    }

    /**
     * Stores one page of upload audios with CONFLICT_REPLACE, all within one transaction.
     */
    public void insertUploadAudios(final Context context, ArrayList<UploadAudio> uploadAudios, int currentPage, String syncSession) {

        SQLiteDatabase database = openDatabase();
        database.beginTransaction();
        try {
            ArrayList<Long> receivedIds = new ArrayList<>();
            // Ordering continues across pages in steps of 30: page 0 gives 1..30, page 1 gives
            // 31..60, page 2 gives 61..90.
            int index = 1 + ((currentPage) * 30);
            if (uploadAudios != null) {
                for (UploadAudio uploadAudio: uploadAudios) {
                    uploadAudio.setOrdenation(index++);
                    // An audio the server reports as ONLINE but that is still stored as WAITING
                    // queues a DeleteAudioJob. This check must run before the insert below, which
                    // overwrites the stored status.
                    if (uploadAudio.getStatus() == UploadAudio.Status.ONLINE){
                        String selection = "_id=? AND status=?";
                        String[] selectionArgs = {String.valueOf(uploadAudio.getId()), String.valueOf(UploadAudio.Status.WAITING.getValue())};
                        Cursor c = database.query("uploadaudio",UploadAudioTable.ALL_COLUMNS, selection, selectionArgs, null, null, null);
                        if (c != null) {
                            try {
                                if (c.getCount() > 0) {
                                    DeleteAudioJob deleteAudioJob = new DeleteAudioJob(context, uploadAudio.getId(), syncSession, false, false);
                                    GaltetroJobManager.getInstance(context).addJob(deleteAudioJob);
                                }
                            } finally {
                                c.close();
                            }
                        }

                    }
                    // CONFLICT_REPLACE overwrites any existing row with the same key, so the
                    // WAITING check above has to read the row first.
                    database.insertWithOnConflict("uploadaudio", null, uploadAudio.toContentValues(), SQLiteDatabase.CONFLICT_REPLACE);
                    receivedIds.add(uploadAudio.getId());
                }
            }
            //On the first page we need to delete audios that are already upload and should not show on my audios screen.
            //SYNC PROCESS
            // delete uploadAudios kept in database but not received on call
            StringBuilder uploadAudioDeleteSelection = new StringBuilder()
                    .append("_id")
                    .append(" NOT IN ")
                    .append("(").append(TextUtils.join(",", receivedIds)).append(") ")
                    .append("AND ")
                    .append("status")
                    .append("!=")
                    .append(UploadAudio.Status.LOCAL.getValue())
                    .append(" AND ")
                    .append("status")
                    .append("!=")
                    .append(UploadAudio.Status.UPLOAD_ERROR.getValue());
            // The pruning delete runs only when currentPage is 1, and receivedIds then holds only
            // that page's ids. Rows in LOCAL or UPLOAD_ERROR status are always kept. With a null
            // or empty list, every other row is removed.
            if (currentPage == 1) {
                database.delete("uploadaudio", uploadAudioDeleteSelection.toString(), null);
            }
            database.setTransactionSuccessful();
            if (context != null) {
                context.getContentResolver().notifyChange(Provider.UPLOADAUDIO_CONTENT_URI, null);
            }

        } finally {
            database.endTransaction();
            closeDatabase();
        }

    }

    public void updateUploadAudio(final Context context, long uploadAudioId, ContentValues contentValues) {
        // A null or empty set of values does nothing, and the database is not opened.
        if (contentValues != null && contentValues.size() != 0) {

            SQLiteDatabase database = openDatabase();
            database.beginTransaction();
            try {
                database.update("uploadaudio", contentValues,
                        "_id=?", new String[]{String.valueOf(uploadAudioId)});
                database.setTransactionSuccessful();
                // Observers of the upload audio URI are notified only when a context is given.
                if (context != null) {
                    context.getContentResolver().notifyChange(Provider.UPLOADAUDIO_CONTENT_URI, null);
                }
            } finally {
                database.endTransaction();
                closeDatabase();
            }
        }
    }

    /**
     * Deletes by _id. An id that is not present removes nothing, but the change is still notified.
     */
    public void deleteUploadAudio(final Context context, long uploadAudioId) {
        SQLiteDatabase database = openDatabase();
        database.beginTransaction();
        try {
            database.delete("uploadaudio",
                    "_id=?", new String[]{String.valueOf(uploadAudioId)});
            database.setTransactionSuccessful();
            if (context != null) {
                context.getContentResolver().notifyChange(Provider.UPLOADAUDIO_CONTENT_URI, null);
            }
        } finally {
            database.endTransaction();
            closeDatabase();
        }
    }
}
