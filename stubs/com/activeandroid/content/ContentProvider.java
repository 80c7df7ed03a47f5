/*
 * Stand-in for ActiveAndroid's content.ContentProvider (not served by any registry; own code):
 * a provider over the ORM's tables at content://<package>/<table>[/<id>], declared in the
 * manifest with the app's package as authority. Its cursors follow the table's change notices.
 */
package com.activeandroid.content;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.List;

public class ContentProvider extends android.content.ContentProvider {

    /** The uri of a Model's table, or of one row when id is given. */
    public static Uri createUri(Class<? extends Model> type, Long id) {
        Uri uri = tableUri(Cache.tableInfo(type).name);
        return id == null ? uri : Uri.withAppendedPath(uri, id.toString());
    }

    public static Uri tableUri(String table) {
        return Uri.parse("content://" + Cache.getContext().getPackageName() + "/" + table);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The table of a uri, made if its class is known; null for a table no class has made. */
    private static TableInfo table(Uri uri) {
        List<String> path = uri.getPathSegments();
        Class<? extends Model> type = path.isEmpty() ? null : Cache.typeOf(path.get(0));
        return type == null ? null : Cache.tableInfo(type);
    }

    private static String selection(TableInfo info, Uri uri, String selection) {
        if (uri.getPathSegments().size() < 2) return selection;
        String byId = info.idName + "=" + Long.parseLong(uri.getPathSegments().get(1));
        return selection == null ? byId : "(" + selection + ") AND " + byId;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        TableInfo info = table(uri);
        if (info == null) return new android.database.MatrixCursor(projection != null ? projection : new String[0]);
        Cursor c = Cache.openDatabase().query('"' + info.name + '"', projection, selection(info, uri, selection),
                selectionArgs, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), tableUri(info.name));
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor." + (uri.getPathSegments().size() < 2 ? "dir" : "item") + "/" + uri.getLastPathSegment();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        TableInfo info = table(uri);
        if (info == null) return null;
        long id = Cache.openDatabase().insertOrThrow('"' + info.name + '"', null, values);
        Cache.changed(info.name);
        return Uri.withAppendedPath(tableUri(info.name), String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        TableInfo info = table(uri);
        if (info == null) return 0;
        int n = Cache.openDatabase().delete('"' + info.name + '"', selection(info, uri, selection), selectionArgs);
        Cache.changed(info.name);
        return n;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        TableInfo info = table(uri);
        if (info == null) return 0;
        int n = Cache.openDatabase().update('"' + info.name + '"', values, selection(info, uri, selection), selectionArgs);
        Cache.changed(info.name);
        return n;
    }
}
