/*
 * A ContentProvider that answers contacts, call-log and media-store queries from an in-memory
 * SQLite database. install() creates one and registers it for all three authorities. Tests add
 * rows with contact, call and image. query() maps each URI to a table or subquery and appends the
 * caller's selection and sort. insert() stores raw contacts and data rows and copies a new phone
 * number into phones; delete and update change nothing and return 0.
 */
package com.selrotor.cutphonedialer;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.List;

/**
 * Test helper: the phone's contacts, call log and media store, which Robolectric does not have,
 * kept in an in-memory SQLite database and filled by each test with its own rows.
 */
public class HostData extends ContentProvider {

    /**
     * Opened in onCreate, which setupContentProvider calls, so every installed instance has its
     * database.
     */
    private SQLiteDatabase db;

    /** Registers a fresh, empty provider for the contacts, call log and media authorities. */
    public static HostData install() {
        HostData data = Robolectric.setupContentProvider(HostData.class);
        for (String authority : new String[]{ContactsContract.AUTHORITY, CallLog.AUTHORITY, MediaStore.AUTHORITY}) {
            // The same instance serves all three authorities, so rows added through it are visible
            // to queries against any of them.
            ShadowContentResolver.registerProviderInternal(authority, data);
        }
        return data;
    }

    @Override
    public boolean onCreate() {
        // A null path opens an in-memory database, so each install starts with empty tables.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id INTEGER, display_name TEXT,"
                + " data1 TEXT, data4 TEXT, photo_uri TEXT, starred INTEGER DEFAULT 0)");
        // One row per contact_id, with has_phone_number fixed at 1 because every contact here
        // comes from a phones row.
        db.execSQL("CREATE VIEW contacts AS SELECT contact_id AS _id, display_name, starred,"
                + " 1 AS has_phone_number FROM phones GROUP BY contact_id");
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, type INTEGER, date INTEGER,"
                + " duration INTEGER, name TEXT)");
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, volume TEXT, _data TEXT,"
                + " bucket_display_name TEXT, date_modified INTEGER)");
        // data and raw_contacts are filled only through insert(); query() never reads them
        // directly.
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, mimetype TEXT,"
                + " data1 TEXT, data2 TEXT, data15 BLOB, is_super_primary INTEGER)");
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, account_type TEXT, account_name TEXT)");
        return true;
    }

    public void contact(long id, String name, String number, boolean starred) {
        // The number goes into both data1 and data4, and starred is stored as 1 or 0.
        db.execSQL("INSERT INTO phones (contact_id, display_name, data1, data4, starred) VALUES (?, ?, ?, ?, ?)",
                new Object[]{id, name, number, number, starred ? 1 : 0});
    }

    public void call(String number, int type, long date, int duration) {
        db.execSQL("INSERT INTO calls (number, type, date, duration) VALUES (?, ?, ?, ?)",
                new Object[]{number, type, date, duration});
    }

    /**
     * volume must match the first path segment of a media URI ("external" or "internal") for
     * query() to return the row; the time is in seconds.
     */
    public void image(String volume, String path, String album, long modifiedSeconds) {
        db.execSQL("INSERT INTO images (volume, _data, bucket_display_name, date_modified) VALUES (?, ?, ?, ?)",
                new Object[]{volume, path, album, modifiedSeconds});
    }

    /**
     * A raw query so tests can read back what the screens wrote.
     */
    public Cursor rows(String sql, String... args) {
        return db.rawQuery(sql, args);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        String from;
        String where = selection;
        String[] args = selectionArgs;
        if (uri.getAuthority().equals(MediaStore.AUTHORITY)) {
            // The volume is the URI's first path segment, bound ahead of the caller's arguments
            // because the subquery's ? comes first in the SQL. For example,
            // …/external/images/media selects volume "external".
            from = "(SELECT * FROM images WHERE volume = ?)";
            args = concat(path.get(0), selectionArgs);
        } else if (uri.getAuthority().equals(CallLog.AUTHORITY)) {
            from = "calls";
        } else if (path.get(0).equals("phone_lookup")) {
            // The number is the second path segment and replaces any caller selection; it must
            // equal data1 exactly.
            from = "(SELECT contact_id AS _id, display_name, photo_uri, data1 FROM phones)";
            where = "data1 = ?";
            args = new String[]{path.get(1)};
        } else if (path.get(0).equals("contacts")) {
            from = "contacts";
        } else {
            // Every other contacts path reads phones directly.
            from = "phones";
        }
        // A null projection selects all columns; the selection and sort are pasted into the SQL as
        // given.
        String columns = projection == null ? "*" : String.join(", ", projection);
        String sql = "SELECT " + columns + " FROM " + from + (where == null ? "" : " WHERE (" + where + ")")
                + (sortOrder == null ? "" : " ORDER BY " + sortOrder);
        return db.rawQuery(sql, args);
    }

    private static String[] concat(String first, String[] rest) {
        // A null rest gives an array holding only first.
        String[] all = new String[1 + (rest == null ? 0 : rest.length)];
        all[0] = first;
        for (int i = 1; i < all.length; i++) {
            all[i] = rest[i - 1];
        }
        return all;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // URIs ending in raw_contacts go to that table; every other insert goes to data.
        String table = uri.getLastPathSegment().equals("raw_contacts") ? "raw_contacts" : "data";
        // The raw contact's StructuredName row must be inserted before its phone row, or the
        // number becomes the display name.
        if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(values.getAsString("mimetype"))) {
            // The contacts provider joins a new number with its raw contact's name, or the number when it has none.
            db.execSQL("INSERT INTO phones (contact_id, display_name, data1, data4) SELECT ?, COALESCE(NULLIF((SELECT data1"
                    + " FROM data WHERE raw_contact_id = ? AND mimetype = ?), ''), ?), ?, ?", new Object[]{
                    values.get("raw_contact_id"), values.get("raw_contact_id"),
                    ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, values.get("data1"),
                    values.get("data1"), values.get("data1")});
        }
        // The new row id is appended to the given URI; SQLiteDatabase.insert returns -1 when a row
        // cannot be added.
        return ContentUris.withAppendedId(uri, db.insert(table, null, values));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
