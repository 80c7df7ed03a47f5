/*
 * Exposes four SQLite tables (topic, radiocategory, radio, uploadaudio) to other components
 * through content URIs. URI_MATCHER turns each URI into an integer code, and getType, insert,
 * update, delete and query each switch on that code to choose a table and whether to filter by row
 * id. All operations share the DatabaseHelper instance set in onCreate, which the framework calls
 * before any of them. Writes run inside a transaction and then call notifyChange. Query cursors
 * register for those notifications so they can refresh after a write.
 */
package com.galtetro.app.contentprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import com.galtetro.app.bbdd.DatabaseHelper;
import com.galtetro.app.bbdd.tables.RadioCategoryTable;
import com.galtetro.app.bbdd.tables.RadioTable;
import com.galtetro.app.bbdd.tables.TopicTable;
import com.galtetro.app.bbdd.tables.UploadAudioTable;

/**
 * Content Provider
 */
public class Provider extends ContentProvider {
	/**
	 * Log tag used only by the insert error handler.
	 */
	private static final String TAG = "com.galtetro.contentprovider.Provider";

	/**
	 * Only URIs with this authority are registered in the matcher. Any other authority yields
	 * NO_MATCH, so getType, update, delete and query throw IllegalArgumentException, and insert
	 * returns null.
	 */
	public static final String AUTHORITY = "com.galtetro.provider.defaultname";
	public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);

	// Declaration of MIME subtypes for each entity
	public static final class TopicContent implements BaseColumns {

		/**
		 * Serves as both the first path segment registered in the matcher and the segment appended
		 * to TOPIC_CONTENT_URI. The SQL table name is written out separately as "topic" in each
		 * method, so changing this does not rename the table.
		 */
		public static final String CONTENT_PATH = "topic";
		/**
		 * getType returns CONTENT_TYPE for the whole-table URI and CONTENT_ITEM_TYPE for a path/#
		 * URI.
		 */
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mdsdacp." + CONTENT_PATH;
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mdsdacp." + CONTENT_PATH;

		/**
		 * Reuses the table class's column array, so callers can build a projection without
		 * referring to the table class.
		 */
		public static final String[] ALL_COLUMNS = TopicTable.ALL_COLUMNS;

	}

	/**
	 * Same layout as TopicContent, mapped to the radiocategory table.
	 */
	public static final class RadioCategoryContent implements BaseColumns {

		public static final String CONTENT_PATH = "radiocategory";
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mdsdacp." + CONTENT_PATH;
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mdsdacp." + CONTENT_PATH;

		public static final String[] ALL_COLUMNS = RadioCategoryTable.ALL_COLUMNS;

	}

	public static final class RadioContent implements BaseColumns {

		public static final String CONTENT_PATH = "radio";
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mdsdacp." + CONTENT_PATH;
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mdsdacp." + CONTENT_PATH;

		public static final String[] ALL_COLUMNS = RadioTable.ALL_COLUMNS;

	}

	public static final class UploadAudioContent implements BaseColumns {

		public static final String CONTENT_PATH = "uploadaudio";
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mdsdacp." + CONTENT_PATH;
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mdsdacp." + CONTENT_PATH;

		public static final String[] ALL_COLUMNS = UploadAudioTable.ALL_COLUMNS;

	}

	/**
	 * Defines MIME strings but has no ALL_COLUMNS and no matcher entry. A URI with this path
	 * therefore reaches the default branch of every switch.
	 */
	public static final class SurpriseAudioContent implements BaseColumns {

		public static final String CONTENT_PATH = "surpriseaudio";
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mdsdacp." + CONTENT_PATH;
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mdsdacp." + CONTENT_PATH;

	}

	// URI patterns to map content URIs (including IDs) to
	// code. These will be used to switch against the type of operation
	private static final int TOPIC_DIR = 0;
	/**
	 * Each DIR/ID pair needs a value unique among all codes, because the codes are used as switch
	 * labels.
	 */
	private static final int TOPIC_ID = 1;

	private static final int RADIOCATEGORY_DIR = 4;
	private static final int RADIOCATEGORY_ID = 5;

	private static final int RADIO_DIR = 6;
	private static final int RADIO_ID = 7;

	private static final int UPLOADAUDIO_DIR = 8;
	private static final int UPLOADAUDIO_ID = 9;

	// Content URIs for each entity
	public static final Uri TOPIC_CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, TopicContent.CONTENT_PATH);
	public static final Uri RADIOCATEGORY_CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, RadioCategoryContent.CONTENT_PATH);
	public static final Uri RADIO_CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, RadioContent.CONTENT_PATH);
	public static final Uri UPLOADAUDIO_CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, UploadAudioContent.CONTENT_PATH);

	// Helper that assign content URIs to code
	private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	// Add URIs and it codes
	static {
		// In "/#" patterns the # matches only a numeric segment, so topic/12 gives TOPIC_ID while
		// topic/abc gives no match.
		URI_MATCHER.addURI(AUTHORITY, TopicContent.CONTENT_PATH, TOPIC_DIR);
		URI_MATCHER.addURI(AUTHORITY, TopicContent.CONTENT_PATH + "/#", TOPIC_ID);

		URI_MATCHER.addURI(AUTHORITY, RadioCategoryContent.CONTENT_PATH, RADIOCATEGORY_DIR);
		URI_MATCHER.addURI(AUTHORITY, RadioCategoryContent.CONTENT_PATH + "/#", RADIOCATEGORY_ID);

		URI_MATCHER.addURI(AUTHORITY, RadioContent.CONTENT_PATH, RADIO_DIR);
		URI_MATCHER.addURI(AUTHORITY, RadioContent.CONTENT_PATH + "/#", RADIO_ID);

		URI_MATCHER.addURI(AUTHORITY, UploadAudioContent.CONTENT_PATH, UPLOADAUDIO_DIR);
		URI_MATCHER.addURI(AUTHORITY, UploadAudioContent.CONTENT_PATH + "/#", UPLOADAUDIO_ID);
	}

	/**
	 * Set once in onCreate; each operation calls openDatabase on it rather than holding a database
	 * field.
	 */
	private DatabaseHelper db;

	@Override
	public final boolean onCreate() {
		// The helper is initialized with the provider's context before getInstance is called.
		// Returning true reports a successful start.
		DatabaseHelper.initializeInstance(getContext());
		db = DatabaseHelper.getInstance();
		return true;
	}

	/**
	 * Returns the mime type of an entity by given URI
	 */
	@Override
	public final String getType(Uri uri) {
		// Row URIs get the item MIME type and table URIs get the directory type; anything else
		// throws.
		int uriType = URI_MATCHER.match(uri);
		switch (uriType) {
		case TOPIC_DIR:
			return TopicContent.CONTENT_TYPE;
		case TOPIC_ID:
			return TopicContent.CONTENT_ITEM_TYPE;
		case RADIOCATEGORY_DIR:
			return RadioCategoryContent.CONTENT_TYPE;
		case RADIOCATEGORY_ID:
			return RadioCategoryContent.CONTENT_ITEM_TYPE;
		case RADIO_DIR:
			return RadioContent.CONTENT_TYPE;
		case RADIO_ID:
			return RadioContent.CONTENT_ITEM_TYPE;
		case UPLOADAUDIO_DIR:
			return UploadAudioContent.CONTENT_TYPE;
		case UPLOADAUDIO_ID:
			return UploadAudioContent.CONTENT_ITEM_TYPE;
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
	}

	/**
	 * Insert new row into database. Returns null if the insert fails.
	 */
	@Override
	public final Uri insert(Uri uri, ContentValues values) {
		// Stays 0 only until insertOrThrow assigns the new row id.
		long id = 0;
		Uri returnUri = null;

		SQLiteDatabase sqlDB = db.openDatabase();
		try {
			sqlDB.beginTransaction();

			// An ID URI is handled exactly like its table URI, so any id in the URI is ignored;
			// the new row gets the id SQLite assigns.
			switch (URI_MATCHER.match(uri)) {
			case TOPIC_DIR:
			case TOPIC_ID:
				// insertOrThrow raises an exception instead of returning -1 on failure. The catch
				// below turns that into a null result, and because the transaction was never
				// marked successful it rolls back. Observers are notified before endTransaction
				// commits.
				id = sqlDB.insertOrThrow("topic", null, values);
				returnUri = ContentUris.withAppendedId(TOPIC_CONTENT_URI, id);
				getContext().getContentResolver().notifyChange(returnUri, null);
				sqlDB.setTransactionSuccessful();
				break;

			case RADIOCATEGORY_DIR:
			case RADIOCATEGORY_ID:
				id = sqlDB.insertOrThrow("radiocategory", null, values);
				returnUri = ContentUris.withAppendedId(RADIOCATEGORY_CONTENT_URI, id);
				getContext().getContentResolver().notifyChange(returnUri, null);
				sqlDB.setTransactionSuccessful();
				break;

			case RADIO_DIR:
			case RADIO_ID:
				id = sqlDB.insertOrThrow("radio", null, values);
				returnUri = ContentUris.withAppendedId(RADIO_CONTENT_URI, id);
				getContext().getContentResolver().notifyChange(returnUri, null);
				sqlDB.setTransactionSuccessful();
				break;

			case UPLOADAUDIO_DIR:
			case UPLOADAUDIO_ID:
				id = sqlDB.insertOrThrow("uploadaudio", null, values);
				returnUri = ContentUris.withAppendedId(UPLOADAUDIO_CONTENT_URI, id);
				getContext().getContentResolver().notifyChange(returnUri, null);
				sqlDB.setTransactionSuccessful();
				break;

			default:
				throw new IllegalArgumentException("Unsupported URI:" + uri);
			}
		} catch (Exception e) {
			// Every exception is caught here, including the IllegalArgumentException for an
			// unsupported URI. Unlike the other methods, insert returns null rather than throwing.
			Log.e(TAG, "Insert Exception", e);
			return null;
		} finally {
			// Commits if setTransactionSuccessful ran and rolls back otherwise; this runs on both
			// the return and the exception path.
			sqlDB.endTransaction();
		}
		return returnUri;
	}

	/**
	 * Updates rows in the database that match WHERE clause passed in by client
	 */
	@Override
	public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Stays 0 if the switch throws, but the exception then propagates, so 0 is returned only
		// when no row matched.
		int rowsUpdated = 0;
		SQLiteDatabase sqlDB = db.openDatabase();
		try {
			sqlDB.beginTransaction();
			long id = 0;
			switch (URI_MATCHER.match(uri)) {
			case TOPIC_DIR:
				rowsUpdated = sqlDB.update("topic", values, selection, selectionArgs);
				sqlDB.setTransactionSuccessful();
				break;
			case TOPIC_ID:
				// parseId reads the last path segment as a long, e.g. topic/5 gives 5.
				id = ContentUris.parseId(uri);
				// The id is combined with the caller's filter. For topic/5 with selection "name=?"
				// the clause becomes "_id=5 AND (name=?)"; with an empty selection it is just
				// "_id=5". selectionArgs pass through unchanged because the id is inlined, not
				// bound.
				rowsUpdated = sqlDB.update("topic", values, "_id=" + id + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")"), selectionArgs);
				sqlDB.setTransactionSuccessful();
				break;

			case RADIOCATEGORY_DIR:
				rowsUpdated = sqlDB.update("radiocategory", values, selection, selectionArgs);
				sqlDB.setTransactionSuccessful();
				break;
			case RADIOCATEGORY_ID:
				id = ContentUris.parseId(uri);
				rowsUpdated = sqlDB.update("radiocategory", values, "_id=" + id + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")"), selectionArgs);
				sqlDB.setTransactionSuccessful();
				break;

			case RADIO_DIR:
				rowsUpdated = sqlDB.update("radio", values, selection, selectionArgs);
				sqlDB.setTransactionSuccessful();
				break;
			case RADIO_ID:
				id = ContentUris.parseId(uri);
				rowsUpdated = sqlDB.update("radio", values, "_id=" + id + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")"), selectionArgs);
				sqlDB.setTransactionSuccessful();
				break;

			case UPLOADAUDIO_DIR:
				rowsUpdated = sqlDB.update("uploadaudio", values, selection, selectionArgs);
				sqlDB.setTransactionSuccessful();
				break;
			case UPLOADAUDIO_ID:
				id = ContentUris.parseId(uri);
				rowsUpdated = sqlDB.update("uploadaudio", values, "_id=" + id + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")"), selectionArgs);
				sqlDB.setTransactionSuccessful();
				break;
			default:
				throw new IllegalArgumentException("Unsupported URI:" + uri);
			}

		} finally {
			// There is no catch block, so a failed update is rolled back here and its exception
			// reaches the caller.
			sqlDB.endTransaction();
		}
		// Observers are told about the request URI only when at least one row changed, and only
		// after the transaction has ended.
		if (rowsUpdated > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}

		return rowsUpdated;
	}

	/**
	 * Deletes rows in the database that match selection passed in by client
	 */
	@Override
	public final int delete(Uri uri, String selection, String[] selectionArgs) {
		int rowsDeleted = 0;
		SQLiteDatabase sqlDB = db.openDatabase();

		try {
			sqlDB.beginTransaction();
			switch (URI_MATCHER.match(uri)) {
			case TOPIC_DIR:
				rowsDeleted = sqlDB.delete("topic", selection, selectionArgs);
				sqlDB.setTransactionSuccessful();
				break;
			case TOPIC_ID:
				// Path segment 1 is the numeric id, e.g. "8" from radio/8, bound as a parameter.
				// In every ID case the caller's selection and selectionArgs are not used.
				String id = uri.getPathSegments().get(1);
				rowsDeleted = sqlDB.delete("topic", "_id=?", new String[] {
						id
				});
				sqlDB.setTransactionSuccessful();
				break;

			case RADIOCATEGORY_DIR:
				rowsDeleted = sqlDB.delete("radiocategory", selection, selectionArgs);
				sqlDB.setTransactionSuccessful();
				break;
			case RADIOCATEGORY_ID:
				String idc = uri.getPathSegments().get(1);
				rowsDeleted = sqlDB.delete("radiocategory", "_id=?", new String[] {
						idc
				});
				sqlDB.setTransactionSuccessful();
				break;

			case RADIO_DIR:
				rowsDeleted = sqlDB.delete("radio", selection, selectionArgs);
				sqlDB.setTransactionSuccessful();
				break;
			case RADIO_ID:
				String idr = uri.getPathSegments().get(1);
				rowsDeleted = sqlDB.delete("radio", "_id=?", new String[] {
						idr
				});
				sqlDB.setTransactionSuccessful();
				break;

			case UPLOADAUDIO_DIR:
				rowsDeleted = sqlDB.delete("uploadaudio", selection, selectionArgs);
				sqlDB.setTransactionSuccessful();
				break;
			case UPLOADAUDIO_ID:
				String idu = uri.getPathSegments().get(1);
				rowsDeleted = sqlDB.delete("uploadaudio", "_id=?", new String[] {
						idu
				});
				sqlDB.setTransactionSuccessful();
				break;

			default:
				throw new IllegalArgumentException("Unsupported URI:" + uri);
			}
		} finally {
			sqlDB.endTransaction();
		}
		// As in update, notification goes to the request URI, only after the transaction ends and
		// only when rows were removed.
		if (rowsDeleted > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}

		return rowsDeleted;
	}

	/**
	 * Runs without a transaction. The returned cursor belongs to the caller, who must close it.
	 */
	@Override
	public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		SQLiteDatabase sqlDB = db.openDatabase();
		// ID cases add the row filter and fall through to set the table
		switch (URI_MATCHER.match(uri)) {
		case TOPIC_ID:
			// Every ID case has no break, so it adds the row filter and falls through to set the
			// table. The segment is inlined rather than bound, which is possible because the #
			// pattern admits only digits. SQLiteQueryBuilder ANDs this filter with the caller's
			// selection, e.g. radio/7 with "name=?" queries rows where _id=7 and name matches.
			queryBuilder.appendWhere("_id=" + uri.getPathSegments().get(1));
		case TOPIC_DIR:
			queryBuilder.setTables("topic");
			break;
		case RADIOCATEGORY_ID:
			queryBuilder.appendWhere("_id=" + uri.getPathSegments().get(1));
		case RADIOCATEGORY_DIR:
			queryBuilder.setTables("radiocategory");
			break;
		case RADIO_ID:
			queryBuilder.appendWhere("_id=" + uri.getPathSegments().get(1));
		case RADIO_DIR:
			queryBuilder.setTables("radio");
			break;
		case UPLOADAUDIO_ID:
			queryBuilder.appendWhere("_id=" + uri.getPathSegments().get(1));
		case UPLOADAUDIO_DIR:
			queryBuilder.setTables("uploadaudio");
			break;

		default:
			throw new IllegalArgumentException("Unsupported URI:" + uri);
		}

		// Must be done to get notified for changes on the queried URI
		Cursor cursor = queryBuilder.query(sqlDB, projection, selection, selectionArgs, null, null, sortOrder);
		// Registers the cursor on the queried URI so that notifyChange calls from insert, update
		// and delete can reach it.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}
}
