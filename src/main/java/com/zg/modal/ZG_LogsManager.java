/*
 * Builds the call-history list. getLogs queries the CallLog provider, filtered to one call type
 * unless ALL_CALLS is passed. For each row it calls lookupContact, which makes one PhoneLookup
 * query for the name and photo and decodes the photo when one exists. The package-private setters
 * of ZG_LogObjectZG are reachable because both classes are in com.zg.modal.
 */
package com.zg.modal;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the system call log, newest first, into ZG_LogObjectZG rows.
 */
public class ZG_LogsManager {

    /**
     * The code the callers pass to list every call; any other code lists only the calls of that
     * CallLog.Calls type.
     */
    public static final int ALL_CALLS = 814;

    private Context context;

    public ZG_LogsManager(Context context) {
        this.context = context;
    }

    public List<ZG_LogObjectZG> getLogs(int callType) {
        List<ZG_LogObjectZG> logs = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        String[] projection = {CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DATE,
                CallLog.Calls.DURATION, CallLog.Calls.CACHED_NAME};
        String selection = null;
        String[] selectionArgs = null;
        // For example, CallLog.Calls.MISSED_TYPE (3) gives the selection "type = ?" with the
        // argument "3". ALL_CALLS leaves both null, which applies no filter.
        if (callType != ALL_CALLS) {
            selection = CallLog.Calls.TYPE + " = ?";
            selectionArgs = new String[]{String.valueOf(callType)};
        }
        Cursor cursor = resolver.query(CallLog.Calls.CONTENT_URI, projection, selection,
                selectionArgs, CallLog.Calls.DATE + " DESC");
        // The provider may return null; the caller then gets an empty list instead of an
        // exception.
        if (cursor == null) {
            return logs;
        }
        while (cursor.moveToNext()) {
            ZG_LogObjectZG log = new ZG_LogObjectZG();
            String number = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.NUMBER));
            log.setNumber(number);
            log.setType(cursor.getInt(cursor.getColumnIndexOrThrow(CallLog.Calls.TYPE)));
            log.setDate(cursor.getLong(cursor.getColumnIndexOrThrow(CallLog.Calls.DATE)));
            log.setDuration(cursor.getInt(cursor.getColumnIndexOrThrow(CallLog.Calls.DURATION)));
            // The name the call log cached at call time. It may be null or empty, in which case
            // lookupContact falls back to the contact or the number.
            String name = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.CACHED_NAME));
            lookupContact(resolver, log, name, number);
            logs.add(log);
        }
        cursor.close();
        return logs;
    }

    /**
     * The cached name wins; otherwise the contact found by number, otherwise the number itself.
     * The photo comes from the matching contact, and stays null when there is none.
     */
    private void lookupContact(ContentResolver resolver, ZG_LogObjectZG log, String name, String number) {
        String photoUri = null;
        // Calls with no number skip the lookup, and their name ends up as that same empty or null
        // number.
        if (!TextUtils.isEmpty(number)) {
            // Uri.encode keeps characters such as + and # from breaking the path segment.
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            Cursor names = resolver.query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME,
                    ContactsContract.PhoneLookup.PHOTO_URI}, null, null, null);
            if (names != null) {
                if (names.moveToFirst()) {
                    // A cached name is kept even when a contact matches; in that case only the
                    // photo comes from the contact.
                    if (TextUtils.isEmpty(name)) {
                        name = names.getString(names.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME));
                    }
                    photoUri = names.getString(names.getColumnIndexOrThrow(ContactsContract.PhoneLookup.PHOTO_URI));
                }
                names.close();
            }
        }
        if (TextUtils.isEmpty(name)) {
            // For example, with no cached name and no contact for "+15550001111", that number
            // becomes the name.
            name = number;
        }
        log.setContactName(name);
        if (photoUri != null) {
            // Any failure while opening or decoding is swallowed and leaves the photo null.
            // decodeStream also returns null for data it cannot decode.
            try {
                InputStream in = resolver.openInputStream(Uri.parse(photoUri));
                Bitmap photo = BitmapFactory.decodeStream(in);
                in.close();
                log.setContactPhoto(photo);
            } catch (Exception e) {
            }
        }
    }
}
