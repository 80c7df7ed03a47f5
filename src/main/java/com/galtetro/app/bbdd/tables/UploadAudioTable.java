/*
 * Describes the local table for uploaded audio: metadata such as durations, podcast and channel
 * titles, counters, and play and download state, plus upload details such as the local audio path,
 * progress and timestamp. ALL_COLUMNS, SQL_CREATE and SQL_INSERT are all built from the same name
 * constants, so renaming a constant changes every statement at once. A table that already exists
 * keeps its old column name until it is removed with SQL_DROP and rebuilt with SQL_CREATE.
 */
package com.galtetro.app.bbdd.tables;

public interface UploadAudioTable {
	
	static final String TABLE_NAME = "uploadaudio";
	
	static final String ID = "_id";
	static final String TITLE = "title";
	static final String DESCRIPTION = "description";
	/**
	 * The duration is stored twice: as an INTEGER value here and as display text in the next
	 * column.
	 */
	static final String DURATIONVALUE = "durationvalue";
	static final String DURATIONTEXT = "durationtext";
	static final String DATE = "date";
	static final String FILE = "file";
	static final String PODCASTID = "podcastid";
	static final String PODCASTTITLE= "podcasttitle";
	static final String CHANNELTITLE = "channeltitle";
	static final String IMAGE = "image";
	static final String THUMBNAIL = "thumbnail";
	static final String SUBCATEGORY = "subcategory";
	static final String SUBCATEGORYID = "subcategoryid";
	static final String UPLOADATE = "uploadate";
	static final String DATETEXT = "datetext";
	static final String USERNAME = "username";
	/**
	 * SQL_CREATE declares this column NUMERIC rather than INTEGER, so SQLite gives it numeric
	 * affinity and stores a flag such as 0 or 1 as a number.
	 */
	static final String READ = "read";
	static final String DOWNLOADSTATE = "downloadstate";
	static final String SHAREURL = "shareurl";
	static final String NUMCOMMENTS = "numcomments";
	static final String NUMVIEWS = "numviews";
	static final String NUMLIKES = "numlikes";
	static final String PLAYSTATE = "playstate";
	static final String FILESIZE = "filesize";
	static final String PLAYPOSITION = "playposition";
    static final String TIMELEFT = "timeleft";
    static final String STATUS = "status";
    static final String TAGS = "tags";
	static final String UPLOAD_PROGRESS = "upload_progress";
	static final String AUDIO_PATH = "audio_path";
	static final String UPLOAD_TIMESTAMP = "upload_timestamp";
	static final String ORDENATION = "ordenation";



	/**
	 * Thirty-three names in the same order as SQL_CREATE, with _id first, so a cursor queried with
	 * this projection can be read by these positions.
	 */
	static final String[] ALL_COLUMNS = new String[] { 
	ID,TITLE,DESCRIPTION,DURATIONVALUE,DURATIONTEXT,DATE,FILE,PODCASTID,PODCASTTITLE,CHANNELTITLE,IMAGE,THUMBNAIL,SUBCATEGORY,SUBCATEGORYID,UPLOADATE,DATETEXT,USERNAME,READ,DOWNLOADSTATE,
	SHAREURL,NUMCOMMENTS,NUMVIEWS,NUMLIKES,PLAYSTATE,FILESIZE,PLAYPOSITION,TIMELEFT,STATUS,TAGS,UPLOAD_PROGRESS,AUDIO_PATH,UPLOAD_TIMESTAMP,ORDENATION
	};

	static final String SQL_CREATE = "CREATE TABLE " + TABLE_NAME + " ( " + 
			ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
			TITLE + " TEXT," +
			DESCRIPTION + " TEXT," +
			DURATIONVALUE + " INTEGER," +
			DURATIONTEXT + " TEXT," +
			DATE + " TEXT," +
			FILE + " TEXT," +
			PODCASTID + " INTEGER," +
			PODCASTTITLE + " TEXT," +
			CHANNELTITLE + " TEXT," +
			IMAGE + " TEXT," +
			THUMBNAIL + " TEXT," +
			SUBCATEGORY + " TEXT," +
			SUBCATEGORYID + " INTEGER," +
			UPLOADATE + " TEXT," +
			DATETEXT + " TEXT," +
			USERNAME + " TEXT," +
			READ + " NUMERIC," +
			DOWNLOADSTATE + " INTEGER," +
			SHAREURL + " TEXT," +
			NUMCOMMENTS + " INTEGER," +
			NUMVIEWS + " INTEGER," +
			NUMLIKES + " INTEGER," +
			PLAYSTATE + " INTEGER," +
			FILESIZE + " INTEGER," +
			PLAYPOSITION + " INTEGER," +
            TIMELEFT + " INTEGER," +
            STATUS + " INTEGER," +
            TAGS + " TEXT," +
            UPLOAD_PROGRESS + " INTEGER," +
			AUDIO_PATH + " TEXT," +
			UPLOAD_TIMESTAMP + " INTEGER," +
			ORDENATION + " INTEGER" +
			" )";
	static final String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
	
	/**
	 * Lists the 32 columns other than _id, but the last four come in the order AUDIO_PATH,
	 * UPLOAD_TIMESTAMP, UPLOAD_PROGRESS, ORDENATION, while ALL_COLUMNS puts UPLOAD_PROGRESS before
	 * AUDIO_PATH. Bind indexes must therefore follow this list: for example, index 29 is the audio
	 * path and 31 the upload progress.
	 */
	static final String SQL_INSERT = "INSERT INTO " + TABLE_NAME + " ("
			+ TITLE + ","
			+ DESCRIPTION + ","
			+ DURATIONVALUE + ","
			+ DURATIONTEXT + ","
			+ DATE + ","
			+ FILE + ","
			+ PODCASTID + ","
			+ PODCASTTITLE + "," 
			+ CHANNELTITLE + "," 
			+ IMAGE + ","
			+ THUMBNAIL + ","
			+ SUBCATEGORY + ","
			+ SUBCATEGORYID + ","
			+ UPLOADATE + ","
			+ DATETEXT + ","
			+ USERNAME + "," 
			+ READ + ","
			+ DOWNLOADSTATE + ","
			+ SHAREURL + ","
			+ NUMCOMMENTS + ","
			+ NUMVIEWS + ","
			+ NUMLIKES + ","
			+ PLAYSTATE + ","
			+ FILESIZE + ","
			+ PLAYPOSITION + "," 
            + TIMELEFT + ","  
            + STATUS + ","
            + TAGS + ","
			+ AUDIO_PATH + ","
			+ UPLOAD_TIMESTAMP + ","
			+ UPLOAD_PROGRESS + ","
			+ ORDENATION + ") VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )";
	
	/**
	 * Selects a single row, with its id as the only argument.
	 */
	static final String WHERE_ID_EQUALS = ID + "=?";

}
