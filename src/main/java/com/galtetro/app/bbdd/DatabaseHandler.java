/*
 * Creates and migrates the app's SQLite schema through Android's SQLiteOpenHelper, handing out one
 * shared helper built on the application context. A fresh install runs onCreate, which builds the
 * audios and listenedaudios tables with identical columns, a playlist table with those columns
 * plus an ordering column, and the cache, queue-request, topic, radio-category, radio and upload
 * tables. An existing database at a lower stored version runs onUpgrade, which jumps straight from
 * that version to version 12 by calling a fixed set of table-creating and column-adding helpers
 * chosen for the old version. The public static sSemaphore flag is set to true at the start of
 * either callback and back to false at its end.
 */
package com.galtetro.app.bbdd;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Extends SQLiteOpenHelper, which opens the database file lazily and decides whether onCreate or
 * onUpgrade must run by comparing the version stored in the file with DATABASE_VERSION.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * File name of the database that SQLiteOpenHelper opens or creates in the app's private
     * database directory.
     */
    private static final String DATABASE_NAME = "ivooxapp";
    /**
     * Schema version compared with the stored one on open; a stored value below 12 triggers
     * onUpgrade. Every case in onUpgrade only acts when newVersion equals 12, so raising this
     * number without adding matching branches leaves upgrades doing nothing.
     */
    private static final int DATABASE_VERSION = 12;
    /**
     * Table and column names are public so query code elsewhere can build SQL with the same
     * strings the schema uses; renaming one here changes the schema for new installs but not for
     * databases that already exist.
     */
    public static final String TABLE_LISTENEDAUDIOS = "listenedaudios";
    public static final String TABLE_PLAYLIST = "playlist";
    public static final String TABLE_AUDIOS = "audios";
    public static final String TABLE_QUEUEREQUESTS = "queuerequests";
    public static final String TABLE_CACHE = "cache";
    /**
     * Set to true at the start of onCreate and onUpgrade and back to false after their last
     * statement, so any code reading it can tell a schema build or migration is under way. It is a
     * plain static field with no synchronization or volatile marker.
     */
    public static Boolean sSemaphore = false;

    /**
     * Column names shared by the audios, playlist and listenedaudios tables, except orderPlaylist,
     * which only the playlist table has, and the request and cache columns, which belong to the
     * queuerequests and cache tables.
     */
    public static final String KEY_ID = "id";
    public static final String KEY_CHANNELTITLE = "channeltitle";
    public static final String KEY_TITLE = "title";
    public static final String KEY_DURATION = "duration";
    public static final String KEY_DATE = "date";
    public static final String KEY_FILESIZE = "filesize";
    public static final String KEY_FILE = "file";
    public static final String KEY_THUMBNAIL = "thumbnail";
    public static final String KEY_IMAGE = "image";
    public static final String KEY_SUBCATEGORY = "subcategory";
    public static final String KEY_SUBCATEGORYID = "subcategoryid";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_PODCASTID = "podcastid";
    public static final String KEY_PODCASTTITLE = "podcasttitle";
    public static final String KEY_UPLODATE = "uplodate";
    public static final String KEY_DATETEXT = "datetext";
    public static final String KEY_READ = "read";
    public static final String KEY_DOWNLOADSTATE = "downloadstate";
    public static final String KEY_ORDERAUDIOPLAYLIST = "orderPlaylist";
    public static final String KEY_COMMENTS = "comments";
    public static final String KEY_LIKES = "likes";
    public static final String KEY_DOWNLOADS = "downloads";
    public static final String KEY_SYNCMYAUDIOS = "syncMyaudios";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_REQUESTTYPE = "type";
    public static final String KEY_REQUESTPARAMETERS = "parameters";
    public static final String KEY_REQUESTFORMAT = "format";
    public static final String KEY_PLAY_POSITION = "playposition";
    public static final String KEY_EXPIRE = "expire";
    public static final String KEY_KEY = "key";
    public static final String KEY_DONATION = "donation";

    /**
     * The single shared helper, created on first use by createInstance and returned by getInstance
     * afterwards.
     */
    private static DatabaseHandler sInstance = null;

    /**
     * Uses a check, a lock on the class object and a second check, so callers racing on the first
     * use cannot both construct a helper; after that the unsynchronized outer check lets later
     * calls skip the lock.
     */
    private static void createInstance(Context context) {
        if (sInstance == null) {
            synchronized (DatabaseHandler.class) {
                // Rechecked under the lock because another thread may have created the instance
                // between the first check and acquiring the lock.
                if (sInstance == null) {
                    // The application context outlives any Activity or Service context passed in,
                    // so the long-lived singleton does not keep a shorter-lived component
                    // reachable.
                    sInstance = new DatabaseHandler(context.getApplicationContext());
                }
            }
        }
    }

    /**
     * Returns the same helper on every call; the context argument is only used on the first call
     * and ignored afterwards.
     */
    public static DatabaseHandler getInstance(Context context) {
        createInstance(context);
        return sInstance;
    }

    /**
     * Private so instances come only from getInstance. Passing null as the cursor factory makes
     * SQLiteOpenHelper use its default cursors.
     */
    private DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Called by SQLiteOpenHelper only when the database file has no schema yet, inside a
     * transaction, so if any statement throws the whole creation is rolled back and will be
     * attempted again on the next open.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Raised before the first statement so readers of the flag see the schema as in progress
        // for the whole build.
        sSemaphore = true;

        // The audios table holds the full current column set, including playposition and donation,
        // so a fresh install needs none of the ALTER helpers. id is an INTEGER PRIMARY KEY, which
        // SQLite treats as the rowid, so inserting an existing id fails unless the insert uses a
        // conflict strategy.
        String CREATE_AUDIOS_TABLE = "CREATE TABLE " + TABLE_AUDIOS + "("
                + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_TITLE + " VARCHAR,"
                + KEY_DESCRIPTION + " TEXT,"
                + KEY_DURATION + " INTEGER,"
                + KEY_DATE + " VARCHAR,"
                + KEY_FILE + " VARCHAR,"
                + KEY_PODCASTID + " INTEGER,"
                + KEY_PODCASTTITLE + " TEXT,"
                + KEY_CHANNELTITLE + " VARCHAR,"
                + KEY_IMAGE + " VARCHAR,"
                + KEY_THUMBNAIL + " VARCHAR,"
                + KEY_SUBCATEGORY + " VARCHAR,"
                + KEY_UPLODATE + " VARCHAR,"
                + KEY_DATETEXT + " VARCHAR,"
                + KEY_READ + " BOOL,"
                + KEY_DOWNLOADSTATE + " INTEGER,"
                + KEY_COMMENTS + " INTEGER, "
                + KEY_LIKES + " INTEGER,"
                + KEY_SYNCMYAUDIOS + " INTEGER,"
                + KEY_USERNAME + " VARCHAR,"
                + KEY_FILESIZE + " INTEGER,"
                + KEY_DOWNLOADS + " INTEGER,"
                + KEY_SUBCATEGORYID + " INTEGER, "
                + KEY_PLAY_POSITION + " INTEGER, "
                + KEY_DONATION + " BOOL"
                + ")";

        db.execSQL(CREATE_AUDIOS_TABLE);

        Log.d("create table: ", CREATE_AUDIOS_TABLE);

        // These four helpers build the playlist, queuerequests, cache and listenedaudios tables.
        // onUpgrade reuses them for older databases, so their column lists define the current
        // schema in both paths.
        onCreatePlaylistTable(db);
        onCreateQueueRequestsTable(db);
        onCreateCacheTable(db);
        onCreateListenedAudiosTable(db);
        // Unlike the audio tables, these four tables use an _id AUTOINCREMENT key, so SQLite
        // assigns ids and never reuses one after deletion. Their definitions are repeated word for
        // word in onUpgrade; changing a column here without changing those copies gives upgraded
        // and fresh installs different tables.
        String CREATE_TOPICS_TABLE = "CREATE TABLE topic ( _id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,image TEXT,ordenation INTEGER )";
        db.execSQL(CREATE_TOPICS_TABLE);
        String CREATE_RADIOCATEGORY_TABLE = "CREATE TABLE radiocategory ( _id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,image TEXT,ordenation INTEGER )";
        db.execSQL(CREATE_RADIOCATEGORY_TABLE);
        String CREATE_RADIO_TABLE = "CREATE TABLE radio ( _id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,description TEXT,url TEXT,image TEXT,subcategory TEXT,subcategory_id INTEGER,ordenation TEXT )";
        db.execSQL(CREATE_RADIO_TABLE);
        String CREATE_UPLOADAUDIO_TABLE = "CREATE TABLE uploadaudio ( _id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,description TEXT,durationvalue INTEGER,durationtext TEXT,date TEXT,file TEXT,podcastid INTEGER,podcasttitle TEXT,channeltitle TEXT,image TEXT,thumbnail TEXT,subcategory TEXT,subcategoryid INTEGER,uploadate TEXT,datetext TEXT,username TEXT,read NUMERIC,downloadstate INTEGER,shareurl TEXT,numcomments INTEGER,numviews INTEGER,numlikes INTEGER,playstate INTEGER,filesize INTEGER,playposition INTEGER,timeleft INTEGER,status INTEGER,tags TEXT,upload_progress INTEGER,audio_path TEXT,upload_timestamp INTEGER,ordenation INTEGER )";
        db.execSQL(CREATE_UPLOADAUDIO_TABLE);

        // Reached only when every statement above succeeded; an exception from execSQL leaves the
        // method before this line.
        sSemaphore = false;
    }

    /**
     * Runs inside a transaction opened by SQLiteOpenHelper when the stored version is lower than
     * 12; if any statement throws, the migration is rolled back and the stored version stays at
     * oldVersion. Each case handles one old version on its own and ends with break, so nothing
     * falls through. For example, upgrading from 6 creates topic, radiocategory, radio and
     * uploadaudio, then adds playposition and subcategoryid to audios, playlist and
     * listenedaudios, then donation. An oldVersion with no case, or a newVersion other than 12,
     * changes nothing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        sSemaphore = true;
        Log.d(null, "databaseversion: " + oldVersion + " " + newVersion);

        // Cases are listed from newest to oldest, and the older the version, the more tables and
        // columns its case has to build, because each case must reach the full version-12 schema
        // by itself.
        switch (oldVersion) {
            // Version 11 only lacks the upload table and the donation column, so it creates
            // uploadaudio and then adds donation to the three audio-list tables.
            case 11:
                if (newVersion == 12) {
                    // Plain CREATE TABLE with no IF NOT EXISTS: if uploadaudio already exists this
                    // throws and the whole upgrade is rolled back.
                    String CREATE_UPLOADAUDIO_TABLE = "CREATE TABLE uploadaudio ( _id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,description TEXT,durationvalue INTEGER,durationtext TEXT,date TEXT,file TEXT,podcastid INTEGER,podcasttitle TEXT,channeltitle TEXT,image TEXT,thumbnail TEXT,subcategory TEXT,subcategoryid INTEGER,uploadate TEXT,datetext TEXT,username TEXT,read NUMERIC,downloadstate INTEGER,shareurl TEXT,numcomments INTEGER,numviews INTEGER,numlikes INTEGER,playstate INTEGER,filesize INTEGER,playposition INTEGER,timeleft INTEGER,status INTEGER,tags TEXT,upload_progress INTEGER,audio_path TEXT,upload_timestamp INTEGER,ordenation INTEGER )";
                    db.execSQL(CREATE_UPLOADAUDIO_TABLE);
                    // addDonationColumn ignores duplicate-column errors, so it can be called even
                    // where a table already has the donation column; every case calls it last.
                    this.addDonationColumn(db);
                }
                break;
            // Version 10 gets the radio-category, radio and upload tables, while topic is left as
            // it is since this case neither drops nor creates it.
            case 10:
                if (newVersion == 12) {
                    String CREATE_RADIOCATEGORY_TABLE = "CREATE TABLE radiocategory ( _id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,image TEXT,ordenation INTEGER )";
                    db.execSQL(CREATE_RADIOCATEGORY_TABLE);
                    String CREATE_RADIO_TABLE = "CREATE TABLE radio ( _id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,description TEXT,url TEXT,image TEXT,subcategory TEXT,subcategory_id INTEGER,ordenation TEXT )";
                    db.execSQL(CREATE_RADIO_TABLE);
                    String CREATE_UPLOADAUDIO_TABLE = "CREATE TABLE uploadaudio ( _id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,description TEXT,durationvalue INTEGER,durationtext TEXT,date TEXT,file TEXT,podcastid INTEGER,podcasttitle TEXT,channeltitle TEXT,image TEXT,thumbnail TEXT,subcategory TEXT,subcategoryid INTEGER,uploadate TEXT,datetext TEXT,username TEXT,read NUMERIC,downloadstate INTEGER,shareurl TEXT,numcomments INTEGER,numviews INTEGER,numlikes INTEGER,playstate INTEGER,filesize INTEGER,playposition INTEGER,timeleft INTEGER,status INTEGER,tags TEXT,upload_progress INTEGER,audio_path TEXT,upload_timestamp INTEGER,ordenation INTEGER )";
                    db.execSQL(CREATE_UPLOADAUDIO_TABLE);
                    this.addDonationColumn(db);
                }
                break;
            // Version 9 is the only case that rebuilds topic instead of just creating it.
            case 9:
                if (newVersion == 12) {
                    // Dropping first lets the following CREATE succeed and gives topic the current
                    // four columns; any rows it held are discarded, and IF EXISTS keeps the drop
                    // from failing when the table is absent.
                    String DELETE_TOPICS_TABLE = "DROP TABLE IF EXISTS topic";
                    db.execSQL(DELETE_TOPICS_TABLE);
                    String CREATE_TOPICS_TABLE = "CREATE TABLE topic ( _id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,image TEXT,ordenation INTEGER )";
                    db.execSQL(CREATE_TOPICS_TABLE);
                    String CREATE_RADIOCATEGORY_TABLE = "CREATE TABLE radiocategory ( _id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,image TEXT,ordenation INTEGER )";
                    db.execSQL(CREATE_RADIOCATEGORY_TABLE);
                    String CREATE_RADIO_TABLE = "CREATE TABLE radio ( _id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,description TEXT,url TEXT,image TEXT,subcategory TEXT,subcategory_id INTEGER,ordenation TEXT )";
                    db.execSQL(CREATE_RADIO_TABLE);
                    String CREATE_UPLOADAUDIO_TABLE = "CREATE TABLE uploadaudio ( _id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,description TEXT,durationvalue INTEGER,durationtext TEXT,date TEXT,file TEXT,podcastid INTEGER,podcasttitle TEXT,channeltitle TEXT,image TEXT,thumbnail TEXT,subcategory TEXT,subcategoryid INTEGER,uploadate TEXT,datetext TEXT,username TEXT,read NUMERIC,downloadstate INTEGER,shareurl TEXT,numcomments INTEGER,numviews INTEGER,numlikes INTEGER,playstate INTEGER,filesize INTEGER,playposition INTEGER,timeleft INTEGER,status INTEGER,tags TEXT,upload_progress INTEGER,audio_path TEXT,upload_timestamp INTEGER,ordenation INTEGER )";
                    db.execSQL(CREATE_UPLOADAUDIO_TABLE);
                    this.addDonationColumn(db);
                }
                break;
            // Version 8 needs the four newer tables plus donation; the audio-list tables are
            // expected to already carry playposition and subcategoryid.
            case 8:
                if (newVersion == 12) {
                    String CREATE_TOPICS_TABLE = "CREATE TABLE topic ( _id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,image TEXT,ordenation INTEGER )";
                    db.execSQL(CREATE_TOPICS_TABLE);
                    String CREATE_RADIOCATEGORY_TABLE = "CREATE TABLE radiocategory ( _id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,image TEXT,ordenation INTEGER )";
                    db.execSQL(CREATE_RADIOCATEGORY_TABLE);
                    String CREATE_RADIO_TABLE = "CREATE TABLE radio ( _id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,description TEXT,url TEXT,image TEXT,subcategory TEXT,subcategory_id INTEGER,ordenation TEXT )";
                    db.execSQL(CREATE_RADIO_TABLE);
                    String CREATE_UPLOADAUDIO_TABLE = "CREATE TABLE uploadaudio ( _id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,description TEXT,durationvalue INTEGER,durationtext TEXT,date TEXT,file TEXT,podcastid INTEGER,podcasttitle TEXT,channeltitle TEXT,image TEXT,thumbnail TEXT,subcategory TEXT,subcategoryid INTEGER,uploadate TEXT,datetext TEXT,username TEXT,read NUMERIC,downloadstate INTEGER,shareurl TEXT,numcomments INTEGER,numviews INTEGER,numlikes INTEGER,playstate INTEGER,filesize INTEGER,playposition INTEGER,timeleft INTEGER,status INTEGER,tags TEXT,upload_progress INTEGER,audio_path TEXT,upload_timestamp INTEGER,ordenation INTEGER )";
                    db.execSQL(CREATE_UPLOADAUDIO_TABLE);
                    this.addDonationColumn(db);
                }
                break;
            // Version 7 additionally lacks playposition but is expected to have subcategoryid.
            case 7:
                if (newVersion == 12) {
                    String CREATE_TOPICS_TABLE = "CREATE TABLE topic ( _id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,image TEXT,ordenation INTEGER )";
                    db.execSQL(CREATE_TOPICS_TABLE);
                    String CREATE_RADIOCATEGORY_TABLE = "CREATE TABLE radiocategory ( _id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,image TEXT,ordenation INTEGER )";
                    db.execSQL(CREATE_RADIOCATEGORY_TABLE);
                    String CREATE_RADIO_TABLE = "CREATE TABLE radio ( _id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,description TEXT,url TEXT,image TEXT,subcategory TEXT,subcategory_id INTEGER,ordenation TEXT )";
                    db.execSQL(CREATE_RADIO_TABLE);
                    String CREATE_UPLOADAUDIO_TABLE = "CREATE TABLE uploadaudio ( _id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,description TEXT,durationvalue INTEGER,durationtext TEXT,date TEXT,file TEXT,podcastid INTEGER,podcasttitle TEXT,channeltitle TEXT,image TEXT,thumbnail TEXT,subcategory TEXT,subcategoryid INTEGER,uploadate TEXT,datetext TEXT,username TEXT,read NUMERIC,downloadstate INTEGER,shareurl TEXT,numcomments INTEGER,numviews INTEGER,numlikes INTEGER,playstate INTEGER,filesize INTEGER,playposition INTEGER,timeleft INTEGER,status INTEGER,tags TEXT,upload_progress INTEGER,audio_path TEXT,upload_timestamp INTEGER,ordenation INTEGER )";
                    db.execSQL(CREATE_UPLOADAUDIO_TABLE);
                    // Adds playposition to audios, playlist and listenedaudios, skipping tables
                    // that already have it and creating listenedaudios with its full column set if
                    // that table is missing.
                    onAddPlayPositionColumn(db);
                    this.addDonationColumn(db);
                }
                break;
            // Versions 6 and 5 run the same steps: both lack playposition and subcategoryid on the
            // audio-list tables.
            case 6:
                if (newVersion == 12) {
                    String CREATE_TOPICS_TABLE = "CREATE TABLE topic ( _id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,image TEXT,ordenation INTEGER )";
                    db.execSQL(CREATE_TOPICS_TABLE);
                    String CREATE_RADIOCATEGORY_TABLE = "CREATE TABLE radiocategory ( _id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,image TEXT,ordenation INTEGER )";
                    db.execSQL(CREATE_RADIOCATEGORY_TABLE);
                    String CREATE_RADIO_TABLE = "CREATE TABLE radio ( _id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,description TEXT,url TEXT,image TEXT,subcategory TEXT,subcategory_id INTEGER,ordenation TEXT )";
                    db.execSQL(CREATE_RADIO_TABLE);
                    String CREATE_UPLOADAUDIO_TABLE = "CREATE TABLE uploadaudio ( _id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,description TEXT,durationvalue INTEGER,durationtext TEXT,date TEXT,file TEXT,podcastid INTEGER,podcasttitle TEXT,channeltitle TEXT,image TEXT,thumbnail TEXT,subcategory TEXT,subcategoryid INTEGER,uploadate TEXT,datetext TEXT,username TEXT,read NUMERIC,downloadstate INTEGER,shareurl TEXT,numcomments INTEGER,numviews INTEGER,numlikes INTEGER,playstate INTEGER,filesize INTEGER,playposition INTEGER,timeleft INTEGER,status INTEGER,tags TEXT,upload_progress INTEGER,audio_path TEXT,upload_timestamp INTEGER,ordenation INTEGER )";
                    db.execSQL(CREATE_UPLOADAUDIO_TABLE);
                    // Both column helpers tolerate existing columns, so their order only matters
                    // in that the first one to find listenedaudios missing creates it complete and
                    // the second then hits a duplicate column, which it ignores.
                    onAddPlayPositionColumn(db);
                    onAddSubcategoryId(db);
                    this.addDonationColumn(db);
                }
                break;
            // Identical to the version 6 branch; the two are kept as separate cases.
            case 5:
                if (newVersion == 12) {
                    String CREATE_TOPICS_TABLE = "CREATE TABLE topic ( _id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,image TEXT,ordenation INTEGER )";
                    db.execSQL(CREATE_TOPICS_TABLE);
                    String CREATE_RADIOCATEGORY_TABLE = "CREATE TABLE radiocategory ( _id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,image TEXT,ordenation INTEGER )";
                    db.execSQL(CREATE_RADIOCATEGORY_TABLE);
                    String CREATE_RADIO_TABLE = "CREATE TABLE radio ( _id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,description TEXT,url TEXT,image TEXT,subcategory TEXT,subcategory_id INTEGER,ordenation TEXT )";
                    db.execSQL(CREATE_RADIO_TABLE);
                    String CREATE_UPLOADAUDIO_TABLE = "CREATE TABLE uploadaudio ( _id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,description TEXT,durationvalue INTEGER,durationtext TEXT,date TEXT,file TEXT,podcastid INTEGER,podcasttitle TEXT,channeltitle TEXT,image TEXT,thumbnail TEXT,subcategory TEXT,subcategoryid INTEGER,uploadate TEXT,datetext TEXT,username TEXT,read NUMERIC,downloadstate INTEGER,shareurl TEXT,numcomments INTEGER,numviews INTEGER,numlikes INTEGER,playstate INTEGER,filesize INTEGER,playposition INTEGER,timeleft INTEGER,status INTEGER,tags TEXT,upload_progress INTEGER,audio_path TEXT,upload_timestamp INTEGER,ordenation INTEGER )";
                    db.execSQL(CREATE_UPLOADAUDIO_TABLE);
                    onAddPlayPositionColumn(db);
                    onAddSubcategoryId(db);
                    this.addDonationColumn(db);
                }
                break;
            // Version 4 lacks the cache and listenedaudios tables and the per-table playposition
            // and subcategoryid columns, while its audios and playlist already have the stats
            // columns.
            case 4:
                if (newVersion == 12) {
                    String CREATE_TOPICS_TABLE = "CREATE TABLE topic ( _id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,image TEXT,ordenation INTEGER )";
                    db.execSQL(CREATE_TOPICS_TABLE);
                    String CREATE_RADIOCATEGORY_TABLE = "CREATE TABLE radiocategory ( _id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,image TEXT,ordenation INTEGER )";
                    db.execSQL(CREATE_RADIOCATEGORY_TABLE);
                    String CREATE_RADIO_TABLE = "CREATE TABLE radio ( _id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,description TEXT,url TEXT,image TEXT,subcategory TEXT,subcategory_id INTEGER,ordenation TEXT )";
                    db.execSQL(CREATE_RADIO_TABLE);
                    String CREATE_UPLOADAUDIO_TABLE = "CREATE TABLE uploadaudio ( _id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,description TEXT,durationvalue INTEGER,durationtext TEXT,date TEXT,file TEXT,podcastid INTEGER,podcasttitle TEXT,channeltitle TEXT,image TEXT,thumbnail TEXT,subcategory TEXT,subcategoryid INTEGER,uploadate TEXT,datetext TEXT,username TEXT,read NUMERIC,downloadstate INTEGER,shareurl TEXT,numcomments INTEGER,numviews INTEGER,numlikes INTEGER,playstate INTEGER,filesize INTEGER,playposition INTEGER,timeleft INTEGER,status INTEGER,tags TEXT,upload_progress INTEGER,audio_path TEXT,upload_timestamp INTEGER,ordenation INTEGER )";
                    db.execSQL(CREATE_UPLOADAUDIO_TABLE);
                    // Creating listenedaudios from the full definition gives it every current
                    // column, which is why only audios and playlist receive the ALTER TABLE
                    // helpers below.
                    onCreateCacheTable(db);
                    onCreateListenedAudiosTable(db);
                    // These single-table helpers have no error handling, so each assumes its
                    // column is absent; running one on a table that already has the column throws
                    // and rolls back the upgrade.
                    onAddPlayPositionColumnPlaylist(db);
                    onAddSubcategoryIdPlaylist(db);
                    onAddPlayPositionDownloads(db);
                    onAddSubcategoryIdDownloads(db);
                    // By now listenedaudios and the other tables may already have donation; the
                    // duplicate-column errors are swallowed inside addDonationColumn.
                    this.addDonationColumn(db);
                }
                break;
            // Version 3 has the queuerequests table but lacks the stats columns on audios and
            // playlist, so it adds onAddStats on top of the version 4 steps.
            case 3:
                if (newVersion == 12) {
                    String CREATE_TOPICS_TABLE = "CREATE TABLE topic ( _id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,image TEXT,ordenation INTEGER )";
                    db.execSQL(CREATE_TOPICS_TABLE);
                    String CREATE_RADIOCATEGORY_TABLE = "CREATE TABLE radiocategory ( _id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,image TEXT,ordenation INTEGER )";
                    db.execSQL(CREATE_RADIOCATEGORY_TABLE);
                    String CREATE_RADIO_TABLE = "CREATE TABLE radio ( _id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,description TEXT,url TEXT,image TEXT,subcategory TEXT,subcategory_id INTEGER,ordenation TEXT )";
                    db.execSQL(CREATE_RADIO_TABLE);
                    String CREATE_UPLOADAUDIO_TABLE = "CREATE TABLE uploadaudio ( _id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,description TEXT,durationvalue INTEGER,durationtext TEXT,date TEXT,file TEXT,podcastid INTEGER,podcasttitle TEXT,channeltitle TEXT,image TEXT,thumbnail TEXT,subcategory TEXT,subcategoryid INTEGER,uploadate TEXT,datetext TEXT,username TEXT,read NUMERIC,downloadstate INTEGER,shareurl TEXT,numcomments INTEGER,numviews INTEGER,numlikes INTEGER,playstate INTEGER,filesize INTEGER,playposition INTEGER,timeleft INTEGER,status INTEGER,tags TEXT,upload_progress INTEGER,audio_path TEXT,upload_timestamp INTEGER,ordenation INTEGER )";
                    db.execSQL(CREATE_UPLOADAUDIO_TABLE);
                    onCreateCacheTable(db);
                    onCreateListenedAudiosTable(db);
                    // onAddStats alters audios and playlist, so both tables must exist before this
                    // call and must not yet have username, filesize or downloads.
                    onAddStats(db);
                    onAddPlayPositionDownloads(db);
                    onAddPlayPositionColumnPlaylist(db);
                    onAddSubcategoryIdPlaylist(db);
                    onAddSubcategoryIdDownloads(db);
                    this.addDonationColumn(db);
                }
                break;
            // Version 2 also lacks queuerequests; audios and playlist are the only tables this
            // case expects to find already.
            case 2:
                if (newVersion == 12) {
                    String CREATE_TOPICS_TABLE = "CREATE TABLE topic ( _id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,image TEXT,ordenation INTEGER )";
                    db.execSQL(CREATE_TOPICS_TABLE);
                    String CREATE_RADIOCATEGORY_TABLE = "CREATE TABLE radiocategory ( _id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,image TEXT,ordenation INTEGER )";
                    db.execSQL(CREATE_RADIOCATEGORY_TABLE);
                    String CREATE_RADIO_TABLE = "CREATE TABLE radio ( _id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,description TEXT,url TEXT,image TEXT,subcategory TEXT,subcategory_id INTEGER,ordenation TEXT )";
                    db.execSQL(CREATE_RADIO_TABLE);
                    String CREATE_UPLOADAUDIO_TABLE = "CREATE TABLE uploadaudio ( _id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,description TEXT,durationvalue INTEGER,durationtext TEXT,date TEXT,file TEXT,podcastid INTEGER,podcasttitle TEXT,channeltitle TEXT,image TEXT,thumbnail TEXT,subcategory TEXT,subcategoryid INTEGER,uploadate TEXT,datetext TEXT,username TEXT,read NUMERIC,downloadstate INTEGER,shareurl TEXT,numcomments INTEGER,numviews INTEGER,numlikes INTEGER,playstate INTEGER,filesize INTEGER,playposition INTEGER,timeleft INTEGER,status INTEGER,tags TEXT,upload_progress INTEGER,audio_path TEXT,upload_timestamp INTEGER,ordenation INTEGER )";
                    db.execSQL(CREATE_UPLOADAUDIO_TABLE);
                    // queuerequests has no prior existence check, so this assumes a version 2
                    // database never had that table.
                    onCreateQueueRequestsTable(db);
                    onCreateCacheTable(db);
                    onCreateListenedAudiosTable(db);
                    onAddStats(db);
                    onAddPlayPositionDownloads(db);
                    onAddPlayPositionColumnPlaylist(db);
                    onAddSubcategoryIdPlaylist(db);
                    onAddSubcategoryIdDownloads(db);
                    this.addDonationColumn(db);
                }
                break;
            // Builds every table that onCreate makes except audios, so audios is the one table
            // this case expects to find, already holding likes and comments columns that the
            // UPDATE below resets.
            case 1:
                if (newVersion == 12) {
                    String CREATE_TOPICS_TABLE = "CREATE TABLE topic ( _id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,image TEXT,ordenation INTEGER )";
                    db.execSQL(CREATE_TOPICS_TABLE);
                    String CREATE_RADIOCATEGORY_TABLE = "CREATE TABLE radiocategory ( _id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,image TEXT,ordenation INTEGER )";
                    db.execSQL(CREATE_RADIOCATEGORY_TABLE);
                    String CREATE_RADIO_TABLE = "CREATE TABLE radio ( _id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,description TEXT,url TEXT,image TEXT,subcategory TEXT,subcategory_id INTEGER,ordenation TEXT )";
                    db.execSQL(CREATE_RADIO_TABLE);
                    String CREATE_UPLOADAUDIO_TABLE = "CREATE TABLE uploadaudio ( _id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,description TEXT,durationvalue INTEGER,durationtext TEXT,date TEXT,file TEXT,podcastid INTEGER,podcasttitle TEXT,channeltitle TEXT,image TEXT,thumbnail TEXT,subcategory TEXT,subcategoryid INTEGER,uploadate TEXT,datetext TEXT,username TEXT,read NUMERIC,downloadstate INTEGER,shareurl TEXT,numcomments INTEGER,numviews INTEGER,numlikes INTEGER,playstate INTEGER,filesize INTEGER,playposition INTEGER,timeleft INTEGER,status INTEGER,tags TEXT,upload_progress INTEGER,audio_path TEXT,upload_timestamp INTEGER,ordenation INTEGER )";
                    db.execSQL(CREATE_UPLOADAUDIO_TABLE);
                    // The playlist table is created from its full current definition, so it
                    // already has stats, playposition, subcategoryid and donation, and none of the
                    // playlist-only helpers may run afterwards in this case.
                    onCreatePlaylistTable(db);
                    onCreateQueueRequestsTable(db);
                    onCreateCacheTable(db);
                    onCreateListenedAudiosTable(db);
                    // The playlist table created above already has the stats columns, so only
                    // audios receives them here.
                    db.execSQL("ALTER TABLE " + TABLE_AUDIOS + " ADD COLUMN " + KEY_USERNAME + " VARCHAR");
                    db.execSQL("ALTER TABLE " + TABLE_AUDIOS + " ADD COLUMN " + KEY_FILESIZE + " INTEGER DEFAULT 0");
                    db.execSQL("ALTER TABLE " + TABLE_AUDIOS + " ADD COLUMN " + KEY_DOWNLOADS + " INTEGER  DEFAULT 0");
                    db.execSQL("UPDATE " + TABLE_AUDIOS + " SET likes = 0, comments = 0");
                    // Only audios still needs playposition and subcategoryid here, so the
                    // single-table audios helpers are used rather than the three-table ones.
                    onAddPlayPositionDownloads(db);
                    onAddSubcategoryIdDownloads(db);
                    // On this path playlist and listenedaudios were just created with donation, so
                    // only the audios ALTER actually adds a column; the other two report a
                    // duplicate column, which is ignored.
                    this.addDonationColumn(db);
                }
                break;
        }
        // Reached after every case, including when no case matched; an exception thrown earlier
        // skips this line.
        sSemaphore = false;
    }

    /**
     * Adds playposition with default 0 to audios, playlist and listenedaudios, each in its own try
     * so an existing column on one table does not stop the others. The local variable name is
     * reused for each ALTER statement. This tolerant version suits upgrade paths that cannot be
     * sure which tables already have the column.
     */
    public void onAddPlayPositionColumn(SQLiteDatabase db) {
        String CREATE_QUEUEREQUESTS_TABLE = "ALTER TABLE " + TABLE_AUDIOS + " ADD COLUMN " + DatabaseHandler.KEY_PLAY_POSITION + " INTEGER DEFAULT 0";
        try {
            db.execSQL(CREATE_QUEUEREQUESTS_TABLE);
        } catch (SQLiteException e) {
            Log.d("", "Already exist");
            // SQLite reports an existing column as a "duplicate column name" error, which is
            // treated as done. Any other message makes the same statement run again with no catch,
            // so a second failure reaches the caller and rolls back the upgrade.
            if (e.toString().indexOf("duplicate column") == -1)
                db.execSQL(CREATE_QUEUEREQUESTS_TABLE);
        }

        // The playlist step follows the same rule: a duplicate column is skipped and any other
        // error repeats the ALTER unguarded.
        CREATE_QUEUEREQUESTS_TABLE = "ALTER TABLE " + TABLE_PLAYLIST + " ADD COLUMN " + DatabaseHandler.KEY_PLAY_POSITION + " INTEGER DEFAULT 0";
        try {
            db.execSQL(CREATE_QUEUEREQUESTS_TABLE);
        } catch (SQLiteException e) {
            Log.d("", "Already exist");
            if (e.toString().indexOf("duplicate column") == -1)
                db.execSQL(CREATE_QUEUEREQUESTS_TABLE);
        }

        // listenedaudios gets a third outcome because older databases may not have this table at
        // all.
        CREATE_QUEUEREQUESTS_TABLE = "ALTER TABLE " + DatabaseHandler.TABLE_LISTENEDAUDIOS + " ADD COLUMN " + DatabaseHandler.KEY_PLAY_POSITION + " INTEGER DEFAULT 0";
        try {
            db.execSQL(CREATE_QUEUEREQUESTS_TABLE);
        } catch (SQLiteException e) {
            Log.d("", "Already exist");
            String error = e.toString();
            // A missing table is created from its full definition, which already contains
            // playposition, subcategoryid and donation, so no ALTER is needed after it.
            if (error.indexOf("no such table") != -1) {
                Log.d("", "Creating onCreateListenedAudiosTable");
                onCreateListenedAudiosTable(db);
            } else if (error.indexOf("duplicate column") == -1) {
                db.execSQL(CREATE_QUEUEREQUESTS_TABLE);
            }
        }
    }

    /**
     * Adds the donation BOOL column, with no default so existing rows read NULL, to audios,
     * playlist and listenedaudios using the same per-table try and catch as
     * onAddPlayPositionColumn. Every upgrade case calls it last, so it must tolerate tables that
     * were created moments earlier with donation already in place.
     */
    public void addDonationColumn(SQLiteDatabase db) {
        String CREATE_QUEUEREQUESTS_TABLE = "ALTER TABLE " + TABLE_AUDIOS + " ADD COLUMN " + DatabaseHandler.KEY_DONATION + " BOOL";
        try {
            db.execSQL(CREATE_QUEUEREQUESTS_TABLE);
        } catch (SQLiteException e) {
            Log.d("", "Already exist");
            if (e.toString().indexOf("duplicate column") == -1)
                db.execSQL(CREATE_QUEUEREQUESTS_TABLE);
        }

        // A playlist table that already has donation, such as one created from the current
        // definition, raises a duplicate column error, which is ignored.
        CREATE_QUEUEREQUESTS_TABLE = "ALTER TABLE " + TABLE_PLAYLIST + " ADD COLUMN " + DatabaseHandler.KEY_DONATION + " BOOL";
        try {
            db.execSQL(CREATE_QUEUEREQUESTS_TABLE);
        } catch (SQLiteException e) {
            Log.d("", "Already exist");
            if (e.toString().indexOf("duplicate column") == -1)
                db.execSQL(CREATE_QUEUEREQUESTS_TABLE);
        }

        // If listenedaudios is missing, creating it gives the donation column directly; if it
        // exists and already has donation, the error is ignored.
        CREATE_QUEUEREQUESTS_TABLE = "ALTER TABLE " + DatabaseHandler.TABLE_LISTENEDAUDIOS + " ADD COLUMN " + DatabaseHandler.KEY_DONATION + " BOOL";
        try {
            db.execSQL(CREATE_QUEUEREQUESTS_TABLE);
        } catch (SQLiteException e) {
            Log.d("", "Already exist");
            String error = e.toString();
            // Matched on the text of e.toString(), which includes the SQLite message, so a change
            // in the wording of that message would send the error into the repeat branch instead.
            if (error.indexOf("no such table") != -1) {
                Log.d("", "Creating onCreateListenedAudiosTable");
                onCreateListenedAudiosTable(db);
            } else if (error.indexOf("duplicate column") == -1) {
                db.execSQL(CREATE_QUEUEREQUESTS_TABLE);
            }
        }
    }

    /**
     * Adds subcategoryid with default 0 to the three audio-list tables, with the same
     * skip-on-duplicate and create-if-missing rules as the other multi-table helpers, so existing
     * rows read 0 rather than NULL.
     */
    public void onAddSubcategoryId(SQLiteDatabase db) {
        String CREATE_QUEUEREQUESTS_TABLE = "ALTER TABLE " + TABLE_AUDIOS + " ADD COLUMN " + DatabaseHandler.KEY_SUBCATEGORYID + " INTEGER DEFAULT 0";
        try {
            db.execSQL(CREATE_QUEUEREQUESTS_TABLE);
        } catch (SQLiteException e) {
            Log.d("", "Already exist");
            if (e.toString().indexOf("duplicate column") == -1)
                db.execSQL(CREATE_QUEUEREQUESTS_TABLE);
        }

        CREATE_QUEUEREQUESTS_TABLE = "ALTER TABLE " + TABLE_PLAYLIST + " ADD COLUMN " + DatabaseHandler.KEY_SUBCATEGORYID + " INTEGER DEFAULT 0";
        try {
            db.execSQL(CREATE_QUEUEREQUESTS_TABLE);
        } catch (SQLiteException e) {
            Log.d("", "Already exist");
            if (e.toString().indexOf("duplicate column") == -1)
                db.execSQL(CREATE_QUEUEREQUESTS_TABLE);
        }

        // When onAddPlayPositionColumn has already created listenedaudios in the same upgrade,
        // this ALTER meets a duplicate column and does nothing.
        CREATE_QUEUEREQUESTS_TABLE = "ALTER TABLE " + DatabaseHandler.TABLE_LISTENEDAUDIOS + " ADD COLUMN " + DatabaseHandler.KEY_SUBCATEGORYID + " INTEGER DEFAULT 0";
        try {
            db.execSQL(CREATE_QUEUEREQUESTS_TABLE);
        } catch (SQLiteException e) {
            Log.d("", "Already exist");
            String error = e.toString();
            if (error.indexOf("no such table") != -1) {
                Log.d("", "Creating onCreateListenedAudiosTable");
                onCreateListenedAudiosTable(db);
            } else if (error.indexOf("duplicate column") == -1) {
                db.execSQL(CREATE_QUEUEREQUESTS_TABLE);
            }
        }
    }

    /**
     * The only creation helper that catches every exception, so calling it when cache already
     * exists, or on any other failure, returns normally without creating anything.
     */
    public void onCreateCacheTable(SQLiteDatabase db) {
        // key is the primary key, so each cache key can appear once; expire is declared DATETIME,
        // which SQLite stores by NUMERIC affinity, so the format of stored values depends on what
        // callers insert.
        String CREATE_CACHE_TABLE = "CREATE TABLE " + TABLE_CACHE + "(" + KEY_KEY + " VARCHAR PRIMARY KEY," + KEY_EXPIRE + " DATETIME" + " )";
        try {
            db.execSQL(CREATE_CACHE_TABLE);
        } catch (Exception e) {
            // the table may already exist; failures are ignored
        }
        // Logs the statement whether or not it ran successfully, since the catch above swallows
        // the outcome.
        Log.d("create table: ", CREATE_CACHE_TABLE);
    }

    /**
     * Creates playlist with the same columns as audios plus orderPlaylist. Plain CREATE TABLE, so
     * it throws if playlist already exists; onUpgrade only calls it for version 1 databases.
     */
    public void onCreatePlaylistTable(SQLiteDatabase db) {
        String CREATE_PLAYLIST_TABLE = "CREATE TABLE " + TABLE_PLAYLIST + "("
                + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_TITLE + " VARCHAR,"
                + KEY_DESCRIPTION + " TEXT,"
                + KEY_DURATION + " INTEGER,"
                + KEY_DATE + " VARCHAR,"
                + KEY_FILE + " VARCHAR,"
                + KEY_PODCASTID + " INTEGER,"
                + KEY_PODCASTTITLE + " TEXT,"
                + KEY_CHANNELTITLE + " VARCHAR,"
                + KEY_IMAGE + " VARCHAR,"
                + KEY_THUMBNAIL + " VARCHAR,"
                + KEY_SUBCATEGORY + " VARCHAR,"
                + KEY_UPLODATE + " VARCHAR,"
                + KEY_DATETEXT + " VARCHAR,"
                + KEY_READ + " BOOL,"
                + KEY_DOWNLOADSTATE + " INTEGER,"
                + KEY_COMMENTS + " INTEGER, "
                + KEY_LIKES + " INTEGER,"
                + KEY_SYNCMYAUDIOS + " INTEGER,"
                + KEY_ORDERAUDIOPLAYLIST + " INTEGER, "
                + KEY_USERNAME + " VARCHAR,"
                + KEY_FILESIZE + " INTEGER,"
                + KEY_DOWNLOADS + " INTEGER,"
                + KEY_SUBCATEGORYID + " INTEGER, "
                + KEY_PLAY_POSITION + " INTEGER, "
                + KEY_DONATION + " BOOL"
                + ")";
        // Any failure here propagates, aborting onCreate or onUpgrade and rolling back their
        // transaction.
        db.execSQL(CREATE_PLAYLIST_TABLE);
        Log.d("create table: ", CREATE_PLAYLIST_TABLE);
    }

    /**
     * Creates listenedaudios with exactly the audios column set. Besides onCreate and the upgrade
     * cases, the three multi-table helpers call it when an ALTER on this table reports that it
     * does not exist.
     */
    public void onCreateListenedAudiosTable(SQLiteDatabase db) {
        String CREATE_LISTENEDAUDIOS_TABLE = "CREATE TABLE " + TABLE_LISTENEDAUDIOS + "("
                + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_TITLE + " VARCHAR,"
                + KEY_DESCRIPTION + " TEXT,"
                + KEY_DURATION + " INTEGER,"
                + KEY_DATE + " VARCHAR,"
                + KEY_FILE + " VARCHAR,"
                + KEY_PODCASTID + " INTEGER,"
                + KEY_PODCASTTITLE + " TEXT,"
                + KEY_CHANNELTITLE + " VARCHAR,"
                + KEY_IMAGE + " VARCHAR,"
                + KEY_THUMBNAIL + " VARCHAR,"
                + KEY_SUBCATEGORY + " VARCHAR,"
                + KEY_UPLODATE + " VARCHAR,"
                + KEY_DATETEXT + " VARCHAR,"
                + KEY_READ + " BOOL,"
                + KEY_DOWNLOADSTATE + " INTEGER,"
                + KEY_COMMENTS + " INTEGER, "
                + KEY_LIKES + " INTEGER,"
                + KEY_SYNCMYAUDIOS + " INTEGER,"
                + KEY_USERNAME + " VARCHAR,"
                + KEY_FILESIZE + " INTEGER,"
                + KEY_DOWNLOADS + " INTEGER,"
                + KEY_SUBCATEGORYID + " INTEGER, "
                + KEY_PLAY_POSITION + " INTEGER, "
                + KEY_DONATION + " BOOL"
                + ")";
        // Throws if the table already exists, so callers must only reach it when listenedaudios is
        // known to be absent, as the "no such table" branches ensure.
        db.execSQL(CREATE_LISTENEDAUDIOS_TABLE);
        Log.d("create table: ", CREATE_LISTENEDAUDIOS_TABLE);
    }

    /**
     * Creates queuerequests with type, parameters and format columns and no declared key, so
     * nothing in the schema stops two identical rows from being stored.
     */
    public void onCreateQueueRequestsTable(SQLiteDatabase db) {
        String CREATE_QUEUEREQUESTS_TABLE = "CREATE TABLE " + TABLE_QUEUEREQUESTS + "("
                + KEY_REQUESTTYPE + " INTEGER,"
                + KEY_REQUESTPARAMETERS + " TEXT,"
                + KEY_REQUESTFORMAT + " INTEGER"
                + ")";
        db.execSQL(CREATE_QUEUEREQUESTS_TABLE);
        Log.d("create table: ", CREATE_QUEUEREQUESTS_TABLE);
    }

    /**
     * Adds username, filesize and downloads to audios and then to playlist, and zeroes likes and
     * comments in both tables. No statement is guarded, so both tables must exist and lack all
     * three columns, or the first failing ALTER aborts the upgrade.
     */
    public void onAddStats(SQLiteDatabase db) {
        String CREATE_QUEUEREQUESTS_TABLE = "ALTER TABLE " + TABLE_AUDIOS + " ADD COLUMN " + DatabaseHandler.KEY_USERNAME + " VARCHAR";
        db.execSQL(CREATE_QUEUEREQUESTS_TABLE);
        Log.d("create table: ", CREATE_QUEUEREQUESTS_TABLE);
        CREATE_QUEUEREQUESTS_TABLE = "ALTER TABLE " + TABLE_AUDIOS + " ADD COLUMN " + DatabaseHandler.KEY_FILESIZE + " INTEGER DEFAULT 0";
        db.execSQL(CREATE_QUEUEREQUESTS_TABLE);
        Log.d("create table: ", CREATE_QUEUEREQUESTS_TABLE);
        CREATE_QUEUEREQUESTS_TABLE = "ALTER TABLE " + TABLE_AUDIOS + " ADD COLUMN " + DatabaseHandler.KEY_DOWNLOADS + " INTEGER  DEFAULT 0";
        db.execSQL(CREATE_QUEUEREQUESTS_TABLE);
        Log.d("create table: ", CREATE_QUEUEREQUESTS_TABLE);
        // Sets likes and comments to 0 on every existing row, replacing whatever values those rows
        // held, including NULL.
        CREATE_QUEUEREQUESTS_TABLE = "UPDATE " + TABLE_AUDIOS + " SET likes = 0, comments = 0";
        db.execSQL(CREATE_QUEUEREQUESTS_TABLE);
        Log.d("create table: ", CREATE_QUEUEREQUESTS_TABLE);
        // The playlist half runs only if every audios statement above succeeded.
        CREATE_QUEUEREQUESTS_TABLE = "ALTER TABLE " + TABLE_PLAYLIST + " ADD COLUMN " + DatabaseHandler.KEY_USERNAME + " VARCHAR";
        db.execSQL(CREATE_QUEUEREQUESTS_TABLE);
        Log.d("create table: ", CREATE_QUEUEREQUESTS_TABLE);
        CREATE_QUEUEREQUESTS_TABLE = "ALTER TABLE " + TABLE_PLAYLIST + " ADD COLUMN " + DatabaseHandler.KEY_FILESIZE + " INTEGER DEFAULT 0";
        db.execSQL(CREATE_QUEUEREQUESTS_TABLE);
        Log.d("create table: ", CREATE_QUEUEREQUESTS_TABLE);
        CREATE_QUEUEREQUESTS_TABLE = "ALTER TABLE " + TABLE_PLAYLIST + " ADD COLUMN " + DatabaseHandler.KEY_DOWNLOADS + " INTEGER  DEFAULT 0";
        db.execSQL(CREATE_QUEUEREQUESTS_TABLE);
        Log.d("create table: ", CREATE_QUEUEREQUESTS_TABLE);
        CREATE_QUEUEREQUESTS_TABLE = "UPDATE " + TABLE_PLAYLIST + " SET likes = 0, comments = 0";
        db.execSQL(CREATE_QUEUEREQUESTS_TABLE);
        Log.d("create table: ", CREATE_QUEUEREQUESTS_TABLE);
    }

    /**
     * Adds subcategoryid with default 0 to audios only. Unlike onAddSubcategoryId it has no catch,
     * so a duplicate column or missing table throws to the caller.
     */
    public void onAddSubcategoryIdDownloads(SQLiteDatabase db) {
        String CREATE_QUEUEREQUESTS_TABLE = "ALTER TABLE " + TABLE_AUDIOS + " ADD COLUMN " + DatabaseHandler.KEY_SUBCATEGORYID + " INTEGER DEFAULT 0";
        db.execSQL(CREATE_QUEUEREQUESTS_TABLE);
        Log.d("create table: ", CREATE_QUEUEREQUESTS_TABLE);
    }

    /**
     * Audios-only counterpart of onAddPlayPositionColumn with no error handling; callers must know
     * audios lacks playposition.
     */
    public void onAddPlayPositionDownloads(SQLiteDatabase db) {
        String CREATE_QUEUEREQUESTS_TABLE = "ALTER TABLE " + TABLE_AUDIOS + " ADD COLUMN " + DatabaseHandler.KEY_PLAY_POSITION + " INTEGER DEFAULT 0";
        db.execSQL(CREATE_QUEUEREQUESTS_TABLE);
        Log.d("create table: ", CREATE_QUEUEREQUESTS_TABLE);
    }

    /**
     * Playlist-only ALTER with no catch; onUpgrade uses it just on paths where playlist predates
     * the subcategoryid column.
     */
    public void onAddSubcategoryIdPlaylist(SQLiteDatabase db) {
        String CREATE_QUEUEREQUESTS_TABLE = "ALTER TABLE " + TABLE_PLAYLIST + " ADD COLUMN " + DatabaseHandler.KEY_SUBCATEGORYID + " INTEGER DEFAULT 0";
        db.execSQL(CREATE_QUEUEREQUESTS_TABLE);
        Log.d("create table: ", CREATE_QUEUEREQUESTS_TABLE);
    }

    /**
     * Playlist-only playposition ALTER with no catch, so it fails if run after playlist was
     * created from its current definition.
     */
    public void onAddPlayPositionColumnPlaylist(SQLiteDatabase db) {
        String CREATE_QUEUEREQUESTS_TABLE = "ALTER TABLE " + TABLE_PLAYLIST + " ADD COLUMN " + DatabaseHandler.KEY_PLAY_POSITION + " INTEGER DEFAULT 0";
        db.execSQL(CREATE_QUEUEREQUESTS_TABLE);
        Log.d("create table: ", CREATE_QUEUEREQUESTS_TABLE);
    }

    /**
     * listenedaudios-only ALTER with no catch; unlike onAddPlayPositionColumn it does not create
     * the table when it is missing, so a missing table throws.
     */
    public void onAddPlayPositionColumnListened(SQLiteDatabase db) {
        String CREATE_QUEUEREQUESTS_TABLE = "ALTER TABLE " + TABLE_LISTENEDAUDIOS + " ADD COLUMN " + DatabaseHandler.KEY_PLAY_POSITION + " INTEGER DEFAULT 0";
        db.execSQL(CREATE_QUEUEREQUESTS_TABLE);
        Log.d("create table: ", CREATE_QUEUEREQUESTS_TABLE);
    }

    /**
     * Adds subcategoryid to listenedaudios alone and throws on a missing table or an existing
     * column, since nothing here catches the SQLiteException.
     */
    public void onAddSubcategoryIdListened(SQLiteDatabase db) {
        String CREATE_QUEUEREQUESTS_TABLE = "ALTER TABLE " + TABLE_LISTENEDAUDIOS + " ADD COLUMN " + DatabaseHandler.KEY_SUBCATEGORYID + " INTEGER DEFAULT 0";
        db.execSQL(CREATE_QUEUEREQUESTS_TABLE);
        Log.d("create table: ", CREATE_QUEUEREQUESTS_TABLE);
    }
}
