/*
 * Stores, removes and lists blocked numbers through the private DBHelper. Each method opens the
 * database, runs one statement and closes it again, so no connection is held between calls. On a
 * fresh install the first call creates the table through DBHelper.onCreate.
 */
package com.zg.call_block;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the blocked numbers in the SQLite database "blacklist.db", table "blacklist" with one
 * column "phone_number", so the list survives between screens and runs.
 */
public class ZG_BlacklistDAO {

    private static final String DATABASE_NAME = "blacklist.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_BLACKLIST = "blacklist";
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_NUMBER = "phone_number";

    private DBHelper dbHelper;

    public ZG_BlacklistDAO(Context context) {
        dbHelper = new DBHelper(context);
    }

    /**
     * The number column has no uniqueness rule, so adding the same number twice stores two rows. A
     * null number breaks the NOT NULL rule, and insert then adds nothing.
     */
    public void create(ZG_Blacklist blacklist) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_NUMBER, blacklist.phoneNumber);
        db.insert(TABLE_BLACKLIST, null, values);
        db.close();
    }

    public void delete(ZG_Blacklist blacklist) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Removes every row holding that number, duplicates included. The number is bound as an
        // argument rather than joined into the SQL.
        db.delete(TABLE_BLACKLIST, COLUMN_NUMBER + " = ?", new String[]{blacklist.phoneNumber});
        db.close();
    }

    /**
     * Oldest first, in the order the numbers were added.
     */
    public List<ZG_Blacklist> getAllBlacklist() {
        List<ZG_Blacklist> list = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Only the number is selected, so column 0 of each row is the number. An empty table gives
        // an empty list.
        Cursor cursor = db.query(TABLE_BLACKLIST, new String[]{COLUMN_NUMBER}, null, null, null, null, COLUMN_ID + " ASC");
        while (cursor.moveToNext()) {
            list.add(new ZG_Blacklist(cursor.getString(0)));
        }
        cursor.close();
        db.close();
        return list;
    }

    private static class DBHelper extends SQLiteOpenHelper {

        DBHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_BLACKLIST + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COLUMN_NUMBER + " TEXT NOT NULL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
